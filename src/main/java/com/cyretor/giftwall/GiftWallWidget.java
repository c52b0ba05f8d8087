/*
 * Screen widget showing a user's gift wall: the User passed as the widget parameter supplies the
 * nickname and avatar, and a four-column grid lists the gifts. getPresenter lazily builds the
 * presenter and image loader, onCreateContent finds the views and reads the user, onAfterCreate
 * wires the grid and starts the load, and the presenter reports back through onDataChanged, which
 * refreshes the grid and the counters. The top-left back button finishes the widget.
 */
package com.cyretor.giftwall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenImageView;
import com.app.activity.BaseWidget;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;
import com.app.views.WGridLayoutManager;
import com.bimoliao.userdetail.R;

public class GiftWallWidget extends BaseWidget implements GiftWallView {


    private GiftWallPresenter presenter;
    private TextView nicknameView;
    private AnsenImageView avatarView;
    private ImageView backButton;
    private User user;
    private RecyclerView giftRecycler;
    private GiftWallAdapter adapter;
    private TextView titleView;
    protected ImagePresenter imageLoader;

    public GiftWallWidget(Context context) {
        super(context);
    }

    public GiftWallWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftWallWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_giftwall);
        giftRecycler = (RecyclerView) findViewById(R.id.recyclerview);
        titleView = (TextView) findViewById(R.id.txt_top_center);
        nicknameView = (TextView) findViewById(R.id.tv_nickname);
        avatarView = (AnsenImageView) findViewById(R.id.iv_avatar);
        backButton = (ImageView) findViewById(R.id.iv_top_left);
        titleView.setText("礼物墙");
        // getParam() has to hold a User; onAfterCreate dereferences it without a null check.
        user = (User) getParam();
    }

    /**
     * Relies on getPresenter having run earlier, because presenter and imageLoader are created
     * only there and both are used here without checks.
     */
    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        nicknameView.setText(user.getNickname());
        imageLoader.displayImage(user.getAvatar_url(), avatarView);
        WGridLayoutManager gm = new WGridLayoutManager(getContext(), 4);
        giftRecycler.setItemAnimator(null);
        giftRecycler.setHasFixedSize(false);
        giftRecycler.setLayoutManager(gm);
        // The adapter reads its data straight from the presenter's gift list, so the presenter
        // must already exist when this line runs.
        adapter = new GiftWallAdapter(presenter);
        giftRecycler.setAdapter(adapter);
        presenter.loadGiftWall(user.getId());
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setViewOnClick(R.id.iv_top_left, clickListener);
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_top_left) {
                finish();
            }
        }
    };

    @Override
    public void onDataChanged(boolean empty) {
        if (adapter != null) {
            adapter.notifyDataChanged();
        }
        // Both counts come from the stored GiftWall; before a successful load this is the empty
        // object built in the presenter's constructor.
        setText(R.id.tv_user_gift_num, presenter.getGiftWall().getUser_gift_num() + "");
        // The total is prefixed with a slash so the two fields read as owned over total, for
        // example 12 and "/40".
        setText(R.id.tv_gift_total, "/" + presenter.getGiftWall().getGift_total_num());
    }

    @Override
    public BasePresenter getPresenter() {
        // Creates the presenter and image loader once; later calls return the same presenter.
        if (presenter == null) {
            presenter = new GiftWallPresenter(this);
        }
        if(imageLoader == null){
            imageLoader = new ImagePresenter();
        }
        return presenter;
    }
}
