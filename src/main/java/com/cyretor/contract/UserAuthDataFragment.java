/*
 * Fills a user profile screen from a User object: basic fields, a tag group and a recycler list of
 * the user's feed posts. The host calls bindUser after the content view exists. bindUser hands the
 * user to UserAuthDataPresenter, then writes each field into the layout and shows or hides rows by
 * whether the field is empty. The NearbyContract callbacks respond to the presenter:
 * onDataFinished toggles the empty-feed view and refreshes the adapter, and onChatUp updates the
 * like state of one visible feed row. The presenter is created lazily, and the same instance is
 * given to the feed adapter.
 */
package com.cyretor.contract;

import android.Manifest;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseFragment;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserForm;
import com.app.model.protocol.bean.UserTag;
import com.app.presenter.BasePresenter;
import com.app.svga.SVGAImageView;
import com.app.views.WLinearLayoutManager;
import com.cyretor.add_commond_word.R;
import com.bravatro.cyretor.view.TagGroup;

import java.util.ArrayList;
import java.util.List;

public class UserAuthDataFragment extends BaseFragment implements NearbyContract {
    protected String[] locationPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    private TagGroup myTagGroup;
    private UserAuthDataPresenter presenter;
    private User user;
    private boolean isSelf;
    private UserForm userForm;
    private RecyclerView feedRecycler;
    private UserDetailDynamicAdapter feedAdapter;

