/*
 * Settings widget with one switch that turns the chat assistant on or off, and two entries that
 * open the say and reply accosting screens. onCreateContent seeds the switch and the selected
 * state of both entries from the user. On each toggle, the switch listener keeps the user object,
 * the presenter's flag and the entries' selection in step. Clicks on the entries do nothing while
 * the switch is off. No request is sent on a toggle; the flag reaches the server only when onStop
 * calls loadSettings.
 */
package com.cyretor.newssteward;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.listener.ViewClickListener;
import com.kyleduo.switchbutton.SwitchButton;

public class NewsStewardWidget extends BaseWidget implements NewsStewardView {

    protected AnsenTextView sayAccostingView;

    protected AnsenTextView replyAccostingView;
    private NewsStewardPresenter presenter;
    private SwitchButton chatAssistantSwitch;

    public NewsStewardWidget(Context context) {
        super(context);
    }

    public NewsStewardWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsStewardWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_news_steward);
        sayAccostingView = (AnsenTextView) findViewById(R.id.tv_say_accosting);
        replyAccostingView = (AnsenTextView) findViewById(R.id.tv_reply_accosting);
        chatAssistantSwitch = findViewById(R.id.sb_open_localfirst);
        // presenter is assigned only in getPresenter, so getPresenter must have run before this
        // line.
        User user = presenter.getUser2();
        // Any value other than 1, including 0, shows the switch off and both entries unselected.
        if (user.getChat_assistant() == 1) {
            chatAssistantSwitch.setChecked(true);
            sayAccostingView.setSelected(true);
            replyAccostingView.setSelected(true);
        } else {
            chatAssistantSwitch.setChecked(false);
            sayAccostingView.setSelected(false);
            replyAccostingView.setSelected(false);
        }
        // Copies the stored flag into the presenter, so that an onStop with no toggle sends the
        // same value back.
        presenter.setChatAssistant(user.getChat_assistant());
    }
    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        chatAssistantSwitch.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
                // Writes the new flag onto the object getUser2 returns and into the presenter's
                // copy. Nothing is sent from this listener.
                User user = presenter.getUser2();
                if(isChecked){
                    user.setChat_assistant(1);
                    presenter.setChatAssistant(1);
                    sayAccostingView.setSelected(true);
                    replyAccostingView.setSelected(true);
                }else{
                    sayAccostingView.setSelected(false);
                    replyAccostingView.setSelected(false);
                    presenter.setChatAssistant(0);
                    user.setChat_assistant(0);
                }
            }
        });
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setViewOnClick(R.id.tv_say_accosting, accostingClickListener);
        setViewOnClick(R.id.tv_reply_accosting, accostingClickListener);
        // The switch id is registered here, but onClick has no branch for it, so a tap on the
        // switch acts only through its change listener.
        setViewOnClick(R.id.sb_open_localfirst, accostingClickListener);
    }

    private ViewClickListener accostingClickListener = new ViewClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_say_accosting) {
                if(!chatAssistantSwitch.isChecked()){
                    // Only the say entry shows a toast when the switch is off; the reply entry
                    // below returns without one.
                    showToast("请先开启缘分助手");
                    return;
                }
                presenter.getController().openSayAccosting();
            } else if (v.getId() == R.id.tv_reply_accosting) {
                if(!chatAssistantSwitch.isChecked()){
                    return;
                }
                presenter.getController().openReplyAccosting();
            }
        }
    };

    @Override
    public BasePresenter getPresenter() {
        // Created once and then reused, so later calls return the same presenter bound to this
        // widget.
        if (presenter == null) {
            presenter = new NewsStewardPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Sends the presenter's current flag when the widget stops. For example, toggling on and
        // then off before stopping sends 0.
        presenter.loadSettings();
    }
}
