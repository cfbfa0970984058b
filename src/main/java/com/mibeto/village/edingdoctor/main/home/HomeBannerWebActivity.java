/*
 * Shows a banner's target page in a WebView under a toolbar, taking the page address and title
 * from the launching Intent's bannerWebUrl and bannerWebTitle extras. onCreate reads the extras
 * before calling initView, so the title and address are already set when the views are bound and
 * the page is loaded.
 */
package com.mibeto.village.edingdoctor.main.home;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.base.BaseActivity;
import com.mibeto.village.edingdoctor.utils.SystemBarUtils;

public class HomeBannerWebActivity extends BaseActivity {

    private Toolbar mHomeBannerWebToolbar;
    private TextView mHomeBannerWebToolbarTitle;
    private WebView mWebHomeBannerPage;
    private String mWebUrl;
    private String mWebTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemBarUtils.setStatusBarColor(this, true, true);
        setContentView(R.layout.activity_home_banner);
        Intent intent = getIntent();
        // Without an Intent, or without these extras, the address and title stay null.
        if (intent != null) {
            mWebUrl = intent.getStringExtra("bannerWebUrl");
            mWebTitle = intent.getStringExtra("bannerWebTitle");
        }
        initView();
    }

    private void initView(){
        mHomeBannerWebToolbar = (Toolbar) findViewById(R.id.home_banner_web_toolbar);
        toolbarBack(mHomeBannerWebToolbar);
        mHomeBannerWebToolbarTitle = (TextView) findViewById(R.id.home_banner_web_toolbar_title);
        mHomeBannerWebToolbarTitle.setText(mWebTitle);
        mWebHomeBannerPage = (WebView) findViewById(R.id.web_home_banner_page);
        WebSettings settings = mWebHomeBannerPage.getSettings();
        settings.setJavaScriptEnabled(true);
        mWebHomeBannerPage.loadUrl(mWebUrl);
        // Each link followed inside the page is loaded into this same WebView, and the base class
        // result is then returned.
        mWebHomeBannerPage.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }


}
