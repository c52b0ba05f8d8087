/*
 * Lists users from SelectUserPresenter with avatar, nickname, intimacy and days text, and lets
 * each row toggle its user's selection. The click listener is attached once per holder in
 * initViewHolder and looks the user up by getAdapterPosition at click time, so it follows the
 * holder across rebinds. After each toggle every row is redrawn.
 */
package com.app.adapter;

import android.text.Html;
import android.view.View;

import com.app.base.R;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.User;
import com.app.presenter.SelectUserPresenter;

public class UserAdapter extends BaseRecyclerAdapter<ItemViewHolder> {

    private SelectUserPresenter presenter;

    public UserAdapter(SelectUserPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_again;
    }

    @Override
    protected void bindItem(ItemViewHolder viewHolder, int i) {
        User user = this.presenter.getUser3(i);
        if (user == null) {
            return;
        }
        displayImage(user.getAvatar_url(), viewHolder.getImageView(R.id.iv_avatar), -1);
        viewHolder.setText(R.id.tv_nickname, user.getNickname());
        // An intimacy of 0 hides the field; any other value is shown as its number.
        viewHolder.setVisibility(R.id.tv_intimacy, user.getIntimacy() == 0 ? View.GONE : View.VISIBLE);
        // 显示亲密度
        viewHolder.setText(R.id.tv_intimacy, user.getIntimacy() + "");
        viewHolder.setSelected(R.id.iv_select, user.isSelect());
        // The days text is parsed as HTML,
        // so markup in it is rendered.
        viewHolder.setText(R.id.tv_content, Html.fromHtml(user.getDays()));
        // The holder is stored as the item view's plain tag, so code that only has the view can
        // get back to it.
        viewHolder.itemView.setTag(viewHolder);
    }


    @Override
    public void initViewHolder(ItemViewHolder viewHolder) {
        super.initViewHolder(viewHolder);
        viewHolder.setOnClickListener(R.id.v_select, new ItemSelectListener(viewHolder));
    }

    private class ItemSelectListener extends ViewClickListener {

        private ItemViewHolder holder;

        public ItemSelectListener(ItemViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onViewClick(View view) {
            // The flag is flipped on the object getUser3 returns; bindItem reads isSelect from
            // getUser3 again when the redraw below rebinds the row.
            presenter.getUser3(holder.getAdapterPosition()).setSelect(!presenter.getUser3(holder.getAdapterPosition()).isSelect());
            // notifyDataSetChanged rebinds every row, not only the clicked one.
            UserAdapter.this.notifyDataSetChanged();

        }
    }

    @Override
    public int getItemCount() {
        return presenter.getSelectedUsers().size();
    }
}