    private ViewClickListener viewClickListener = new ViewClickListener() {

        @Override
        public void onViewClick(View v) {
            int id = v.getId();
            if (null == user) {
                return;
            }

        }
    };
    private boolean showTags = true;


    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout must be inflated before the findViewById calls below. getPresenter runs here
        // so the adapter built below gets a non-null presenter.
        setContentView(R.layout.fragment_user_data_auth);
        getPresenter();
        myTagGroup = (TagGroup) findViewById(R.id.tag_my_tags);
        feedRecycler = (RecyclerView) findViewById(R.id.rv_feed);
        // With no item animator and a fixed size, refreshData redraws rows in place without change
        // animations, and content changes do not make the recycler re-measure itself.
        feedRecycler.setItemAnimator(null);
        feedRecycler.setHasFixedSize(true);
        feedRecycler.setLayoutManager(new WLinearLayoutManager(getContext()));
        // The adapter is given the same presenter instance that onChatUp later queries through
        // getFeed.
        feedRecycler.setAdapter(feedAdapter = new UserDetailDynamicAdapter(getContext(), presenter));
    }


    @Override
    protected void addViewAction() {
        super.addViewAction();
    }


    /**
     * Must be called after onCreateContent, because bindUserDetails writes into views and bindTags
     * uses myTagGroup. user must be non-null, since its id is read before any check. isSelf is
     * true when the shown user has the logged-in user's id, e.g. 42 and 42.
     */
    public void bindUser(User user, UserForm form) {
        if (null == presenter)
            getPresenter();
        if (null == presenter)
            return;
        userForm = form;
        this.user = user;
        isSelf = user.getId() == presenter.getCurrentUser().getId();
        // setUser must come before any onDataFinished call, because that callback reads the feed
        // list back through presenter.getUser().
        presenter.setUser(user);
        // On one's own profile, the current user's audio url is overwritten with the one from the
        // freshly bound user object.
        if (user.getId() == presenter.getCurrentUser().getId()) {
            presenter.getCurrentUser().setAudio_url(user.getAudio_url());
        }
        bindUserDetails();
    }

    // 绑定本用户
    private void bindUserDetails() {
        if (user == null) {
            return;
        }
        //语音
        if (user.getAudios() != null && user.getAudios().size() > 0) {
            // The voice row shows only when at least one audio exists; a duration of 15 renders as
            // 15 followed by a double-quote mark.
            setVisibility(R.id.ll_mongue, true);
            setText(R.id.tv_mongue_time, user.getAudio_duration() + "\"");
        } else {
            setVisibility(R.id.ll_mongue, false);
        }


        // The numeric id becomes text by concatenation with an empty string.
        setText(R.id.tv_id, user.getId() + "");


        //基本配置
        if (!TextUtils.isEmpty(user.getSex_text())) {
            // Sex and age overwrite their text only when non-empty. When empty, the previous text
            // stays and no row is hidden, unlike height, city and occupation below.
            setText(R.id.tv_sex, user.getSex_text());
        }
        if (!TextUtils.isEmpty(user.getAge_text())) {
            setText(R.id.tv_age, user.getAge_text());
        }
        if (!TextUtils.isEmpty(user.getHeight_text())) {
            setText(R.id.tv_height, user.getHeight_text());
            setVisibility(R.id.ll_height, View.VISIBLE);
        } else {
            setVisibility(R.id.ll_height, View.GONE);
        }
        if (!TextUtils.isEmpty(user.getCity_name())) {
            setText(R.id.tv_city, user.getCity_name());
            setVisibility(R.id.ll_city, View.VISIBLE);
        } else {
            setVisibility(R.id.ll_city, View.GONE);
        }


        if (!TextUtils.isEmpty(user.getOccupation())) {
            setText(R.id.tv_occupation, user.getOccupation());
            setVisibility(R.id.ll_occupation, View.VISIBLE);
        } else {
            setVisibility(R.id.ll_occupation, View.GONE);
        }

        List<SpannableStringBuilder> userInfoList = new ArrayList<>();
        if (!TextUtils.isEmpty(user.getAge_text())) {
            addInfoItem(userInfoList, "年龄: ", user.getAge_text());
        }
        if (!TextUtils.isEmpty(user.getConstellation())) {
            addInfoItem(userInfoList, "星座: ", user.getConstellation());
        }
        if (!TextUtils.isEmpty(user.getCity_name())) {
            addInfoItem(userInfoList, "所在地: ", user.getCity_name());
        }
        if (!TextUtils.isEmpty(user.getEducation())) {
            addInfoItem(userInfoList, "学历: ", user.getEducation());
        }
        if (!TextUtils.isEmpty(user.getHeight_text())) {
            addInfoItem(userInfoList, "身高: ", user.getHeight_text());
        }
        if (!TextUtils.isEmpty(user.getOccupation())) {
            addInfoItem(userInfoList, "职业: ", user.getOccupation());
        }
        if (!TextUtils.isEmpty(user.getMarriage())) {
            addInfoItem(userInfoList, "情感状态: ", user.getMarriage());
        }
        if (!TextUtils.isEmpty(user.getIncome())) {
            addInfoItem(userInfoList, "收入: ", user.getIncome());
        }
        // Hides the tags row when the user has no personal tags; otherwise fills myTagGroup and
        // shows the row.
        bindTags(R.id.rl_my_tags, user.getPersonal_tags(), myTagGroup, false);
    }


    /**
     * A null UserTag, a null list and an empty list are all treated alike by hiding rlTags.
     * isHobby only clears showTags and is false at the single call in this class.
     */
    private void bindTags(int rlTags, UserTag tag, TagGroup tagGroup, boolean isHobby) {
        if (tag == null || tag.getList() == null || tag.getList().size() <= 0) {
            setVisibility(rlTags, View.GONE);
        } else {
            tagGroup.setTags(tag.getList());
            setVisibility(rlTags, View.VISIBLE);
            if (isHobby) {
                showTags = false;
            }
        }

    }

    /**
     * Empty content is skipped, so the list holds only rows that have a value.
     */
    private void addInfoItem(List<SpannableStringBuilder> userInfoList,
                             String title, String content) {
        if (!TextUtils.isEmpty(content)) {
            userInfoList.add(buildInfoSpan(title, content));
        }
    }

    /**
     * Builds title + content with a colour span and a 12dp size span on each part, e.g. title "年龄:
     * " (4 chars) and 3 chars of content give ranges [0,4) and [4,7). Both parts get the same
     * colour and size, and the separate spans let either one be changed alone.
     */
    private SpannableStringBuilder buildInfoSpan(String title, String content) {
        int splitStart = title.length();
        int splitEnd = TextUtils.isEmpty(content) ? 0 : content.length();
        SpannableStringBuilder span = new SpannableStringBuilder(title + content);
        ForegroundColorSpan spanKey =
                new ForegroundColorSpan(Color.parseColor("#B33F4557"));
        ForegroundColorSpan spanValue =
                new ForegroundColorSpan(Color.parseColor("#B33F4557"));
        span.setSpan(spanKey, 0, splitStart,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(spanValue, splitStart, splitStart + splitEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(12, true), 0, splitStart,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(12, true), splitStart, splitStart + splitEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * Creates the presenter once and returns that instance afterwards; bindUser relies on this to
     * obtain a presenter if none exists yet.
     */
    @Override
    protected BasePresenter getPresenter() {
        if (null == presenter) {
            presenter = new UserAuthDataPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onDataFinished() {
        // Requires bindUser to have run, so the presenter holds a user whose feed list is
        // non-null. The empty view shows exactly when that list has no items.
        List<Dynamic> feeds_list = presenter.getUser().getFeeds();
        setVisibility(R.id.rl_empty, feeds_list.isEmpty());
        if (feedAdapter == null)
            return;
        feedAdapter.refreshData();
    }

    @Override
    public void onChatUp(boolean b, int position) {
        if (feedRecycler != null) {
            // findViewByPosition returns null for a row that is not currently laid out, so only an
            // on-screen row is updated here.
            View view = feedRecycler.getLayoutManager().findViewByPosition(position);
            if (null != view) {
                SVGAImageView svga_like = (SVGAImageView) view.findViewById(R.id.svga_like);
                AnsenImageView iv_like = view.findViewById(R.id.iv_like);
                AnsenTextView tv_like = view.findViewById(R.id.tv_like);
                // The like count is read from the presenter's feed at the same position as the
                // row.
                tv_like.setText(presenter.getFeed(position).getLike_num());
                iv_like.setSelected(true);
                iv_like.setVisibility(View.VISIBLE);
            }
        }
    }
}
