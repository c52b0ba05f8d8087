/*
 * Binds each user from presenter.getUsers2() into an item_auth_tong row showing avatar, nickname,
 * an age, height and occupation line, and the monologue. Fresh click listeners are attached on
 * every bind. A card tap passes the bound user's id to presenter.showAction, and the chat-up
 * button passes the row's bind-time position to presenter.recommendUser.
 */
package com.cyretor.yuanfen.authtong;

import android.text.TextUtils;
import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImagePresenter;
import com.cyretor.add_commond_word.R;
import com.cyretor.yuanfen.UserListPresenter;

public class AuthTongAdapter extends BaseRecyclerAdapter<ItemViewHolder> {

    private UserListPresenter presenter;
    protected ImagePresenter imageLoader;

    public AuthTongAdapter(UserListPresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImagePresenter(-1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_auth_tong;
    }

    @Override
    protected void onBindItem(ItemViewHolder holder, int position) {
        // The user is taken straight from the presenter's list by position, and only a null
        // element is skipped.
        final User user = presenter.getUsers2().get(position);
        if (user == null) return;

        imageLoader.displayImage(user.getAvatar_url(), holder.getImageView(R.id.iv_avatar));
        holder.setText(R.id.tv_nickname, (CharSequence) user.getNickname());

        // 拼接 "年龄 | 身高 | 职业" 样式
        String ageHeightOccText = user.getAge_text();
        // Example: "25", "170cm" and "teacher" give "25| 170cm | teacher", and each empty part is
        // left out along with its separator.
        if (!TextUtils.isEmpty(user.getHeight_text())) ageHeightOccText += "| "+user.getHeight_text() + " ";
        if (!TextUtils.isEmpty(user.getOccupation())) ageHeightOccText += "| "+user.getOccupation();
        holder.setText(R.id.tv_age, (CharSequence) ageHeightOccText);

        // 自言/心情/签名 显示
        holder.setTextOrHide(R.id.tv_content, user.getMonologue());

        // Each bind sets a new listener that replaces the previous one and captures this bind's
        // user.
        holder.itemView.setOnClickListener(new ViewClickListener() {
            @Override public void onViewClick(View v) {
                presenter.showAction(user.getId());
            }
        });
        holder.setOnClickListener(R.id.iv_chatup, new ViewClickListener() {
            @Override public void onViewClick(View v) {
                // position is the value from when the row was bound, not one read again at click
                // time.
                int index = position;
                presenter.recommendUser(index);
            }
        });

        holder.itemView.setTag(holder);
    }

    @Override
    public int getDataCount() {
        // Size of the presenter's list, which is the same list onBindItem indexes.
        return presenter.getUsers2().size();
    }

}
