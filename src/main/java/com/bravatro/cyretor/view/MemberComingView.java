/*
 * Shows queued member-entry notices one at a time in a bar that slides in and out. setData queues
 * a group and calls playNext. playNext shows the next sender's avatar and name, slides the bar in
 * from the right screen edge and schedules hideTask after SHOW_TIME. hideTask slides the bar back
 * out; when that animation ends, it clears playing and calls playNext again. While playing is set,
 * new entries only queue, and an empty queue hides the view.
 */
package com.bravatro.cyretor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImagePresenter;
import com.app.util.BaseUtil;
import com.bravatro.cyretor.R;

import java.util.LinkedList;

/**
 * 群聊"某某进入了聊天室"提示: 从右侧滑入停留几秒后隐藏; 同时来的多人依次显示
 */
public class MemberComingView extends LinearLayout {
    private static final long SHOW_TIME = 2500;
    private static final long ANIM_TIME = 300;

    /**
     * FIFO order: offer appends and poll takes the oldest, so notices appear in arrival order.
     */
    private final LinkedList<MemberGroup> pending = new LinkedList<>();
    private ImageView avatarView;
    private TextView contentView;
    private ImagePresenter imageLoader;
    private boolean playing;

    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            // Slides out to one screen width on the right; the end action chains to the next
            // queued notice.
            animate().translationX(getResources().getDisplayMetrics().widthPixels).setDuration(ANIM_TIME).withEndAction(new Runnable() {
                @Override
                public void run() {
                    playing = false;
                    playNext();
                }
            }).start();
        }
    };

    public MemberComingView(Context context) {
        this(context, null);
    }

    public MemberComingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_member_coming, this, true);
        avatarView = findViewById(R.id.iv_avatar);
        contentView = findViewById(R.id.tv_content);
        imageLoader = new ImagePresenter(-1);
    }

    public void setData(MemberGroup memberGroup) {
        // Entries without a sender are dropped, since playNext reads the sender without a check.
        if (memberGroup == null || memberGroup.getSender() == null) {
            return;
        }
        pending.offer(memberGroup);
        playNext();
    }

    private void playNext() {
        if (playing) {
            return;
        }
        MemberGroup memberGroup = pending.poll();
        if (memberGroup == null) {
            // Queue drained: the view stays hidden until the next setData.
            setVisibility(GONE);
            return;
        }
        playing = true;
        User sender = memberGroup.getSender();
        imageLoader.displayImageCircle(sender.getAvatar_url(), avatarView, BaseUtil.getDefaultAvatar(sender.getSex()));
        contentView.setText(getContext().getString(R.string.member_coming, sender.getNickname()));
        setVisibility(VISIBLE);
        // Starts one screen width to the right before animating to 0, so it slides in from off
        // screen.
        setTranslationX(getResources().getDisplayMetrics().widthPixels);
        animate().translationX(0).setDuration(ANIM_TIME).start();
        // The 2500 ms count from the start of the 300 ms slide-in, so the notice rests fully in
        // view for about 2200 ms.
        postDelayed(hideTask, SHOW_TIME);
    }

    public void release() {
        // Drops queued notices, the pending hide and any running animation; a cancelled animation
        // skips its end action, so no further playNext follows, and clearing playing lets the next
        // setData show at once.
        pending.clear();
        removeCallbacks(hideTask);
        animate().cancel();
        playing = false;
    }
}
