/*
 * Shows the tag picker: the tags already chosen on top, and below them two candidate groups,
 * personality tags and tours tags, each cut to its first ten options. The data arrives through the
 * app controller's temporary store and is handed to AuthTagPresenter. Every click handler edits
 * the presenter's chosen list in place. Picking a candidate appends it and flags its item, and
 * clicking a chosen tag removes it and clears that flag. Submitting joins the choices with commas
 * and hands them to the activity as its result.
 */
package com.cyretor.person.edit.tag;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.app.activity.BaseWidget;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.EditInfoB;
import com.app.model.protocol.bean.UserTag;
import com.app.presenter.BasePresenter;
import com.cyretor.add_commond_word.R;
import com.bravatro.cyretor.view.TagGroup;

import java.util.ArrayList;
import java.util.List;

public class AuthTagWidget extends BaseWidget implements AuthTagView {

    private AuthTagPresenter presenter;
    private TagGroup selectGroup,personalityGroup,hobbyGroup;

    /**
     * Flag lists for the candidate groups. They are kept in step with the chosen list and also
     * passed to the presenter by reference.
     */
    private ArrayList<TagItem> personalityItems=new ArrayList<>();
    private ArrayList<TagItem> hobbyItems=new ArrayList<>();

    /**
     * Texts shown in each candidate group. The chosen-tag click handler checks them to find which
     * flag list to update.
     */
    private List<String> personalityTags=new ArrayList<>();
    private List<String> hobbyTags=new ArrayList<>();

