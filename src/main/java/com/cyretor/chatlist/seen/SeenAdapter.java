/*
 * Binds the who-viewed-me list, one visitor per row, from the presenter's user list. Blurred
 * visitors get a placeholder image instead of a nickname. The signed-in user's sex and VIP status
 * decide whether a row shows the visit count or a pull-wire request button, and whether the
 * diamond icon appears. One click listener per holder serves both the row and the button: the
 * button sends a chat request through the presenter. A row tap opens the visitor's profile for a
 * VIP viewer and a VIP recharge dialog otherwise.
 */
package com.cyretor.chatlist.seen;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImagePresenter;
import com.cyretor.chatlist.R;
import com.bravatro.cyretor.dialog.RechargeVipDialog;

public class SeenAdapter extends BaseRecyclerAdapter<ItemViewHolder> {

	private SeenPresenter presenter;
	// 头像加载器
	private ImagePresenter imageLoader;

	public SeenAdapter(SeenPresenter presenter) {
		imageLoader = new ImagePresenter(-1);
		this.presenter = presenter;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.item_seen;
	}

	@Override
	protected void bindItem(ItemViewHolder holder, final int position) {
		// 得到条目对应的数据实体
		final User user = presenter.getUser6(position);
		// getUser6 returns null only when the list is empty, so binding is skipped instead of
		// failing.
		if (user == null) {
			return;
		}
		// 显示头像
		imageLoader.displayImage(user.getAvatar_url(), holder.getImageView(R.id.iv_avatar));
		// 模糊状态下昵称用占位图代替
		if (user.isIs_blur()) {
			holder.setText(R.id.tv_nickname, "");
			// The placeholder follows nickname length parity: a four-character name gets
			// icon_seen_blur, a five-character name icon_seen_blur_short.
			if (user.getNickname().length() % 2 == 0) {
				holder.getTextView(R.id.tv_nickname).setBackgroundResource(R.mipmap.icon_seen_blur);
			} else {
				holder.getTextView(R.id.tv_nickname).setBackgroundResource(R.mipmap.icon_seen_blur_short);
			}
		} else {
			holder.setText(R.id.tv_nickname, user.getNickname());
		}
		// 模糊时显示模糊的年龄图标，并按性别设置选中状态
		holder.setVisibility(R.id.iv_age_blur, user.isIs_blur() ? View.VISIBLE : View.GONE);
		holder.setSelected(R.id.iv_age_blur, user.getSex() == 1 ? true : false);
		// 根据性别设置效果
		holder.setText(R.id.tv_age, user.getAge());
		holder.setSelected(R.id.tv_age, user.getSex() == 1 ? true : false);
		// 男性或非VIP显示访问次数，非男性VIP显示扯线按钮
        if (presenter.getUser2().isMan()) {
			holder.setVisibility(R.id.tv_pullwires, View.GONE);
			holder.setVisibility(R.id.tv_number, View.VISIBLE);
		}else if (presenter.getUser2().isVip()){
			holder.setVisibility(R.id.tv_pullwires, View.VISIBLE);
			// chat_ask 1 marks a request already sent; SeenPresenter sets it after a successful
			// request, and the selected state stops the click handler from sending again.
			if (user.getChat_ask() == 1) {
				  holder.setSelected(R.id.tv_pullwires, true);
			} else {
				holder.setSelected(R.id.tv_pullwires, false);
			}
			holder.setVisibility(R.id.tv_number, View.GONE);
		}else{
            holder.setVisibility(R.id.tv_pullwires, View.GONE);
            holder.setVisibility(R.id.tv_number, View.VISIBLE);
        }
        // The diamond icon shows only when the signed-in user has sex value 0 and is VIP and the
        // visitor has at least 30 diamonds; 30 shows it, 29 hides it.
        if (presenter.getUser2().getSex()==0) {
            if (presenter.getUser2().isVip()) {
                if (user.getDiamond() >= 30) {
                    holder.findView(R.id.iv_zuanshi).setVisibility(View.VISIBLE);
                }else{
                    holder.findView(R.id.iv_zuanshi).setVisibility(View.GONE);
                }
            }else{
                holder.findView(R.id.iv_zuanshi).setVisibility(View.GONE);
            }
        }else{
            holder.findView(R.id.iv_zuanshi).setVisibility(View.GONE);
        }
		// 显示距离
		if (TextUtils.isEmpty(user.getDistance())) {
			holder.setVisibility(R.id.tv_location, View.GONE);
		} else {
			holder.setTextOrHide(R.id.tv_location, "· " + user.getDistance());
		}
		// 是否已认证
		holder.setVisibility(R.id.iv_auth, user.isRealAuthPerson() ? View.VISIBLE : View.GONE);
		// 最近访问时间和来源
		holder.setText(R.id.tv_last_time, Html.fromHtml(user.getVisit_at_and_from()));
		// 访问次数
		holder.setText(R.id.tv_number, Html.fromHtml(user.getVisit_num_text()));
		holder.itemView.setTag(holder);
	}

	@Override
	public void onItemViewCreated(final ItemViewHolder holder) {
		super.onItemViewCreated(holder);
		// 设置条目点击事件
		SeenClickListener listener = new SeenClickListener(holder);
		holder.itemView.setOnClickListener(listener);
		// 设置扯线按钮点击事件
		holder.setOnClickListener(R.id.tv_pullwires, listener);
	}

	@Override
	public int getItemCount() {
		return presenter.getUsers().size();
	}

	private class SeenClickListener extends ViewClickListener {

		private ItemViewHolder holder;

		SeenClickListener(ItemViewHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onViewClick(View v) {
			int position = holder.getPosition();
			if (v.getId() == R.id.tv_pullwires) {
				// A selected button means a request was already sent, so repeat taps do nothing.
				if (!((AnsenTextView) holder.findView(R.id.tv_pullwires)).isSelected()) {
					presenter.sendChatRequest(presenter.getUser6(position).getId() + "", position);
				}
			} else {
				// 点击条目
               if (presenter.getUser2().isVip()){
                   presenter.getController().openUserDetail(presenter.getUser6(holder.getPosition()).getId());
               }else {
	               // Without a loaded page that carries recharge data, the tap is dropped.
	               if (presenter.getUserList()==null||presenter.getUserList().getRecharge()==null){
		               return;
	               }
	               RechargeVipDialog rechargeVipDialog = new RechargeVipDialog(SeenAdapter.this.context);
	               rechargeVipDialog.setRecharge(presenter.getUserList().getRecharge());
	               rechargeVipDialog.show();
               }
			}
		}
	}
}
