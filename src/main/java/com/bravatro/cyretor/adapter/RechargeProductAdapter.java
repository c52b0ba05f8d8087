/*
 * Lists purchasable products, keeps exactly one of them marked selected after a tap, and runs a
 * single countdown for a product that carries remaining seconds. Selection lives in the
 * is_selected flag of the list passed in: a tap on a row or its amount text calls selectProduct,
 * which rewrites the flags and refreshes. The first bind of a product with a nonzero countdown
 * starts a CountDownTimer while countdownState is -1; the state then becomes 0, so later binds
 * start no other timer until setCountdownState resets it. Each tick writes the remaining seconds
 * into the presenter's Recharge, and cancelCountdown is the only call here that stops the timer.
 */
package com.bravatro.cyretor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.Product;
import com.app.model.protocol.bean.Recharge;
import com.app.presenter.ImagePresenter;
import com.bravatro.cyretor.R;
import com.bravatro.presenter.RechargePresenter;

import java.util.List;

/**
 * 充值页充值列表
 */
public class RechargeProductAdapter extends BaseRecyclerAdapter<ItemViewHolder> {
    public static String TYPE_VIP = "vip";
    public static String TYPE_DIAMOND = "diamond";

    private ImagePresenter imageLoader;
    private String tip;
    private Context context;
    private List<Product> products;
    private CountDownTimer countDownTimer;
    private int countdownState = -1;  // -1 未开始 0 已开始倒计时
    /**
     * Position of the product whose timer was last started; startCountdown copies it into a final
     * local.
     */
    private int countdownPosition = -1;
    private RechargePresenter presenter;

    public RechargeProductAdapter(Context context, List<Product> products,RechargePresenter presenter) {
        this.context = context;
        this.products = products;
        imageLoader = new ImagePresenter(-1);
        this.presenter = presenter;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_vip_product;
    }

