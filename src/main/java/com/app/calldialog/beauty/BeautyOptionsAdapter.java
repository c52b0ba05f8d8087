/*
 * Displays the beauty options held in a BeautyOptionModel as a horizontal strip of tabs, each with
 * an icon and a label picked from the option string. RecyclerView calls onCreateViewHolder and
 * onBindViewHolder, which hand off to createItemView and bindItemView. Selection lives only in the
 * model. A tap stores the new position there and rebinds the old row, so that row redraws as
 * unselected.
 */
package com.app.calldialog.beauty;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.calldialog.R;
import com.app.calldialog.model.BeautyOptionModel;
import com.app.util.DisplayHelper;

public class BeautyOptionsAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Source of the option list, which getItemCount sizes from, and of the selected position used
     * during binding.
     */
    private BeautyOptionModel model;

    public BeautyOptionsAdapter(Context context, BeautyOptionModel model) {
        this.context = context;
        this.model = model;
    }

    public BeautyViewHolder createItemView(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_beauty_options, parent, false);
        return new BeautyViewHolder(view);
    }

    public void bindItemView(BeautyViewHolder holder, final int position) {
        String option = model.getOption(position);

        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // Each tab takes a quarter of the screen width, so four tabs fill one screen. For example,
        // 1080 px gives 270 px per tab.
        layoutParams.width = DisplayHelper.getWidthPixels() / 4;
        holder.itemView.setLayoutParams(layoutParams);
        // These defaults apply when the option matches none of the three known strings: the
        // lightening icon with the smoothness label.
        Drawable drawable = context.getResources().getDrawable(R.drawable.tab_lightening);
        String text = context.getResources().getString(R.string.smoothness);

        if ("smoothness".equals(option)) {
            text = context.getResources().getString(R.string.smoothness);
            drawable = context.getResources().getDrawable(R.drawable.tab_smoothness);
        } else if ("lightening".equals(option)) {
            text = context.getResources().getString(R.string.lightening);
            drawable = context.getResources().getDrawable(R.drawable.tab_lightening);
        } else if ("redness".equals(option)) {
            text = context.getResources().getString(R.string.redness);
            drawable = context.getResources().getDrawable(R.drawable.tab_redness);
        }

        holder.tab.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        holder.tab.setText(text);
        // Selection is matched by option string, not by position, so duplicate option strings
        // would all render as selected.
        if (TextUtils.equals(option, model.getOption(model.getSelectedPosition()))) {
            holder.tab.setSelected(true);
        } else {
            holder.tab.setSelected(false);
        }


        holder.tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped tab is marked selected directly, and only the old row is rebound. For
                // example, with 0 selected, tapping 2 selects row 2 at once, and row 0 rebinds and
                // now compares its option against the option at 2.
                holder.tab.setSelected(true);
                int oldPosition = model.getSelectedPosition();
                model.setSelectedPosition(position);
                notifyItemChanged(oldPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        return model.getOptions().size();
    }

    class BeautyViewHolder extends RecyclerView.ViewHolder {

        private TextView tab;

        public BeautyViewHolder(View itemView) {
            super(itemView);
            tab = itemView.findViewById(R.id.tv_tab);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemView((BeautyViewHolder) holder, position);
    }
}
