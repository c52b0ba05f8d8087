/*
 * Shows the want-chat list and the batch chat-up controls, acting as the view for
 * WantChatPresenter and sharing its user list with the adapter. Each resume and each
 * pull-to-refresh reloads the first page, and the response decides whether the batch button or a
 * countdown is shown. The countdown runs on one ChatUpCountdownTimer at a time, rewriting the
 * MM:SS text from remainingSeconds each second and bringing back the batch button when it ends.
 * The batch button opens a dialog whose two choices either send a batch chat-up or open a batch
 * chat with the listed users.
 */
package com.cyretor.want_chat;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenLinearLayout;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.dialog.WantChatDialog;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.BatchRing;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.app.views.WGridLayoutManager;
import com.cyretor.chat.R;
import com.opensource.svgaplayer.SVGACallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;

/**
 * 想聊天
 */
public class WantChatWidget extends BaseWidget implements WantChatView {

    private RecyclerView recyclerView;
    private WantChatAdapter adapter;
    private WGridLayoutManager layoutManager;
    /**
     * Created lazily by getPresenter and shared with the adapter built in onCreateContent.
     */
    private WantChatPresenter presenter;
    private AnsenTextView chatUpView;
    private AnsenImageView bgImage;
    private AnsenLinearLayout countdownLayout;
    private TextView countdownText;
    /**
     * Each new countdown cancels the previous timer first, so only the latest one runs.
     */
    private ChatUpCountdownTimer countdownTimer;
    /**
     * Also acts as a gate: once it is 0, onTick stops rewriting the countdown text.
     */
    private int remainingSeconds; // 跟踪剩余倒计时秒数

    public WantChatWidget(Context context) {
        super(context);
    }

