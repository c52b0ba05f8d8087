/*
 * A settings widget with audio and video price rows that lets the user pick a per-minute price.
 * Tapping a row asks the presenter for that type's options. onPricesLoaded then opens a
 * single-choice picker with the current price preselected. A pick is either saved at once or
 * routed through showPriceConfirm, whose dialog text depends on the user's sex value and level.
 * The presenter saves the price and calls onUserUpdated, which refreshes only that row's label.
 * The levelBlocked field is shared between showPriceConfirm and its dialog callbacks and decides
 * whether a confirm saves anything.
 */
package com.cyretor.feesetting;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import cn.qqtheme.framework.picker.SinglePicker;

import com.app.activity.BaseWidget;
import com.app.calldialog.CallDialogManager;
import com.app.dialog.GeneralDialog;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.cyretor.mysetting.R;

import java.util.ArrayList;
import java.util.List;

public class FeeSettingWidget extends BaseWidget implements FeeSettingView {
    private FeeSettingPresenter presenter;
    private List<UserOptionP.Price> prices;

    public FeeSettingWidget(Context context) {
        super(context);
    }

    public FeeSettingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeeSettingWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_fee_setting);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // isAuthVersion only controls the video row; the audio row stays visible. Both labels
        // start from the price text already stored on the user.
        if (!presenter.isAuthVersion()) {
            setVisibility(R.id.rl_video_price, VISIBLE);
        } else {
            setVisibility(R.id.rl_video_price, GONE);
        }
        setText(R.id.tv_audio_price, presenter.getUser2().getAudio_price_text());
        setText(R.id.tv_video_price, presenter.getUser2().getVideo_price_text());
    }

    @Override
    protected void addViewAction() {
        // Both rows share clickListener, which maps the clicked row id to the type string sent to
        // loadOptions.
        setViewOnClick(R.id.rl_audio_price, clickListener);
        setViewOnClick(R.id.rl_video_price, clickListener);
    }

    //等级不足时，弹窗确认后只重置标记，不保存价格
    private boolean levelBlocked = false;
    /**
     * Runs after loadOptions succeeds. prices is a field, so an unrecognised type leaves the
     * previous list in place instead of clearing it.
     */
    @Override
    public void onPricesLoaded(String type, UserOptionP userOptionP) {
        if (userOptionP == null) {
            return;
        }
        if (type.equals("audio_price")) {
            prices = userOptionP.getAudio_prices();
        } else if (type.equals("video_price")) {
            prices = userOptionP.getVideo_prices();
        }
        // A response without a list for this type opens no picker.
        if (prices == null) {
            return;
        }

        final List<String> texts = new ArrayList<>();
        int selected = 0;
        String priceText = "";
        if ("audio_price".equals(type)) {
            priceText = presenter.getUser2().getAudio_price_text();
        }
        if ("video_price".equals(type)) {
            priceText = presenter.getUser2().getVideo_price_text();
        }
        // The preselected row is the last option whose text appears inside the user's current
        // price text, defaulting to index 0. For example, with current text "100 per minute" and
        // options "10" and "100", both match, so selected ends at 1.
        for (int i = 0; i < prices.size(); i++) {
            String text = prices.get(i).getPrice_text();
            texts.add(text);
            if (priceText != null && priceText.contains(text)) {
                selected = i;
            }
        }
        // A new picker is built on every load, listing the option texts with the matched row
        // selected.
        final SinglePicker<String> picker = new SinglePicker<>(mActivity, texts);
        picker.setSelectedIndex(selected);
        picker.setLineSpaceMultiplier(3f);
        picker.setDividerColor(0xffaeaeae);
        picker.setCancelTextColor(0xff999999);
        picker.setCancelVisible(false);
        picker.setSubmitTextColor(0xff8c57fc);
        picker.setPressedTextColor(0xff8c57fc);
        picker.setTextColor(0xff333333);
        picker.setTopLineVisible(true);
        picker.setTopLineColor(0xff999999);
        // The listener reads the type and response captured here, so the index it receives refers
        // to this response's list.
        final String finalType = type;
        final UserOptionP finalUserOptionP = userOptionP;
        picker.setOnItemPickListener(new SinglePicker.OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                pickPrice(index, item);
            }

            public void pickPrice(final int index, final String item) {
                // Users with sex 0 always get a confirmation dialog. For anyone else, a free
                // option (price 0) is saved immediately and only paid options go through
                // showPriceConfirm.
                if (presenter.getUser2().getSex() == 0) {
                    showPriceConfirm(finalType, finalUserOptionP, index);
                } else {
                    if (finalType.equals("audio_price")) {
                        if (finalUserOptionP.getAudio_prices().get(index).getPrice() == 0) {//免费时直接保存，不弹窗
                            // The unused slot is passed as null, which savePrice never reads for
                            // this type.
                            presenter.savePrice(finalType, finalUserOptionP.getAudio_prices().get(index), null);
                        } else {
                            showPriceConfirm(finalType, finalUserOptionP, index);
                        }
                    } else if (finalType.equals("video_price")) {
                        if (finalUserOptionP.getVideo_prices().get(index).getPrice() == 0) {//免费时直接保存，不弹窗
                            presenter.savePrice(finalType, null, finalUserOptionP.getVideo_prices().get(index));
                        } else {
                            showPriceConfirm(finalType, finalUserOptionP, index);
                        }
                    }
                }
            }
        });
        picker.show();
    }

    /**
     * Builds the dialog text in steps, and later checks overwrite earlier titles. First comes the
     * sex-0 wording, then the sex-1 warning for a paid price, and last the level check, whose
     * title wins when the user's level is below the option's level. Sex 1 compares the fortune
     * level and uses the server-supplied tip; any other value compares the growth level.
     */
    private void showPriceConfirm(final String type, final UserOptionP userOptionP, final int index) {
        String title = "", message = "";
        // Reset for each dialog so that a block from an earlier option does not carry over to this
        // one.
        levelBlocked = false;
        if (TextUtils.equals("audio_price", type)) {
            UserOptionP.Price price = userOptionP.getAudio_prices().get(index);
            if (presenter.getUser2().getSex() == 0) {
                if (price.getPrice() == 0) {
                    title = "语音价格确定设置免费？";
                    message = "设置免费后对方主动语音没收益";
                } else {
                    title = "语音价格确定设置" + price.getPrice() + "钻石/分钟吗？";
                }
            }
            if (presenter.getUser2().getSex() == 1 && price.getPrice() != 0) {
                title = "设置提醒";
                message = "设置收费后，您获得异性青睐\n几率会降低，是否设置?";
            }
            if (presenter.getUser2().getSex() == 1) {
                // For example, fortune level 2 against a required level 3 blocks the option and
                // replaces the warning title, but the warning message set just above remains.
                if (presenter.getUser2().getFortune_level_info().getLevel() < price.getLevel()) {//等级不足
                    title = userOptionP.getExceed_max_price_tip();
                    levelBlocked = true;
                }
            } else {
                if (presenter.getUser2().getGrowth_level_info().getLevel() < price.getLevel()) {//等级不足
                    title = "您当前成长值等级" + presenter.getUser2().getGrowth_level_info().getLevel()
                            + "级，到达" + price.getLevel() + "级后可设置此资费";
                    levelBlocked = true;
                }
            }
        } else if (TextUtils.equals("video_price", type)) {
            UserOptionP.Price price = userOptionP.getVideo_prices().get(index);
            if (presenter.getUser2().getSex() == 0) {
                if (price.getPrice() == 0) {
                    title = "视频价格确定设置免费？";
                    message = "设置免费后对方主动视频没收益";
                } else {
                    title = "视频价格确定设置" + price.getPrice() + "钻石/分钟吗？";
                }
            }
            if (presenter.getUser2().getSex() == 1 && price.getPrice() != 0) {
                title = "设置提醒";
                message = "设置收费后，您获得异性青睐\n几率会降低，是否设置?";
            }
            if (presenter.getUser2().getSex() == 1) {
                if (presenter.getUser2().getFortune_level_info().getLevel() < price.getLevel()) {//等级不足
                    title = userOptionP.getVideo_exceed_max_price_tip();
                    levelBlocked = true;
                }
            } else {
                if (presenter.getUser2().getGrowth_level_info().getLevel() < price.getLevel()) {//等级不足
                    title = "您当前成长值等级" + presenter.getUser2().getGrowth_level_info().getLevel()
                            + "级，到达" + price.getLevel() + "级后可设置此资费";
                    levelBlocked = true;
                }
            }
        }
        // levelBlocked is a field rather than a local because the anonymous callback writes to it,
        // which Java does not allow for captured locals.
        GeneralDialog generalDialog = new GeneralDialog(mActivity, title, message, "", new GeneralDialog.GeneralDialogCallback() {
            @Override
            public void onConfirmWithInput(String title, String input) {
                // Saving is split by sex value: only onConfirmWithInput saves for sex 0, and only
                // onConfirm saves for sex 1, so the other callback does nothing for that user.
                // When the option is blocked, the callback just clears the flag.
                if (presenter.getUser2().getSex() == 0) {
                    if (levelBlocked) {
                        levelBlocked = false;
                        return;
                    }
                    if (type.equals("audio_price")) {
                        presenter.savePrice(type, userOptionP.getAudio_prices().get(index), null);
                    } else if (type.equals("video_price")) {
                        presenter.savePrice(type, null, userOptionP.getVideo_prices().get(index));
                    }
                }
            }

            @Override
            public void onConfirm(String title) {
                if (presenter.getUser2().getSex() == 1) {
                    if (levelBlocked) {
                        levelBlocked = false;
                        return;
                    }
                    if (type.equals("audio_price")) {
                        presenter.savePrice(type, userOptionP.getAudio_prices().get(index), null);
                    } else if (type.equals("video_price")) {
                        presenter.savePrice(type, null, userOptionP.getVideo_prices().get(index));
                    }
                }
            }
        });
        // Sex 0 gets only a custom cancel label; every other value gets both labels set.
        if (presenter.getUser2().getSex() == 0) {
            generalDialog.setCancelText("再想想");
        } else {
            generalDialog.setCancelText("设置");
            generalDialog.setConfirmText("再想想");
        }
        generalDialog.show();
    }

    @Override
    public void onUserUpdated(String type, User user) {
        if ("audio_price".equals(type)) {
            setText(R.id.tv_audio_price, user.getAudio_price_text());
        }
        if ("video_price".equals(type)) {
            setText(R.id.tv_video_price, user.getVideo_price_text());
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // Created on first request and reused afterwards. The other methods use the field directly
        // and need this to have run first.
        if (presenter == null) {
            presenter = new FeeSettingPresenter(this);
        }
        return presenter;
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            // Clicks are ignored while a call is in progress, so no options are loaded and no
            // picker opens then.
            if (CallDialogManager.getInstance().isCalling()) {
                return;
            }
            if (v.getId() == R.id.rl_audio_price) {
                presenter.loadOptions("audio_price");
            } else if (v.getId() == R.id.rl_video_price) {
                presenter.loadOptions("video_price");
            }
        }
    };

}
