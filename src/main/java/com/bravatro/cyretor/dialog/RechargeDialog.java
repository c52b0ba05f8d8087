/*
 * Bottom sheet for buying diamonds. bindRecharge fills the texts, a three-column product grid and
 * a channel list from a Recharge bean, and hands that bean to the RechargePresenter. The pay
 * button checks that a product and a channel are chosen, stores the channel in payingChannel,
 * shows progress and asks the presenter for an order. onExchangeResult then starts payment through
 * the app router via payByChannel. The close button either dismisses the dialog or, when the bean
 * asks for it, first shows a ClosePopupDialog. RechargeVipDialog reuses productId and
 * payByChannel.
 */
package com.bravatro.cyretor.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.controller.AppController;
import com.app.controller.FunctionRouter;
import com.app.dialog.BaseDialog;
import com.app.listener.ViewClickListener;
import com.app.model.form.PayForm;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.bean.PaymentChannel;
import com.app.model.protocol.bean.Product;
import com.app.model.protocol.bean.Recharge;
import com.app.presenter.BasePresenter;
import com.bravatro.cyretor.R;
import com.bravatro.cyretor.adapter.PaymentChannelAdapter;
import com.bravatro.cyretor.adapter.ProductAdapter;
import com.bravatro.presenter.RechargePresenter;
import com.bravatro.view.RechargeView;

import java.util.ArrayList;

/**
 * 钻石充值弹框: 选商品, 选支付方式, 下单后拉起支付
 */
public class RechargeDialog extends BaseDialog implements RechargeView {

    /**
     * Keep this field without an initializer: getPresenter() creates it during the super
     * constructor.
     */
    private RechargePresenter presenter;
    private ProductAdapter productAdapter;
    private PaymentChannelAdapter channelAdapter;
    /**
     * Channel of the order in flight. It is set just before pay and read when the order result
     * arrives, so a result that comes without a prior pay click is ignored.
     */
    private PaymentChannel payingChannel;
    private TextView titleView, balanceView, descriptionView;
    private RecyclerView productView, channelView;

    public RechargeDialog(Context context) {
        super(context, R.style.recharge_dialog);
        setContentView(R.layout.dialog_recharge);
        Window window = getWindow();
        // Bottom gravity with full width and wrap-content height turns the dialog into a sheet
        // across the bottom of the screen.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        titleView = (TextView) findViewById(R.id.tv_title);
        balanceView = (TextView) findViewById(R.id.tv_balance);
        descriptionView = (TextView) findViewById(R.id.tv_description);
        productView = (RecyclerView) findViewById(R.id.recyclerview_product);
        channelView = (RecyclerView) findViewById(R.id.recyclerview_channel);
        // Products are shown in a grid of three columns; channels are shown in a vertical list.
        productView.setLayoutManager(new GridLayoutManager(context, 3));
        channelView.setLayoutManager(new LinearLayoutManager(context));
        findViewById(R.id.iv_close).setOnClickListener(clickListener);
        findViewById(R.id.tv_pay).setOnClickListener(clickListener);
    }

    @Override
    protected BasePresenter getPresenter() {
        // Later calls return the same instance, so bindRecharge, the click listener and the popup
        // callback share one presenter.
        if (presenter == null)
            presenter = new RechargePresenter(this);
        return presenter;
    }

    /**
     * Another name for bindRecharge.
     */
    public void setRecharge(Recharge recharge) {
        bindRecharge(recharge);
    }

    /**
     * 绑定充值数据; null 不改变界面
     */
    public void bindRecharge(Recharge recharge) {
        // The presenter is handed the bean before the null check, so a null still reaches it while
        // the views keep their old content.
        presenter.setRecharge(recharge);
        if (recharge == null) {
            return;
        }
        // Empty strings from the bean leave the text already in the layout in place.
        setTextOrKeep(titleView, recharge.getTitle());
        setTextOrKeep(balanceView, recharge.getBalance_amount_text());
        setTextOrKeep(descriptionView, recharge.getDescription());
        // A new adapter pair is created on every bind. A null product or channel list becomes an
        // empty list, so the adapters never receive null.
        productAdapter = new ProductAdapter(getContext(), recharge.getProducts() == null
                ? new ArrayList<Product>() : recharge.getProducts());
        productAdapter.setTag(ProductAdapter.DIAMOND_TAG);
        productView.setAdapter(productAdapter);
        channelAdapter = new PaymentChannelAdapter(recharge.getPayment_channels() == null
                ? new ArrayList<PaymentChannel>() : recharge.getPayment_channels());
        channelView.setAdapter(channelAdapter);
    }

