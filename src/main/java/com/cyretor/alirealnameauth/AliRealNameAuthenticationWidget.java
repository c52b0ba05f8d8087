/*
 * A real-name verification screen that collects a name and an ID number, checks them locally and
 * passes them to AliverifyController to start verification. The outcome arrives later as a new
 * intent: onNewIntent hands it to handleAuthResult, which asks the controller for the verification
 * result and, on status 1, updates the cached user and closes the screen. A lazily created
 * AliRealNameAuthPresenter supplies the user and controller that the click handler and the result
 * callback use, so getPresenter must have run before either of them fires.
 */
package com.cyretor.alirealnameauth;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.app.activity.BaseWidget;
import com.app.controller.AliverifyController;
import com.app.listener.ViewClickListener;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AliverifyP;
import com.app.presenter.BasePresenter;
import com.cyretor.realnameauth.R;

/**
 * 实名认证
 */
public class AliRealNameAuthenticationWidget extends BaseWidget implements AliRealNameAuthView {

    /**
     * Created on the first getPresenter call; the click listener and the result callback read this
     * field directly and depend on it being set by then.
     */
    public AliRealNameAuthPresenter presenter;
    private EditText nameEdit;
    private EditText idCardEdit;

    public AliRealNameAuthenticationWidget(Context context) {
        super(context);
    }

    public AliRealNameAuthenticationWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AliRealNameAuthenticationWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_realname_authentication);
        // The tip string is HTML, so Html.fromHtml parses it before it goes into the
        // customer-service text, which addViewAction also makes clickable.
        setText(R.id.tv_online_service, Html.fromHtml(getString(R.string.realname_auth_tip)));
        nameEdit = (EditText)findViewById(R.id.et_name);
        idCardEdit = (EditText)findViewById(R.id.et_idcard);

    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setViewOnClick(R.id.tv_commit, clickListener);
        setViewOnClick(R.id.tv_online_service, clickListener);
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_commit) {//提交
                submitAuth();
            } else if (v.getId() == R.id.tv_online_service) {//联系客服
                presenter.getController().openCustomerService();
            }
        }
    };

    /**
     * Checks the trimmed inputs in order and stops with one toast at the first failure: empty
     * name, empty ID number, then an ID shorter than 15 characters. For example, a 14-character ID
     * is rejected, while 15- and 18-character IDs go on to startAliverify.
     */
    public void submitAuth() {
        if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
            showToast(R.string.please_input_name);
            return;
        } else if(TextUtils.isEmpty(idCardEdit.getText().toString().trim())) {
            showToast(R.string.please_input_id_number);
            return;
        } else if(idCardEdit.getText().toString().trim().length()<15) {
            showToast(R.string.id_number_is_wrong);
            return;
        }
        AliverifyController.getInstance().startAliverify(nameEdit.getText().toString().trim(),idCardEdit.getText().toString().trim());
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new AliRealNameAuthPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onNewIntent(Intent intent) {//重写onNewIntent来获取认证结果
        super.onNewIntent(intent);
        handleAuthResult(intent);
    }

    protected void handleAuthResult(Intent intent) {
        if (intent == null) {
            return;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        // Only a data URI whose queryResult parameter is exactly "true" triggers the result query;
        // a missing intent, a missing URI, an absent parameter or any other value returns without
        // doing anything.
        String result = uri.getQueryParameter("queryResult");
        if (!TextUtils.equals(result, "true")) {
            return;
        }
        AliverifyController instance = AliverifyController.getInstance();
        instance.queryAliverifyResult(new RequestDataCallback() {
            @Override
            public void dataCallback(Object obj) {
                processAuthResult((AliverifyP) obj);
            }

            public void processAuthResult(AliverifyP p) {
                // A null or unsuccessful response shows nothing. Otherwise the status text is
                // always toasted, and only status 1 also stores the new ID-card status and text on
                // the cached user and finishes the screen with an empty result.
                if (p != null && p.isSuccess()) {
                    if(p.getStatus()==1) {//status为1表明认证成功
                        presenter.getUser2().setIdcard_auth(p.getStatus());
                        presenter.getUser2().setId_card_status_text(p.getStatus_text());
                        presenter.getController().finishWithResult("");
                    }
                    presenter.getController().showToast(p.getStatus_text());
                }
            }
        });
    }
}
