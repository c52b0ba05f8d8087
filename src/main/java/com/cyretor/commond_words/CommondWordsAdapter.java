/*
 * Recycler adapter that shows the common words list owned by CommondWordsPresenter. It keeps no
 * copy of its own, so the item count and each row's content are read from the presenter's list
 * every time. A tap on a row asks the presenter to select that word.
 */
package com.cyretor.commond_words;

import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.model.protocol.bean.CommondWordsInfo;
import com.app.listener.ViewClickListener;

public class CommondWordsAdapter extends BaseRecyclerAdapter<ItemViewHolder> {

	private CommondWordsPresenter presenter;

	public CommondWordsAdapter(CommondWordsPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.item_commond_words;
	}

	@Override
	protected void onBindItem(ItemViewHolder holder, int position) {
		CommondWordsInfo info = presenter.getWords().get(position);
		// A null entry returns early, so the row keeps whatever it was last bound to.
		if (info == null){
			return;
		}

		holder.setText(R.id.tv_comond_word, (CharSequence) info.getContent());
		holder.itemView.setTag(holder);
	}

	@Override
	public void onViewHolderCreated(ItemViewHolder holder) {
		super.onViewHolderCreated(holder);
		holder.itemView.setOnClickListener(new ItemClickListener(holder));
	}

	@Override
	public int getDataCount() {
		return presenter.getWords().size();
	}

	private class ItemClickListener extends ViewClickListener {
		private ItemViewHolder holder;

		public ItemClickListener(ItemViewHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onViewClick(View v) {
			// The position is read from the holder when the row is clicked, not when it was bound.
			int pos = holder.getItemPosition();
			presenter.selectWord(pos);
		}
	}
}
