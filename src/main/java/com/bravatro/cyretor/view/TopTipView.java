/*
 * Shows a new-message banner by adding itself to the top of an activity's content frame and later
 * removing itself. init must run first: it inflates the tip layout and stores the activity. show
 * fills in the avatar, name and summary, attaches the view if it has no parent, slides it down and
 * schedules dismissTask again. dismiss slides it up and detaches it when that animation ends. The
 * showing flag is what isShowing reports, and it makes a second dismiss do nothing.
 */
package com.bravatro.cyretor.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImagePresenter;
import com.app.util.BaseUtil;
import com.bravatro.cyretor.R;

/**
 * 新消息顶部提示: 盖在当前页面顶部, 显示发送者头像、昵称和消息摘要, 从上方滑入, 几秒后自动收起
 */
public class TopTipView extends FrameLayout {
    private static final long SHOW_TIME = 4000;
    private static final long ANIM_TIME = 250;

    private Activity activity;
    private View contentView;
    private ImagePresenter imageLoader;
    private boolean showing;

    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public TopTipView(Context context) {
        this(context, null);
    }

    public TopTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 用 layoutId 的布局(含 iv_avatar、tv_name、tv_content)做提示的内容
     */
    public void init(int layoutId, Activity activity) {
        this.activity = activity;
        // Calling init again replaces the previous content view instead of stacking a second one.
        removeAllViews();
        // Inflated against this FrameLayout without attaching, so the layout's params are built
        // for this parent, and then added explicitly.
        contentView = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        addView(contentView);
        imageLoader = new ImagePresenter(-1);
    }

    public void show(ChatMsgDM message) {
        // Before init, with a finishing activity or with a null message, show does nothing.
        if (activity == null || activity.isFinishing() || contentView == null || message == null) {
            return;
        }
        User sender = message.getSender();
        if (sender != null) {
            // The content layout must contain iv_avatar, tv_name and tv_content, which are looked
            // up on each show.
            ImageView avatar = contentView.findViewById(R.id.iv_avatar);
            int placeholder = BaseUtil.getDefaultAvatar(sender.getSex());
            imageLoader.displayImageCircle(sender.getAvatar_url(), avatar, placeholder);
            ((TextView) contentView.findViewById(R.id.tv_name)).setText(sender.getNickname());
        }
        ((TextView) contentView.findViewById(R.id.tv_content)).setText(message.chatListContent());

        ViewGroup root = activity.findViewById(android.R.id.content);
        // A repeated show while still attached only refreshes the content and restarts the slide
        // and the timer.
        if (getParent() == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
            root.addView(this, params);
        }
        showing = true;
        // Starts 100 dp (density × 100 px) above its final place, so it slides down into view.
        setTranslationY(-getResources().getDisplayMetrics().density * 100);
        animate().translationY(0).setDuration(ANIM_TIME).start();
        // Keeps only one pending dismiss, so each show gets a full SHOW_TIME from the latest
        // message.
        removeCallbacks(dismissTask);
        postDelayed(dismissTask, SHOW_TIME);
    }

    public boolean isShowing() {
        return showing;
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        // showing is cleared before the slide-out, so isShowing is already false while the banner
        // is leaving.
        showing = false;
        removeCallbacks(dismissTask);
        // Moves up by its own height, just out of view at the top of the frame.
        animate().translationY(-getHeight()).setDuration(ANIM_TIME).withEndAction(new Runnable() {
            @Override
            public void run() {
                // Detaches from its parent when the animation ends; the next show adds it back.
                if (getParent() instanceof ViewGroup) {
                    ((ViewGroup) getParent()).removeView(TopTipView.this);
                }
            }
        }).start();
    }
}
