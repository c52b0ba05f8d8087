/*
 * Profile-editing screen: lists the items built by EditInfoPresenter, opens the editor or picker
 * each item needs, and gathers changed values in the presenter's upload params, keyed by item key.
 * A tap reaches showPicker, which routes by item type to an in-place picker, a controller screen
 * or the avatar dialog. Pickers write straight into the item and its upload param. Other screens
 * report back through onActivityResult, which applies the result to the presenter's selected item
 * and redraws its row. Back goes through confirmExit, which either leaves or offers to save, and
 * saving runs submitInfo.
 */
package com.cyretor.editinfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;
import cn.qqtheme.framework.picker.SinglePicker;
import cn.qqtheme.framework.widget.WheelView;

import com.app.activity.BaseWidget;
import com.app.controller.AppController;
import com.app.dialog.GeneralDialog;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.EditInfoB;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.listener.DialogConfirmListener;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.cyretor.HometownPicker;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EditInfoWidget extends BaseWidget implements EditInfoView {

    /**
     * Created by getPresenter; onAfterCreate, onResume and onActivityResult use it without a null
     * check, so getPresenter must run first.
     */
    protected EditInfoPresenter presenter;
    private EditInfoAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * Screen parameter naming an action to run on resume ("avatar", "albums" or "audio"); it is
     * cleared once used.
     */
    private String pendingAction;

    //头像对话框切换相册
    private DialogConfirmListener confirmListener = new DialogConfirmListener() {
        @Override
        public void confirm(Dialog dialog) {
            selectAvatar();
        }
    };//选择照片
    /**
     * 退出编辑资料弹框，点击保存按钮的监听
     */
    private GeneralDialog.GeneralDialogCallback dialogListener = new
 GeneralDialog.GeneralDialogCallback() {
        @Override
        public void onConfirmWithInput(String input,String id) {
            submitInfo();
        }

        @Override
        public void onConfirm(String id) {
            finish();
        }
    };

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new EditInfoPresenter(this);
        }
        return presenter;
    }

    public EditInfoWidget(Context context) {
        super(context);
    }

    public EditInfoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditInfoWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_editinfo);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // The adapter is attached in onAfterCreate, once the presenter has built the items.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        pendingAction = getParamStr();
        // Items are built before the adapter is created, since the adapter reads them from the
        // presenter.
        presenter.buildItems();
        adapter = new EditInfoAdapter(presenter);
        recyclerView.setAdapter(adapter);
        // The second argument is passed as the default; a null result is treated as no scroll.
        Boolean autoScroll = (Boolean) presenter.getCache().get(
                "AutoScroolPosition", true);
        // The save status doubles as a row index: status 4 scrolls to row 4, while 0 or below
        // leaves the scroll alone.
        if (autoScroll != null && autoScroll && presenter.getSaveStatus() > 0) {
            recyclerView.scrollToPosition(presenter.getSaveStatus());
        }
    }

    @Override
    public void onSaveSuccess() {
        // Only the activity result is set; the screen stays open.
        mActivity.setResult();
    }

    @Override
    public void showPicker(int position) {
        // An invalid position gives null, and the tap is ignored.
        final EditInfoB item = presenter.getItem(position);
        if (item == null) {
            return;
        }
        // Type 3 items split further: nickname, monologue and occupation open controller editors,
        // hometown goes through handleHometown, and any other type 3 item gets the single picker.
        if (item.getType() == 3) {
            if (item.isNickName()) {
                presenter.getController().editNickname(item.getContent());
            } else if (item.isMonologue()) {
                presenter.getController().editMonologue(item.getContent());
            } else if (item.isOccupation()) {
                presenter.getCache().put("edituser_occupation_tmp", presenter.getUserOption());
                presenter.getController().editOccupation();
            } else if (item.isHomeTown()) {
                handleHometown(position,item);
            } else {
                showSinglePicker(position, item);
            }
        } else if (item.getType() == 4) {
            // Type 4 caches the item and the user options, then opens the option editor.
            openOptionEditor(position, item);
        } else if (item.getType() == 5) {
            showAvatarDialog();
        } else if (item.getType() == 2) {
            presenter.getController().openAudio();
        } else if (item.getType() == 6) {
            // Type 6 opens nothing; it records the item's current content as its upload value.
            presenter.getUploadParams().put(item.getKey(),item.getContent());
        }else if (item.getType()==7){
            // Cover video status 1 or -1 opens the cover video screen, 0 shows a toast, and any
            // other status does nothing.
            if (presenter.getUser2().getCover_video_status()==1||(presenter.getUser2().getCover_video_status()==-1)){
                presenter.getController().openCoverVideo();
            }else if (presenter.getUser2().getCover_video_status()==0){
                showToast("审核中");
            }
        }else if (item.getType()==8){
            presenter.getController().openAlbums();
        }


    }

    @Override
    public void onItemUpdated(final int position, final EditInfoB item) {
        // Shows a hometown picker preset to the user's stored hometown and applies the pick to the
        // given item; the styling matches showSinglePicker except for the divider config.
        HometownPicker picker = new HometownPicker(getActivity(),
                presenter.getUserOption().getHometown());
        picker.setLineSpaceMultiplier(3.0f);
        picker.setDividerColor(0xFFAEAEAE);
        picker.setCancelTextColor(0XFF999999);
        picker.setCancelVisible(false);
        picker.setPressedTextColor(0XFF8C57FC);
        picker.setSubmitTextColor(0XFF8C57FC);
        picker.setTextColor(0XFF333333);
        picker.setTopLineVisible(true);
        picker.setTopLineColor(0XFF999999);
        picker.setOnHometownPickListener(new AddressPicker.OnAddressPickListener() {
            @Override
            public void onAddressPicked(Province province, City city,
                                        County county) {
                // Joins province and city with a space and trims the result: province A with no
                // city gives "A", and city B with no province gives "B". Only the parts present
                // are written to province_name and city_name, so a missing part leaves any earlier
                // upload value in place.
                String result = "";
                if (province != null) {
                    result = province.getName();
                    presenter.getUploadParams().put("province_name", province.getName());
                }
                if (city != null) {
                    result = result + " " + city.getName();
                    presenter.getUploadParams().put("city_name", city.getName());
                }
                item.setContent(result.trim());
                adapter.refresh(position);

            }
        });
        picker.show();
    }

    @Override
    public void refreshView() {
        adapter.refresh();
    }

    /**
     * 显示选择框
     */
    public void showSinglePicker(final int position, final EditInfoB item) {
        // Items that cannot be selected, and keys without options, open no picker.
        if (!item.canSelect()) {
            return;
        }
        final List<String> values = presenter.getOptionList(item.getKey());
        if (values == null || values.isEmpty()) {
            return;
        }
        final SinglePicker picker = new SinglePicker(mActivity, values);
        // -1 means the value is not among the options, so the wheel starts at the first entry.
        int valueIndex = indexOfValue(values, item);
        if (valueIndex != -1) {
            picker.setSelectedIndex(valueIndex);
        } else {
            picker.setSelectedIndex(0);
        }
        picker.setLineSpaceMultiplier(3.0f);
        picker.setDividerColor(0xFFAEAEAE);
        picker.setCancelTextColor(0XFF999999);
        picker.setCancelVisible(false);
        picker.setSubmitTextColor(0XFF8C57FC);
        picker.setPressedTextColor(0XFF8C57FC);
        picker.setTextColor(0XFF333333);
        picker.setTopLineVisible(true);
        picker.setTopLineColor(0XFF999999);
        picker.setDividerConfig(new WheelView.DividerConfig().setThick(1f).setColor(0XFF999999).setRatio(0f));
        // A pick updates the item, redraws only its row and stores the choice under the item's
        // key.
        picker.setOnItemPickListener(new SinglePicker.OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item2) {
                item.setContent(item2);
                adapter.refresh(position);
                presenter.getUploadParams().put(item.getKey(), item2);
            }
        });
        picker.show();
        // Done after show(); a failure here is only logged, and the picker stays usable.
        try {
            picker.getSubmitButton().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } catch (Exception e) {
            MLog.e("e", e + "");
        }
    }

    private void handleHometown(int position,EditInfoB item) {
        // Nothing happens until the user options have loaded.
        if (presenter.getUserOption() == null) {
            return;
        }
        presenter.saveHometown(position,item);

    }

    public void openOptionEditor(int position, EditInfoB item) {
        // Passed through the shared cache under fixed keys, so each call overwrites the previous
        // values.
        presenter.getCache().put("edit_info_tmp", item);
        presenter.getCache().put("edituser_option_tmp", presenter.getUserOption());
        presenter.getController().editOption();
    }

    /**
     * Tries the content first, then the default value. For values [a, b, c]: content b gives 1;
     * empty content with default c gives 2; a value not in the list gives -1; both empty gives 0.
     */
    public int indexOfValue(List<String> values, EditInfoB item) {
        if (!TextUtils.isEmpty(item.getContent())) {
            return values.indexOf(item.getContent());
        } else if (!TextUtils.isEmpty(item.getDefaultValue())) {
            return values.indexOf(item.getDefaultValue());
        }
        return 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results target the presenter's selected item; with none selected, every result is
        // dropped, including the final refresh.
        if (presenter.getSelectedItem() == null) return;

        // Tags come back comma-joined: "a,b" becomes the list [a, b], and an empty string becomes
        // an empty list. The upload value is set only when the item has tag data.
        if (requestCode == 18 && resultCode ==
                                 Activity.RESULT_OK) {
            String tags = data.getStringExtra("str");
            List<String> list = new ArrayList<>();
            if (!TextUtils.isEmpty(tags)) {
                list.addAll(Arrays.asList(tags.split(",")));
            }
            if (presenter.getSelectedItem().getTagData() != null) {
                presenter.getSelectedItem().getTagData().setList(list);
                presenter.getUploadParams().put(
                        presenter.getSelectedItem().getKey(), tags.trim());
            }

        } else if (resultCode == Activity.RESULT_OK && (requestCode == 16
                || requestCode == 17 || requestCode == 19)) {
            // Codes 16, 17 and 19 return a plain string that becomes both the item content and its
            // upload value.
            String str = data.getStringExtra("str");
            presenter.getSelectedItem().setContent(str);
            presenter.getUploadParams().put(
                    presenter.getSelectedItem().getKey(), str);
            MLog.i("dana", str + "-------" + presenter.getSelectedItem()
                                                      .getKey());

        } else if (resultCode == Activity.RESULT_OK && requestCode == PictureSelectUtil.REQUEST_IMAGE) {
            // 图片选择结果回调
            List<LocalMedia> selectList = PictureSelectUtil
                    .getSelectResult(data);
            // Each image overwrites the last, so with several selections the final path wins; a
            // crop path is preferred over the original path.
            for (LocalMedia media : selectList) {
                String path = media.getPath();
                if (!TextUtils.isEmpty(media.getCutPath())) {
                    path = media.getCutPath();
                }
                MLog.i("robin", "图片路径:" + path);
                presenter.getSelectedItem().setContent(path);
                presenter.getUploadParams().put(presenter.getSelectedItem().getKey(), path);
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 27) {//刷新
            // Refetches the user and redraws the selected row 50 ms after a non-null user arrives;
            // the refresh at the end of this method also runs immediately.
            AppController.getController().getUserDetail(new RequestDataCallback<User>() {
                @Override
                public void dataCallback(User user) {
                    if (user != null) {
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                adapter.refresh(presenter.getSelectedIndex());
                            }
                        }, 50);
                    }
                }
            });
        } else if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.REQUEST_CAMERA) {
            // 图片选择结果回调
            List<LocalMedia> selectList = PictureSelectUtil
                    .getSelectResult(data);
            // Same rule as for picked images: crop path first, and the last path wins.
            for (LocalMedia media : selectList) {
                String path = media.getPath();
                if (!TextUtils.isEmpty(media.getCutPath())) {
                    path = media.getCutPath();
                }
                presenter.getSelectedItem().setContent(path);
                presenter.getUploadParams().put(presenter.getSelectedItem().getKey(), path);
            }
        }else if (resultCode==Activity.RESULT_OK&&requestCode==20){
            // Rebuilds the whole item list from the presenter.
            presenter.buildItems();
        }
        // Runs for every result once an item is selected, including cancelled and unmatched ones.
        adapter.refresh(presenter.getSelectedIndex());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here, so leaving is decided by confirmExit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showAvatarDialog() {
        // A new dialog is built each time: the album choice reaches selectAvatar through
        // confirmListener, and the camera choice opens the camera.
        AvatarTipDialog dialog = new AvatarTipDialog(mActivity);
        dialog.setConfirmListener(confirmListener);
        dialog.setCameraCallback(new AvatarTipDialog.CameraCallback() {
            @Override
            public void onCameraClick() {
                PictureSelectUtil.openCamera();
            }
        });
        dialog.show();
    }

    public void selectAvatar() {
        PictureSelectUtil.selectAvatar();
    }

    /**
     * 上传信息和头像
     */
    public void submitInfo() {
        showProgress();
        // With an avatar pending, only uploadAvatar is called here; otherwise the info is saved
        // directly.
        if (presenter.hasAvatar()) {
            presenter.uploadAvatar();
        } else {
            presenter.saveUserInfo();
        }
    }

    public User getOtherUser() {
        return presenter.getUser8();
    }

