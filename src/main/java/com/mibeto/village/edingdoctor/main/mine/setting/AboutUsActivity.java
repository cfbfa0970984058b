/*
 * Shows the about-us page: after setting the status bar and layout, it wires the toolbar's back
 * action and loads a fixed HTTPS page into a WebView set up for JavaScript, pinch zoom and mixed
 * content.
 */
package com.mibeto.village.edingdoctor.main.mine.setting;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.base.BaseActivity;
import com.mibeto.village.edingdoctor.utils.SystemBarUtils;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {
    private Toolbar mAboutUsToolbar;
    private WebView mWebAboutUs;

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemBarUtils.setStatusBarColor(this, true, true);
        setContentView(R.layout.activity_about_us);

        initView();
    }

    @SuppressLint({"SetJavaScriptEnabled", "WrongConstant"})
    private void initView() {
        mAboutUsToolbar = findViewById(R.id.about_us_toolbar);
        toolbarBack(mAboutUsToolbar);

        mWebAboutUs = findViewById(R.id.web_about_us);

        WebSettings settings = mWebAboutUs.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        // Pinch zoom stays available through the built-in controls while the on-screen zoom
        // buttons are hidden.
        settings.setDisplayZoomControls(false);
        mWebAboutUs.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Setting a default WebViewClient keeps link navigation inside this WebView instead of
        // handing it to an external browser.
        mWebAboutUs.setWebChromeClient(new WebChromeClient());
        mWebAboutUs.setWebViewClient(new WebViewClient());

        settings.setDefaultTextEncodingName("UTF-8");

        //设置是否显示图片（false显示）
        settings.setBlockNetworkImage(false);
        // setMixedContentMode exists only from API 21, so older devices skip it and keep their
        // platform default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //设置是否允许http和https混合请求（0允许）
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        mWebAboutUs.loadUrl("https://app.example/h5/about_us.html");
    }
}
