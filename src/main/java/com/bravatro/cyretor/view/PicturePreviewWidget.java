/*
 * Shows a full-screen, swipeable preview of pictures in a ViewPager2, taken from a PictureData
 * parameter as either album entries or plain URLs. onAfterCreate calls loadParams, picks the
 * adapter source, jumps to the starting page, sets the "n/total" title and starts the accost
 * animation. Each page selection updates the shared position field, the title and the result
 * intent on the host activity. A GestureDetector watches intercepted touches to record the fling
 * direction on the last page and to close the preview on a downward fling. onUserSelected slides
 * in a bottom user card, and tapping that card passes the user's id to the presenter's controller.
 */
package com.bravatro.cyretor.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.braletia.shape.AnsenImageView;
import com.app.activity.BaseWidget;
import com.app.picture.PictureData;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.Album;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;
import com.app.svga.SVGAImageView;
import com.app.util.MLog;
import com.bravatro.cyretor.R;
import com.bravatro.cyretor.adapter.PreviewAdapter;
import com.bravatro.cyretor.view.transformer.PreviewPageTransformer;
import com.bravatro.iview.GiftView2;
import com.bravatro.presenter.GiftHistoryPresenter;

import java.util.List;

public class PicturePreviewWidget extends BaseWidget implements GestureDetector.OnGestureListener , GiftView2 {

    private PreviewAdapter adapter;
    /**
     * Result data handed back to the host activity. It is refilled and set again on every page
     * selection.
     */
    private Intent resultIntent;
    private ImagePresenter imageLoader;
    private GiftHistoryPresenter presenter;
    private String source;
    private List<Album> albums;
    private String[] urls;
    /**
     * Index of the current page. It comes from the parameter at first, and onPageSelected updates
     * it afterwards.
     */
    private int position = 0;
    /**
     * Number of pages, set in onAfterCreate from whichever source the adapter uses.
     */
    private int count = 0;
    private float offset = 0;
    /**
     * Last fling direction: 0 none, 1 finger moved left, 2 finger moved right. It changes only
     * while the last page is shown.
     */
    private int moveDirection=0;
    private PictureData previewParam;
    private GestureDetector gestureDetector;
    private AnsenImageView avatarView;
    private TextView nicknameView;
    private RelativeLayout bottomRoot;
    private ViewPager2 pager;
    private SVGAImageView accostSvga;

    public PicturePreviewWidget(Context context) {
        super(context);
    }

    public PicturePreviewWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PicturePreviewWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        // The layout must be loaded before the findViewById calls below, or they find nothing.
        loadLayout(R.layout.widget_picature_preview);
        accostSvga = findViewById(R.id.svga_accost);
        nicknameView = findViewById(R.id.tv_nickname);
        avatarView = findViewById(R.id.iv_avatar_bottom);
        bottomRoot = findViewById(R.id.rl_root_bottom);
        pager = findViewById(R.id.preview_pager);

        pager.setPageTransformer(new PreviewPageTransformer());
        resultIntent = new Intent();
        // The widget is its own gesture listener, and onInterceptTouchEvent feeds it every event.
        gestureDetector = new GestureDetector(getContext(), this);
        MLog.i("mrowan","onCreateContent");
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // If loadParams finished early, urls is still null and isAlbumSource is false, so the else
        // branch finishes again and returns.
        loadParams();
        // Album pages are used only for the "from_album" source with a non-empty album list; any
        // other case falls back to the URL array.
        if (isAlbumSource()) {
            if (previewParam.getAlbums() == null) {
                finish();
                return;
            }
            this.adapter = new PreviewAdapter(previewParam.getAlbums(), finishListener);
            pager.setAdapter(adapter);
            count = previewParam.getAlbums().size();
        } else {
            if (urls == null) {
                finish();
                return;
            }
            adapter = new PreviewAdapter(urls, finishListener);
            pager.setAdapter(adapter);
            count = urls.length;
        }

