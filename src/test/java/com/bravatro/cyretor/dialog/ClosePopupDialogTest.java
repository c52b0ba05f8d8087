package com.bravatro.cyretor.dialog;

import static com.cyretor.login.SignInTestSupport.click;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.alibaba.fastjson.JSON;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.Recharge;
import com.bravatro.assemble.AppTestSupport;
import com.bravatro.assemble.activity.MySettingActivity;
import com.bravatro.cyretor.R;
import com.cyretor.login.SignInTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/**
 * M.7: closing the recharge dialog of a recharge that carries a close popup asks first; confirming
 * stays in the recharge, cancelling leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public class ClosePopupDialogTest {
    private Backend backend;

    @After
    public void tearDown() throws Exception {
        RuntimeData.getInstance().clearLogin();
        backend.stop();
    }

    @Test
    public void closingTheRechargeAsksBeforeLeaving() throws Exception {
        backend = AppTestSupport.startBackend(false);
        AppTestSupport.signIn(backend, "13900017301");
        Activity activity = AppTestSupport.launch(MySettingActivity.class);
        Recharge recharge = JSON.parseObject("{\"title\":\"钻石充值\",\"show_close_popup\":true,"
                + "\"close_popup\":{\"content\":\"限时优惠, 确定离开吗?\"},"
                + "\"products\":[{\"num\":\"60\",\"tag\":\"diamond\",\"countdown\":600}]}", Recharge.class);
        RechargeDialog rechargeDialog = new RechargeDialog(activity);
        rechargeDialog.setRecharge(recharge);
        rechargeDialog.show();

        click(rechargeDialog.getWindow().getDecorView(), R.id.iv_close);
        Dialog popup = SignInTestSupport.latestDialog();
        assertTrue(popup instanceof ClosePopupDialog && popup.isShowing());
        click(popup.getWindow().getDecorView(), com.app.base.R.id.tv_confirm);
        assertTrue("confirming stays", rechargeDialog.isShowing() && !popup.isShowing());

        click(rechargeDialog.getWindow().getDecorView(), R.id.iv_close);
        Dialog again = SignInTestSupport.latestDialog();
        click(again.getWindow().getDecorView(), com.app.base.R.id.tv_cancel);
        assertFalse("cancelling leaves", rechargeDialog.isShowing());
    }
}
