/*
 * Shows the current user's state for four verifications (phone, ID card, real person and Alipay),
 * using AboutMePresenter for the user data and for navigation. onAfterCreate reads the cached user
 * once and styles each row. The click listener opens the matching verification flow only when that
 * row's state is -1. The AboutMeView callbacks for service info and updates have empty bodies.
 */
package com.cyretor.authinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.bean.ProductChannels;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.cyretor.aboutme.AboutMePresenter;
import com.cyretor.aboutme.AboutMeView;
import com.cyretor.mysetting.R;

/*
    认证信息
 */
public class AuthInfoWidget extends BaseWidget implements AboutMeView {
    /**
     * Each row has an auth text whose selected state separates 1 from -1. It also has a check text
     * that is shown in place of the auth text when the state is neither value.
     */
    private AnsenTextView phoneAuthText;
    private AnsenTextView phoneCheckText;
    private AnsenTextView realPersonAuthText;
    private AnsenTextView realPersonCheckText;
    private AnsenTextView idcardAuthText;
    private AnsenTextView idcardCheckText;
    private AnsenTextView alPayAuthText;
    private AnsenTextView alPayCheckText;
    /**
     * Created lazily in getPresenter; onAfterCreate and the click listener read this field
     * directly.
     */
    private AboutMePresenter presenter;

    public AuthInfoWidget(Context context) {
        super(context);
    }

    public AuthInfoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AuthInfoWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_auth_info);
        phoneAuthText = (AnsenTextView) findViewById(R.id.tv_phone_authentication);
        phoneCheckText = (AnsenTextView) findViewById(R.id.tv_phone_check);
        realPersonAuthText = (AnsenTextView) findViewById(R.id.tv_real_person_authentication);
        realPersonCheckText = (AnsenTextView) findViewById(R.id.tv_real_person_check);
        idcardAuthText = (AnsenTextView) findViewById(R.id.tv_idcard_auth_authentication);
        idcardCheckText = (AnsenTextView) findViewById(R.id.tv_idcard_auth_check);
        alPayAuthText = (AnsenTextView) findViewById(R.id.tv_al_pay_authentication);
        alPayCheckText = (AnsenTextView) findViewById(R.id.tv_al_pay_check);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // The rows are styled once from the user cached at creation, and nothing in this class
        // restyles them later. For the three tri-state rows, 1 selects the auth text and -1
        // deselects it. Any other value, such as 0, hides the auth text and shows the check text.
        User user = presenter.getUser2();
        if (user.getMobile_auth()==1){
            phoneAuthText.setSelected(true);
        }else if (user.getMobile_auth()==-1){
            phoneAuthText.setSelected(false);
        }else {
            phoneAuthText.setVisibility(View.GONE);
            phoneCheckText.setVisibility(View.VISIBLE);
        }

        if (user.getIdcard_auth()==1){
            idcardAuthText.setSelected(true);
        }else if (user.getIdcard_auth()==-1){
            idcardAuthText.setSelected(false);
        }else {
            idcardAuthText.setVisibility(View.GONE);
            idcardCheckText.setVisibility(View.VISIBLE);
        }

        if (user.getReal_person_status()==1){
            realPersonAuthText.setSelected(true);
        }else if (user.getReal_person_status()==-1){
            realPersonAuthText.setSelected(false);
        }else {
            realPersonAuthText.setVisibility(View.GONE);
            realPersonCheckText.setVisibility(View.VISIBLE);
        }

        // The Alipay row has no check-text branch, so a value other than 1 or -1 leaves both of
        // its views as the layout defines them.
        if (user.getAlipay_auth()==1){
            alPayAuthText.setSelected(true);
        }else if (user.getAlipay_auth()==-1){
            alPayAuthText.setSelected(false);
        }
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.rl_phone, clickListener);
        setViewOnClick(R.id.rl_real_person, clickListener);
        setViewOnClick(R.id.rl_idcard_auth, clickListener);
        setViewOnClick(R.id.rl_al_pay, clickListener);
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onClick(View v) {
            // Each row acts only when its state is -1; a tap on a row in state 1 or any other
            // state is ignored. The state is read from presenter.getUser2() at click time, not
            // from what onAfterCreate saw.
            if (v.getId() == R.id.rl_phone) {//手机认证
                if (presenter.getUser2().getMobile_auth()==-1){
                    presenter.getController().openPhoneAuth();
                }

            } else if (v.getId() == R.id.rl_real_person) {//真人认证
                if (presenter.getUser2().getReal_person_status()==-1){
                    presenter.getController().openRealPersonAuth();
                }

            } else if (v.getId() == R.id.rl_idcard_auth) {//实名身份认证
                if (presenter.getUser2().getIdcard_auth()==-1){
                    presenter.getController().openIdCardAuth();
                }
            } else if (v.getId() == R.id.rl_al_pay) {//支付宝认证
                // Opens the Alipay auth route through presenter.openUrl, gated on alipay_auth
                // being -1.
                if (presenter.getUser2().getAlipay_auth()==-1){
                    String aliUrl = "url://m/withdraw_accounts/alipay_auth";
                    presenter.getController().openUrl(aliUrl);
                }
            }
        }
    };

    /**
     * AboutMeView requires this method, but this screen shows no service info, so the body is
     * empty.
     */
    @Override
    public void showServiceInfo(ProductChannels channels) {

    }

    @Override
    public void showUpdate(UpdateP updateP) {

    }

    /**
     * Creates the AboutMePresenter on the first call and returns the same instance on every later
     * call.
     */
    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new AboutMePresenter(this);
        }
        return presenter;
    }
}
