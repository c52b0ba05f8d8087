/*
 * Shows the presenter's call records as rows in a recycler view, each with time, description and
 * the other party's avatar and nickname. The adapter keeps no list of its own: both the row count
 * and each bound row read the presenter's list, so rows change only as that list changes.
 */
package com.cyretor.speeddating.history;

import android.content.Context;
import android.text.TextUtils;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.model.protocol.bean.CallRecord;
import com.app.model.protocol.bean.User;
import com.app.util.BaseUtil;
import com.bimoliao.speeddating.R;

public class CallHistoryAdapter extends BaseRecyclerAdapter<ItemViewHolder> {

    private Context context;
    private CallHistoryPresenter presenter;

    public CallHistoryAdapter(Context context, CallHistoryPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_speed_dating_history;
    }

    @Override
    protected void bindItem(ItemViewHolder holder, int position) {
        CallRecord c = presenter.getCallRecords().get(position);
        if (c == null)
            return;
        // Only a record whose type is exactly "video" marks the duration label selected, letting
        // its layout style video calls apart.
        holder.setSelected(R.id.tv_call_duration_minute, TextUtils.equals(c.getType(), "video"));
        // created_at is in seconds; the long multiply gives milliseconds without int overflow,
        // e.g. 1700000000 becomes 1700000000000.
        holder.setText(R.id.tv_time, BaseUtil.getTime(c.getCreated_at() * 1000L, "MM-dd HH:mm:ss"));
        holder.setText(R.id.tv_call_duration_minute, c.getDescription());
        // 显示通话对方的信息
        User u = c.getSender();
        // When the current user is the sender, the receiver is shown instead, so the row names the
        // other side of the call.
        if (u.getId() == presenter.getUser2().getId()) {
            u = c.getReceiver();
        }
        holder.loadImage(R.id.iv_avatar, u.getAvatar_url(), BaseUtil.getDefaultAvatar(u.getSex()));
        holder.setText(R.id.tv_nickname, u.getNickname());
    }

    @Override
    public int getDataCount() {
        return presenter.getCallRecords().size();
    }
}
