/*
 * Shows call history rows in two layouts, audio and video, chosen by each record's type, and turns
 * taps into actions. Each row shows the other party of the call, found by comparing the sender
 * with the current user. Tapping an avatar opens that party's profile. Tapping the row places a
 * new call of the same type. When the other party has pricing switched on, a payment confirmation
 * dialog comes first. The call itself always waits on a permission request and starts only when it
 * is granted. All data is read from the presenter's record list by adapter position.
 */
package com.cyretor.call_record;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.callback.DynamicListener;
import com.app.controller.AppController2;
import com.app.listener.ViewClickListener;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.Button;
import com.app.model.protocol.bean.CallRecord;
import com.app.model.protocol.bean.TipPopup;
import com.app.model.protocol.bean.User;
import com.app.permission.DeniedPermission;
import com.app.permission.PermissionListener;
import com.app.permission.PermissionManager;
import com.app.util.BaseUtil;
import com.bravatro.cyretor.dialog.TipPopupDialog;

import java.util.ArrayList;
import java.util.List;

public class CallRecordAdapter extends BaseRecyclerAdapter<ItemViewHolder> {

    private CallRecordPresenter presenter;

    private Context context;

    public CallRecordAdapter(Context context, CallRecordPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    @Override
    public int getItemViewType(int position) {
        // Reads the presenter's live list; position must be within its bounds.
        CallRecord callRecord = presenter.getRecords().get(position);
        // The view type is the layout resource id itself, so getLayoutIdForType can return it
        // unchanged. A type other than audio or video falls back to the audio layout.
        if (TextUtils.equals(callRecord.getType(), CallRecordPresenter.TYPE_AUDIO)) {
            return R.layout.item_call_record;
        } else if (TextUtils.equals(callRecord.getType(), CallRecordPresenter.TYPE_VIDEO)) {
            return R.layout.item_call_record_video;
        }
        return R.layout.item_call_record;
    }

    @Override
    protected int getLayoutIdForType(int type) {
        return type;
    }


    @Override
    protected int getLayoutId() {
        // Returns 0; each row's layout comes from its view type through getLayoutIdForType.
        return 0;
    }

    @Override
    protected void bindData(ItemViewHolder holder, int position) {
        CallRecord callRecord = presenter.getRecords().get(position);
        if (callRecord == null) {
            return;
        }
        // The type is recomputed rather than stored, so the binder always matches the layout
        // chosen in getItemViewType.
        int layoutType = getItemViewType(position);
        if (layoutType == R.layout.item_call_record) {
            bindAudioRecord(holder, callRecord);
        } else if (layoutType == R.layout.item_call_record_video) {
            bindVideoRecord(holder, callRecord);
        }
    }

    private void bindVideoRecord(ItemViewHolder holder, CallRecord callRecord) {
        // Status 3 shows status_text with the view selected; statuses 4 and 5 show status_text
        // unselected; status 2 shows the description instead. Any other value leaves this view as
        // it was.
        if (callRecord.getStatus() == 3) {
            holder.setText(R.id.tv_call_duration_minute_video, (CharSequence) callRecord.getStatus_text());
            holder.setSelected(R.id.tv_call_duration_minute_video, true);
        } else if (callRecord.getStatus() == 4) {
            holder.setText(R.id.tv_call_duration_minute_video, (CharSequence) callRecord.getStatus_text());
            holder.setSelected(R.id.tv_call_duration_minute_video, false);
        } else if (callRecord.getStatus() == 2) {
            holder.setText(R.id.tv_call_duration_minute_video, (CharSequence) callRecord.getDescription());
            holder.setSelected(R.id.tv_call_duration_minute_video, false);
        } else if (callRecord.getStatus() == 5) {
            holder.setText(R.id.tv_call_duration_minute_video, (CharSequence) callRecord.getStatus_text());
            holder.setSelected(R.id.tv_call_duration_minute_video, false);
        }
        // created_at is multiplied by 1000 before BaseUtil.getTime formats it; for example
        // 1600000000 becomes 1600000000000.
        holder.setText(R.id.tv_time_video, (CharSequence) BaseUtil.getTime(callRecord.getCreated_at() * 1000L, "MM-dd HH:mm:ss"));
        User user = callRecord.getSender();
        // If the current user placed the call the row shows the receiver, otherwise the sender.
        if (user.getId() == presenter.getUser2().getId()) {
            user = callRecord.getReceiver();
        }
        // If the avatar cannot be shown, a default image picked by the user's sex is used.
        holder.loadImage(R.id.iv_avatar, user.getAvatar_url(), BaseUtil.getDefaultAvatar(user.getSex()));
        holder.setText(R.id.tv_nickname_video, (CharSequence) user.getNickname());
    }

    /**
     * Uses the same status, time and counterparty rules as bindVideoRecord, but writes to the
     * audio layout's view ids.
     */
    private void bindAudioRecord(ItemViewHolder holder, CallRecord callRecord) {
        if (callRecord.getStatus() == 3) {
            holder.setText(R.id.tv_call_duration_minute, (CharSequence) callRecord.getStatus_text());
            holder.setSelected(R.id.tv_call_duration_minute, true);
        } else if (callRecord.getStatus() == 4) {
            holder.setText(R.id.tv_call_duration_minute, (CharSequence) callRecord.getStatus_text());
            holder.setSelected(R.id.tv_call_duration_minute, false);
        } else if (callRecord.getStatus() == 2) {
            holder.setText(R.id.tv_call_duration_minute, (CharSequence) callRecord.getDescription());
            holder.setSelected(R.id.tv_call_duration_minute, false);
        } else if (callRecord.getStatus() == 5) {
            holder.setText(R.id.tv_call_duration_minute, (CharSequence) callRecord.getStatus_text());
            holder.setSelected(R.id.tv_call_duration_minute, false);
        }
        holder.setText(R.id.tv_time, (CharSequence) BaseUtil.getTime(callRecord.getCreated_at() * 1000L, "MM-dd HH:mm:ss"));
        User user = callRecord.getSender();
        if (user.getId() == presenter.getUser2().getId()) {
            user = callRecord.getReceiver();
        }
        holder.loadImage(R.id.iv_avatar, user.getAvatar_url(), BaseUtil.getDefaultAvatar(user.getSex()));
        holder.setText(R.id.tv_nickname, (CharSequence) user.getNickname());
    }

    @Override
    public void initViewHolder(final ItemViewHolder holder) {
        super.initViewHolder(holder);
        // One listener per holder is shared by both avatar ids and the row, and onClick tells them
        // apart by view id.
        CallRecordClickListener clickListener = new CallRecordClickListener(holder);
        holder.setOnClickListener(R.id.iv_avatar, clickListener);
        holder.setOnClickListener(R.id.iv_avatar_video, clickListener);
        holder.itemView.setOnClickListener(clickListener);
    }


    private class CallRecordClickListener extends ViewClickListener {

        private ItemViewHolder holder;

        CallRecordClickListener(ItemViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time from the holder, so it follows the row's current
            // place in the list.
            int position = holder.getPosition();
            final CallRecord callRecord = presenter.getRecords().get(position);
            // The dialog content is built on every click, but it is only shown when a row tap
            // finds the other party charges.
            TipPopup tipPopup = new TipPopup();
            ArrayList<Button> list = new ArrayList<>();
            Button button = new Button();
            button.setContent("确认");
            button.setStyle("background");
            // The value "confirm" is what showPaymentPopup's listener matches to start the call;
            // the second button sets no client_url, so it never starts one.
            button.setClient_url("confirm");
            Button button2 = new Button();
            button2.setContent("取消");
            button2.setStyle("close");
            list.add(button);
            list.add(button2);
            tipPopup.setButtons(list);
            tipPopup.setTitle("收费提醒");
            tipPopup.setShow_close(false);
            // An avatar tap opens the other party's profile; if the current user is neither sender
            // nor receiver, nothing happens.
            if (v.getId() == R.id.iv_avatar) {
                if (presenter.getUser2().getId() == callRecord.getSender().getId()) {
                    // AppController2 is sent open("open", "dialog") before the profile is opened.
                    AppController2.getInstance().open("open", "dialog");
                    presenter.getController().openUserInfo(callRecord.getReceiver().getId());
                } else if (presenter.getUser2().getId() == callRecord.getReceiver().getId()) {
                    AppController2.getInstance().open("open", "dialog");
                    presenter.getController().openUserInfo(callRecord.getSender().getId());
                }
            } else if (v.getId() == R.id.iv_avatar_video) {
                if (presenter.getUser2().getId() == callRecord.getSender().getId()) {
                    AppController2.getInstance().open("open", "dialog");
                    presenter.getController().openUserInfo(callRecord.getReceiver().getId());
                } else if (presenter.getUser2().getId() == callRecord.getReceiver().getId()) {
                    AppController2.getInstance().open("open", "dialog");
                    presenter.getController().openUserInfo(callRecord.getSender().getId());
                }
            } else {
                // A row tap calls back whichever party is not the current user, using the record's
                // call type.
                if (presenter.getUser2().getId() == callRecord.getSender().getId()) {
                    if (callRecord.getReceiver() == null) return;
                    // Either audio or video pricing, with confirm on and a nonzero price, brings
                    // up the dialog whatever the record type is. The price text shown follows the
                    // record type: audio text for audio, video text otherwise.
                    if ((callRecord.getReceiver().getVideo_confirm() && callRecord.getReceiver().getVideo_price() != 0) || (callRecord.getReceiver().getAudio_confirm() && callRecord.getReceiver().getAudio_price() != 0)) {
                        tipPopup.setContent("对方设置收费" + (TextUtils.equals(callRecord.getType(), CallRecordPresenter.TYPE_AUDIO) ? callRecord.getReceiver().getAudio_price_text() : callRecord.getReceiver().getVideo_price_text()));
                        tipPopup.setType(callRecord.getType());
                        showPaymentPopup(tipPopup, callRecord.getReceiver());
                    } else {
                        // With no charge set, the call goes straight out with reward "0"; the
                        // dialog path uses "1".
                        requestPermissionAndCall(callRecord.getType(), callRecord.getReceiver(), "0");
                        // 在这里上报事件
                        RuntimeData.getInstance().addStatisticalEvent("dial_voice", "拨打");
                    }
                } else if (presenter.getUser2().getId() == callRecord.getReceiver().getId()) {
                    if (callRecord.getReceiver() == null) return;
                    // Here the current user received the call, so the sender's pricing decides
                    // whether the dialog appears, and the sender is the one dialed.
                    if ((callRecord.getSender().getAudio_confirm() && callRecord.getSender().getAudio_price() != 0) || (callRecord.getSender().getVideo_confirm() && callRecord.getSender().getVideo_price() != 0)) {
                        tipPopup.setContent("对方设置收费" + (TextUtils.equals(callRecord.getType(), CallRecordPresenter.TYPE_AUDIO) ? callRecord.getSender().getAudio_price_text() : callRecord.getSender().getVideo_price_text()));
                        tipPopup.setType(callRecord.getType());
                        showPaymentPopup(tipPopup, callRecord.getSender());
                    } else {
                        requestPermissionAndCall(callRecord.getType(), callRecord.getSender(), "0");
                        // 在这里上报事件
                        RuntimeData.getInstance().addStatisticalEvent("dial_voice", "拨打");
                    }
                }
            }
        }
    }

    /**
     * Asks PermissionManager for permission and starts the call through the presenter only in the
     * granted callback. Denial and forced denial end silently, with no call and no message. type
     * and reward are passed on unchanged.
     */
    private void requestPermissionAndCall(final String type, final User user, final String reward) {
        PermissionManager.getInstance().requestPermission(new PermissionListener() {
            @Override
            public void onPermissionsGranted(int requestCode) {
                // 通话操作
                presenter.startCall(type, user, reward);
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<DeniedPermission> permissions) {

            }

            @Override
            public void onForceDenied(int requestCode) {

            }
        });
    }

    /**
     * Shows the pricing dialog for user; choosing the confirm button dials with reward "1". The
     * popup's type sets the call kind: "audio" gives an audio call, anything else a video call.
     */
    public void showPaymentPopup(final TipPopup popup, final User user) {
        TipPopupDialog tipPopupDialog = new TipPopupDialog(context, popup);
        tipPopupDialog.setListener(new DynamicListener() {
            @Override
            public boolean onAction(Object object) {
                String name = (String) object;
                if (TextUtils.equals(name, "confirm")) {
                    if (TextUtils.equals(popup.getType(), "audio")) {
                        requestPermissionAndCall("audio", user, "1");
                    } else {
                        requestPermissionAndCall("video", user, "1");
                    }
                }
                // Returns true for every action, including those that start no call.
                return true;
            }

            @Override
            public void onDismiss(Object object) {

            }
        });
        tipPopupDialog.show();
    }

    @Override
    public int getItemCount() {
        // The count comes from the same live list used for binding and clicks.
        return presenter.getRecords().size();
    }
}
