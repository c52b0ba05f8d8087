/*
 * Binds one pinned chat message into a bar with the sender's avatar, name and content, and
 * forwards taps on the bar. showMessage stores the chat and the listener in fields that the single
 * click handler from the constructor reads, so each call replaces what a tap reports. release
 * clears both, and later taps do nothing. Text messages take their content from the parsed content
 * object and others from the raw content; either way the content is rendered as HTML.
 */
package com.bravatro.cyretor.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImagePresenter;
import com.app.util.BaseUtil;
import com.bravatro.cyretor.R;

/**
 * 群聊置顶消息条: 发送者头像、昵称和置顶的内容, 点击交给 OnMessageClickListener
 */
public class TopMessageView extends LinearLayout {
    private ImageView avatarView;
    private TextView nameView;
    private TextView contentView;
    private ImagePresenter imageLoader;
    private Chat chat;
    private OnMessageClickListener listener;

    public TopMessageView(Context context) {
        this(context, null);
    }

    public TopMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_top_message, this, true);
        avatarView = findViewById(R.id.iv_avatar);
        nameView = findViewById(R.id.tv_name);
        contentView = findViewById(R.id.tv_content);
        imageLoader = new ImagePresenter(-1);
        // One handler for the life of the view; it reads the fields at tap time, so showMessage
        // rebinds it without registering again.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // No callback after release, or before the first showMessage.
                if (listener != null && chat != null) {
                    listener.onMessageClick(v, chat);
                }
            }
        });
    }

    public void showMessage(Chat chat, OnMessageClickListener listener) {
        this.chat = chat;
        this.listener = listener;
        User sender = chat.getSender();
        // Without a sender, the avatar and name keep whatever an earlier showMessage set.
        if (sender != null) {
            imageLoader.displayImageCircle(sender.getAvatar_url(), avatarView, BaseUtil.getDefaultAvatar(sender.getSex()));
            nameView.setText(sender.getNickname());
        }
        // 置顶内容可能带 html 标签; a text's content is its {"content": ...} as the list reads it
        String content = chat.isText() ? chat.getContentObject().getContent() : chat.getContent();
        // Null content becomes an empty string before HTML parsing.
        contentView.setText(Html.fromHtml(content == null ? "" : content));
    }

    public void release() {
        // Drops the references so taps stop reaching the old listener; the displayed views keep
        // their content.
        listener = null;
        chat = null;
    }

    public interface OnMessageClickListener {
        void onMessageClick(View view, Chat chat);
    }
}
