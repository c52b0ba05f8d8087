/*
 * Shows the charm level table. Each row reads its LevelOptionsInfo by position from a
 * FortunePresenter and shows a fixed label with the level, the score as text and a charm badge
 * chosen by level band. It shares the row layout of the fortune list, and its count is the size of
 * the presenter's list.
 */
package com.cyretor.level.charm;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.model.protocol.bean.LevelOptionsInfo;
import com.app.presenter.ImagePresenter;
import com.bimoliao.userdetail.R;
import com.cyretor.level.FortunePresenter;

public class CharmAdapter extends BaseRecyclerAdapter<ItemViewHolder> {

	protected ImagePresenter helper;
	private FortunePresenter presenter;

	public CharmAdapter(FortunePresenter presenter) {
		this.presenter = presenter;
		helper = new ImagePresenter();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.item_fortune;
	}

	@Override
	protected void bindItem(ItemViewHolder holder, int position) {
		LevelOptionsInfo info = presenter.getLevelInfo(position);
		holder.setText(R.id.tv_fortune, "魅力等级" + info.getLevel());
		holder.setText(R.id.tv_xp, "" + info.getScore());
		holder.getImageView(R.id.iv_fortune).setImageResource(getCharmIcon(info.getLevel()));
	}

	// Picks the badge background for each band of ten levels.
	private int getCharmIcon(int level) {
		if (level > 0 && level <= 10) {
			return R.mipmap.bg_charm_1;
		} else if (level <= 20) {
			return R.mipmap.bg_charm_2;
		} else if (level <= 30) {
			return R.mipmap.bg_charm_3;
		} else if (level <= 40) {
			return R.mipmap.bg_charm_4;
		} else if (level <= 50) {
			return R.mipmap.bg_charm_5;
		}
		// Levels above 50 get the first band's badge: level 45 gives bg_charm_5, and level 51
		// gives bg_charm_1.
		return R.mipmap.bg_charm_1;
	}

	@Override
	public int getDataCount() {
		return presenter.getLevels().size();
	}

}
