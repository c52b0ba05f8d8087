/*
 * Renders the conversation list from the static ChatListDM cache: each row shows avatar, name,
 * time, unread badge, a preview line and a resend marker. Taps and long presses go back to the
 * ChatListSource. The row count is cached in count and only changes when updateCount() reads
 * ChatListDM.size(), so the owner must call it before notifying the RecyclerView. A long press
 * builds a pin or unpin plus delete popup, and the chosen item's action string is looked up in the
 * shared menuItems list and passed with the row position to onTipMenuClick.
 */
package com.cyretor.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.listener.ViewClickListener;
import com.app.model.dao.bean.ChatListDM;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.views.popup.MenuItem;
import com.app.views.popup.PopupMenu;
import com.cyretor.add_commond_word.R;

import java.util.ArrayList;
import java.util.List;

public class ChatListAdapter extends BaseRecyclerAdapter<ItemViewHolder> {

    private ChatListSource presenter;
    private List<MenuItem> menuItems;
    private Context context;
    private Point point;
    private int count = 0;




    public ChatListAdapter(Context context, ChatListSource presenter) {
        this.context = context;
        this.presenter = presenter;
        point = new Point();
        menuItems = new ArrayList<>();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_auth_chat_list;
    }

    @Override
    protected void bindItem(ItemViewHolder holder, int position) {
        // Rows read the static cache by position rather than through the source; a missing entry
        // just hides the row.
        final ChatListDM dm = ChatListDM.get(position);
        if(dm == null){
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        // Entries with user id 2 are only passed to setHolderVisible(false) and get nothing else
        // bound.
        if(dm.getUserId() == 2){
            setHolderVisible(holder,false);
            return;
        } else {
            setHolderVisible(holder,true);
            holder.itemView.setVisibility(View.VISIBLE);
        }
        // Pinned chats (status 1, the same test as isTop) get a grey background, all others white.
        holder.itemView.setBackgroundColor(Color.parseColor(dm.getStatus()==1 ? "#F3F4F7" : "#ffffff"));
        holder.loadImage(R.id.iv_avatar,dm.getAvatar_url(), BaseUtil.getDefaultAvatar(dm.getSex()));

        holder.setText(R.id.tv_nickname, dm.getShowName());
        holder.setText(R.id.tv_time, BaseUtil.getRecentChatTime(dm.getUpdatedAt(),context));

        dm.getExtInfo();

        if (dm.getUnReadCount() > 0) {
            holder.setVisibility(R.id.tv_unread_count, View.VISIBLE);
            holder.setText(R.id.tv_unread_count, dm.getShowCount());
        } else {
            // INVISIBLE rather than GONE keeps the badge's layout space when there is nothing
            // unread.
            holder.setVisibility(R.id.tv_unread_count, View.INVISIBLE);
        }


        // A saved draft takes priority over the last message; it is looked up by the chat's user
        // id and shown after a red label, parsed as HTML.
        String draft = presenter.getDraft(dm.getUserId());
        if (!TextUtils.isEmpty(draft)) {
            holder.setText(R.id.tv_content,Html.fromHtml("<font color='#ff0000'>[草稿]</font>" + draft));
        } else if (!TextUtils.isEmpty(dm.getContent())) {
            // Group chats prepend a red mention tag when the at-count is above zero and
            // "nickname:" when canAddNickName allows it, then the content, all through
            // Html.fromHtml.
            if (dm.isFamily()) {
                String s = "";
                if (dm.getAtCount() > 0) {
                    s += "<font color='#ff0000'>[有人@我]</font>";
                }
                if (dm.canAddNickName()) {
                    s += dm.getExtInfo().getSendNickname() + ":";
                }
                holder.setText(R.id.tv_content,Html.fromHtml(s + dm.getContent()));
            } else {
                holder.setText(R.id.tv_content,Html.fromHtml(dm.getContent()));
            }
        } else {
            holder.setText(R.id.tv_content,"");
        }
        // Missed calls and gifts use the main color only while unread and only in one-to-one
        // chats; everything else uses the body color.
        if ((dm.isMissCall() || dm.isTextGift() || dm.isGift()) && dm.getUnReadCount() > 0 && !dm.isFamily()) {
            holder.setTextColor(R.id.tv_content,context.getResources().getColor(R.color.mainColor));
        } else {
            holder.setTextColor(R.id.tv_content,context.getResources().getColor(R.color.body_color));
        }
        //发送失败
        if (dm.getMsgStatus() == -1) {
            holder.setVisibility(R.id.iv_resend,View.VISIBLE);
        } else {
            holder.setVisibility(R.id.iv_resend,View.GONE);
        }

        // Both listeners capture the position from bind time, so they act on that index until the
        // row is rebound.
        holder.itemView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                presenter.notifyCount(position);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showPopupMenu(v,position);
                return true;
            }
        });
    }


    public void showPopupMenu(View v,int position){
        // Looks the entry up again through the source and shows no menu if it is gone.
        final ChatListDM dm = presenter.getChatItem(position);
        if (dm == null) {
            return;
        }
        PopupMenu mPopupMenu = new PopupMenu(context, v);
        mPopupMenu.setItems(buildMenuItems(dm));
        mPopupMenu.setOnItemClickListener(new PopupMenu.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // menuItems was rebuilt for this popup just before showing, so pos maps to the
                // action on screen; a null item sends an empty tag.
                presenter.onTipMenuClick(menuItems.get(pos)==null?"":menuItems.get(pos).getAction(), position);
            }
        });
        int[] loc = new int[2];
        v.getLocationOnScreen(loc);
        // Anchors the popup at the row's centre shifted left by 70 dp: a row at x 0 that is 1080
        // px wide, with dp2px(70) returning 210, gives x = 330.
        point.x = loc[0] + v.getWidth() / 2 - DisplayHelper.dp2px(70);
        point.y = loc[1] + v.getHeight() / 2;
        mPopupMenu.show(point);
    }

    /**
     * Clears and refills the single menuItems list the click listener reads instead of replacing
     * it; the result is exactly two items, pin or unpin by isTop, then delete.
     */
    public List<MenuItem> buildMenuItems(final ChatListDM dm) {
        if (menuItems == null) {
            menuItems = new ArrayList<>();
        } else {
            menuItems.clear();
        }

        if (isTop(dm)) {
            menuItems.add(new MenuItem(getString(R.string.cancel_top),"cancel_top"));
        } else {
            menuItems.add(new MenuItem(getString(R.string.set_top),"set_top"));
        }
        menuItems.add(new MenuItem(getString(R.string.delete_chat),"delete_chat"));
        return menuItems;
    }

    public boolean isTop(ChatListDM dm) {
        // A null entry is never treated as pinned.
        return dm != null && dm.getStatus() == 1;
    }

    @Override
    public int getItemCount() {
        return count;
    }

    /**
     * Must run before notifying the RecyclerView of cache changes, since getItemCount returns only
     * this snapshot.
     */
    public void updateCount() {
        this.count = ChatListDM.size();
        MLog.e("chatlist", "updateCount:" + this.count);
    }
}
