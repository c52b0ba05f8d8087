/*
 * Builds a network diagnostics screen: a text block of connection facts, an HTTP statistics
 * report, and a ping test that probes the app's current server URL and a public site at the same
 * time. Results from both ping callbacks pass through a Handler, which updates views, tracks
 * progress against 50 and, when the server ping reports -1, re-enables the test and posts the
 * combined text as a network report. Views are bound in onCreateContent, before onAfterCreate
 * fills the info and addViewAction attaches the single shared click listener, and onDestroy stops
 * any pingers that a test created.
 */
package com.bravatro.assemble.activity;

import android.content.Context;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.HttpLogStatistics;
import com.app.model.net.NameValuePair;
import com.app.model.net.Ping;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.push.MessageManager;
import com.app.util.MLog;
import com.app.util.Util;
import com.bravatro.assemble.R;

import java.util.ArrayList;
import java.util.List;

public class NetworkReportActivity extends BaseActivity {

    private TextView baseInfoView;
    private TextView httpInfoView;
    private TextView pingInfoView;
    private TextView pingResultView;
    private TextView baiduResultView;
    private ProgressBar pingProgress;
    private Button refreshButton;
    private Button testButton;
    private ProgressBar waitProgress;

    /**
     * Both pingers are created lazily on the first test and then reused, so they stay null if no
     * test was ever run.
     */
    private Ping pinger;
    private Ping baiduPinger;
    /**
     * Collects the non-final public-site ping lines for the uploaded report; it is emptied at the
     * start of each test.
     */
    private StringBuilder resultBuilder;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_network_report);
        super.onCreateContent(savedInstanceState);

        baseInfoView = (TextView) findViewById(R.id.txt_base_info);
        httpInfoView = (TextView) findViewById(R.id.txt_http_info);
        pingInfoView = (TextView) findViewById(R.id.txt_ping_info);

        // In debug builds the ping log is shown at once and pingProgress is never bound, so every
        // later use of pingProgress checks for null.
        if (MLog.debug) {
            pingInfoView.setVisibility(View.VISIBLE);
        } else {
            pingProgress = (ProgressBar) findViewById(R.id.pb_ping_progress);
            pingProgress.setProgress(0);
        }

        pingResultView = (TextView) findViewById(R.id.txt_ping_result);
        baiduResultView = (TextView) findViewById(R.id.txt_ping_result_baidu);
        refreshButton = (Button) findViewById(R.id.btn_refresh);
        testButton = (Button) findViewById(R.id.btn_test);
        waitProgress = (ProgressBar) findViewById(R.id.pb_ping_wait);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);

        setTitle("网络状态");
        setLeftPic(R.mipmap.icon_title_back, clickListener);
        // Lets the ping log scroll inside its own bounds, which the auto-scroll in the handler
        // depends on.
        pingInfoView.setMovementMethod(ScrollingMovementMethod.getInstance());
        refreshInfo();
    }

    @Override
    protected void addViewAction() {
        refreshButton.setOnClickListener(clickListener);
        testButton.setOnClickListener(clickListener);

        // pingProgress exists only in non-debug builds; tapping it swaps the bar for the full ping
        // log.
        if (pingProgress != null) {
            pingProgress.setOnClickListener(clickListener);
        }
    }

    private void refreshInfo() {
        fillBaseInfo();
        fillHttpInfo();
    }

    /**
     * Builds one status block: network type and availability, the Wi-Fi SSID when connected and
     * non-empty, the system default proxy when one is set, the message socket state, the user id,
     * HTTP details and the MLog report log.
     */
    private void fillBaseInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append("网络类型: ").append(Util.getAPNType(this));
        sb.append("    状态: ").append(Util.isNetworkAvailable() ? "可用" : "不可用");
        sb.append("\r\n");
        boolean hasWifiInfo = false;
        if (Util.isWIFIConnected(this)) {
            WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String ssid = null;
            WifiInfo info = wm.getConnectionInfo();
            if (info != null) {
                ssid = info.getSSID();
            }
            if (!TextUtils.isEmpty(ssid)) {
                hasWifiInfo = true;
                sb.append("当前WIFI: ").append(ssid).append("    ");
            }
        }

        String host = Proxy.getDefaultHost();
        int port = Proxy.getDefaultPort();
        // A proxy is shown only when the host is non-null and the port is not negative; its
        // separator is a line break if an SSID was printed, otherwise spaces, so the line never
        // breaks just for the proxy.
        if ((host != null) && (port > -1)) {
            sb.append("代理: ").append(host).append(":").append(port).append(hasWifiInfo ? "\r\n" : "    ");
        }
        sb.append("WS状态: ").append(MessageManager.getInstance().isConnected() ? "已连接" : "未连接");
        sb.append("  ");
        sb.append("uid: ").append(BaseRuntimeData.getInstance().getUserId()).append(" ");
        sb.append("http:").append(HttpLogStatistics.instance().getDetails()).append(" ");
        sb.append(MLog.getReportLog());
        baseInfoView.setText(sb.toString());
    }

    private void fillHttpInfo() {
        HttpLogStatistics.StatisticsReport report = HttpLogStatistics.instance().getReport();
        httpInfoView.setText(report.getReport());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pingers are stopped here because a test may still be running when the screen closes.
        if (pinger != null) {
            pinger.stop();
        }
        if (baiduPinger != null) {
            baiduPinger.stop();
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A single listener serves every clickable view and branches on the view id.
            if (v.getId() == R.id.pb_ping_progress) {
                pingProgress.setVisibility(View.GONE);
                pingInfoView.setVisibility(View.VISIBLE);
            } else if (v.getId() == R.id.view_top_left) {
                finish();
            } else if (v.getId() == R.id.btn_test) {
                // The button stays disabled until the server ping delivers its -1 message, so a
                // new run cannot be started from it while one is in progress.
                v.setEnabled(false);
                if (pinger == null) {
                    pinger = new Ping();
                }
                if (baiduPinger == null) {
                    baiduPinger = new Ping();
                }

                if (resultBuilder == null) {
                    resultBuilder = new StringBuilder();
                }
                // Resetting the length empties the builder, so the report from a second test holds
                // none of the first test's public-site lines.
                resultBuilder.setLength(0);
                waitProgress.setVisibility(View.VISIBLE);

                pingResultView.setVisibility(View.GONE);
                baiduResultView.setVisibility(View.GONE);
                pingInfoView.setText("");

                if (pingProgress != null) {
                    pingProgress.setVisibility(View.VISIBLE);
                    // The max of 50 matches the count passed to ping; the handler uses each
                    // non-final retCode directly as the progress value, so a message with what 25
                    // shows the bar half full.
                    pingProgress.setMax(50);
                }

                baiduPinger.ping("http://www.baidu.com", 50, new RequestDataCallback() {

                    @Override
                    public void dataCallback(int retCode, Object obj) {
                        handlePingResult(retCode, (String) obj);
                    }

                    public void handlePingResult(int retCode, String text) {
                        // A final -1 from the public-site pinger is remapped to -2 so the handler
                        // can tell it apart from the server pinger's -1; any other result is added
                        // only to resultBuilder and never shown live.
                        if (retCode == -1) {
                            Message msg = handler.obtainMessage();
                            msg.what = -2;
                            msg.obj = text;
                            handler.sendMessage(msg);
                        } else {
                            resultBuilder.append(text);
                        }
                    }
                });

                pinger.ping(RuntimeData.getInstance().urlManager.currentUrl, 50, new RequestDataCallback() {

                    @Override
                    public void dataCallback(int retCode, Object obj) {
                        handlePingResult(retCode, (String) obj);
                    }

                    // Every server-ping result is forwarded unchanged, so its retCode becomes the
                    // message's what: -1 marks the end of the run, and other values drive
                    // progress.
                    public void handlePingResult(int retCode, String text) {
                        Message msg = handler.obtainMessage();
                        msg.what = retCode;
                        msg.obj = text;
                        handler.sendMessage(msg);
                    }
                });
            } else if (v.getId() == R.id.btn_refresh) {
                refreshInfo();
            }
        }
    };

    /**
     * Built during construction on the main thread, this Handler runs handleMessage there, so ping
     * callbacks update views only through it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A -1 from the server pinger ends the run: it shows the summary, re-enables testing,
            // hides both progress views and uploads the report.
            if (msg.what == -1) {
                pingResultView.setText((String) msg.obj);
                pingResultView.setVisibility(View.VISIBLE);
                testButton.setEnabled(true);
                if (pingProgress != null) {
                    pingProgress.setVisibility(View.GONE);
                }
                waitProgress.setVisibility(View.GONE);
                uploadReport();
            }
            // A -1 message is not -2, so it also falls into the else branch, adding its text to
            // the log and passing -1 to setProgress.
            if (msg.what == -2) {
                baiduResultView.setText((String) msg.obj);
                baiduResultView.setVisibility(View.VISIBLE);
            } else {
                pingInfoView.append("\r\n");
                pingInfoView.append((String) msg.obj);
                if (pingInfoView.getVisibility() == View.VISIBLE) {
                    // The offset is the top of the line after the last one minus the view height:
                    // 900 px of text in a 400 px view scrolls to 500, showing the tail, while 300
                    // px of text gives a negative offset and scrolls back to 0.
                    int offset = pingInfoView.getLayout().getLineTop(pingInfoView.getLineCount()) - pingInfoView.getHeight();
                    if (offset > 0) {
                        pingInfoView.scrollTo(0, offset);
                    } else {
                        pingInfoView.scrollTo(0, 0);
                    }
                }
                if (pingProgress != null) {
                    pingProgress.setProgress(msg.what);
                }
            }
        }
    };

    /**
     * Joins the base info, the HTTP report, the HTTP details, the ping log and the collected
     * public-site lines, logs the result under the ping tag, and posts it as data with type
     * network; a null callback means the response is not handled here.
     */
    private void uploadReport() {
        StringBuilder sb = new StringBuilder();
        sb.append(baseInfoView.getText());
        sb.append("\r\n");
        sb.append(httpInfoView.getText());
        sb.append("\r\n");
        sb.append(HttpLogStatistics.instance().getDetails());
        sb.append("\r\n");
        sb.append(pingInfoView.getText());
        sb.append("\r\n");
        sb.append(resultBuilder.toString());

        MLog.i("ping", sb.toString());
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("data", sb.toString()));
        params.add(new NameValuePair("type", "network"));
        HTTPCaller.Instance().post(GeneralResultP.class, "/api/users/report", params, null);
    }

}
