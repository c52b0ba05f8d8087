/*
 * Binds each intimacy stage from the presenter's list into a card: an icon, an HTML title, a
 * colour and background chosen by stage status, a nested list of subtitle lines and a column of
 * dots. Tapping a card asks the presenter to flip that row's show flag. The presenter then
 * refreshes the dialog, which rebinds the rows through this adapter. Both the row count and each
 * row's data are read from the shared presenter list.
 */
package com.cyretor.dialog;

import android.text.Html;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenRelativeLayout;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.model.protocol.bean.Intimacy;
import com.app.presenter.ImagePresenter;
import com.app.listener.ViewClickListener;
import com.app.views.WLinearLayoutManager;
import com.cyretor.chat.R;

public class IntimacyAdapter extends BaseRecyclerAdapter<ItemViewHolder> {

    private IntimacyPresenter presenter;
    private ImagePresenter imageLoader;

    public IntimacyAdapter(IntimacyPresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImagePresenter(-1);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.item_intimacy_list;
    }

    @Override
    protected void onBindItem(ItemViewHolder holder, int position) {

        // This is null while the list is empty, and the row is then left unbound.
        final Intimacy intimacy = this.presenter.getIntimacy(position);

        if (null == intimacy) {
            return;
        }

        AnsenRelativeLayout ansenlRelativeLayout = (AnsenRelativeLayout) holder.findView(R.id.ll_content);


        imageLoader.displayImage(intimacy.getIcon_url(), holder.getImageView(R.id.iv_title));

        holder.setText(R.id.tv_title, Html.fromHtml(intimacy.getTitle()));


        // Title colour: status 0 uses the next colour, 2 and 3 use the selected colour, and any
        // other value, including 1, uses the unselected colour.
        if (intimacy.getStage_status() == 0) {
            holder.setTextColor(R.id.tv_title, context.getResources().getColor(R.color.color_intimacy_next));
        } else if (intimacy.getStage_status() == 2 || intimacy.getStage_status() == 3) {
            holder.setTextColor(R.id.tv_title, context.getResources().getColor(R.color.color_intimacy_select));
        } else {
            holder.setTextColor(R.id.tv_title, context.getResources().getColor(R.color.color_intimacy_unselect));
        }

        // Status 0 or 1 hides the tag and subtitles and shows the arrow; 2 and 3 show a tag with
        // their own label and background and hide the arrow; other values leave these views as a
        // previously bound row set them.
        if (intimacy.getStage_status() == 0 || intimacy.getStage_status() == 1) {
            holder.setVisibility(R.id.tv_subtag, View.GONE);
            holder.setVisibility(R.id.rv_subtitle, View.GONE);
            ansenlRelativeLayout.setBackgroundResource(R.drawable.shape_intimacy_unselect);

            holder.setVisibility(R.id.iv_end_arrow, View.VISIBLE);


        } else if (intimacy.getStage_status() == 2) {
            holder.setVisibility(R.id.tv_subtag, View.VISIBLE);
            holder.setText(R.id.tv_subtag, (CharSequence) "当前等级");
            holder.setVisibility(R.id.rv_subtitle, View.VISIBLE);
            ansenlRelativeLayout.setBackgroundResource(R.drawable.shape_intimacy_select);
            holder.setVisibility(R.id.iv_end_arrow, View.GONE);


        } else if (intimacy.getStage_status() == 3) {
            holder.setVisibility(R.id.tv_subtag, View.VISIBLE);
            holder.setText(R.id.tv_subtag, (CharSequence) "下一等级");
            holder.setVisibility(R.id.rv_subtitle, View.VISIBLE);
            ansenlRelativeLayout.setBackgroundResource(R.drawable.shape_intimacy_next);
            holder.setVisibility(R.id.iv_end_arrow, View.GONE);


        }

        // This runs after the status branch, so the show flag decides subtitle visibility in the
        // end, even for status 2 or 3.
        holder.setVisibility(R.id.rv_subtitle, intimacy.getShow() == 0 ? View.GONE : View.VISIBLE);

        holder.setSelected(R.id.iv_end_arrow, intimacy.getShow() == 0 ? false : true);


        bindSubtitles(holder, intimacy);

        RecyclerView recyclerView = (RecyclerView) holder.findView(R.id.rv_left_dian);
        recyclerView.setLayoutManager(new WLinearLayoutManager(context, DividerItemDecoration.VERTICAL, false));

        // A collapsed row gets DotAdapter(0, 0), which yields one selected dot; an expanded row
        // uses the server's spot counts, so up 1 and down 2 gives four dots.
        if (intimacy.getShow() == 0) {
            recyclerView.setAdapter(new DotAdapter(0, 0, intimacy.getShow()));//展示1个点：即展开区域隐藏
        } else {
            recyclerView.setAdapter(new DotAdapter(intimacy.getSpot_up(), intimacy.getSpot_down(), intimacy.getShow()));
        }

        holder.itemView.setTag(holder);


    }

    /**
     * The listener is attached once per holder, not on every bind, and reads the position only
     * when clicked, so a recycled holder toggles the row it currently shows.
     */
    @Override
    public void onViewHolderCreated(ItemViewHolder holder) {
        super.onViewHolderCreated(holder);
        holder.itemView.setOnClickListener(new ItemClickListener(holder));
    }

    private class ItemClickListener extends ViewClickListener {

        private ItemViewHolder holder;

        public ItemClickListener(ItemViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onViewClick(View v) {
            IntimacyAdapter.this.presenter.toggleShow(holder.getItemPosition());
        }
    }

    //绑定二级目录
    private void bindSubtitles(ItemViewHolder holder, Intimacy intimacy) {

        // A new SubtitleAdapter is built on every bind and given the stage status, so the lines
        // follow the same colour rule as the title.
        RecyclerView recyclerView = (RecyclerView) holder.findView(R.id.rv_subtitle);
        recyclerView.setLayoutManager(new WLinearLayoutManager(context, DividerItemDecoration.VERTICAL, false));

        recyclerView.setAdapter(new SubtitleAdapter(intimacy.getList_text(), intimacy.getStage_status()));
    }

    @Override
    public int getDataCount() {
        // This is the size of the presenter's list, which starts empty and grows when a load
        // succeeds.
        return this.presenter.getIntimacies().size();
    }
}
