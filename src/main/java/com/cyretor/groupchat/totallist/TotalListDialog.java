/*
 * Shows a fortune or charm ranking in a full-width dialog anchored to the bottom of the screen.
 * The first three entries go into a header of medal views, and the rest are shown in a
 * SwipeRecyclerView through TotalListAdapter. A tab tap or reload sets the presenter's rank type,
 * clears the shared list, restyles the tabs and header, and then requests data. The presenter
 * answers through requestDataFinish and onDataLoaded. Those calls stop the refresh layout's
 * loading states, bind the top three and refresh the adapter. Medal and row taps open a user's
 * detail only when that user's sex differs from the current user's.
 */
package com.cyretor.groupchat.totallist;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.braletia.shape.AnsenConstraintLayout;
import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenLinearLayout;
import com.braletia.shape.AnsenTextView;
import com.app.controller.AppController2;
import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.UserTotal;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;
import com.cyretor.groupchat.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.List;

/**
 * Implements TotalListView so the presenter can push results back, and receives load-more
 * callbacks from the refresh layout.
 */
public class TotalListDialog extends BaseDialog implements TotalListView, OnRefreshLoadMoreListener {

    private AnsenImageView background;
    private ImageView goldMedal, silverMedal, bronzeMedal;
    private AnsenConstraintLayout bodyLayout;
    private LinearLayout goldLayout, silverLayout, bronzeLayout;
    private TextView goldNickname, silverNickname, bronzeNickname;
    private AnsenTextView goldAge, silverAge, bronzeAge;
    private AnsenTextView goldCharmValue, silverCharmValue, bronzeCharmValue;
    private TextView charmView, fortuneView;
    private AnsenLinearLayout bottomLayout;
    private SmartRefreshLayout refreshLayout;
    private SwipeRecyclerView recyclerView;
    protected View headerView;
    /**
     * Created in getPresenter and used by bindTopThree to load the medal avatars.
     */
    private ImagePresenter imageLoader;

    private TotalListAdapter adapter;
    /**
     * Created lazily in getPresenter. The adapter gets this same instance, so both read one rank
     * list.
     */
    private TotalListPresenter presenter;

    public TotalListDialog(Context context) {
        this(context, R.style.bottom_dialog);
    }