        MLog.i("lpine",position+"--------------");
        // Jumps straight to the starting page without a smooth scroll.
        pager.setCurrentItem(position, false);
        // The title is set here directly, because opening on a page does not go through the code
        // path that onPageSelected would take.
        setViewText(position);
        playChatUpAnimation();
        // the owner's last gift: its receiver on the card, the gift played
        presenter.loadGiftHistory();
    }

    private void playChatUpAnimation() {
        accostSvga.playAsset("chat_up_userdetail.svga");
    }

    private void loadParams() {
        try {
            // Any exception from fetching or casting the parameter, such as a parameter of another
            // type, closes the preview.
            previewParam = (PictureData) getParam();
        } catch (Exception e) {
            finish();
            return;
        }
        if (previewParam == null || previewParam.isInvalid()) {
            finish();
            return;
        }
        // loadParams, the click handlers and the card methods use presenter, which getPresenter
        // creates lazily.
        presenter.registerListener(previewParam);
        albums = previewParam.getAlbums();
        urls = previewParam.getUrls();
        position = previewParam.getPosition();
        source = previewParam.getSource();

        // In the auth version the accost button is always hidden. Otherwise its visibility depends
        // on comparing the previewed user's id and sex with the current user.
        if (presenter.isAuthVersion()) {
            setVisibility(R.id.rl_accost, View.GONE);
        } else {
            setVisibility(R.id.rl_accost, previewParam.getUserId() == presenter.getUser2().getId() ? View.GONE : View.VISIBLE);
            setVisibility(R.id.rl_accost, previewParam.getSex() != presenter.getUser2().getSex() ? View.VISIBLE : View.GONE);
        }

        if (albums != null && albums.size() > 0 && albums.size() > position) {
            String url= albums.get(position).getFile_url();
            url.startsWith("http");
        }
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every listener method here returns false, so the detector does not claim the gesture.
        // The pager keeps receiving the events while the widget only observes them.
        return gestureDetector.onTouchEvent(ev);
    }

    @Override
    public boolean onDown(MotionEvent e) {

        return false;
    }


    /**
     * Runs after each page selection, so the activity's result always carries the latest position
     * and like state when it closes.
     */
    private void sendResult() {
        if (resultIntent == null) {
            resultIntent = new Intent();
        }
        resultIntent.putExtra("ADAPTER_POSITION", position);
        resultIntent.putExtra("LIKE_NUM", previewParam.getLikeNum());

        resultIntent.putExtra("IS_LIKE", previewParam.isLike());
        MLog.i("tfern"," mActivity.setResult(200, intent)");
        mActivity.setResult(Activity.RESULT_OK, resultIntent);
    }

    private void requestAlbumInfo(int position) {
        if (albums == null || position < 0 || position >= albums.size() || albums.get(position) == null || !TextUtils.isEmpty(albums.get(position).getId())) {
            previewParam.getUserId();
            presenter.getUser2().getId();
        }
    }

    /**
     * Builds a one-based counter title from the index. For example, position 2 of 5 pages gives
     * "3/5".
     */
    private void setViewText(int position) {
        if (isAlbumSource()) {
            setText(R.id.tv_top_title, (position + 1) + "/" + albums.size());
            if (position >= albums.size()) {
                return;
            }
            if (position < 0) {
                return;
            }
            return;
        }
        // The URL branch needs the parameter, so nothing is shown without it.
        if (previewParam == null) {
            return;
        }
        setText(R.id.tv_top_title, (position + 1) + "/" + urls.length);

    }


    private ViewPager2.OnPageChangeCallback pageChangeListener = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            // Reacts only for the "from_dynamic" source when the pager rests exactly on the last
            // page with zero offset. For example, with count 4 the pager must sit on position 3,
            // and moveDirection then holds the last fling.
            if(previewParam!=null&& TextUtils.equals(previewParam.getSource(),"from_dynamic")&&count-1==position&&positionOffset==0&&positionOffsetPixels==0){
                switch(moveDirection)
                {
                    case 0:
                        break;
                    case 1:
                        break;
                    case 2:
                        break;
                }

            }
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // The outer field is stored first, because setViewText and sendResult read it rather
            // than the argument.
            PicturePreviewWidget.this.position = position;
            requestAlbumInfo(position);
            setViewText(PicturePreviewWidget.this.position);
            sendResult();
        }
    };

    @Override
    protected void addViewAction() {
        // Every clickable view shares one listener, which tells them apart by view id.
        pager.registerOnPageChangeCallback(pageChangeListener);
        setViewOnClick(R.id.iv_top_back, clickListener);
        setViewOnClick(R.id.rl_accost, clickListener);
        setViewOnClick(R.id.rl_root_bottom, clickListener);
        setViewOnClick(R.id.view_close, clickListener);
        setViewOnClick(R.id.tv_golook, clickListener);
    }

    @Override
    public BasePresenter getPresenter() {
        // Creates the presenter and the image loader together. showUserCard depends on
        // imageLoader, which is created only here.
        if (presenter == null) {
            presenter = new GiftHistoryPresenter(this);
        }
        if (imageLoader == null) {
            imageLoader = new ImagePresenter(-1);
        }
        return presenter;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        float startX = e1.getX();
        float startY = e1.getY();
        float endX = e2.getX();
        float endY = e2.getY();
        // The direction is reset first, so a fling that matches no case leaves 0.
        setMoveDirection(0);
        // Horizontal moves of more than 50 px are checked before vertical ones. For example, start
        // x 300 and end x 200 gives 100 > 50, so direction 1. A fling 200 px down and 60 px left
        // also counts as direction 1 and does not close.
        if (startX - endX > 50 && Math.abs(velocityX) > 0) {
            setMoveDirection(1);
        } else if (endX - startX > 50 && Math.abs(velocityX) > 0) {
            setMoveDirection(2);
        } else if (endY - startY > 50 && Math.abs(velocityX) > 0) {
            MLog.i("mrowan", "向下滑动2");
            // A downward fling of more than 50 px with any nonzero horizontal velocity closes the
            // preview.
            finish();
        } else if (endY - startY < 50 && Math.abs(velocityX) > 0) {
            MLog.i("mrowan", "向上滑动2");
        }

        return false;
    }

    /**
     * Ignores the direction unless the current page is the last one, e.g. position 3 when count is
     * 4.
     */
    private void setMoveDirection(int direction){
        if(position==count-1){
            this.moveDirection=direction;
        }
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onDragEvent(DragEvent event) {
        return super.onDragEvent(event);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        float startX = e1.getX();
        float startY = e1.getY();
        float endX = e2.getX();
        float endY = e2.getY();


        return false;
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_top_back) {
                finish();
            }else if(id==R.id.rl_accost){
                presenter.accost();
            }else if(id==R.id.rl_root_bottom||id==R.id.tv_golook){
                bottomRoot.setVisibility(View.GONE);
               if(presenter.getSelectedUser()!=null){
                   presenter.getController().handleUserClick(presenter.getSelectedUser().getId());
                   presenter.setUser((User)null);
               }
            }else if(id==R.id.view_close){
                // Hides the card with an animation; the selection is cleared when that animation
                // ends.
                hideUserCard();
            }
        }
    };

    /**
     * A tap on a page inside the adapter closes the preview.
     */
    private PreviewAdapter.OnPreviewClickListener finishListener = new PreviewAdapter.OnPreviewClickListener() {
        @Override
        public void onClick() {
            finish();
        }
    };


    /**
     * The selection is cleared whenever the card is opened or hidden, so a later selection of the
     * same user shows the card again.
     */
    @Override
    public void onUserSelected(User user) {
        if(presenter.getSelectedUser()!=null&&presenter.getSelectedUser().getId()==user.getId()){
            //已经选择了就不再重复显示了
            return;
        }
        showUserCard(user);
    }

    public void showUserCard(User user) {
        // The user is stored before the animation, so the duplicate check and the card click see
        // it at once.
        presenter.setUser(user);
        imageLoader.displayImage(user.getAvatar_url(), avatarView);
        nicknameView.setText(user.getNickname());
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.chatup_open);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                MLog.i("lpine","onAnimationStart----------------");
                // The card becomes visible only when the open animation starts, so it never shows
                // before sliding in.
                bottomRoot.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                MLog.i("lpine","onAnimationEnd----------------");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        bottomRoot.startAnimation(animation);


    }

    public void hideUserCard() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.chatup_close);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The selection is cleared and the card hidden only at the end of the close
                // animation, so the card stays visible while it slides out.
                presenter.setUser((User)null);
                bottomRoot.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        bottomRoot.startAnimation(animation);
    }

    /**
     * True only for the "from_album" source with a non-null, non-empty album list.
     */
    private boolean isAlbumSource() {
        if ("from_album".equals(source)) {
            if (previewParam == null || previewParam.getAlbums() == null || previewParam.getAlbums().isEmpty()) {
                return false;
            }
            return true;
        }
        return false;
    }
}
