/*
 * Binds a list of phrases to a RecyclerView, one TextView per phrase. All rows share one
 * View.OnClickListener, so the listener receives the tapped TextView and must read its text to
 * know which phrase was chosen. The listener is attached in onBindViewHolder, so rows bound before
 * setItemClickListener keep the old listener until they are bound again.
 */
package com.braletia.chatinput.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braletia.chatinput.R;

import java.util.List;

/**
 * 输入栏上方横排的常用语; 点一条由 tv_item 的点击监听处理(其文字即要发的内容)。
 */
public class CommonWordsAdapter extends RecyclerView.Adapter<CommonWordsAdapter.ViewHolder> {
    private final List<String> words;
    private final Context context;
    private View.OnClickListener itemClickListener;

    public CommonWordsAdapter(List<String> words, Context context) {
        this.words = words;
        this.context = context;
    }

    public void setItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * 即 setItemClickListener
     */
    public void setOnItemClickListener(View.OnClickListener listener) {
        setItemClickListener(listener);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the constructor's context and attachToRoot false, so the parent supplies
        // the layout params and the RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_useful_expressions_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.textView.setText(words.get(position));
        holder.textView.setOnClickListener(itemClickListener);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return words == null ? 0 : words.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_item);
        }
    }
}
