/*
 * A guide version of the chat list showing one demo message row. Tapping the row, or the hint
 * overlay placed over it, opens the guide chat through the presenter's controller. Hints appear
 * 300 ms after the content is created (on first show only) and 300 ms after each time the fragment
 * becomes visible. The target, direction and icon lists are filled only when empty, so repeated
 * showings pass one-element lists, while a new GuideHelper is built each time.
 */
package com.cyretor.chatlist.guide;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;

import com.braletia.chatinput.bean.EmoticonBean;
import com.braletia.chatinput.util.EmoticonUtil;
import com.app.activity.BaseFragment;
import com.app.listener.ViewClickListener;
import com.app.presenter.BasePresenter;
import com.app.views.HtmlTextView;
import com.cyretor.chatlist.R;
import com.bravatro.cyretor.guide.GuideHelper;
import com.bravatro.cyretor.view.HintView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GuideChatlistFragment extends BaseFragment implements GuideView {

    private Map<String, EmoticonBean> emoticonMap;
    private RelativeLayout contentLayout;
    /**
     * Created lazily by getPresenter; the click handlers below use it without a null check.
     */
    private GuidePresenter presenter;

    private List<View> targetViews = new ArrayList<>();
    private List<HintView.Direction> hintPositions = new ArrayList<>();
    /**
     * Passed to GuideHelper next to hintIcons, which holds a different mipmap.
     */
    private int[] iconIds = {R.mipmap.icon_guide_chatlist};
    private List<Integer> hintIcons = new ArrayList<Integer>();

    private boolean firstShow = true;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.widget_guide_chatlist);
        contentLayout = (RelativeLayout) findViewById(R.id.rl_msg_info);
        emoticonMap = EmoticonUtil.getEmoticonMap(getContext());
        HtmlTextView contentText = (HtmlTextView) findViewById(R.id.tv_content);
        contentText.setEmoticonMap(emoticonMap);
        contentText.setHtmlText(Html.toHtml(Html.fromHtml("<font color='#FF2067'>" +
                " [回复赚积分[红包]]</font>小姐姐你是刚注册的吗？")));

        contentLayout.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                presenter.getController().openGuideChat();
            }
        });

        if (firstShow) {
            // The delay lets the row be laid out before the hint is placed over it.
            contentLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showGuideHints();
                    // Cleared only after the delayed hint runs.
                    firstShow = false;
                }
            }, 300);
        }
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            contentLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showGuideHints();
                }
            }, 300);
        }
    }

    private void showGuideHints() {
        // These checks keep each list at one entry instead of growing on every showing.
        if (targetViews.size() == 0) {
            targetViews.add(contentLayout);
        }
        if (hintPositions.size() == 0) {
            hintPositions.add(HintView.Direction.LEFT_BOTTOM);
        }
        if (hintIcons.size() == 0) {
            hintIcons.add(R.mipmap.icon_guide_nextone);
        }
        GuideHelper guideProvider = new GuideHelper(getActivity(), targetViews, iconIds, hintPositions, hintIcons);
        // Index 0 picks the only target, contentLayout.
        guideProvider.showGuide(0).setOnGuideClickListener(new GuideHelper.OnGuideClickListener() {
            @Override
            public void onGuideClick() {
                presenter.getController().openGuideChat();
            }
        });
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new GuidePresenter(this);
        }
        return presenter;
    }

}
