/*
 * Shows the fortune level table as a list. Each row reads its LevelOptionsInfo by position from
 * the shared FortunePresenter and shows a fixed label before the level, the score as text and a
 * badge picked by level band. The row count is the size of the presenter's live list.
 */
package com.cyretor.level;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.model.protocol.bean.LevelOptionsInfo;
import com.app.presenter.ImagePresenter;
import com.bimoliao.userdetail.R;

public class FortuneAdapter extends BaseRecyclerAdapter<ItemViewHolder> {

	protected ImagePresenter helper;
	private FortunePresenter presenter;

	public FortuneAdapter(FortunePresenter presenter) {
		this.presenter = presenter;
		helper = new ImagePresenter();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.item_fortune;
	}

	@Override
	protected void bindItem(ItemViewHolder holder, int position) {
		// Reads through the presenter, so the adapter keeps no copy of the rows; position must lie
		// below getDataCount().
		LevelOptionsInfo info = presenter.getLevelInfo(position);
		holder.setText(R.id.tv_fortune, "财富等级" + info.getLevel());
		holder.setText(R.id.tv_xp, "" + info.getScore());
		holder.getImageView(R.id.iv_fortune).setImageResource(getFortuneIcon(info.getLevel()));
	}

	// Picks the badge background for each band of ten levels.
	private int getFortuneIcon(int level) {
		if (level > 0 && level <= 10) {
			return R.mipmap.bg_fortune_1;
		} else if (level <= 20) {
			return R.mipmap.bg_fortune_2;
		} else if (level <= 30) {
			return R.mipmap.bg_fortune_3;
		} else if (level <= 40) {
			return R.mipmap.bg_fortune_4;
		} else if (level <= 50) {
			return R.mipmap.bg_fortune_5;
		}
		// Levels above 50 fall through to the first band's badge: level 25 gets bg_fortune_3, and
		// level 60 gets bg_fortune_1.
		return R.mipmap.bg_fortune_1;
	}

	@Override
	public int getDataCount() {
		return presenter.getLevels().size();
	}

}
