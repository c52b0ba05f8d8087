/*
 * Shows a URL in a WebView inside an untitled dialog. newInstance stores the URL in the fragment
 * arguments, where getUrl reads it back, so the URL survives the fragment being recreated;
 * onCreateView builds the WebView, hands it to a WebController and loads the resolved URL. Each
 * link the page opens goes first to the optional listener and then to the controller. When a page
 * finishes loading, and again when the view is torn down, the host's progress dialog is hidden if
 * the host is a SimpleCoreActivity. On dismiss the listener is told which URL was shown.
 */
package com.app.dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.DialogFragment;

import com.app.activity.SimpleCoreActivity;
import com.app.base.R;
import com.app.listener.DynamicListener;
import com.app.web.WebController;

/**
 * 弹窗网页 (popup://): 页面链接同 WebActivity, 先问 listener 是否拦截; 页面加载完关闭进度框.
 */
public class WebViewDialogFragment extends DialogFragment {

    private static final String KEY_URL = "url";

    private WebView webView;
    private WebController webController;
    private DynamicListener listener;

    public static WebViewDialogFragment newInstance(String url) {
        WebViewDialogFragment fragment = new WebViewDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The listener is a plain field and is not kept in the arguments, so a recreated fragment has
     * no listener until this is called again.
     */
    public void setListener(DynamicListener listener) {
        this.listener = listener;
    }

    public String getUrl() {
        return getArguments() == null ? null : getArguments().getString(KEY_URL);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.base_dialog);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_web_view, container, false);
        webView = (WebView) view.findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Color 0 is fully transparent, so the WebView paints no background of its own over the
        // dialog style.
        webView.setBackgroundColor(0);
        webController = new WebController(webView);
        webController.attach();
        // Both overloads are overridden because older platform versions call the String form and
        // newer ones call the request form; both route to overrideUrl.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return overrideUrl(request.getUrl().toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return overrideUrl(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideProgress();
            }
        });
        webView.loadUrl(WebController.resolveUrl(getUrl()));
        return view;
    }

    /**
     * Returning true stops the WebView from loading the link itself. The listener is asked first;
     * when there is no listener, the controller alone decides.
     */
    private boolean overrideUrl(String url) {
        if (listener != null && listener.interceptUrl(url)) {
            return true;
        }
        return webController.overrideUrl(url);
    }

    private void hideProgress() {
        if (getActivity() instanceof SimpleCoreActivity) {
            ((SimpleCoreActivity) getActivity()).hideProgress();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss(getUrl());
        }
    }

    @Override
    public void onDestroyView() {
        // Progress is hidden here too in case the dialog closes before onPageFinished fires. The
        // controller is detached before the WebView is destroyed, and the field is then set to
        // null.
        hideProgress();
        if (webController != null) {
            webController.detach();
        }
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