    private void setTextOrKeep(TextView view, String text) {
        if (!TextUtils.isEmpty(text)) {
            view.setText(text);
        }
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.iv_close) {
                Recharge recharge = presenter.getRecharge();
                // The retention popup appears only when the bean exists, has show_close_popup set
                // and carries close_popup data. If any of these is missing, the dialog closes at
                // once.
                if (recharge != null && recharge.isShow_close_popup() && recharge.getClose_popup() != null) {
                    showClosePopup(recharge);
                } else {
                    dismiss();
                }
            } else if (v.getId() == R.id.tv_pay) {
                // A pay click before the first non-null bind does nothing, because the adapters do
                // not exist yet.
                if (productAdapter == null || channelAdapter == null) {
                    return;
                }
                Product product = productAdapter.getSelectedProduct();
                PaymentChannel channel = channelAdapter.getSelectedChannel();
                // The product is checked first, so when neither is chosen the user sees the
                // product prompt.
                if (product == null) {
                    showToast(R.string.recharge_select_product);
                    return;
                }
                if (channel == null) {
                    showToast(R.string.recharge_select_channel);
                    return;
                }
                // Stored before the request so that onExchangeResult knows which channel to pay
                // with.
                payingChannel = channel;
                showProgress();
                presenter.pay(channel.getType(), productId(product), "");
            }
        }
    };

    /**
     * 离开挽留弹框: 确定留在充值 (记下倒计时商品), 取消才关闭充值
     */
    private void showClosePopup(Recharge recharge) {
        // The popup gets the same product list as the dialog, with null turned into an empty list.
        ClosePopupDialog popup = new ClosePopupDialog(getContext(), recharge.getClose_popup());
        popup.bindProducts(recharge.getProducts() == null ? new ArrayList<Product>() : recharge.getProducts());
        popup.setCallback(new ClosePopupDialog.Callback() {
            @Override
            public void onConfirm(int remainingSeconds, int selectedIndex) {
                // Confirming keeps this dialog open and passes the chosen index to the presenter;
                // remainingSeconds is not used here.
                presenter.setSelectedIndex(selectedIndex);
            }

            @Override
            public void onCancel() {
                // Cancelling the popup closes the recharge dialog as well.
                dismiss();
            }
        });
        popup.show();
    }

    /**
     * Product carries no id field; its num (the amount sold) tells the products of one list apart
     * until the bean gets one.
     */
    static String productId(Product product) {
        return product.getNum();
    }

    /**
     * 订单已建: 按支付方式拉起支付
     */
    @Override
    public void onExchangeResult(PaymentsP paymentsP) {
        // A result that arrives when no pay was started is ignored.
        if (payingChannel == null) {
            return;
        }
        // Any false from payByChannel, including a missing router or an empty type, shows the
        // unpaid toast; paymentsP itself is not read.
        if (!payByChannel(payingChannel)) {
            showToast(R.string.recharge_unpaid);
        }
    }

    /**
     * 按支付方式交给路由的支付, 返回是否已支付
     */
    static boolean payByChannel(PaymentChannel channel) {
        // Returns false when there is no router or when the channel type is empty, so callers can
        // tell that nothing was started.
        FunctionRouter router = AppController.getRouter();
        if (router == null) {
            return false;
        }
        if (TextUtils.isEmpty(channel.getType())) {
            return false;
        }
        PayForm form = new PayForm();
        // The form carries only the payment type.
        form.payType = channel.getType();
        // WeChat is picked by the channel's own flag, and it is checked first. Alipay needs the
        // exact type "alipay", and any other type goes to payByType. For example, type "alipay"
        // with isWeixin false calls payAlipay.
        if (channel.isWeixin()) {
            return router.payWechat(form);
        } else if (TextUtils.equals(channel.getType(), "alipay")) {
            return router.payAlipay(form);
        }
        return router.payByType(form);
    }
}
