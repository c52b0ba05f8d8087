/*
 * Shows payment channels as selectable rows, each with an icon, a name, a background chosen by
 * channel kind and an optional bonus-diamond badge. A tap selects exactly one channel by rewriting
 * is_selected on every entry, refreshes all rows, and then notifies the OnSelectListener.
 * getSelectedChannel reads that flag back.
 */
package com.bravatro.cyretor.adapter;

import android.text.TextUtils;
import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.PaymentChannel;
import com.app.presenter.ImagePresenter;
import com.bravatro.cyretor.R;

import java.util.List;

public class PaymentChannelAdapter extends BaseRecyclerAdapter<ItemViewHolder> {

    /**
     * The list is used as given, and selection is stored on its entries, so the caller's list
     * reflects the choice.
     */
    private List<PaymentChannel> channels;
    private ImagePresenter imageLoader;
    private OnSelectListener listener;

    public PaymentChannelAdapter(List<PaymentChannel> paymentChannels) {
        this.channels = paymentChannels;
        imageLoader = new ImagePresenter(-1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_payment_channel;
    }

    @Override
    protected void bindView(ItemViewHolder holder, int position) {
        PaymentChannel paymentChannel = channels.get(position);
        imageLoader.displayImage(paymentChannel.getIcon_url(), holder.getImageView(R.id.iv_icon));
        // Both WeChat kinds get the WeChat background selector; every other channel gets the
        // Alipay one.
        if (paymentChannel.isWeixin()||paymentChannel.isNetpayWeixin()) {
            holder.setBackgroundRes(R.id.ll_item, R.drawable.selector_paychannel_weixin);
        } else {
            holder.setBackgroundRes(R.id.ll_item, R.drawable.selector_paychannel_alipay);

        }
        holder.setText(R.id.tv_name, (CharSequence) paymentChannel.getName());
        holder.setTextOrHide(R.id.tv_diamond_top, getGiveDiamondText(paymentChannel));
        // The badge icon is visible exactly when the badge text is non-empty.
        holder.setVisible(R.id.iv_diamond_top, !TextUtils.isEmpty(getGiveDiamondText(paymentChannel)));
        holder.setItemClickListener(clickListener, position);
    }

    /**
     * For example, an amount of "50" gives "送50", while "0", a negative amount, an empty amount or
     * a null channel give "", which hides the badge. A non-numeric amount makes Integer.parseInt
     * throw.
     */
    private String getGiveDiamondText(PaymentChannel paymentChannel) {
        if (paymentChannel == null) return "";
        if (TextUtils.isEmpty(paymentChannel.getGive_diamond_amount()) || Integer.parseInt(paymentChannel.getGive_diamond_amount()) <= 0) {
            return "";
        } else {
            return "送" + paymentChannel.getGive_diamond_amount();
        }
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            // Expects the position stored as a tag keyed by the view's own id, as passed to
            // setItemClickListener in bindView.
            int position = (Integer) view.getTag(view.getId());
            selectChannel(position);
            if (listener != null) listener.onSelected();
        }
    };

    public void setSelectListener(OnSelectListener selectListener) {
        this.listener = selectListener;
    }

    private void selectChannel(int index) {
        // Tapping the already selected channel skips the refresh, but the click listener still
        // calls onSelected.
        if (channels.get(index).isIs_selected()) return;
        for (int i = 0; i < channels.size(); i++) {
            if (i == index) {
                channels.get(i).setIs_selected(true);
            } else {
                channels.get(i).setIs_selected(false);
            }
        }
        notifyAllChanged();
    }

    /**
     * Returns the first selected entry, or null if nothing has been selected yet.
     */
    public PaymentChannel getSelectedChannel() {
        for (int i = 0; i < channels.size(); i++) {
            if (channels.get(i).isIs_selected()) return channels.get(i);
        }
        return null;
    }

    @Override
    public int getDataCount() {
        return channels.size();
    }

    public interface OnSelectListener {
        void onSelected();
    }


}
