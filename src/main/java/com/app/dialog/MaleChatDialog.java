/*
 * Shows a full-screen card for the user carried by an InterAction: avatar, nickname, real-person
 * badge, age and distance. It also has a chat button that opens the first action button's URL and
 * marks that user as chatted. The constructor first makes the status bar transparent, then binds
 * the views from the user. Any dismissal, from the close view or the chat button, passes the
 * InterAction's report URL to the router.
 */
package com.app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.base.R;
import com.app.controller.AppController;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImagePresenter;

import java.lang.reflect.Field;

public class MaleChatDialog extends BaseDialog {

    private ImagePresenter presenter;
    private InterAction action;

    public MaleChatDialog(Context context, InterAction interAction) {
        this(context, R.style.dialog, interAction);
    }


    public MaleChatDialog(Context context, int resourceId, InterAction interAction) {
        super(context, resourceId);
        setContentView(R.layout.dialog_male_chat);

        Window window = getWindow();

        //设置状态栏透明
        if (window != null) {
            // On Lollipop and later the window draws behind the system bars and uses a transparent
            // status bar colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Color.TRANSPARENT);

                // On Android N and later it also sets the framework DecorView field
                // mSemiTransparentStatusBarColor to transparent by reflection. If the class or
                // field cannot be reached, the exception is dropped and the status bar keeps the
                // tint the system applies.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Class decorViewClazz = null;
                    try {
                        decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
                        Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
                        field.setAccessible(true);
                        field.setInt(getWindow().getDecorView(), Color.TRANSPARENT);  //改为透明
                    } catch (Exception e) {
                    }
                }
            }
        }

        presenter = new ImagePresenter(-1);
        action = interAction;
        // interAction and its user must be non-null; both are dereferenced here without checks.
        User user = action.getUser();


        AnsenImageView ivAvatar = findViewById(R.id.iv_avatar);
        presenter.displayImage(user.getAvatar_url(), ivAvatar);

        AnsenImageView ivAllAvatar = findViewById(R.id.iv_all_avatar);
        presenter.displayImage(user.getAvatar_url(), ivAllAvatar);

        TextView tvNickname = findViewById(R.id.tv_nickname);
        tvNickname.setText(user.getNickname());
        findViewById(R.id.v_close).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                dismiss();
            }
        });

        ImageView ivPersonAuth = findViewById(R.id.iv_person_auth);
        ivPersonAuth.setVisibility(user.isRealAuthPerson() ? View.VISIBLE : View.GONE);

        AnsenTextView ivAge = findViewById(R.id.tv_age);
        ivAge.setText(user.getAge_text());

        TextView locationTv = findViewById(R.id.tv_location);
        // A null or empty distance hides the location text instead of showing a blank line.
        if (!TextUtils.isEmpty(user.getDistance())){
            locationTv.setText(user.getDistance());
            locationTv.setVisibility(View.VISIBLE);
        }else{
            locationTv.setVisibility(View.GONE);
        }

        // Opens the first button's URL only when the button list is non-empty. markChatted runs
        // either way, and dismiss then opens the report URL after it.
        findViewById(R.id.tv_goto_chat).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if (action.getButtons() != null && action.getButtons().size() > 0){
                    AppController.getAppFunction().getRouter().openUrl(action.getButtons().get(0).getClient_url());
                }
                AppController.getChatController().markChatted(user.getId());
                dismiss();
            }
        });

    }

    /**
     * action is set by the constructor, so every dismissal passes report_url to the router without
     * checking whether it is empty.
     */
    @Override
    public synchronized void dismiss() {
        super.dismiss();
        if (action != null){
            AppController.getAppFunction().getRouter().openUrl(action.getReport_url());
        }
    }
}