    @Override
    protected void onBindItem(ItemViewHolder holder, int position) {
        Product product = products.get(position);
        holder.setText(R.id.tv_diamonds, product.getName());
        // The selected product's name gets the darker of the two colors.
        holder.setTextColor(R.id.tv_diamonds, Color.parseColor(product.isIs_selected() ? "#141024" : "#333333"));
        // The tip banner shows only for a non-empty tip; getTipText turns a null product or tip
        // into "".
        holder.setVisible(R.id.ll_diamond_top, !getTipText(product).isEmpty());
        holder.setText(R.id.tv_top_content, getTipText(product));
        imageLoader.displayImage(product.getTip_icon(), (ImageView) holder.findView(R.id.iv_top_image));
        holder.setSelected(R.id.root_item, product.isIs_selected());
        // The row and html_content share clickListener, which reads the position back from a view
        // tag.
        holder.setItemClickListener(clickListener, position);
        LinearLayout ll_time=(LinearLayout)holder.findView(R.id.ll_time);
        TextView tv_time=(TextView)holder.findView(R.id.tv_time);
        TextView name=(TextView)holder.findView(R.id.html_content);
        name.setText(Html.fromHtml(String.format(product.getClient_amount_text())));
        holder.setOnClickListener(R.id.html_content,clickListener,position);
        holder.setText(R.id.tv_original,Html.fromHtml(String.format(product.getOriginal_amount_text())));
        // Zero means no countdown. Any other value shows the time row, but a timer starts only on
        // the first such bind while countdownState is -1, so at most one product counts down at a
        // time.
        if(product.getCountdown()!=0){
            ll_time.setVisibility(View.VISIBLE);
            tv_time.setVisibility(View.VISIBLE);
            if(countdownState==-1){
                countdownPosition = position;
                startCountdown(product.getCountdown(),tv_time,holder);
            }

        }else{
            ll_time.setVisibility(View.GONE);
            tv_time.setVisibility(View.GONE);
        }
    }
    /**
     * Counts down from `second` in one-second ticks. The text is updated only while holder is
     * still bound to the product's position, and each value is mirrored into the presenter's
     * Recharge.
     */
    private void startCountdown(int second,TextView textView,ItemViewHolder holder){
        String time = formatCountdown(second);
        textView.setText(time);
        countDownTimer=null;
        // Fixed when the timer starts, so later changes to countdownPosition do not move a running
        // timer to another product.
        final int index = countdownPosition;
        countDownTimer = new CountDownTimer(second * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The cast applies before the division; with 59,400 ms left this gives 59.
                int lastSecond = (int)millisUntilFinished/1000;
                String countdown=formatCountdown(lastSecond);
                // The holder may have been reused for another row; checking its current position
                // keeps this countdown text off other products.
                if(holder.getItemPosition()==index){
                    textView.setText(countdown);
                }
                Recharge recharge=presenter.getRecharge();
                // The remaining seconds are written back to the presenter's product at the
                // position the timer started for, so a later rebind shows the time still left.
                Product product = recharge.getProducts().get(index);
                product.setCountdown(lastSecond);
                presenter.setRecharge(recharge);
            }

            @Override
            public void onFinish() {
                if(holder.getItemPosition()==index){
                    // Same position guard: the time row is hidden only if this holder still shows
                    // the counted product.
                    hideCountdown(holder);
                }
                Recharge recharge=presenter.getRecharge();
                Product product = recharge.getProducts().get(index);
                // Zero marks the countdown as over, so a later bind of this product takes the
                // branch that hides the time row.
                product.setCountdown(0);
                presenter.setRecharge(recharge);
            }
        };
        countDownTimer.start();
        // Stops onBindItem from starting a second timer.
        countdownState=0;
    }

    /**
     * Stops ticks only. countdownState stays 0, so no bind restarts a timer until
     * setCountdownState(-1) is called.
     */
    public void cancelCountdown(){
        if(countDownTimer!=null){
            countDownTimer.cancel();
        }
    }
    private void hideCountdown(ItemViewHolder holder){
        LinearLayout ll_time=(LinearLayout)holder.findView(R.id.ll_time);
        TextView tv_time=(TextView)holder.findView(R.id.tv_time);
        ll_time.setVisibility(View.GONE);
        tv_time.setVisibility(View.GONE);
    }
    /**
     * Turns seconds into HH:MM:SS, with each field padded to two digits. For example, 3725 gives
     * 01:02:05, 120 gives 00:02:00, 59 gives 00:00:59 and 3600 gives 01:00:00. Hours above 99
     * print in full, so 360000 gives 100:00:00.
     */
    public String formatCountdown(int second){
        // 小时
        int hour = 0;
        // 分钟
        int minute = 0;
        // 秒钟
        int ss = 0;
        // 不足一小时的剩余秒数
        int remainder = second % 3600;
        // Under an hour, minutes and seconds come straight from `second`, and hour stays 0.
        if(second < 3600){
            minute = second / 60;
            second = second % 60;
            if(second != 0){
                ss = second;
                hour = 0;
            }
        }else{
            hour = second / 3600;
            // A zero remainder means whole hours, so minutes and seconds stay 0.
            if(remainder != 0){
                if(remainder >= 60){
                    minute = remainder / 60;
                    second = remainder % 60;
                    if(second != 0){
                        ss = second;
                    }
                }else{
                    // A remainder under a minute is all seconds; for example, 3630 gives 01:00:30.
                    ss = remainder;
                    minute = 0;
                }
            }
        }
        return (hour < 10 ? "0" + hour : hour) + ":" + (minute < 10 ? "0" + minute : minute) + ":"
                + (ss < 10 ? "0" + ss : ss);
    }

    private String getTipText(Product product) {
        if (product == null) {
            return "";
        }
        return product.getTip() == null ? "" : product.getTip();
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            // The position was stored as a tag under the view's own id when the row was bound.
            int position = (int) view.getTag(view.getId());
            selectProduct(position);
        }
    };

    private void selectProduct(int pos) {
        // Tapping the product that is already selected does nothing and skips the refresh.
        if (products.get(pos).isIs_selected()) return;
        // Sets the flag on pos and clears every other one, so exactly one product ends up
        // selected.
        for (int i = 0; i < products.size(); i++) {
            if (i == pos) {
                products.get(i).setIs_selected(true);
            } else {
                products.get(i).setIs_selected(false);
            }
        }
        refresh();
    }

    /**
     * Returns the first selected product, or null when none has its flag set.
     */
    public Product getSelectedProduct() {
        for (int i = 0; i < products.size(); i++) {
            if (products.get(i).isIs_selected()) {
                return products.get(i);
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    /**
     * Setting -1 lets the next bind of a countdown product start a new timer; 0 blocks that.
     */
    public void setCountdownState(int state){
        countdownState = state;
    }
}