//////////////////////////////////////////////////////////////////////////////////////////////////
//   退出编辑资料的弹框

    public void confirmExit() {
        // Leaves at once when there are no upload params or the presenter reports no changes; the
        // save prompt appears only when both show edits.
        if (presenter.getUploadParams().isEmpty() || !presenter.hasChanges()) {
            finish();
        } else {
            showSaveDialog();
        }
    }

    /** 显示是否保存弹框 */
    public void showSaveDialog() {
        // Built with dialogListener, so saving runs submitInfo and the other choice closes the
        // screen.
        GeneralDialog dialog = new GeneralDialog(getContext(),
                getString(R.string.confirm_editinfo),"save_info",
                dialogListener);
        dialog.setConfirmTextColor(getContext().getResources().getColor(R.color.main_button_bg_end));
        dialog.setConfirmText(getString(R.string.save));
        dialog.show();
    }

    @Override
    public void onPause() {
        MLog.i("kim", "onPause");
        // The adapter is created in onAfterCreate, so it may still be null here.
        if (adapter != null) {
            adapter.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // User options are reloaded on every resume, including returns from the editor screens.
        presenter.loadUserOptions();
        // Each pending action is cleared before it runs, so it happens only once; the three checks
        // compare against different strings, so at most one matches.
        if (!TextUtils.isEmpty(pendingAction) && TextUtils.equals(
                pendingAction, "avatar")) {
            pendingAction = "";
            showAvatarDialog();
        }
        if (!TextUtils.isEmpty(pendingAction) && TextUtils.equals(
                pendingAction, "albums")) {
            pendingAction = "";
            presenter.getController().openAlbums();
        }
        if (!TextUtils.isEmpty(pendingAction)&& TextUtils.equals(
                pendingAction, "audio")){
           pendingAction="";
            presenter.getController().openAudio();
        }
    }

}
