/*
 * Shows a level-up popup, taken from an InterAction, for growth, charm or fortune levels. A charm
 * or fortune popup shows a badge icon picked by level bucket. The background animation, avatar,
 * HTML text and first action button each appear only when their strings are non-empty. Every
 * dismissal goes through the overridden dismiss, which first calls sendVerifyCode on the
 * VerifyCodePresenter. The commit button carries its client URL in its view tag and hands it to
 * that presenter after closing.
 */
package com.app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.base.R;
import com.app.iview.PresenterProvider;
import com.app.model.protocol.bean.DialogPopup;
import com.app.model.protocol.bean.InterAction;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;
import com.app.presenter.VerifyCodePresenter;
import com.app.svga.SVGAImageView;
import com.app.listener.ViewClickListener;
import com.app.views.HtmlTextView;

/**
 * 升级等级弹窗
 */

public class GrowthUpgradeDialog extends BaseDialog implements PresenterProvider {
    private HtmlTextView htmlContent;
    private SVGAImageView bgSvga;
    private AnsenTextView commitButton;
    private ImagePresenter imagePresenter;
    private VerifyCodePresenter presenter;
    /**
     * For the commit button, the tag set in the constructor is cast to String. It is set only when
     * the button is made visible.
     */
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.iv_close) {
                dismiss();
            } else if (v.getId() == R.id.tv_commit) {
                dismiss();
                presenter.handleClientUrl((String) v.getTag());
            }
        }
    };

    /**
     * Exposes the lazily created VerifyCodePresenter through PresenterProvider.
     */
    @Override
    public BasePresenter getPresenter() {
        return getVerifyCodePresenter();
    }

    public GrowthUpgradeDialog(Context context, InterAction interAction) {
        this(context, R.style.base_dialog, interAction);
    }

    public GrowthUpgradeDialog(Context context, int themeResId, InterAction interAction) {
        super(context, themeResId);
        setContentView(R.layout.dialog_growth_upgrade);
        getImagePresenter();
        setCanceledOnTouchOutside(false);

        // A null interaction or popup dismisses the dialog and returns before any view is wired.
        // Nothing else is filled in for them.
        if (interAction == null) {
            dismiss();
            return;
        }
        DialogPopup dialog_popup = interAction.getGrowth_level_popup();
        if (dialog_popup == null) {
            dismiss();
            return;
        }
        findViewById(R.id.iv_close).setOnClickListener(clickListener);
        RelativeLayout rl_fortune = (RelativeLayout) findViewById(R.id.rl_fortune);
        AnsenImageView iv_fortune = (AnsenImageView) findViewById(R.id.iv_fortune);
        TextView tv_fortune = (TextView) findViewById(R.id.tv_fortune);
        // Growth popups hide the badge row. For charm and fortune, the row shows a level icon and
        // a label ending in the level number. If no flag matches, the row stays as laid out.
        if (dialog_popup.isGrowth()) {
            setViewVisibility(rl_fortune, View.GONE);
        } else if (dialog_popup.isCharm()) {
            setViewVisibility(rl_fortune, View.VISIBLE);
            iv_fortune.setImageResource(getCharmIcon(dialog_popup.getLevel()));
            tv_fortune.setText("魅力等级" + dialog_popup.getLevel());
        } else if (dialog_popup.isGorTune()) {
            setViewVisibility(rl_fortune, View.VISIBLE);
            iv_fortune.setImageResource(getFortuneIcon(dialog_popup.getLevel()));
            tv_fortune.setText("财富等级" + dialog_popup.getLevel());
        }
        bgSvga = (SVGAImageView) findViewById(R.id.svga_bg);

        // The background, icon and content getters must return non-null strings, because isEmpty
        // is called on them directly.
        if (!dialog_popup.getIcon_background().isEmpty()) {
            bgSvga.setVisibility(View.VISIBLE);
            bgSvga.loadUrl(dialog_popup.getIcon_background());
        } else {
            bgSvga.setVisibility(View.GONE);
        }
        if (!dialog_popup.getIcon().isEmpty()) {
            setViewVisibility(findViewById(R.id.iv_avatar), View.VISIBLE);
            getImagePresenter().displayImage(dialog_popup.getIcon(), (ImageView) findViewById(R.id.iv_avatar));
        } else {
            setViewVisibility(findViewById(R.id.iv_avatar), View.GONE);
        }

        htmlContent = (HtmlTextView) findViewById(R.id.html_content);
        if (!dialog_popup.getContent().isEmpty()) {
            htmlContent.setVisibility(View.VISIBLE);
            htmlContent.setHtmlText(dialog_popup.getContent());
        } else {
            htmlContent.setVisibility(View.GONE);
        }

        commitButton = (AnsenTextView) findViewById(R.id.tv_commit);
        // The button is shown only when the first entry exists and has both a non-empty client URL
        // and non-empty text. Otherwise it is hidden, though still wired to the listener.
        if (!dialog_popup.getButtons().isEmpty() && dialog_popup.getButtons().get(0) != null &&
                !dialog_popup.getButtons().get(0).getClient_url().isEmpty()
                && !dialog_popup.getButtons().get(0).getContent().isEmpty()) {
            commitButton.setVisibility(View.VISIBLE);
            commitButton.setTag(dialog_popup.getButtons().get(0).getClient_url());
            commitButton.setText(dialog_popup.getButtons().get(0).getContent());
        } else {
            commitButton.setVisibility(View.GONE);
        }
        commitButton.setOnClickListener(clickListener);
        // A non-empty report URL is passed to the presenter through setPhone.
        if (!interAction.getReport_url().isEmpty()) {
            presenter.setPhone(interAction.getReport_url());
        }
    }

    /**
     * Levels 1–10 map to badge 1 and levels up to 50 map to badges 2–5 in steps of ten. Above 50
     * wraps back to badge 1. Zero or negative levels fail the first test and land on badge 2. For
     * example, level 35 gives badge 4.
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
     * Uses the same buckets as getFortuneIcon, but returns the charm badge set.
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
     * 得到图片模块
     */
    public ImagePresenter getImagePresenter() {
        if (imagePresenter == null) {
            imagePresenter = new ImagePresenter(-1);
        }
        return imagePresenter;
    }


    /**
     * Every close path, including the early returns in the constructor, calls sendVerifyCode
     * before the window is removed.
     */
    @Override
    public synchronized void dismiss() {
        presenter.sendVerifyCode();
        super.dismiss();
    }

    /**
     * Creates the presenter on first call and returns the same instance afterwards.
     */
    public VerifyCodePresenter getVerifyCodePresenter() {
        if (presenter == null) {
            presenter = new VerifyCodePresenter(this);
        }
        return presenter;
    }
}