    public WantChatWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WantChatWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BasePresenter getPresenter() {
        // Created on the first request and reused after that.
        if (presenter == null)
            presenter = new WantChatPresenter(this);
        return presenter;
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_want_chat);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // With no item animator, notifyDataSetChanged redraws rows without change animations.
        recyclerView.setItemAnimator(null);
        // A one-column grid, so rows stack as a single list.
        layoutManager = new WGridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);

        // 添加间距装饰器
        SpaceItemDecoration decoration = new SpaceItemDecoration(
                Util.dip2px(1.0f),
                0,
                0
        );
        recyclerView.addItemDecoration(decoration);

        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableLoadMore(false);
        adapter = new WantChatAdapter(presenter);
        recyclerView.setAdapter(adapter);
        chatUpView = (AnsenTextView)findViewById(R.id.tv_chatup);
        bgImage = (AnsenImageView) findViewById(R.id.iv_bg);
        countdownLayout = (AnsenLinearLayout) findViewById(R.id.ll_count_down);
        countdownText = (TextView) findViewById(R.id.tv_time);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume refetches the first page, so returning to the screen replaces the list.
        getFirst();
    }

    @Override
    public void showUserList(boolean isEmpty, UserListP p) {
        // The empty view follows the presenter's emptiness check made after the merge.
        setVisibility(R.id.tv_empty, isEmpty);
        // Load-more ends with no-more-data when the held page is the last one.
        requestDataFinish(presenter.getUserListP().isLastPaged());
        refreshAdapter();
        if (p.isShow_ring_button()) { // 显示聊天控件
            bgImage.setVisibility(View.VISIBLE);
            if (p.isBatch_ring()) { // 批量点亮
                chatUpView.setVisibility(View.VISIBLE);
                bgImage.setSelected(false);
                countdownLayout.setVisibility(View.GONE);
            }else { // 显示倒计时
                chatUpView.setVisibility(View.GONE);
                bgImage.setSelected(true);
                countdownLayout.setVisibility(View.VISIBLE);
                String time = formatCountdown(p.getCountdown()); // countdown以秒为单位
                countdownText.setText(time);
                // With a countdown of 0, remainingSeconds is 0, so onTick never changes the
                // "00:00" text and onFinish brings the batch button back.
                remainingSeconds = p.getCountdown(); // 记录初始倒计时

                // 初始化并启动倒计时器
                if (countdownTimer != null)
                    countdownTimer.cancel();
                // Example: a countdown of 90 runs 90000 ms with one-second ticks, counting the
                // text down from 01:30.
                countdownTimer = new ChatUpCountdownTimer(p.getCountdown() * 1000, 1000); // 将秒转换为毫秒
                countdownTimer.start();
            }
        }else {
            chatUpView.setVisibility(View.GONE);
            bgImage.setVisibility(View.GONE);
            countdownLayout.setVisibility(View.GONE);
        }
    }
    // 格式化倒计时方法，显示 MM:SS
    public String formatCountdown(int seconds) {
        // Values over 3600 show only the part under an hour, e.g. 3725 leaves 125, which gives 2
        // minutes 5 seconds, "02:05"; 3600 itself takes the other branch and gives "60:00"; 90
        // gives "01:30".
        int hours = seconds % 3600; // 不足1小时的秒数
        int minutes = 0;
        int remainingSeconds = 0;

        if (seconds > 3600) { // 大于1小时，只显示不足1小时的部分
            if (hours != 0) {
                if (hours >= 60) {
                    minutes = hours / 60;
                    if (hours % 60 != 0) {
                        remainingSeconds = hours % 60;
                    }
                } else {
                    remainingSeconds = hours;
                }
            }
        } else { // 小于等于1小时
            minutes = seconds / 60; // 将秒转换为分钟
            if (seconds % 60 != 0) {
                remainingSeconds = seconds % 60; // 剩余的秒数
            }
        }
        // Each part is zero-padded when below 10, e.g. 5 becomes "05".
        return (minutes < 10 ? "0" + minutes : minutes) + ":" + (remainingSeconds < 10 ? "0" + remainingSeconds : remainingSeconds);
    }


    @Override
    public void showChatUpAnimation(boolean isRing, int position) {
        if (recyclerView != null) {
            // Only a row laid out on screen has a view; for an off-screen position nothing is
            // animated.
            View child = recyclerView.getLayoutManager().findViewByPosition(position);
            if (child != null) {
                final View icon = child.findViewById(R.id.tv_chatup_icon);
                final SVGAImageView svgaImageView = (SVGAImageView) child.findViewById(R.id.svga_chatup);
                // The static icon is hidden while the one-loop animation plays; only onFinished() below
                // shows it again.
                icon.setVisibility(View.INVISIBLE);
                child.setVisibility(View.VISIBLE);


                // The svga view is sized to 20x20 dp; these params are applied at the end through
                // setLayoutParams.
                ViewGroup.LayoutParams params = svgaImageView.getLayoutParams();
                params.width = DisplayHelper.dp2px(20);
                params.height = DisplayHelper.dp2px(20);

                // One loop, so onFinished fires once and brings the icon back.
                svgaImageView.setLoops(1);
                svgaImageView.playAsset("chat_up.svga");
                svgaImageView.setCallback(new SVGACallback() {

                    @Override
                    public void onRepeat() {

                    }

                    @Override
                    public void onFinished() {
                        icon.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onStep(int i, double v) {

                    }
                });

                svgaImageView.setLayoutParams(params);
            }
        }
    }

    @Override
    public void showBatchRing(BatchRing p) {
        // Goes straight to the countdown state, the same steps as the countdown branch of
        // showUserList.
        chatUpView.setVisibility(View.GONE);
        bgImage.setSelected(true);
        countdownLayout.setVisibility(View.VISIBLE);
        String time = formatCountdown(p.getCountdown()); // countdown以秒为单位
        countdownText.setText(time);
        remainingSeconds = p.getCountdown(); // 记录初始倒计时
        // 初始化并启动倒计时器
        if (countdownTimer != null)
            countdownTimer.cancel();
        countdownTimer = new ChatUpCountdownTimer(p.getCountdown() * 1000, 1000); // 将秒转换为毫秒
        countdownTimer.start();
        // These are the presenter's shared users, so marking each with status 1 and refreshing
        // makes every row show the selected go-to-chat view in place of the chat-up button.
        List<User> users = presenter.getUsers();
        // 设置这些用户的ring状态
        for (int i = 0; i < users.size(); i++) {
            users.get(i).setRing_status(1); // 刚点亮的，显示想聊天
        }
        refreshAdapter();
    }

    private void refreshAdapter() {
        // Guards against calls made before onCreateContent has built the adapter and list.
        if (adapter != null && recyclerView != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 加载第一页
     */
    public void getFirst() {
        // Progress is shown before the request; the presenter's callback calls requestDataFinish
        // when the reply arrives.
        showProgress();
        presenter.loadFirstPage();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        super.onRefresh(refreshLayout);
        getFirst();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (smartRefreshLayout != null)
            smartRefreshLayout.finishRefresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        super.onLoadMore(refreshLayout);
        // Asks the presenter for the page after the one it holds.
        presenter.loadMore();
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        smartRefreshLayout.setOnRefreshListener((OnRefreshListener) this);
        setViewOnClick(R.id.tv_chatup,clickListener);
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            if(view.getId()==R.id.tv_chatup){
                showWantChatDialog();
            }
        }
    };

    private void showWantChatDialog() {
        WantChatDialog dialog = new WantChatDialog(getActivity());
        dialog.setListener(new WantChatDialog.WantChatListener() {
            @Override
            public void onCancel() {
                // The dialog's cancel choice, not confirm, sends the batch chat-up request.
                presenter.sendBatchRing();
            }
            @Override
            public void onConfirm() {
                // Here the ids keep their trailing comma, e.g. users 5 and 7 give "5,7,"; an empty
                // list passes an empty string.
                String ids = "";
                List<User> users = presenter.getUsers();
                if (users.size() > 0) {
                    for (int i = 0; i < users.size(); i++) {
                        ids = ids + users.get(i).getId() + ",";
                    }
                }
                presenter.getController().openBatchChat(ids);
            }
        });
        dialog.show();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // A cancelled CountDownTimer never calls onFinish, so it is called by hand to put the
        // views back in the batch button state.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer.onFinish();
            countdownTimer = null;
        }
    }

    @Override
    public void requestDataFinish(boolean isLastPaged) {
        // Unlike the no-argument form, this one also ends load-more, marking no more data on the
        // last page.
        super.requestDataFinish();
        if (smartRefreshLayout != null){
            smartRefreshLayout.finishRefresh();
            if(isLastPaged){
                smartRefreshLayout.finishLoadMoreWithNoMoreData();
            }else {
                smartRefreshLayout.finishLoadMore();
            }
        }
    }

    // 内部类：倒计时器
    class ChatUpCountdownTimer extends CountDownTimer {
        /**
         * Inner, non-static class, so each tick can update the widget's remainingSeconds and
         * views.
         */
        public ChatUpCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Once remainingSeconds is 0 no further updates happen; otherwise it is recomputed by
            // integer division, e.g. 59400 ms left gives 59 and "00:59".
            if (remainingSeconds != 0) {
                remainingSeconds = (int)(millisUntilFinished / 1000);
                String formattedTime = formatCountdown(remainingSeconds);
                countdownText.setText(formattedTime);
            }
        }

        @Override
        public void onFinish() {
            // Ending the countdown brings back the batch button and clears the selected
            // background.
            chatUpView.setVisibility(View.VISIBLE);
            bgImage.setSelected(false);
            countdownLayout.setVisibility(View.GONE);
        }
    }
}
