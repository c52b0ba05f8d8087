/*
 * Binds each intimacy-list row from the presenter's user list. It joins each row with the stored
 * chat-list record for that user id to show the unread count, last-activity time and a preview
 * line. Rows with no record hide those views. The item count follows the presenter's list, so the
 * fragment must notify this adapter whenever that list changes.
 */
package com.cyretor.chatlist.relation;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.listener.ViewClickListener;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.protocol.bean.User;
import com.app.util.BaseUtil;
import com.cyretor.chatlist.R;

public class RelationAdapter extends BaseRecyclerAdapter<ItemViewHolder> {

	private RelationPresenter presenter;
	private Context context;

	public RelationAdapter(Context context, RelationPresenter presenter) {
		this.presenter = presenter;
		this.context = context;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.item_relation_ship;
	}

	@Override
	protected void bindItem(ItemViewHolder holder, final int position) {
		final User user = presenter.getUser(position);
		// A null result means no conversation is stored for this user; the null checks below hide
		// the chat-only views in that case.
		final ChatListDM dm = ChatListDM.findByUserId(user.getId());
		if (dm != null) {
			// A zero count becomes an empty string rather than "0", so no badge reads zero.
			holder.setTextOrHide(R.id.tv_unread_count,
					dm.getUnReadCount() == 0 ? "" : dm.getUnReadCount() + "");
		} else {
			holder.setVisibility(R.id.tv_unread_count, View.GONE);
		}
		holder.loadImage(R.id.iv_avatar, user.getAvatar_url(), BaseUtil.getDefaultAvatar(user.getSex()));
		holder.setText(R.id.tv_nickname, user.getNickname());
		if (dm == null) {
			holder.setVisibility(R.id.tv_time, View.GONE);
		} else {
			holder.setText(R.id.tv_time, BaseUtil.getRecentChatTime(dm.getUpdatedAt(), context));
			holder.setVisibility(R.id.tv_time, View.VISIBLE);
		}
		// For age 25 this gives "[25岁]" when the city is empty, and "[25岁·C]" when the city name
		// is C.
		holder.setText(R.id.tv_age, (TextUtils.isEmpty(user.getCity_name())) ? "[" + user.getAge() + "岁]" : "[" + user.getAge() + "岁" + "·" + user.getCity_name() + "]");
		holder.setVisibility(R.id.iv_vip, user.isVip() ? View.VISIBLE : View.GONE);
		// 显示最近一条消息或草稿内容

		if (dm == null) {
			// INVISIBLE rather than GONE keeps the preview's space in the layout.
			holder.setVisibility(R.id.tv_content, View.INVISIBLE);
		} else {
			holder.setVisibility(R.id.tv_content, View.VISIBLE);
			// A stored draft takes precedence over the last message and is prefixed with a red
			// [草稿] tag.
			String draftContent = presenter.getLastContent(
					dm.getUserId());
			if (!TextUtils.isEmpty(draftContent)) {
				holder.setText(R.id.tv_content, Html.fromHtml("<font color='#ff0000'>[草稿]</font>" + draftContent));
			} else if (!TextUtils.isEmpty(dm.getContent())) {
				// 家族会话显示[有人@我]和昵称，否则直接显示内容
				if (dm.isFamily()) {
					String content = "";
					if (dm.getAtCount() > 0) {
						content += "<font color='#ff0000'>[有人@我]</font>";
					}
					// 如果支持上屏昵称则添加
					if (dm.canAddNickName()) {
						content += dm.getExtInfo().getSendNickname() + ":";
					}
					content += dm.getContent();
					holder.setText(R.id.tv_content, Html.fromHtml(content));
				} else {
					holder.setText(R.id.tv_content, Html.fromHtml(dm.getContent()));
				}
			} else {
				holder.setText(R.id.tv_content, "");
			}
			// 未接来电、礼物、文字礼物有未读且不是家族会话时显示主题色，其他显示正文颜色
			if ((dm.isMissCall() || dm.isTextGift() || dm.isGift()) && dm.getUnReadCount() > 0 && !dm.isFamily()) {
				holder.setTextColor(R.id.tv_content, context.getResources().getColor(R.color.mainColor));
			} else {
				holder.setTextColor(R.id.tv_content, context.getResources().getColor(R.color.body_color));
			}

		}
		holder.setTextOrHide(R.id.tv_intimacy, user.getIntimacy() + "");
		// The handler captures the bound position, so it is replaced on every bind to stay
		// current.
		holder.itemView.setOnClickListener(new ViewClickListener() {
			@Override
			public void onViewClick(View v) {
				presenter.onItemClick(position);
			}
		});
	}

	@Override
	public int getItemCount() {
		return presenter.getUsers().size();
	}
}
