/*
 * Binds the presenter's edit-info rows into a RecyclerView, picking a layout for each row type and
 * routing clicks back to the presenter. Row data, count and type all come from the presenter on
 * demand, so a refresh after the presenter's list changes is enough to redraw. Clicks set the
 * presenter's selected index and then call selectInfo. The widget later redraws that selected
 * index when activity results come back.
 */
package com.cyretor.person.edit;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.braletia.shape.AnsenRelativeLayout;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.audio.AudioPlayer;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.EditInfoB;
import com.app.model.protocol.bean.UserTag;
import com.app.presenter.ImagePresenter;
import com.app.util.MLog;
import com.cyretor.add_commond_word.R;
import com.bravatro.cyretor.view.TagGroup;

public class EditInfoAdapter extends BaseRecyclerAdapter {

    // 头像加载器
    private ImagePresenter avatarLoader;
    /**
     * Supplies the rows, the current user and selection handling.
     */
    private EditInfoPresenter view;
    /**
     * Stopped by release() and then cleared, so a second release does nothing.
     */
    private AudioPlayer activeTask;

    public EditInfoAdapter(EditInfoPresenter view) {
        this.view = view;
        this.avatarLoader = new ImagePresenter(R.mipmap.icon_default_avatar);
    }

    @Override
    protected int getExtraCount() {
        return 0;
    }

    @Override
    protected void onBindData(final ItemViewHolder holder, final int position) {
        final EditInfoB info = view.getInfoAt(position);

        if (1 == info.getType()) {
            holder.setText(R.id.tv_title, info.getTitle());
        } else if (3 == info.getType()) {
            holder.setText(R.id.tv_title, info.getTitle());
            holder.setText(R.id.tv_content, info.getContent());
            // The content uses its selected style when the row has a value, so filled and empty
            // rows look different.
            holder.setSelected(R.id.tv_content, info.isHasValue());
            holder.setVisibility(R.id.iv_arrow, info.isEnableEdit() ? View.VISIBLE : View.GONE);
            holder.setVisibility(R.id.view_top_gap, info.isTopTap() ? View.VISIBLE : View.GONE);
            holder.setVisibility(R.id.view_bottom, info.isBottomLine() ? View.VISIBLE : View.GONE);

            AnsenRelativeLayout root = (AnsenRelativeLayout) holder.findView(R.id.view_item_root);
            // Non-editable rows get a white pressed color, so taps give no visible feedback;
            // rebuildBackground applies the new color.
            if (info.isEnableEdit()) {
                root.setPressedSolidColor(context.getResources().getColor(R.color.default_pressed_solid_color));
            } else {
                root.setPressedSolidColor(context.getResources().getColor(R.color.white_normal));
            }
            root.rebuildBackground();
        } else if (4 == info.getType()) {
            TagGroup tagGroup = (TagGroup) holder.itemView.findViewById(R.id.tag_grop);
            // Colors are applied even when the group is then hidden. Color.parseColor expects
            // strings such as #RRGGBB or #AARRGGBB.
            setTagColors(tagGroup, info.getTagData());
            if (info.isTagDataEmpty()) {
                holder.setVisibility(R.id.tag_grop, View.GONE);
            } else {
                tagGroup.setTags(info.getTagData().getList());
                holder.setVisibility(R.id.tag_grop, View.VISIBLE);
            }
            holder.setVisibility(R.id.view_bottom, info.isBottomLine() ? View.VISIBLE : View.GONE);

            AnsenRelativeLayout root = (AnsenRelativeLayout) holder.findView(R.id.view_item_root);
            root.setPressedSolidColor(context.getResources().getColor(R.color.white_normal));
            root.rebuildBackground();
        } else if (5 == info.getType()) {
            avatarLoader.displayImage(info.getContent(), holder.getImageView(R.id.iv_avatar));
            holder.setText(R.id.tv_title, info.getTitle());
            MLog.i("status", "" + view.getCurrentUser().getAvatar_status());
            // Avatar taps select this row directly, without the editable check that applies to
            // whole-row clicks.
            holder.setOnClickListener(R.id.iv_avatar, new ViewClickListener() {
                @Override
                public void onViewClick(View view) {
                    EditInfoAdapter.this.view.setSelectedIndex(position);
                    EditInfoAdapter.this.view.selectInfo(position);
                }
            });
        }

        holder.itemView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {

                // Tag rows ignore whole-row clicks.
                if (4 == info.getType()) {
                    return;
                }

                if (info.isEnableEdit()) {

                    // For the personal_tags_auth row, the selected index points at the next row,
                    // so clicking row 6 selects 7 and later refreshes redraw row 7. selectInfo
                    // still receives the clicked position.
                    if (TextUtils.equals(info.getKey(), "personal_tags_auth")) {
                        EditInfoAdapter.this.view.setSelectedIndex(position + 1);
                    } else {
                        EditInfoAdapter.this.view.setSelectedIndex(position);
                    }

                    EditInfoAdapter.this.view.selectInfo(position);
                }
            }
        });
    }

    @Override
    public int getDataCount() {
        return view.getInfoList().size();
    }

    @Override
    public int getLayoutId(int viewType) {
        int layout;
        switch (viewType) {
            case 1:
                layout = R.layout.item_auth_editinfo_subtitle;
                break;

            case 3:
                layout = R.layout.item_auth_editinfo_nomal;
                break;

            case 4:
                layout = R.layout.item_auth_editinfo_tag;
                break;

            case 5:
                layout = R.layout.item_auth_editinfo_avatar;
                break;

            default:
                layout = R.layout.item_auth_editinfo_nomal;
        }
        return layout;
    }

    @Override
    public int getItemType(int position) {
        // A null row maps to type 0, which falls through to the default normal layout.
        EditInfoB c = view.getInfoAt(position);
        if (c == null) {
            return 0;
        } else {
            return c.getType();
        }
    }

    /**
     * Text uses the text color, while the border, background and pressed background all share the
     * back color.
     */
    private void setTagColors(TagGroup tagGroup, UserTag tag) {
        if (tagGroup == null || tag == null) {
            return;
        }

        int tagColor = Color.parseColor(tag.getText_color());
        int tagBgColor = Color.parseColor(tag.getBack_color());
        tagGroup.setTextColor(tagColor);
        tagGroup.setBorderColor(tagBgColor);
        tagGroup.setBackgroundColor(tagBgColor);
        tagGroup.setPressedBackgroundColor(tagBgColor);
    }

    public void release() {
        if (activeTask != null) {
            activeTask.stop();
            activeTask = null;
        }
    }
}
