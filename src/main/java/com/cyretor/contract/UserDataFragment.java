/*
 * Renders a full user profile: verification badges, tags, gift counts, monologue, wealth and charm
 * levels, a feed list, a gift wall and an info grid. onCreateContent inflates the layout and wires
 * three recycler views, and all three adapters are built around one UserDetailPresenter.
 * addViewAction routes taps to a single listener, which opens pages through the presenter's
 * controller. bindUser stores the user, asks the presenter to load details for form.userid, and
 * fills the views at once from the given User, choosing first-person or he/she wording by isSelf
 * and isMan. showUser, the UserDetailView2 callback, refreshes all three adapters.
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
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseFragment;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserForm;
import com.app.model.protocol.bean.UserTa;
import com.app.model.protocol.bean.UserTag;
import com.app.presenter.BasePresenter;
import com.app.listener.ViewClickListener;
import com.app.svga.SVGAImageView;
import com.app.views.CustomGridLayoutManager;
import com.app.views.WGridLayoutManager;
import com.app.views.WLinearLayoutManager;
import com.bimoliao.userdetail.R;
import com.cyretor.userdetail.DynamicUserAdapter;
import com.cyretor.userdetail.GiftWallAdapter;
import com.cyretor.userdetail.UserDetailPresenter;
import com.cyretor.userdetail.UserDetailView2;
import com.cyretor.userdetail.UserInfoListAdapter;
import com.bravatro.cyretor.view.TagGroup;

import java.util.ArrayList;
import java.util.List;

public class UserDataFragment extends BaseFragment implements UserDetailView2 {
    protected String[] locationPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    private ImageView phoneRealImage;
    private ImageView idRealImage;
    private ImageView personRealImage;
    private TagGroup myTagGroup;
    private RecyclerView userInfoRecycler;
    private UserInfoListAdapter userInfoAdapter;
    private RecyclerView dynamicRecycler;
    private DynamicUserAdapter dynamicAdapter;
    private RecyclerView giftWallRecycler;
    private GiftWallAdapter giftWallAdapter;
    private UserDetailPresenter presenter;
    private User user;
    private boolean isSelf;

    private ViewClickListener viewClickListener = new ViewClickListener() {

        @Override
        public void onViewClick(View v) {
            int id = v.getId();
            // Taps do nothing until bindUser has set user. Each branch below matches one of the
            // ids registered in addViewAction.
            if (null == user) {
                return;
            }
            if (v.getId() == R.id.view_fortune) {
                presenter.getController().openFortuneLevel();
            } else if (v.getId() == R.id.view_charm) {
                presenter.getController().openCharmLevel();
            } else if (v.getId() == R.id.iv_person_real) {
                // The image's selected state mirrors the verification flag set in bindUser. The
                // real-person flow therefore opens only for a user who is not yet verified, and
                // the id-card branch below works the same way.
                if (!personRealImage.isSelected())
                    presenter.getController().openRealPersonAuth();
            } else if (v.getId() == R.id.iv_id_real) {
                if (!idRealImage.isSelected())
                    presenter.getController().openIdCardAuth();
            } else if (v.getId() == R.id.iv_towall) {
                // The gift wall opens only once the presenter holds a user.
                if (presenter.getUser() != null) {
                    presenter.getController().showGiftWall(presenter.getUser());
                }
            } else if (v.getId() == R.id.tv_dynamic_more) {
                // The top and bottom "more" links build the same UserTa: the presenter's user,
                // plus a title in mine, his or her wording with the feed count between the
                // brackets, e.g. a count of 12 puts 12 there.
                UserTa form = new UserTa();
                form.setUser(presenter.getUser());
                if (isSelf) {
                    form.setTitle("我的动态（" + user.getFeeds_num() + ")");
                } else {
                    if (user.isMan())
                        form.setTitle("他的动态（" + user.getFeeds_num() + ")");
                    else
                        form.setTitle("她的动态（" + user.getFeeds_num() + ")");
                }
                presenter.getController().openUserDynamics(form);
            } else if (v.getId() == R.id.tv_dynamic_more_bottom) {
                UserTa form = new UserTa();
                form.setUser(presenter.getUser());
                if (isSelf) {
                    form.setTitle("我的动态（" + user.getFeeds_num() + ")");
                } else {
                    if (user.isMan())
                        form.setTitle("他的动态（" + user.getFeeds_num() + ")");
                    else
                        form.setTitle("她的动态（" + user.getFeeds_num() + ")");
                }
                presenter.getController().openUserDynamics(form);
            }
        }
    };
    private UserForm userForm;
    private boolean showTags = true;


    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout is inflated before any lookups. getPresenter runs before initRecyclerViews so
        // each adapter is built with a non-null presenter.
        setContentView(R.layout.fragment_user_data);
        getPresenter();
        myTagGroup = (TagGroup) findViewById(R.id.tag_my_tags);
        personRealImage = (ImageView) findViewById(R.id.iv_person_real);
        idRealImage = (ImageView) findViewById(R.id.iv_id_real);
        phoneRealImage = (ImageView) findViewById(R.id.iv_phone_real);
        userInfoRecycler = (RecyclerView) findViewById(R.id.recyclerview_user_info);
        dynamicRecycler = (RecyclerView) findViewById(R.id.recyclerview_dynamic);
        giftWallRecycler = (RecyclerView) findViewById(R.id.recyclerview_gift_wall);
        initRecyclerViews();
    }

    /**
     * Must run after the three recycler fields have been found in onCreateContent.
     */
    private void initRecyclerViews() {

        //初始化动态
        dynamicRecycler.setItemAnimator(null);
        // A span count of 1 makes the grid lay feeds out as a single column.
        dynamicRecycler.setLayoutManager(new CustomGridLayoutManager(getContext(), 1));
        dynamicAdapter = new DynamicUserAdapter(getContext(), presenter);
        dynamicRecycler.setAdapter(dynamicAdapter);

        //初始化资料表格
        userInfoAdapter = new UserInfoListAdapter(presenter);
        // The info grid uses three columns.
        WGridLayoutManager userInfoLayoutManager =
                new WGridLayoutManager(this.getActivity(), 3);
        userInfoRecycler.setLayoutManager(userInfoLayoutManager);
        userInfoRecycler.setAdapter(userInfoAdapter);

        //礼物墙
        giftWallAdapter = new GiftWallAdapter(presenter);
        // The gift wall scrolls horizontally in normal, not reversed, order.
        WLinearLayoutManager giftWallLayoutManager =
                new WLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        giftWallRecycler.setLayoutManager(giftWallLayoutManager);
        giftWallRecycler.setAdapter(giftWallAdapter);
    }


    @Override
    protected void addViewAction() {
        super.addViewAction();
        // All seven views share one listener, so an id added here also needs a matching branch in
        // viewClickListener to have any effect.
        setViewClickListener(R.id.view_fortune, viewClickListener);
        setViewClickListener(R.id.view_charm, viewClickListener);
        setViewClickListener(R.id.iv_person_real, viewClickListener);
        setViewClickListener(R.id.iv_id_real, viewClickListener);
        setViewClickListener(R.id.iv_towall, viewClickListener);
        setViewClickListener(R.id.tv_dynamic_more_bottom, viewClickListener);
        setViewClickListener(R.id.tv_dynamic_more, viewClickListener);
    }


    /**
     * Must follow onCreateContent. user and form must be non-null, and so must the user's feed
     * list, gift list and both level infos, because each is dereferenced without a check.
     */
    public void bindUser(User user, UserForm form) {
        if (null == presenter)
            getPresenter();
        if (null == presenter)
            return;
        userForm = form;
        this.user = user;
        // Starts the detail load for form.userid and form.from, while the rest of this method
        // draws only from the user passed in. showUser refreshes the adapters when it is called.
        presenter.loadUserDetail(form.userid, form.from);
        isSelf = user.getId() == presenter.getCurrentUser().getId();
        setVisibility(R.id.ll_user, View.VISIBLE);
        // The tags block is made visible here first, and bindUserInfoList hides it again through
        // bindTags when there are no personal tags. That call must therefore stay after this one.
        setVisibility(R.id.rl_my_tags, View.VISIBLE);

        if (user.getFeeds().size() > 0) {
            setVisibility(R.id.rl_dynamic, View.VISIBLE);
        } else {
            setVisibility(R.id.rl_dynamic, View.GONE);
        }

        // The gift list controls only the recycler's visibility; the gift counts below are written
        // whatever its size.
        if (user.getUser_gifts().size() > 0) {
            setVisibility(R.id.rv_gift_wall, View.VISIBLE);
        } else {
            setVisibility(R.id.rv_gift_wall, View.GONE);
        }


        if (isSelf) {
            // The verification row and its divider views appear only on one's own profile.
            setVisibility(R.id.tv_real, View.VISIBLE);
            setVisibility(R.id.ll_identification, View.VISIBLE);
            setVisibility(R.id.view_line, View.VISIBLE);
            setVisibility(R.id.view_center, View.VISIBLE);
        } else {
            setVisibility(R.id.tv_real, View.GONE);
            setVisibility(R.id.ll_identification, View.GONE);
            setVisibility(R.id.view_line, View.GONE);
            setVisibility(R.id.view_center, View.GONE);
        }

        if (user.isAuthIdCard()) {
            // The selected state drives both the badge look and the click guards in
            // viewClickListener, so a verified badge no longer opens its auth page.
            setSelected(R.id.iv_id_real, true);
            setSelected(R.id.tv_id_real, true);
        } else {
            setSelected(R.id.iv_id_real, false);
            setSelected(R.id.tv_id_real, false);
        }
        if (user.isRealAuthPerson()) {
            setSelected(R.id.iv_person_real, true);
            setSelected(R.id.tv_person_real, true);
        } else {
            setSelected(R.id.iv_person_real, false);
            setSelected(R.id.tv_person_real, false);
        }

        // Phone verification counts only when mobile_auth is exactly 1; any other value shows as
        // unverified.
        if (user.getMobile_auth() == 1) {
            setSelected(R.id.iv_phone_real, true);
            setSelected(R.id.tv_phone_real, true);
        } else {
            setSelected(R.id.iv_phone_real, false);
            setSelected(R.id.tv_phone_real, false);
        }

        if (isSelf) {
            // The title uses first person on one's own profile; otherwise it uses he when isMan is
            // true, and she for any other user.
            setText(R.id.tv_my_tags_title, "我的标签");
        } else {
            if (user.isMan())
                setText(R.id.tv_my_tags_title, "他的标签");
            else
                setText(R.id.tv_my_tags_title, "她的标签");
        }

        if (isSelf) {
            setText(R.id.tv_gift_wall, "我收到的礼物");
        } else {
            if (user.isMan()) {
                setText(R.id.tv_gift_wall, "他收到的礼物");
            } else {
                setText(R.id.tv_gift_wall, "她收到的礼物");
            }
        }

        // The counts are split over two views, e.g. 3 received of 10 shows "3" and "/10)".
        setText(R.id.tv_user_gift_num, "" + user.getUser_gift_num());
        setText(R.id.tv_gift_total, "/" + user.getGift_total_num() + ")");

        // An empty or null monologue hides its whole row rather than leaving an empty text.
        if (TextUtils.isEmpty(user.getMonologue())) {
            setVisibility(R.id.ll_monologue, View.GONE);
        } else {
            setText(R.id.tv_monologue, user.getMonologue());
            setVisibility(R.id.ll_monologue, View.VISIBLE);
        }

        if (isSelf) {
            setText(R.id.tv_level_title, "我的等级");
        } else {
            if (user.isMan())
                setText(R.id.tv_level_title, "他的等级");
            else
                setText(R.id.tv_level_title, "她的等级");
        }
        ImageView iv_fortune = (ImageView) findViewById(R.id.iv_fortune);
        ImageView iv_charm = (ImageView) findViewById(R.id.iv_charm);

        // The level block hides when either level is 0, so icons and texts are drawn only when
        // both are non-zero, e.g. fortune 12 with charm 0 hides everything.
        if (user.getFortune_level_info().getLevel() == 0 || user.getCharm_level_info().getLevel() == 0) {
            setVisibility(R.id.rl_level, View.GONE);
            setVisibility(R.id.tv_level_title, View.GONE);
            setVisibility(R.id.view_userinfo, View.GONE);
        } else {
            setVisibility(R.id.rl_level, View.VISIBLE);
            setVisibility(R.id.tv_level_title, View.VISIBLE);
            setVisibility(R.id.view_userinfo, View.VISIBLE);
            // Icons come from the banding helpers below, e.g. a level of 12 picks the second icon.
            iv_fortune.setImageResource(getFortuneIcon(user.getFortune_level_info().getLevel()));
            iv_charm.setImageResource(getCharmIcon(user.getCharm_level_info().getLevel()));
            setText(R.id.tv_fortune, "财富等级" + user.getFortune_level_info().getLevel());
            setText(R.id.tv_charm, "魅力等级" + user.getCharm_level_info().getLevel());
        }

        if (isSelf) {
            setText(R.id.tv_dynamic, "我的动态（" + user.getFeeds_num() + ")");
        } else {
            if (user.isMan())
                setText(R.id.tv_dynamic, "他的动态（" + user.getFeeds_num() + ")");
            else
                setText(R.id.tv_dynamic, "她的动态（" + user.getFeeds_num() + ")");
        }
        // On one's own profile, the current user's audio url is refreshed from the bound user.
        if (user.getId() == presenter.getCurrentUser().getId()) {
            presenter.getCurrentUser().setAudio_url(user.getAudio_url());
        }
        // Runs last, after the tags container was made visible above.
        bindUserInfoList();
    }

    /**
     * Maps levels in bands of ten, 1-10 through 41-50, to icons 1 to 5, e.g. 37 gives
     * bg_fortune_4. Levels above 50 fall back to the first icon.
     */
    private int getFortuneIcon(int level) {
        if (level > 0 && level <= 10) {
            return R.mipmap.bg_fortune_1;
        } else if (level <= 20) {
            return R.mipmap.bg_fortune_2;
        } else if (level <= 30) {
            return R.mipmap.bg_fortune_3;
        } else if (level <= 40) {
            return R.mipmap.bg_fortune_4;
        } else if (level <= 50) {
            return R.mipmap.bg_fortune_5;
        } else {
            return R.mipmap.bg_fortune_1;
        }
    }

    /**
     * Uses the same banding as getFortuneIcon, applied to the charm icons.
     */
    private int getCharmIcon(int level) {
        if (level > 0 && level <= 10) {
            return R.mipmap.bg_charm_1;
        } else if (level <= 20) {
            return R.mipmap.bg_charm_2;
        } else if (level <= 30) {
            return R.mipmap.bg_charm_3;
        } else if (level <= 40) {
            return R.mipmap.bg_charm_4;
        } else if (level <= 50) {
            return R.mipmap.bg_charm_5;
        } else {
            return R.mipmap.bg_charm_1;
        }
    }
    /**
     * Does nothing without a bound user. Otherwise it builds styled title-and-value rows for the
     * non-empty basic fields, binds the personal tags and gathers the non-empty lifestyle strings.
     */
    private void bindUserInfoList() {
        if (null == user)
            return;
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
        bindTags(R.id.rl_my_tags, user.getPersonal_tags(), myTagGroup, false);

        // Lifestyle values are collected in the order living, house, cohabitation, dating, car,
        // each only when non-empty.
        List<String> lifeInfoList = new ArrayList<>();
        if (!TextUtils.isEmpty(user.getLiving())) {
            lifeInfoList.add(user.getLiving());
        }
        if (!TextUtils.isEmpty(user.getHouse())) {
            lifeInfoList.add(user.getHouse());
        }
        if (!TextUtils.isEmpty(user.getCohabitation())) {
            lifeInfoList.add(user.getCohabitation());
        }
        if (!TextUtils.isEmpty(user.getDating())) {
            lifeInfoList.add(user.getDating());
        }
        if (!TextUtils.isEmpty(user.getCar())) {
            lifeInfoList.add(user.getCar());
        }
    }

    private void bindTags(int rlTags, UserTag tag, TagGroup tagGroup, boolean isHobby) {
        // A null tag, a null list and an empty list all hide the container. A non-empty list fills
        // the group, and isHobby, false at the call here, decides whether showTags is cleared.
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

    private void addInfoItem(List<SpannableStringBuilder> userInfoList,
                             String title, String content) {
        if (!TextUtils.isEmpty(content)) {
            userInfoList.add(buildInfoSpan(title, content));
        }
    }

    /**
     * The title and content ranges are split at title.length(), e.g. "所在地: " (5 chars) with 2
     * chars of content gives [0,5) and [5,7). Each range gets its own colour and 12dp size span.
     */
    private SpannableStringBuilder buildInfoSpan(String title, String content) {
        int splitStart = title.length();
        // Empty content would give a zero-length value range, but addInfoItem passes only
        // non-empty content.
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
     * The presenter is created on first call and reused afterwards; bindUser depends on this when
     * no presenter exists yet.
     */
    @Override
    protected BasePresenter getPresenter() {
        if (null == presenter) {
            presenter = new UserDetailPresenter(this);
        }
        return presenter;
    }


    @Override
    public void showUser(User user) {
        // Each adapter is refreshed only if it exists; before initRecyclerViews has run, this
        // method does nothing.
        if (dynamicAdapter != null)
            dynamicAdapter.refreshData();
        if (userInfoAdapter != null)
            userInfoAdapter.refreshData();
        if (giftWallAdapter != null)
            giftWallAdapter.refreshData();
    }

    @Override
    public void showProfile(AbilitiesP p) {

    }

    @Override
    public void showRemark(String p) {

    }

    @Override
    public void refreshUser(User user) {

    }

    @Override
    public void refreshGifts() {

    }

    @Override
    public void startChat(int id) {

    }

    @Override
    public void notifyLikeChanged(boolean b, int position) {
        if (dynamicRecycler != null) {
            // findViewByPosition returns null for a row that is not laid out, so only an on-screen
            // row has its like state updated.
            View view = dynamicRecycler.getLayoutManager().findViewByPosition(position);
            if (null != view) {
                SVGAImageView svga_like = (SVGAImageView) view.findViewById(R.id.svga_like);
                AnsenImageView iv_like = (AnsenImageView) view.findViewById(R.id.iv_like);
                AnsenTextView tv_like = (AnsenTextView) view.findViewById(R.id.tv_like);
                // The like count comes from the presenter's feed at the same position, and the
                // like icon is then marked selected.
                tv_like.setText(presenter.getFeed(position).getLike_num());
                iv_like.setSelected(true);
            }
        }
    }

    @Override
    public void openGiftWall() {

    }

    @Override
    public void dismissLoading() {

    }

}
