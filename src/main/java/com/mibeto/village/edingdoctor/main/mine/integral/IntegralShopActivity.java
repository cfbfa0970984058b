/*
 * Shows the points mall in a stack of WebViews inside a FrameLayout. onCreate loads the mall page
 * for the stored user id. Each link to an address not opened before gets its own WebView on top of
 * the stack and is recorded in urlList. The toolbar back button and system back remove the top
 * layer until only two children remain, then close the screen. Every exit sets result 161 so the
 * caller can reload the points.
 */
package com.mibeto.village.edingdoctor.main.mine.integral;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.base.BaseActivity;
import com.mibeto.village.edingdoctor.utils.SPUtils;
import com.mibeto.village.edingdoctor.utils.SystemBarUtils;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IntegralShopActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar mIntegralCenterToolbar;
    private FrameLayout contentPanel;
    /**
     * Addresses opened in extra layers, in stack order. The first mall page is not recorded here,
     * and the last entry is removed together with the top WebView.
     */
    private List<String> urlList = new ArrayList<>();
    private int childCount = 0;
    private ImageView mIvIntegralShopCancel;
    private Uri mallUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemBarUtils.setStatusBarColor(this, true, true);
        setContentView(R.layout.activity_integral_shop);
        initView();
        String mallUrl = "https://mall.example/api/pointWebService/dmcPointMall?userId=" + SPUtils.getValue("user", "userId");
        mallUri = Uri.parse(mallUrl);
        addWeb(mallUrl);
    }

    /**
     * Matches scheme and host ignoring case, and the port exactly. Uri.getPort gives -1 when no
     * port is written, so an address with an explicit default port does not match one without a
     * port.
     */
    private boolean isMallUrl(String url) {
        if (url == null || mallUri == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        return uri.getScheme() != null && uri.getScheme().equalsIgnoreCase(mallUri.getScheme())
                && uri.getHost() != null && uri.getHost().equalsIgnoreCase(mallUri.getHost())
                && uri.getPort() == mallUri.getPort();
    }

    private void initView() {
        mIntegralCenterToolbar = (Toolbar) findViewById(R.id.integral_center_toolbar);
        mIntegralCenterToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                childCount = contentPanel.getChildCount();
                // With more than two children the top layer is popped and destroyed, e.g. three
                // children become two; otherwise the screen closes with result 161.
                if (childCount > 2) {
                    View top = contentPanel.getChildAt(childCount - 1);
                    contentPanel.removeViewAt(childCount - 1);
                    if (top instanceof WebView) {
                        ((WebView) top).destroy();
                    }
                    urlList.remove(urlList.size() - 1);
                } else {
                    setResult(161);
                    finish();
                }
            }
        });
        contentPanel = (FrameLayout) findViewById(R.id.wv_integral_shop);
        mIvIntegralShopCancel = (ImageView) findViewById(R.id.iv_integral_shop_cancel);
        mIvIntegralShopCancel.setOnClickListener(this);
    }

    private void addWeb(String url) {
        WebView webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets pages loaded over https include some http content instead of blocking all of
            // it.
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new MyWebViewClient());
        Map<String, String> extraHeaders = new HashMap<>();
        // The access token header is only added for addresses on the mall's scheme, host and port;
        // other sites get no extra headers.
        if (isMallUrl(url)) {
            extraHeaders.put("X-Mibeto-Access-Token", SPUtils.getValue("user", "userToken"));
        }
        webView.loadUrl(url, extraHeaders);
        contentPanel.addView(webView);
        webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_integral_shop_cancel) {
            setResult(161);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        childCount = contentPanel.getChildCount();
        // Mirrors the toolbar navigation handler, so both back paths keep the view stack and
        // urlList in step.
        if (childCount > 2) {
            View top = contentPanel.getChildAt(childCount - 1);
            contentPanel.removeViewAt(childCount - 1);
            if (top instanceof WebView) {
                ((WebView) top).destroy();
            }
            urlList.remove(urlList.size() - 1);
        } else {
            setResult(161);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Walks the children from last to first, so removing one does not shift the indices still
        // to be visited; each WebView is removed before it is destroyed.
        for (int i = contentPanel.getChildCount() - 1; i >= 0; i--) {
            View child = contentPanel.getChildAt(i);
            if (child instanceof WebView) {
                contentPanel.removeViewAt(i);
                ((WebView) child).destroy();
            }
        }
        super.onDestroy();
    }


    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 未打开过的地址放到新的 WebView 层中加载
            if (!urlList.contains(url)) {
                addWeb(url);
                urlList.add(url);
                // Returning true stops the current WebView from loading the address itself.
                return true;
            }
            // An address already in urlList loads in the current WebView instead of opening
            // another layer.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