    private ViewClickListener commitListener=new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            submitSelection();
        }
    };

    public AuthTagWidget(Context context) {
        super(context);
    }

    public AuthTagWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AuthTagWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_auth_tag);
        selectGroup=(TagGroup)findViewById(R.id.tag_select);
        personalityGroup=(TagGroup)findViewById(R.id.tag_personality);
        hobbyGroup=(TagGroup)findViewById(R.id.tag_hobby);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // Data handed over by the edit page through the temporary store
        EditInfoB editInfo=(EditInfoB)presenter.getAppController().getTempData("edit_info_tmp",true);
        UserOptionP userOption=(UserOptionP)presenter.getAppController().getTempData("edituser_option_tmp",true);
        if (editInfo==null||userOption==null){
            finish();
            return;
        }
        presenter.setEditInfo(editInfo);
        // The order matters: the row must reach the presenter before loadTags reads its key.
        presenter.loadTags(userOption);

        // The count is shown against a fixed 10, so three existing tags read 3/10.
        setText(R.id.tv_select_number,"已选择标签（"+(editInfo.getTagData().getList().size())+"/"+10+"）");
        applyTagColors(selectGroup,editInfo.getTagData());
        // The chosen area is hidden when the row has no tags.
        if (editInfo.isTagDataEmpty()){
            setVisibility(R.id.tag_grop,View.GONE);
        }else {
            selectGroup.setTags(editInfo.getTagData().getList());
            setVisibility(R.id.tag_grop,View.VISIBLE);
        }


        List<String> personalities=userOption.getPersonal_tags().getList();
        // subList gives a view over the first ten options rather than a copy, so eleven options
        // show ten.
        if (personalities.size()>10)
            personalityTags=personalities.subList(0,10);
        else
            personalityTags=personalities;
        if (personalityTags!=null){
            personalityItems.clear();
            for (String t:personalityTags){
                // Candidates the row already carries start flagged, so clicking them shows the
                // already-added toast.
                personalityItems.add(new TagItem(t,editInfo.getTagData().getList().contains(t)));
            }
        }
        presenter.setPersonalityItems(personalityItems);
        applyTagColors(personalityGroup,editInfo.getTagData());
        personalityGroup.setTags(personalityTags);

        List<String> hobbies=userOption.getTours().getList();
        if (hobbies.size()>10){
            hobbyTags=hobbies.subList(0,10);
        }else {
            hobbyTags=hobbies;
        }
        if (hobbyTags!=null){
            hobbyItems.clear();
            for (String t:hobbyTags){
                hobbyItems.add(new TagItem(t,editInfo.getTagData().getList().contains(t)));
            }
        }
        presenter.setHobbyItems(hobbyItems);
        applyTagColors(hobbyGroup,editInfo.getTagData());
        hobbyGroup.setTags(hobbyTags);
    }

    /**
     * Colors come from the row's tag data, and the border, normal background and pressed
     * background all use the same color. Color.parseColor throws IllegalArgumentException for a
     * string it cannot parse. A null group or null data leaves the group untouched.
     */
    private void applyTagColors(TagGroup group,UserTag infoB){
        if (group==null||infoB==null)
            return;
        int textColor=Color.parseColor(infoB.getText_color());
        int backColor=Color.parseColor(infoB.getBack_color());
        group.setTextColor(textColor);
        group.setBorderColor(backColor);
        group.setBackgroundColor(backColor);
        group.setPressedBackgroundColor(backColor);
    }

    @Override
    protected void addViewAction() {
        selectGroup.setOnTagClickListener(new TagGroup.OnTagClickListener() {
            @Override
            public void onTagClick(String tag) {
                // Removes the first matching chosen entry, then redraws the group and the count.
                List<String> selected=presenter.getSelectedTags();
                for (int i = 0; i < selected.size(); i++) {
                    String t = selected.get(i);
                    if (TextUtils.equals(t, tag)) {
                        presenter.getSelectedTags().remove(i);
                        selectGroup.setTags(presenter.getSelectedTags());
                        setText(R.id.tv_select_number, "已选择标签（" + (presenter.getSelectedTags().size()) + "/" + 10 + "）");
                        break;
                    }


                }
                // The personality list is checked first, so a tag found in both candidate groups
                // only has its personality flag cleared. A tag in neither group leaves all flags
                // as they are.
                if (personalityTags.contains(tag)){
                    for (int i = 0; i < personalityItems.size(); i++) {
                        TagItem t = personalityItems.get(i);
                        if (TextUtils.equals(t.getText(), tag)) {
                            personalityItems.get(i).setSelected(false);
                            break;
                        }
                    }
                }else if (hobbyTags.contains(tag)){
                    for (int i = 0; i < hobbyItems.size(); i++) {
                        TagItem t = hobbyItems.get(i);
                        if (TextUtils.equals(t.getText(), tag)) {
                            hobbyItems.get(i).setSelected(false);
                            break;
                        }
                    }
                }
            }
        });

        personalityGroup.setOnTagClickListener(new TagGroup.OnTagClickListener() {
            @Override
            public void onTagClick(String tag) {
                for (int i = 0; i < personalityItems.size(); i++) {
                    TagItem item = personalityItems.get(i);
                    if (!TextUtils.equals(item.getText(), tag))
                        continue;
                    // An item that is already flagged is refused. Otherwise the limit of 10 is
                    // checked before adding, so with ten tags chosen an eleventh is refused with a
                    // toast.
                    if (item.isSelected()){
                        showToast("已经添加过了");
                    }else {
                        if (presenter.getSelectedTags().size()>=10){
                            showToast("选中标签不能超过10个");
                        }else {
                            personalityItems.get(i).setSelected(true);
                            presenter.getSelectedTags().add(tag);
                            selectGroup.setTags(presenter.getSelectedTags());
                            setText(R.id.tv_select_number, "已选择标签（" + (presenter.getSelectedTags().size()) + "/" + 10 + "）");
                        }
                    }
                    // Stops at the first item with this text, whether or not the tag was added.
                    break;
                }
            }
        });
        hobbyGroup.setOnTagClickListener(new TagGroup.OnTagClickListener() {
            @Override
            public void onTagClick(String tag) {
                for (int i = 0; i < hobbyItems.size(); i++) {
                    TagItem item = hobbyItems.get(i);
                    if (!TextUtils.equals(item.getText(), tag))
                        continue;
                    if (item.isSelected()){
                        showToast("已经添加过了");
                    }else {
                        // Applies the same rules as the personality group to the tours candidates.
                        if (presenter.getSelectedTags().size()>=10){
                            showToast("选中标签不能超过10个");
                        }else {
                            hobbyItems.get(i).setSelected(true);
                            presenter.getSelectedTags().add(tag);
                            selectGroup.setTags(presenter.getSelectedTags());
                            setText(R.id.tv_select_number, "已选择标签（" + (presenter.getSelectedTags().size()) + "/" + 10 + "）");
                        }
                    }
                    break;
                }
            }
        });
        setViewOnClick(R.id.tv_commit,commitListener);
    }

    @Override
    public BasePresenter getPresenter() {
        // The presenter is created on the first call and then reused. onAfterCreate and the click
        // handlers use the field directly, so this must have run before them.
        if (presenter==null)
            presenter=new AuthTagPresenter(this);
        return presenter;
    }
    public void submitSelection(){
        // The selection is compared with the limit from the loaded options. A selection above that
        // limit is kept, and only a toast is shown.
        if (presenter.getSelectedTags().size()>presenter.getMaxSelectCount()){
            showToast("选中标签不能超过"+presenter.getMaxSelectCount()+"个");
            return;
        }
        // Chosen tags are joined with a trailing comma, which is then cut off: [a, b] becomes a,b,
        // and then a,b. No choices give an empty string.
        if (!presenter.getSelectedTags().isEmpty()){
            String tmp="";
            for (String str:presenter.getSelectedTags()){
                tmp+=str+",";
            }
            tmp=tmp.substring(0,tmp.length()-1);
            mActivity.setResult(tmp);
        }else{
            mActivity.setResult("");
        }
    }
    public String getTagTitle(){
        if (presenter.getEditInfo()==null)
            return "";
        return presenter.getEditInfo().getTag_title();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back submits the selection and returns true, so the default back handling is skipped
        // here.
        if (keyCode==KeyEvent.KEYCODE_BACK){
            submitSelection();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
