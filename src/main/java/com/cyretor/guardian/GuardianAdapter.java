/*
 * Shows a guard list that mixes three kinds of rows, all taken from GuardianPresenter's users
 * list: section titles, "guard me" rows and plain guardian rows. The kind of each row is worked
 * out from its User fields on every call. That kind is also the row's view type and its layout
 * resource id, so each kind inflates and binds its own layout. Tapping any row opens the detail
 * page for that user's id.
 */
package com.cyretor.guardian;

import android.text.TextUtils;
import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImagePresenter;

public class GuardianAdapter extends BaseRecyclerAdapter<ItemViewHolder> {

	private GuardianPresenter presenter;
	private ImagePresenter imageLoader;

	public GuardianAdapter(GuardianPresenter p) {
		this.presenter = p;
		// The -1 argument is passed straight to ImagePresenter; its meaning is not shown here.
		imageLoader = new ImagePresenter(-1);
	}

	@Override
	protected int getItemLayout() {
		return 0;
	}
	@Override
	public int getItemLayoutId(int position) {
		// id -100 marks a section title row, guard_me_index -1 marks a "guard me" row
		if (presenter.getUsers().get(position).getId() == -100)
			return R.layout.item_guardian_title;
		else if(presenter.getUsers().get(position).getGuard_me_index()==-1)
			return R.layout.item_guard_me;
		else
			return R.layout.item_guardian;
	}
	// getItemLayoutId above takes a position; the row's layout is its view type
	@Override
	public int getItemViewType(int position) {
		return getItemLayoutId(position);
	}

	@Override
	protected int getLayoutId(int viewType) {
		// View types are layout ids already, so each type maps straight back to the layout to
		// inflate.
		return viewType;
	}

	@Override
	protected void convert(final ItemViewHolder holder, int position) {
		User p = presenter.getUsers().get(position);
		if (p == null)
			return;

		// The branch chosen here must match the layout picked in getItemLayoutId, because each
		// branch looks up views by ids from that layout.
		if (getItemLayoutId(position) == R.layout.item_guardian_title) {
			holder.setText(R.id.tv_content, p.getNickname());
		} else if (getItemLayoutId(position) == R.layout.item_guard_me) {
			// Only "guard me" rows load a title image and show a divider, and the divider shows
			// only when guard days is non-empty.
			imageLoader.loadAvatar(p.getAvatar_url(), holder.getImageView(R.id.iv_guard_avatar));
			imageLoader.loadImage(p.getTitle_url(),holder.getImageView(R.id.iv_gold_medal_container));
			holder.setText(R.id.tv_nickname, p.getNickname());
			holder.setText(R.id.tv_age, p.getAge());
			holder.setSelected(R.id.tv_age, p.getSex() == 1);
			holder.setVisibility(R.id.iv_people_auth,
					p.isRealAuthPerson() ? View.VISIBLE : View.GONE);
			holder.setTextOrHide(R.id.tv_intimacy, p.getIntimacy() + "");
			holder.setVisibility(R.id.view_divider,
					TextUtils.isEmpty(p.getGuard_days()) ? View.GONE : View.VISIBLE);
			holder.setTextOrHide(R.id.tv_guardian_days, p.getGuard_days());
		}else {
			holder.setText(R.id.tv_nickname, p.getNickname());
			imageLoader.loadImage(p.getAvatar_url(), holder.getImageView(R.id.iv_avatar));
			holder.setText(R.id.tv_age, p.getAge());
			holder.setSelected(R.id.tv_age, p.getSex() == 1);
			holder.setVisibility(R.id.iv_people_auth,
					p.isRealAuthPerson() ? View.VISIBLE : View.GONE);
			// An active guard (status 1) shows its intimacy; any other status shows the surpassed
			// intimacy instead, so status 0 with 120 surpassed shows "120".
			holder.setTextOrHide(R.id.tv_intimacy, (p.getGuard_status() == 1
					? p.getIntimacy() : p.getSurpassed_intimacy()) + "");
			holder.setTextOrHide(R.id.tv_guardian_days, p.getGuard_days());
		}
		holder.itemView.setTag(holder);
	}

	@Override
	public void onViewHolderCreated(final ItemViewHolder holder) {
		super.onViewHolderCreated(holder);
		holder.itemView.setOnClickListener(new GuardianItemClickListener(holder));
	}

	@Override
	public int getDataCount() {
		return presenter.getUsers().size();
	}

	@Override
	protected int getDataPosition(int position) {
		// Adapter positions map one-to-one onto the users list, with no header offset.
		return position;
	}

	private class GuardianItemClickListener extends ViewClickListener {

		private ItemViewHolder holder;

		public GuardianItemClickListener(ItemViewHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onViewClick(View v) {
			// Title rows are placeholder Users whose id is -100, so tapping one passes -100 to
			// openUserDetail.
			presenter.getController().openUserDetail(presenter.getUsers().get(holder.getCurrentPosition()).getId());
		}
	}
}
