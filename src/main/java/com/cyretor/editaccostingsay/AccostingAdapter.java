/*
 * Renders the presenter's RingMessage list as numbered rows, each with a time label, a read-only
 * EditText holding the message content, and edit and delete controls. The adapter keeps no list of
 * its own: getDataCount and onBindItem read the presenter, and the click and text listeners look
 * up the row's current position through the holder each time they fire. Listeners are attached
 * once per holder, so binding only resets row state. The shared binding flag lets the text watcher
 * tell a bind's setText from typing, and only typing is written into the message.
 */
package com.cyretor.editaccostingsay;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.braletia.shape.AnsenEditText;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.model.protocol.bean.RingMessage;
import com.app.presenter.ImagePresenter;
import com.app.listener.ViewClickListener;
import com.cyretor.newssteward.R;

public class AccostingAdapter extends BaseRecyclerAdapter<ItemViewHolder> {
    private AccostingPresenter presenter;
    protected ImagePresenter helper;
    private final int maxLength = 30;
    private boolean edited;
    /**
     * True only while onBindItem fills the EditText; the set, the setText and the clear all happen
     * in one call on the UI thread, so the watcher sees true only during that fill.
     */
    private boolean binding;

    public AccostingAdapter(AccostingPresenter presenter) {
        this.presenter = presenter;
        helper = new ImagePresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_accosst;
    }

    @Override
    protected void onBindItem(ItemViewHolder holder, int position) {
        RingMessage message = presenter.getMessage(position);
        if (message == null) {
            return;
        }

        // Empty hour text shows an empty tv_time.
        if (!TextUtils.isEmpty(message.getHour_text())) {
            holder.setText(R.id.tv_time, message.getHour_text());
        } else {
            holder.setText(R.id.tv_time, "");
        }
        holder.setText(R.id.tv_number, position + 1 + "");
        EditText editText = (EditText) holder.findView(R.id.et_accossting);
        // Without this guard, rebinding a recycled row would fire ContentWatcher, write the text
        // back into the model, hide tv_status and tv_edit and set edited.
        binding = true;
        editText.setText(message.getContent());
        binding = false;
        // Every bind returns the row to locked mode, since a recycled holder may still be in the
        // edit mode of another row.
        editText.setEnabled(false);
        holder.setVisibility(R.id.tv_edit, View.VISIBLE);
        holder.setVisibility(R.id.tv_delete, View.GONE);
        holder.itemView.setTag(holder);
    }

    @Override
    public int getDataCount() {
        return presenter.getMessages().size();
    }

    @Override
    public void onHolderCreated(final ItemViewHolder holder) {
        super.onHolderCreated(holder);

        // One listener serves both buttons and reads the holder's position at click time, so it
        // stays correct when the holder is reused for another row.
        EditClickListener clickListener = new EditClickListener(holder);
        holder.setOnClickListener(R.id.tv_edit, clickListener);
        holder.setOnClickListener(R.id.tv_delete, clickListener);

        EditText editText = (EditText) holder.findView(R.id.et_accossting);
        // Added here rather than in onBindItem, so each EditText carries one watcher however often
        // it is rebound.
        editText.addTextChangedListener(new ContentWatcher(holder));
    }

    class EditClickListener extends ViewClickListener {
        private ItemViewHolder holder;

        EditClickListener(ItemViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onViewClick(View v) {
            int position = holder.getItemPosition();
            RingMessage message = presenter.getMessage(position);
            if (message == null) return;


            if (v.getId() == R.id.tv_edit) {
                // onBindItem casts the same view to EditText, so et_accossting must be an
                // AnsenEditText for both casts to succeed.
                final AnsenEditText editText = (AnsenEditText) holder.findView(R.id.et_accossting);
                editText.setEnabled(true);
                holder.setVisibility(R.id.tv_edit, View.GONE);
                holder.setVisibility(R.id.tv_delete, View.VISIBLE);
                edited = false;
            }
        }

    }

    class ContentWatcher implements TextWatcher {
        private ItemViewHolder holder;

        ContentWatcher(ItemViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (binding) {
                return;
            }
            int position = holder.getItemPosition();

            presenter.getMessage(position).setContent(s.toString());
            holder.setVisible(R.id.tv_status, false);
            holder.setVisible(R.id.tv_edit, false);
            edited = true;
            // Example: with maxLength 30, a 31st character brings up the toast; the text itself is
            // kept and has already been stored in the message.
            if (s.length() > maxLength) {
                presenter.getController().showToast("最大限制为20个字");
            }
        }


    }


}
