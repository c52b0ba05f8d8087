/*
 * Drives the launch screen: it fetches the client configuration, falls back to a copy saved on
 * disk if the network answer is late, and then moves to the main screen no sooner than a minimum
 * display time. start() fires the network request and a 5-second timer; whichever path finishes
 * first calls applyConfig or enterMain, and the synchronized finished flag makes every later call
 * a no-op. A successful answer is cached under "auth_version" for BasePresenter2's readers and
 * written to config.dat for the next launch. UI work is posted to the main thread through a lazily
 * created Handler.
 */
package com.app.presenter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.app.controller.AppController;
import com.app.controller.ConfigController;
import com.app.core.R;
import com.app.iview.BaseView;
import com.app.iview.LauncherView;
import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.bean.ThirdAuth;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.widget.NetCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LauncherPresenter extends BasePresenter2 {
    private LauncherView view;
	/**
	 * Launch time in milliseconds, used by enterMain to keep the launch screen up for at least
	 * delayMillis.
	 */
	private long startTime = 0;
	/**
	 * Minimum launch-screen time in milliseconds; enterMain raises it to 2000 in debug builds.
	 */
	private long delayMillis = 1200;
	private Handler handler = null;
	private Timer timer = null;
	/**
	 * Set once by enterMain; after that, applyConfig and enterMain return at once, so only the
	 * first finishing path takes effect.
	 */
	private boolean finished = false;
	private ConfigController controller;

    public LauncherPresenter(LauncherView view) {
        this.view = view;
		this.startTime = System.currentTimeMillis();
		if (controller == null) {
			controller = AppController.getConfigController();
		}

		if (timer != null) {
			timer.purge();
			timer.cancel();
		}
		// The timer exists from construction, so start, the network callback and onDestroy can all
		// cancel it without null checks.
		timer = new Timer();
    }

    public void start() {
		MLog.i("ansen", "start");
		// The request goes out before the fallback is scheduled; if it succeeds within 5 seconds,
		// its callback cancels the timer so the disk copy is never read.
		requestAuthConfig();

		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Runs on the timer thread after 5 seconds without a network answer; a missing,
				// empty or unreadable file gives null and nothing is applied.
				final ClientConfigP clientConfigP = loadCachedConfig();
				MLog.i("launcher", "use cache");
				timer.cancel();
				if (clientConfigP != null) {
					// Re-posted to the main thread, since applyConfig changes app state and ends
					// by navigating.
					postDelayed(new Runnable() {
						@Override
						public void run() {
							applyConfig(clientConfigP);
						}
					}, 0);
				}
			}
		}, 5000);
    }

    @Override
    public BaseView getView() {
        return view;
    }

	private void requestAuthConfig() {
		controller.requestClientConfig(new RequestDataCallback<ClientConfigP>(false, true, LauncherPresenter.this) {
			@Override
			public void dataCallback(ClientConfigP protocol) {
				if (protocol == null) {
					// A null result with the network up is retried every 500 ms until an answer
					// arrives or the fallback timer finishes first.
					if (RuntimeData.getInstance().isNetUsable) {
						postDelayed(new Runnable() {
							@Override
							public void run() {
								requestAuthConfig();
							}
						}, 500);
					} else {
						// With no network, the retry waits for a network-available callback under
						// the key "auth", which onDestroy removes.
						RuntimeData.getInstance().registerNetCallback("auth", new NetCallback() {
							@Override
							public void netCallback() {
								requestAuthConfig();
							}
						});
						view.netUnable();
					}
				} else if (protocol.getError() == 0) {
					timer.cancel();
					// A configuration marked as auth version deletes the disk copy instead of
					// saving it, so the fallback path cannot apply it on a later launch.
					saveCachedConfig(protocol.isIs_auth_version() ? null : protocol);
					applyConfig(protocol);
				} else {
					// On a server error an empty configuration is cached, so getStrategy and
					// isAuthVersion read defaults, and the app goes on to the main screen without
					// applying one.
					getCache().put("auth_version", new ClientConfigP());
					timer.cancel();
					enterMain();
				}
			}

			@Override
			public void onRetry(boolean isCache, String reason) {
				// No progress dialog is shown while the permission dialog is up, and no second one
				// if a progress dialog is already showing.
				if (view.isPermissionDialogShown()) return;
				if (!com.maning.mndialoglibrary.MProgressDialog.isShowing()) view.showProgress(R.string.loading, false, true);
				super.onRetry(isCache, reason);
			}
		});
	}

	/**
	 * Synchronized because the network callback and the posted fallback can both reach it; the
	 * flag check lets only one of them apply a configuration.
	 */
	private synchronized void applyConfig(ClientConfigP protocol) {
		if (finished) {
			return;
		}
		// The configuration is stored under "auth_version" before navigating, so screens opened
		// from enterMain can read it through BasePresenter2.
		protocol.loadPlugins();
		getCache().put("auth_version", protocol);
		if (null != RuntimeData.getInstance().urlManager) {
			RuntimeData.getInstance().urlManager.replaceDomain(protocol.getDomains());
		}

		List<ThirdAuth> thirdAuths = protocol.getThird_auths();
		if (thirdAuths != null) {
			for (int i = 0; i < thirdAuths.size(); i++) {
				ThirdAuth thirdAuth = thirdAuths.get(i);
				// Only the first "weixin" entry is considered; the loop stops there even when its
				// app id or secret is empty and nothing is set.
				if (thirdAuth != null && "weixin".equals(thirdAuth.getThird_name())) {
					if (!TextUtils.isEmpty(thirdAuth.app_id) && !TextUtils.isEmpty(thirdAuth.app_secret)) {
						AppConfig.WeChatConfig weChatConfig = new AppConfig.WeChatConfig(thirdAuth.getApp_id(), thirdAuth.getApp_secret());
						RuntimeData.getInstance().getAppConfig().weChatConfig = weChatConfig;
						MLog.e("shizhe", "LauncherPresenter " + thirdAuth.getThird_name());
					}
					break;
				}
			}
		}
		enterMain();
	}

	private synchronized void enterMain() {
		if (finished) {
			return;
		}
		finished = true;

		AppConfig appConfig = RuntimeData.getInstance().getAppConfig();
		if (appConfig.getDebug()) {
			delayMillis = 2000;
		}

		// The delay makes up the rest of the minimum time: with delayMillis 1200 and 500 ms
		// already passed, toMain runs 700 ms later.
		long offset = System.currentTimeMillis() - startTime;
		if (offset > delayMillis) {
			view.toMain();
		} else {
			postDelayed(new Runnable() {
				@Override
				public void run() {
					view.toMain();
				}
			}, delayMillis - offset);
		}
	}

	/**
	 * All posts share one Handler, so onDestroy can remove every pending config or navigation
	 * runnable at once.
	 */
	private void postDelayed(Runnable runnable, long delayMillis) {
		if (handler == null) {
			// Bound to the main Looper so posts from any thread run on the UI thread.
			handler = new Handler(Looper.getMainLooper());
		}
		handler.postDelayed(runnable, delayMillis);
	}

	public boolean isLoggedIn() {
		return RuntimeData.getInstance().getLoginStatus();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing the "auth" callback, the timer and pending posts stops a late retry, fallback
		// or navigation from reaching this destroyed screen.
		RuntimeData.getInstance().unRegisterNetCallback("auth");
		timer.cancel();
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Reads the whole file as a single JSON string and parses it with fastjson; a missing file,
	 * zero length or parse error returns null.
	 */
	private ClientConfigP loadCachedConfig() {
		String localFile= FileUtil.getPrivatePath()+"/config.dat";
		FileInputStream  fis=null;
		ClientConfigP bean=null;
		File file = new File(localFile);
		try {
			if(!file.exists()){
				return null;
			}
			fis = new FileInputStream(file);
			int len=(int) file.length();
			MLog.i("launch","len:"+len);
			if (len > 0) {
				byte[] buff = new byte[len];
				fis.read(buff, 0, len);
				String str = new String(buff);
				bean= com.alibaba.fastjson.JSON.parseObject(str, ClientConfigP.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				if(fis!=null){
					fis.close();
				}
			} catch (Exception e) {
			}
		}
		return bean;
	}


	/**
	 * Passing null deletes the saved copy; otherwise the file is replaced with the configuration's
	 * JSON.
	 */
	private void saveCachedConfig(ClientConfigP config) {
		String localFile=FileUtil.getPrivatePath()+"/config.dat";
		File file = new File(localFile);
		if(config==null){
			MLog.i("launch","delete cache");
			file.delete();
			return;
		}
		String ts= com.alibaba.fastjson.JSON.toJSONString(config);
		MLog.i("launch","add cache");
		try {
			if (file.exists()) {
				file.delete();
			}
			// Parent directories are created first so that the first save on a fresh install does
			// not fail.
			file.getParentFile().mkdirs();
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file, false);
			try {
				byte[] str=ts.getBytes();
				MLog.i("launch","len:"+str.length);
				fos.write(str);
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
