/*
 * Shows SelectNumber choices in a RecyclerView, each row giving a description and its number, and
 * reports taps through OnNumberSelectListener. Rows are created in onCreateViewHolder and filled
 * in onBindViewHolder. The listener field is read at click time, so it may be registered after
 * rows are bound.
 */
package com.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.base.R;
import com.app.model.protocol.bean.SelectNumber;

import java.util.List;

public class SelectNumberAdapter extends RecyclerView.Adapter<SelectNumberAdapter.SelectNumberViewHolder> {

    private Context context;
    private List<SelectNumber> numbers;
    private OnNumberSelectListener listener;

    public SelectNumberAdapter(Context context, List<SelectNumber> numbers) {
        this.context = context;
        this.numbers = numbers;
    }

    @Override
    public SelectNumberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false lets the row's layout params from
        // XML apply, while RecyclerView does the attaching itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_select_number, parent, false);
        return new SelectNumberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SelectNumberViewHolder holder, final int position) {
        final SelectNumber number = numbers.get(position);

        holder.descView.setText(number.getDesc());
        // Appending "" passes a String, so a numeric value is shown as text instead of being taken
        // as a string resource id by setText(int).
        holder.numberView.setText(number.getNum() + "");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is captured at bind time; if items are inserted or removed without a
                // rebind, the reported position can differ from the row's current index.
                if (null != listener)
                    listener.onNumberSelected(position, number);
            }
        });
    }

    @Override
    public int getItemCount() {
        return numbers.size();
    }

    public class SelectNumberViewHolder extends RecyclerView.ViewHolder{

        private TextView descView;
        private TextView numberView;

        public SelectNumberViewHolder(View view) {
            super(view);
            descView = (TextView) view.findViewById(R.id.tv_content);
            numberView = (TextView) view.findViewById(R.id.tv_number);
        }
    }

    public void setOnNumberSelectListener(OnNumberSelectListener listener) {
        this.listener = listener;
    }

    public interface OnNumberSelectListener {
        public void onNumberSelected(int position, SelectNumber number);
    }
}
