/*
 * Shows a list of users whose rows offer a voice-call button, with all data read through the
 * shared UserListPresenter rather than a list of the adapter's own. Rows are bound from
 * presenter.getUser23(position), and each holder gets one CallClickListener when it is created.
 * That listener looks up the row's current position at click time and sends call taps to a
 * permission-gated audio call and other taps to presenter.showAction.
 */
package com.cyretor.yuanfen.authcall;

import android.text.TextUtils;
import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.User;
import com.app.permission.DeniedPermission;
import com.app.permission.PermissionListener;
import com.app.permission.PermissionManager;
import com.app.presenter.ImagePresenter;
import com.cyretor.add_commond_word.R;
import com.cyretor.yuanfen.UserListPresenter;

import java.util.List;

public class AuthCallAdapter extends BaseRecyclerAdapter<ItemViewHolder> {

    private UserListPresenter presenter;
    private ImagePresenter imageLoader;

    public AuthCallAdapter(UserListPresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImagePresenter(-1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_auth_call;
    }

    @Override protected void onBindItem(ItemViewHolder holder, int position) {
        // A null user leaves the row unbound rather than failing, and the click listener applies
        // the same check.
        User user = presenter.getUser23(position);
        if (user == null) return;

        imageLoader.displayImage(user.getAvatar_url(), holder.getImageView(R.id.iv_avatar));
        holder.setText(R.id.tv_nickname, (CharSequence) user.getNickname());

        // 拼接 "年龄 | 身高 | 职业" 样式
        String ageOccText = user.getAge_text();
        // Example: age "25", height "170cm" and occupation "teacher" give "25| 170cm | teacher",
        // and an empty height gives "25| teacher".
        if (!TextUtils.isEmpty(user.getHeight_text())) ageOccText += "| "+user.getHeight_text() + " ";
        if (!TextUtils.isEmpty(user.getOccupation())) ageOccText += "| "+user.getOccupation();
        holder.setText(R.id.tv_age, (CharSequence) ageOccText);

        // 自言/心情/签名 显示
        holder.setTextOrHide(R.id.tv_content, user.getMonologue());

        // Lets code that only has the item view get back to its holder through the tag.
        holder.itemView.setTag(holder);
    }


    @Override public void onViewHolderCreated(ItemViewHolder holder) {
        super.onViewHolderCreated(holder);
        // One listener is shared by the call button and the whole card, so onViewClick tells them
        // apart by view id.
        CallClickListener listener = new CallClickListener(holder);
        // 通话按钮发起语音通话
        holder.setOnClickListener(R.id.iv_call, listener);
        // 卡片点击交给 presenter.showAction
        holder.itemView.setOnClickListener(listener);
    }

    private class CallClickListener extends ViewClickListener {
        private ItemViewHolder holder;
        public CallClickListener(ItemViewHolder holder) { this.holder = holder; }
        @Override public void onViewClick(View v) {
            // The position is read at click time, not bind time, so a holder that was rebound to
            // another row still acts on the row it now shows.
            int index = holder.getItemPosition();
            User user = presenter.getUser23(index);
            if (user == null) return;
            if(v.getId()==R.id.iv_call){
                startAudioCall(index);
            }else{
                presenter.showAction(user.getId());
            }

        }
    }

    /**
     * The call starts only after call permission is granted, and denial or forced denial does
     * nothing.
     */
    private void startAudioCall(final int index) {
        PermissionManager.getInstance().requestCallPermission(new PermissionListener() {
            @Override public void onPermissionsGranted(int requestCode) { presenter.startCall("audio", index, null); }
            @Override public void onPermissionsDenied(int requestCode, List<DeniedPermission> denied) { }
            @Override public void onForceDenied(int requestCode) { }
        });
    }

    /**
     * The count comes from the presenter's list, so the adapter and presenter must share that
     * instance.
     */
    @Override public int getDataCount() { return presenter.getUsers2().size(); }
}
