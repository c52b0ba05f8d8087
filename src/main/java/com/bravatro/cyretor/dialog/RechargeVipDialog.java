/*
 * Bottom sheet for buying a membership, laid out like RechargeDialog but with a horizontal product
 * row whose adapter receives the presenter and can run countdowns. bindRecharge passes the bean to
 * the RechargePresenter and rebuilds both adapters, cancelling the old product adapter's countdown
 * first. The pay button validates the choice, records the channel and asks the presenter for an
 * order. onExchangeResult then starts payment through RechargeDialog.payByChannel. The close
 * button dismisses at once, and dismiss cancels any countdown.
 */
package com.bravatro.cyretor.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dialog.BaseDialog;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.bean.PaymentChannel;
import com.app.model.protocol.bean.Product;
import com.app.model.protocol.bean.Recharge;
import com.app.presenter.BasePresenter;
import com.bravatro.cyretor.R;
import com.bravatro.cyretor.adapter.PaymentChannelAdapter;
import com.bravatro.cyretor.adapter.RechargeProductAdapter;
import com.bravatro.presenter.RechargePresenter;
import com.bravatro.view.RechargeView;

import java.util.ArrayList;

/**
 * 会员充值弹框: 选会员商品(可带倒计时), 选支付方式, 下单后拉起支付
 */
public class RechargeVipDialog extends BaseDialog implements RechargeView {

    /**
     * Keep this field without an initializer: getPresenter() creates it during the super
     * constructor.
     */
    private RechargePresenter presenter;
    private RechargeProductAdapter productAdapter;
    private PaymentChannelAdapter channelAdapter;
    /**
     * Channel of the order in flight; it is set on a pay click and read by onExchangeResult.
     */
    private PaymentChannel payingChannel;
    private TextView titleView, descriptionView;
    private RecyclerView productView, channelView;

    public RechargeVipDialog(Context context) {
        super(context, R.style.recharge_dialog);
        setContentView(R.layout.dialog_recharge_vip);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        titleView = (TextView) findViewById(R.id.tv_title);
        descriptionView = (TextView) findViewById(R.id.tv_description);
        productView = (RecyclerView) findViewById(R.id.recyclerview_product);
        channelView = (RecyclerView) findViewById(R.id.recyclerview_channel);
        // Products scroll in a single horizontal row.
        productView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        channelView.setLayoutManager(new LinearLayoutManager(context));
        findViewById(R.id.iv_close).setOnClickListener(clickListener);
        findViewById(R.id.tv_pay).setOnClickListener(clickListener);
    }

    @Override
    protected BasePresenter getPresenter() {
        // Later calls return the same instance, so bind, pay and the product adapter share one
        // presenter.
        if (presenter == null)
            presenter = new RechargePresenter(this);
        return presenter;
    }

    /**
     * This method and setData both only forward to bindRecharge.
     */
    public void setRecharge(Recharge recharge) {
        bindRecharge(recharge);
    }

    public void setData(Recharge recharge) {
        bindRecharge(recharge);
    }

    /**
     * 绑定充值数据; null 不改变界面
     */
    public void bindRecharge(Recharge recharge) {
        // The presenter receives the bean before the null check, so a null still reaches it while
        // the views stay unchanged.
        presenter.setRecharge(recharge);
        if (recharge == null) {
            return;
        }
        // An empty title or description keeps the text already in the layout.
        if (!TextUtils.isEmpty(recharge.getTitle())) {
            titleView.setText(recharge.getTitle());
        }
        if (!TextUtils.isEmpty(recharge.getDescription())) {
            descriptionView.setText(recharge.getDescription());
        }
        // Cancels the countdown of the adapter being replaced before the new one takes its place.
        if (productAdapter != null) {
            productAdapter.cancelCountdown();
        }
        // The product adapter also gets the presenter; null product or channel lists become empty
        // lists.
        productAdapter = new RechargeProductAdapter(getContext(), recharge.getProducts() == null
                ? new ArrayList<Product>() : recharge.getProducts(), presenter);
        productView.setAdapter(productAdapter);
        channelAdapter = new PaymentChannelAdapter(recharge.getPayment_channels() == null
                ? new ArrayList<PaymentChannel>() : recharge.getPayment_channels());
        channelView.setAdapter(channelAdapter);
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.iv_close) {
                // Unlike the diamond dialog, there is no retention popup: close dismisses at once.
                dismiss();
            } else if (v.getId() == R.id.tv_pay) {
                // Nothing happens before the first non-null bind.
                if (productAdapter == null || channelAdapter == null) {
                    return;
                }
                Product product = productAdapter.getSelectedProduct();
                PaymentChannel channel = channelAdapter.getSelectedChannel();
                // The product prompt wins when neither a product nor a channel is chosen.
                if (product == null) {
                    showToast(R.string.recharge_select_product);
                    return;
                }
                if (channel == null) {
                    showToast(R.string.recharge_select_channel);
                    return;
                }
                payingChannel = channel;
                showProgress();
                // The product id comes from RechargeDialog.productId, so both dialogs identify
                // products the same way.
                presenter.pay(channel.getType(), RechargeDialog.productId(product), "");
            }
        }
    };

    @Override
    public void onExchangeResult(PaymentsP paymentsP) {
        // Ignored when no pay click came before the result.
        if (payingChannel == null) {
            return;
        }
        // A false from the shared router helper shows the unpaid toast.
        if (!RechargeDialog.payByChannel(payingChannel)) {
            showToast(R.string.recharge_unpaid);
        }
    }

    @Override
    public synchronized void dismiss() {
        if (productAdapter != null) {
            productAdapter.cancelCountdown();
        }
        super.dismiss();
    }
}
