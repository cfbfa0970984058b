/*
 * Shows the user service agreement as a web page in a WebView under a toolbar whose back action is
 * wired through toolbarBack. The WebView is configured once in initView and then loads a single
 * fixed page.
 */
package com.mibeto.village.edingdoctor.main.mine.login;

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
 * @Description 用户服务协议展示界面
 */
public class UserAgreementActivity extends BaseActivity {

    private Toolbar mUserAgreementToolbar;
    private WebView mWebUserAgreement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);

        SystemBarUtils.setStatusBarColor(this,true,true);

        initView();
    }

    private void initView() {
        mUserAgreementToolbar = (Toolbar) findViewById(R.id.user_agreement_toolbar);
        toolbarBack(mUserAgreementToolbar);

        mWebUserAgreement = (WebView) findViewById(R.id.web_user_agreement);

        WebSettings webSettings = mWebUserAgreement.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Built-in zoom allows pinch zoom, while setDisplayZoomControls(false) hides the on-screen
        // zoom buttons.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        mWebUserAgreement.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebUserAgreement.setWebChromeClient(new WebChromeClient());
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser; the WebChromeClient has no overrides.
        mWebUserAgreement.setWebViewClient(new WebViewClient());

        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setBlockNetworkImage(false);
        // setMixedContentMode exists only from Lollipop on, hence the version check; older
        // versions keep their own default.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // The page is loaded once, when the screen is created, and nothing here reloads it.
        mWebUserAgreement.loadUrl("https://agreement.example/h5/user_agreement.html");

    }
}
