/*
 * Recycler adapter that inflates tab rows, each with an icon and a label, into OptionViewHolder
 * instances. Every view type gets the same layout and holder. The item count is reported as zero
 * and binding sets nothing, so the list shows no rows. The context and presenter are only stored.
 */
package com.cyretor.yuanfen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.presenter.ImagePresenter;

public class TopTabAdapter extends RecyclerView.Adapter {
    private Context context;
    private ChatListPresenter presenter;
    private ImagePresenter item;

    public TopTabAdapter(Context context, ChatListPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
        item = new ImagePresenter(-1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the same holder type.
        return createOptionHolder(parent, viewType);
    }

    public OptionViewHolder createOptionHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView adds the row itself while the row still takes
        // layout params from the parent.
        View view = LayoutInflater.from(context).inflate(R.layout.item_nearbytab_top, parent, false);
        return new OptionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns OptionViewHolder.
        bindOptionHolder((OptionViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    public void bindOptionHolder(OptionViewHolder holder, int position) {
    }

    /**
     * An inner, non-static class, so each holder keeps a reference to its adapter.
     */
    class OptionViewHolder extends RecyclerView.ViewHolder {
        private ImageView optionIcon;
        private TextView optionText;

        public OptionViewHolder(View itemView) {
            super(itemView);
            optionText = (TextView) itemView.findViewById(R.id.tv_option);
            optionIcon = (ImageView) itemView.findViewById(R.id.iv_option);
        }
    }
}
