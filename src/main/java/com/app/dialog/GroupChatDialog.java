/*
 * Shows a group-chat invitation with an InterAction's content text and five avatar slots arranged
 * left, right and centre. The avatars are loaded only when the action has at least five avatar
 * URLs; otherwise the slots keep what the layout shows. Tapping the open-group button asks the
 * presenter's app function to open the group chat. Both that button and close dismiss the dialog.
 */
package com.app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braletia.shape.AnsenTextView;
import com.app.base.R;
import com.app.iview.GroupChatView;
import com.app.model.protocol.bean.InterAction;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;
import com.app.presenter.SettingsPresenter;
import com.app.listener.ViewClickListener;

public class GroupChatDialog extends BaseDialog implements GroupChatView{

    private TextView contentView;
    private RelativeLayout closeLayout;
    private AnsenTextView openGroupView;

    private ImageView leftOneAvatar;
    private ImageView rightOneAvatar;
    private ImageView leftTwoAvatar;
    private ImageView rightTwoAvatar;
    private ImageView centerAvatar;

    private ImagePresenter imagePresenter;

    private SettingsPresenter groupPresenter;
    @Override
    public BasePresenter getPresenter() {
        return getGroupPresenter();
    }

    public GroupChatDialog(Context context, InterAction action) {
        // Uses the base_dialog theme by default.
        this(context, R.style.base_dialog,action);
    }

    public GroupChatDialog(Context context, int themeResId, InterAction action) {
        super(context, themeResId);
        setContentView(R.layout.dialog_group_chat);
        imagePresenter = new ImagePresenter(-1);
        leftOneAvatar = (ImageView) findViewById(R.id.iv_left_one);
        rightOneAvatar = (ImageView) findViewById(R.id.iv_right_one);
        leftTwoAvatar = (ImageView) findViewById(R.id.iv_left_two);
        rightTwoAvatar = (ImageView) findViewById(R.id.iv_right_two);
        centerAvatar = (ImageView) findViewById(R.id.iv_center);
        contentView = (TextView) findViewById(R.id.tv_content);
        openGroupView = (AnsenTextView) findViewById(R.id.tv_open_group);
        closeLayout = (RelativeLayout) findViewById(R.id.iv_close);
        openGroupView.setOnClickListener(clickListener);
        closeLayout.setOnClickListener(clickListener);
        contentView.setText(action.getContent());
        // Index mapping is 0 left one, 1 left two, 2 right one, 3 right two, 4 centre; each URL
        // falls back to its own slot image. A list of 4 loads nothing, and a sixth or later entry
        // is ignored.
        if(action.getAvatars()!=null&&action.getAvatars().size()>=5){
            imagePresenter.displayImageWithDefault(action.getAvatars().get(0),leftOneAvatar,R.mipmap.icon_group_left_one);
            imagePresenter.displayImageWithDefault(action.getAvatars().get(1),leftTwoAvatar,R.mipmap.icon_group_left_two);
            imagePresenter.displayImageWithDefault(action.getAvatars().get(2),rightOneAvatar,R.mipmap.icon_group_right_one);
            imagePresenter.displayImageWithDefault(action.getAvatars().get(3),rightTwoAvatar,R.mipmap.icon_group_right_two);
            imagePresenter.displayImageWithDefault(action.getAvatars().get(4),centerAvatar,R.mipmap.icon_group_center);
        }
    }

    /**
     * Creates the presenter on first call and returns the same instance after that.
     */
    public SettingsPresenter getGroupPresenter() {
        if (groupPresenter == null) {
            groupPresenter = new SettingsPresenter(this);
        }
        return groupPresenter;
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            int id = v.getId();
            // Only the open-group button triggers an action; the close button goes straight to
            // dismiss.
            if(id == R.id.tv_open_group){
                groupPresenter.getAppFunction().openGroupChat();
            }
            // Runs for both buttons, after any group chat has been opened.
            dismiss();
        }
    };

}
