/*
 * Handles group red packets: loading the group packet, grabbing one, showing details and opening
 * one, each through the chat request service. Every successful load, detail or open result
 * replaces redBaoInfo, and the view is told which one arrived so it can read the data back through
 * getRedBaoInfo. Closing cupid red packets goes through the accosting controller instead.
 */
package com.app.presenter;

import android.text.TextUtils;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.RedBaoInfo;
import com.app.model.protocol.bean.User;

import java.util.Hashtable;

public class RedPacketPresenter extends BasePresenter2 {
	private com.app.iview.RedBaoView view;
	/**
	 * Holds the most recent successful result from any of the load, detail or open calls; null
	 * until one succeeds.
	 */
	private RedBaoInfo redBaoInfo;
	/**
	 * Sent as text with each grab request; stays 0 unless setRedPacketCount is called first.
	 */
	private int redPacketCount;
	/**
	 * Reused across calls and cleared each time, so each close request carries only its own
	 * parameters.
	 */
	private Hashtable<String, String> params;
	private com.app.controller.AccosstingController userController;
	private String remark;
	private com.app.controller.ChatRequestService controller;
	
	public RedPacketPresenter(com.app.iview.RedBaoView view) {
		this.view = view;
		controller = com.app.controller.AppController.getChatRequestService();
		userController = com.app.controller.AppController.getAccostingController();
	}
	
	@Override
	public com.app.iview.BaseView getView() {
		return view;
	}
	
	public void loadGroupRedBao() {
		controller.requestGroupRedBao("group", new RequestDataCallback<RedBaoInfo>() {
			@Override
			public void dataCallback(RedBaoInfo obj) {
				// redBaoInfo and the view only change when the base check lets the response
				// through and it reports no error.
				if(handleProtocol(obj, true)){
					if(obj.isErrorNone()){
						redBaoInfo = obj;
						view.showRedBaoInfo();
					}
				}
			}
		});
	}
	public RedBaoInfo getRedBaoInfo() {
		return redBaoInfo;
	}
	
	
	/**
	 * On a handled reply the server's reason is shown and the view is dismissed, whether the grab
	 * succeeded or not.
	 */
	public void grabRedBao(String keyword, String moneyNum, String pos) {
		controller.requestGrabRedBao(moneyNum, keyword, pos, "group", String.valueOf(redPacketCount), new RequestDataCallback<RedBaoInfo>() {
			@Override
			public void dataCallback(RedBaoInfo obj) {
				if (handleProtocol(obj, true)) {
					getController().showToastDelayed(obj.getError_reason());
					view.dismiss();
				}
			}
		});
	}

	public void loadRedBaoDetail(final int red_packet_id) {
		controller.requestRedBaoDetail(String.valueOf(red_packet_id), "group", new RequestDataCallback<RedBaoInfo>() {
			@Override
			public void dataCallback(RedBaoInfo obj) {
				if(handleProtocol(obj, true)){
					if(obj.isErrorNone()){
						redBaoInfo = obj;
						// The id the caller asked for is written into the response, so later reads
						// of redBaoInfo carry it.
						redBaoInfo.setRed_packet_id(red_packet_id);
						view.showRedBaoDetail();
					}
				}
			}
		});
	}

	public void openRedBao(int red_packet_id) {
		view.showProgress();
		controller.requestOpenRedBao(String.valueOf(red_packet_id), new RequestDataCallback<RedBaoInfo>() {
			@Override
			public void dataCallback(RedBaoInfo obj) {
				// Progress is hidden before the response check, so it goes away even when the
				// check stops handling or the open failed.
				view.hideProgress();
				if(handleProtocol(obj, true)){
					if(obj.isErrorNone()){
						redBaoInfo = obj;
						view.onRedBaoOpened();
					}
				}
			}
		});
	}

	public void setRedPacketCount(int redPacketCount) {
		this.redPacketCount = redPacketCount;
	}


	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void closeCupidRed() {
		if (params == null) {
			params = new Hashtable<String, String>();
		} else {
			params.clear();
		}

		// The request always asks to close cupid red packets with the value "1".
		params.put("close_cupid_red", "1");

		userController.requestCloseCupid(params, new RequestDataCallback<User>() {

			public void dataCallback(User obj) {
				if (handleProtocol(obj, true)) {
					// A handled reply with no reason text shows no toast.
					if (!TextUtils.isEmpty(obj.getError_reason())) {
						view.showToast(obj.getError_reason());
					}
				}
			}
		});
	}

	public User getUser() {
		return getUser2();
	}

	public void openUrl(String url) {
		getController().openUrl(url);
	}
}