    public TotalListDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_totallist);

        // The window is set to match the parent's width, wrap its content's height and sit at the
        // bottom, so the dialog opens as a bottom sheet.
        Window w = getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        w.setAttributes(lp);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        charmView = (TextView) findViewById(R.id.tv_charm);
        fortuneView = (TextView) findViewById(R.id.tv_fortune);
        bottomLayout = (AnsenLinearLayout) findViewById(R.id.ll_bottom);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (SwipeRecyclerView) findViewById(R.id.recyclerview);
        // Item animations are disabled, so each adapter.refresh redraws the list without change
        // animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Registers this dialog for both callbacks. Refresh is switched off on the next line, so
        // only load-more reaches this dialog from user gestures.
        refreshLayout.setOnRefreshLoadMoreListener((OnRefreshLoadMoreListener) this);

        refreshLayout.setEnableRefresh(false);

        //添加Header
        inflateHeader();

        // The fortune tab starts selected, which matches the default type that reload sets.
        fortuneView.setSelected(true);
        charmView.setOnClickListener(clickListener);
        fortuneView.setOnClickListener(clickListener);
    }

    /**
     * Inflated against recyclerView without attaching, so the header gets list layout params but
     * is added only through recyclerView.addHeaderView(). Every top-three view field is filled here and
     * nowhere else.
     */
    private void inflateHeader() {
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.header_groupchat_rank_new, recyclerView, false);
        bodyLayout = headerView.findViewById(R.id.rl_body);
        background = headerView.findViewById(R.id.iv_bg);


        goldMedal = headerView.findViewById(R.id.iv_gold_medal);
        silverMedal = headerView.findViewById(R.id.iv_silver_medal);
        bronzeMedal = headerView.findViewById(R.id.iv_bronze_medal);


        bronzeAge = headerView.findViewById(R.id.tv_bronze_medal_age);
        goldAge = headerView.findViewById(R.id.tv_gold_medal_age);
        silverAge = headerView.findViewById(R.id.tv_silver_medal_age);

        bronzeNickname = headerView.findViewById(R.id.tv_bronze_medal_nickname);
        goldNickname = headerView.findViewById(R.id.tv_gold_medal_nickname);
        silverNickname = headerView.findViewById(R.id.tv_silver_medal_nickname);

        bronzeCharmValue = headerView.findViewById(R.id.tv_bronze_medal_charm_value);
        goldCharmValue = headerView.findViewById(R.id.tv_gold_medal_charm_value);
        silverCharmValue = headerView.findViewById(R.id.tv_silver_medal_charm_value);

        goldLayout = headerView.findViewById(R.id.ll_gold);
        silverLayout = headerView.findViewById(R.id.ll_silver);
        bronzeLayout = headerView.findViewById(R.id.ll_bronze);
        // The header holds the top three, and the adapter's own positions 0–2 stay blank beneath
        // it.
        recyclerView.addHeaderView(headerView);
        // The adapter keeps the presenter value held at this moment and reads rows from it on
        // every bind.
        recyclerView.setAdapter(adapter = new TotalListAdapter(presenter));
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Requests the current type again at the presenter's current page.
        presenter.requestRank(presenter.getRankType());
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The presenter skips the request and only ends the loading state when the last response
        // was the last page.
        presenter.loadNextPage(presenter.getRankType());
    }

    /**
     * Always resets to the fortune tab. For example, reload(1) stores page 1, clears the list and
     * requests page 1 of fortune.
     */
    public void reload(int from) {
        presenter.setPage(from);
        presenter.setRankType(TotalListPresenter.TYPE_FORTUNE);
        updateTabState();

        presenter.requestRank(presenter.getRankType());
    }

    private void onMedalClick(int index) {
        List<UserTotal> rankList = presenter.getRankList();
        if (rankList == null || rankList.isEmpty()) return;

        // Medals beyond the list size are GONE and have no clicks, so index 0–2 stays within the
        // list here.
        UserTotal item = rankList.get(index);
        if (item == null) return;

        //仅可查看异性用户
        if (item.getSex() != presenter.getUser2().getSex()) {
            AppController2.getInstance().track("open", "group");
            presenter.getController().openUserDetail(Integer.parseInt(item.getId()));
        }
    }

    /**
     * One listener handles both tabs and the three medals, told apart by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.rl_root) {
                dismiss();
            } else if (v.getId() == R.id.tv_fortune) {
                // The type must be set before updateTabState, which reads it to choose styles. The
                // request comes last, after the old rows are cleared.
                presenter.setRankType(TotalListPresenter.TYPE_FORTUNE);
                updateTabState();

                presenter.requestRank(presenter.getRankType());
            } else if (v.getId() == R.id.tv_charm) {
                presenter.setRankType(TotalListPresenter.TYPE_CHARM);
                updateTabState();

                presenter.requestRank(presenter.getRankType());
            } else if (v.getId() == R.id.iv_gold_medal) {
                onMedalClick(0);
            } else if (v.getId() == R.id.iv_silver_medal) {
                onMedalClick(1);
            } else if (v.getId() == R.id.iv_bronze_medal) {
                onMedalClick(2);
            }
        }
    };

    /**
     * Clears the shared list and refreshes the adapter so the old type's rows vanish before the
     * new response arrives. It then resets both tabs and hides the list. The body, background and
     * bottom layout become unselected for fortune and selected for charm. The list is shown again
     * only for one of the two known types. With an unknown type both tabs stay unselected and the
     * list stays invisible.
     */
    private void updateTabState() {
        // Clearing is required because the presenter appends each response to this list instead of
        // replacing it.
        presenter.getRankList().clear();
        if (adapter != null) {
            adapter.refresh();
        }

        fortuneView.setSelected(false);
        charmView.setSelected(false);
        if (recyclerView != null) {
            recyclerView.setVisibility(View.INVISIBLE);
        }
        if(bodyLayout != null) {
            if (TextUtils.equals(presenter.getRankType(), TotalListPresenter.TYPE_FORTUNE)) {
                bodyLayout.setSelected(false);
            } else if (TextUtils.equals(presenter.getRankType(), TotalListPresenter.TYPE_CHARM)) {
                bodyLayout.setSelected(true);
            }
        }
        if(background != null) {
            if (TextUtils.equals(presenter.getRankType(), TotalListPresenter.TYPE_FORTUNE)) {
                background.setSelected(false);
            } else if (TextUtils.equals(presenter.getRankType(), TotalListPresenter.TYPE_CHARM)) {
                background.setSelected(true);
            }
        }
        if (TextUtils.equals(presenter.getRankType(), TotalListPresenter.TYPE_FORTUNE)) {
            bottomLayout.setSelected(false);
            fortuneView.setSelected(true);
            if (recyclerView != null) {
                recyclerView.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals(presenter.getRankType(), TotalListPresenter.TYPE_CHARM)) {
            bottomLayout.setSelected(true);
            charmView.setSelected(true);
            fortuneView.setSelected(false);
            if (recyclerView != null) {
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDataLoaded(boolean empty) {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            if (presenter.getResponse().isLastPaged()) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore();
            }
        }

        if (recyclerView != null) {
            // The header is bound before the adapter refresh, so both show the same list contents.
            bindTopThree();
        }
        if (adapter != null) {
            adapter.refresh();
        }

    }

    /**
     * First resets all three slots to hidden views and a placeholder nickname. It then fills slot
     * i only when the list has more than i entries. For example, with two entries the gold and
     * silver slots are filled, while bronze keeps the placeholder and a hidden medal.
     */
    private void bindTopThree() {
        List<UserTotal> rankList = presenter.getRankList();
        goldMedal.setVisibility(View.GONE);
        silverMedal.setVisibility(View.GONE);
        bronzeMedal.setVisibility(View.GONE);

        goldNickname.setText("虚位以待");
        silverNickname.setText("虚位以待");
        bronzeNickname.setText("虚位以待");

        goldAge.setVisibility(View.GONE);
        silverAge.setVisibility(View.GONE);
        bronzeAge.setVisibility(View.GONE);

        goldCharmValue.setVisibility(View.GONE);
        silverCharmValue.setVisibility(View.GONE);
        bronzeCharmValue.setVisibility(View.GONE);


        // With a null list, every slot stays in its reset state.
        if (rankList == null) {
            return;
        }

        if (rankList.size() > 0) {
            UserTotal item = rankList.get(0);
            goldMedal.setVisibility(View.VISIBLE);
            imageLoader.displayImageWithDefault(item.getAvatar_url(), goldMedal);
            goldNickname.setText(item.getNickname());
            goldAge.setVisibility(View.VISIBLE);
            goldAge.setText("" + item.getAge());
            goldCharmValue.setVisibility(View.VISIBLE);

            // The age label's selection follows isMan().
            goldAge.setSelected(item.isMan(), true);
            goldCharmValue.setText("" + item.getAmount());

            // The click listener is attached only for filled slots, so empty medals never trigger
            // onMedalClick.
            goldMedal.setOnClickListener(clickListener);
        }

        if (rankList.size() > 1) {
            UserTotal item = rankList.get(1);
            silverMedal.setVisibility(View.VISIBLE);
            imageLoader.displayImageWithDefault(item.getAvatar_url(), silverMedal);
            silverNickname.setText(item.getNickname());
            silverAge.setVisibility(View.VISIBLE);
            silverCharmValue.setVisibility(View.VISIBLE);

            silverAge.setText("" + item.getAge());
            silverAge.setSelected(item.isMan(), true);
            silverCharmValue.setText("" + item.getAmount());

            silverMedal.setOnClickListener(clickListener);
        }

        if (rankList.size() > 2) {
            UserTotal item = rankList.get(2);
            bronzeMedal.setVisibility(View.VISIBLE);
            imageLoader.displayImageWithDefault(item.getAvatar_url(), bronzeMedal);
            bronzeNickname.setText(item.getNickname());
            bronzeAge.setVisibility(View.VISIBLE);
            bronzeCharmValue.setVisibility(View.VISIBLE);

            bronzeAge.setText("" + item.getAge());
            bronzeAge.setSelected(item.isMan(), true);
            bronzeCharmValue.setText("" + item.getAmount());

            bronzeMedal.setOnClickListener(clickListener);
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        finishRefresh(presenter.getResponse().isLastPaged());
    }

    /**
     * Stops the refresh indicator. When noMoreData is true, the footer switches to its
     * no-more-data state and load-more stops firing. Otherwise only the current load-more ends.
     */
    public void finishRefresh(boolean noMoreData) {
        super.requestDataFinish();
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            if (noMoreData) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore();
            }
        }
    }

    @Override
    protected BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new TotalListPresenter(this);
        }
        imageLoader = new ImagePresenter(-1);
        return presenter;
    }

}
