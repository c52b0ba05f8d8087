/*
 * A guided demo chat shown over the screen. It renders a tip line with emoticons and two canned
 * greeting choices. Tapping a choice puts that greeting in the message, hides the choices, shows a
 * reply with the user's avatar, marks skip as selected and opens the red packet dialog. Skip turns
 * off the "show_guide_chatlist" preference, waits 300 ms, posts event 38 and closes the widget.
 * Every key press is swallowed while it is shown.
 */
package com.cyretor.chatlist.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.braletia.chatinput.bean.EmoticonBean;
import com.braletia.chatinput.util.EmoticonUtil;
import com.braletia.shape.AnsenImageView;
import com.app.activity.BaseWidget;
import com.app.listener.ViewClickListener;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;
import com.app.util.BaseUtil;
import com.app.util.SPManager;
import com.app.views.HtmlTextView;
import com.cyretor.chatlist.R;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class GuideChatWidget extends BaseWidget implements GuideView {

    private GuidePresenter presenter;
    private HtmlTextView titleText;
    private final Map<String, EmoticonBean> emoticonMap = EmoticonUtil.getEmoticonMap(getContext());
    private ImagePresenter imageLoader=new ImagePresenter(-1);

    private ViewClickListener skipClickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            // The preference is written at once, so the guide stays off even if the delayed close
            // never runs.
            SPManager.getInstance().putBoolean("show_guide_chatlist", false);
            // The delay is tied to titleText, so it depends on onCreateContent having set that
            // view.
            titleText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(38);
                    finish();
                }
            }, 300);
        }
    };

    public GuideChatWidget(Context context) {
        super(context);
    }

    public GuideChatWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuideChatWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_guide_chat);
        titleText = findViewById(R.id.tv_tip_title);
        titleText.setEmoticonMap(emoticonMap);
        titleText.setHtmlText("<font color='#D1D1D1'>丘比特牵线成功！" +
                "给对方发消息即可领取系统红包</font>[红包][红包][红包] ");

        // The time label shows the current time, as if the demo message had just arrived.
        setText(R.id.tv_time, BaseUtil.getRecentChatTime(System.currentTimeMillis(),getContext()));
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setViewOnClick(R.id.ll_content_first,contentClickListener);
        setViewOnClick(R.id.ll_content_two,contentClickListener);
        setViewOnClick(R.id.iv_skip,skipClickListener);
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new GuidePresenter(this);
        }
        return presenter;
    }

    private ViewClickListener contentClickListener=new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            // Both choices share one listener, which tells them apart by view id.
            if(view.getId()==R.id.ll_content_first){
                setText(R.id.tv_content,"hi～在干嘛？");
            }else if(view.getId()==R.id.ll_content_two){
                setText(R.id.tv_content,"聊聊可以吗？");
            }
            setVisibility(R.id.iv_chatup_tip,GONE);
            setVisibility(R.id.ll_bottom_content,GONE);
            setVisibility(R.id.ll_msg_two,VISIBLE);
            setVisibility(R.id.iv_reply,VISIBLE);

            // presenter is created lazily by getPresenter; this line needs it to exist before a
            // click.
            imageLoader.displayImage(presenter.getUser2().getAvatar_url(), (AnsenImageView) findViewById(R.id.iv_avatar));

            setSelected(R.id.iv_skip, true);
            // Each click builds and shows a new dialog, so tapping both choices opens two.
            new GuideRedBaoDialog(getContext()).show();
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //引导页拦截所有按键
        return true;
    }
}
