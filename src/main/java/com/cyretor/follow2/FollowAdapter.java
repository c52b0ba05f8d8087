/*
 * Binds followers from FollowPresenter's shared users list into rows of the item_friend layout,
 * and opens a user's detail page when a row is tapped. The adapter holds no list of its own: both
 * the row count and each row's data are read from presenter.getUsers() on every call, so any
 * change the presenter makes to that list shows up on the next refreshAll. One click listener is
 * attached per view holder when it is created, and it looks up the user at the holder's current
 * position each time it fires.
 */
package com.cyretor.follow2;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.controller.AppController2;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImagePresenter;
import com.app.util.BaseUtil;
import com.cyretor.friendship.R;

public class FollowAdapter extends BaseRecyclerAdapter<ItemViewHolder> {

	private FollowPresenter presenter;
	protected ImagePresenter imageLoader;
	public FollowAdapter(FollowPresenter p) {
		this.presenter = p;
		imageLoader = new ImagePresenter();
	}

	@Override
	protected int getItemLayout() {
		return R.layout.item_friend;
	}
	@Override
	protected void convert(final ItemViewHolder holder, int position) {
		User p = presenter.getUsers().get(position);
		if (p == null)
			return;
		// The default avatar chosen from the user's sex is used until or unless the avatar URL
		// loads.
		imageLoader.displayImage(p.getAvatar_url(), holder.getImageView(R.id.iv_avatar),
				BaseUtil.getDefaultAvatar(p.getSex()));
		holder.setTextOrHide(R.id.tv_nickname, p.getNickname());
		// A non-empty colour must be a string Color.parseColor accepts, for example #FF0000; an
		// empty or null value falls back to the settings_text colour.
		if(!TextUtils.isEmpty(p.getNickname_color())){
			holder.setTextColor(R.id.tv_nickname,Color.parseColor(p.getNickname_color()));
		}else{
			holder.setTextColor(R.id.tv_nickname,holder.itemView.getResources().getColor(R.color.settings_text));
		}

		holder.setVisibility(R.id.iv_vip, p.isVip() ? View.VISIBLE : View.GONE);
		// The diamond icon needs both conditions: the User from presenter.getUser2() has sex 0 and
		// this row's user has at least 30 diamonds, so 30 shows it and 29 hides it.
		if(presenter.getUser2().getSex()==0){
			if(p.getDiamond()>=30){
				holder.findView(R.id.iv_zuanshi).setVisibility(View.VISIBLE);
			}else {
				holder.findView(R.id.iv_zuanshi).setVisibility(View.GONE);
			}
		}else {
			holder.findView(R.id.iv_zuanshi).setVisibility(View.GONE);
		}
		// Only an online status of exactly 0 hides the online tag; any other value shows it.
		holder.setVisibility(R.id.tv_online, p.getOnline_status()==0 ? View.GONE : View.VISIBLE);
		holder.setVisibility(R.id.iv_auth, p.isRealAuthPerson() ? View.VISIBLE : View.GONE);
		holder.setText(R.id.tv_age, p.getAge());
		holder.setSelected(R.id.tv_age, p.getSex() == 1);
		// Intimacy 0 hides the label, but its text is still set, so a hidden label holds "0".
		holder.setVisibility(R.id.tv_intimacy, p.getIntimacy() == 0 ? View.GONE : View.VISIBLE);
		holder.setText(R.id.tv_intimacy, p.getIntimacy() + "");
		holder.itemView.setTag(holder);
	}
	@Override
	public void onViewHolderCreated(final ItemViewHolder holder) {
		super.onViewHolderCreated(holder);
		FollowItemClickListener listener = new FollowItemClickListener(holder);
		holder.itemView.setOnClickListener(listener);
	}
	@Override
	public int getDataCount() {
		return presenter.getUsers().size();
	}

	private class FollowItemClickListener extends ViewClickListener {
		private ItemViewHolder holder;
		FollowItemClickListener(ItemViewHolder holder) {
			this.holder = holder;
		}
		@Override
		public void onViewClick(View view) {
			// The position is read at click time rather than bind time, so it follows rows that
			// moved after binding.
			int position = holder.getCurrentPosition();
			// getUser10 returns null for a stale or out-of-range position such as -1, and the
			// click is then ignored.
			User p = presenter.getUser10(position);
			if (p == null)
				return;
			AppController2.getInstance().recordEvent("open", "");
			presenter.getController().openUserDetail(p.getId());
		}
	}
}
