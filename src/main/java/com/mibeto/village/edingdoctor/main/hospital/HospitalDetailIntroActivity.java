/*
 * Shows a hospital's introduction as HTML in a WebView. onCreate covers the screen with a loading
 * page and attaches a presenter built on the shared HospitalRepository. It then reads the hospital
 * id from the launching intent, configures the WebView, and asks the presenter for the intro using
 * that id and the stored user id. The presenter answers through onDetailIntroReceiver, which
 * either loads the returned HTML or shows the failure message.
 */
package com.mibeto.village.edingdoctor.main.hospital;

import android.app.Activity;
import android.content.Intent;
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
import com.mibeto.village.edingdoctor.data.entity.hospital.HospitalDetailIntroData;
import com.mibeto.village.edingdoctor.data.repositories.HospitalRepository;
import com.mibeto.village.edingdoctor.utils.SPUtils;
import com.mibeto.village.edingdoctor.utils.SystemBarUtils;

public class HospitalDetailIntroActivity extends BaseActivity implements HospitalContract.IHospitalDetailIntroView {
    private Toolbar mHospitalDetailIntroToolbar;
    private WebView mWebHospitalIntro;

    private HospitalContract.IHospitalDetailIntroPresenter mPresenter;

    private String mHospitalId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_detail_intro);
        SystemBarUtils.setStatusBarColor(this,true,true);
        // The loading page stays up until a reply dismisses it.
        showLoadingPage(2);
        // Must run before initView, which sends the request through mPresenter; the presenter also
        // needs this view attached first because it uses the view as its lifecycle provider.
        setPresenter(new HospitalDetailIntroPresenter(HospitalRepository.getInstance()));

        Intent data = getIntent();
        // mHospitalId stays null if the intent has no "hospitalId" extra, and that null is then
        // passed on to the request.
        if(data != null){
            mHospitalId = data.getStringExtra("hospitalId");
        }

        initView();
    }

    private void initView() {
        mHospitalDetailIntroToolbar = findViewById(R.id.hospital_detail_intro_toolbar);
        toolbarBack(mHospitalDetailIntroToolbar);

        mWebHospitalIntro = findViewById(R.id.web_hospital_intro);
        // 初始化webview
        WebSettings webSettings = mWebHospitalIntro.getSettings();

        // JavaScript is enabled so scripts inside the returned HTML can run.
        webSettings.setJavaScriptEnabled(true);

        //支持屏幕缩放，不显示webView缩放按钮
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        // Scrollbars are drawn over the content inside the padding, so they take no layout width.
        mWebHospitalIntro.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        mWebHospitalIntro.setWebChromeClient(new WebChromeClient());

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        mWebHospitalIntro.setWebViewClient(new WebViewClient());

        webSettings.setDefaultTextEncodingName("UTF-8");
        // Lets images referenced by the HTML load from the network.
        webSettings.setBlockNetworkImage(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 让https和http混合内容显示
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // The user id is read from SPUtils under the "user" group and sent along with the hospital
        // id.
        String userId = SPUtils.getValue("user","userId");
        mPresenter.getHospitalDetailIntro(mHospitalId,userId);
    }

    @Override
    public void onDetailIntroReceiver(HospitalDetailIntroData list, String msg, int code) {
        // On failure the data is null; the loading page is dismissed and the message is shown.
        if(list != null){
            // The HTML from getInfo().getDetails() is loaded against a fixed base URL, so relative
            // links and image paths in it resolve against that URL.
            mWebHospitalIntro.loadDataWithBaseURL("https://app.example/api/"
                    ,list.getInfo().getDetails(),"text/html","utf-8",null);

            dismissLoadingPage();
        } else {
            dismissLoadingPage();
            showToast(msg);
        }
    }

    @Override
    public void setPresenter(HospitalContract.IHospitalDetailIntroPresenter presenter) {
        // Attaching here is what lets the presenter's callbacks reach this activity.
        mPresenter = presenter;
        mPresenter.attachView(this);
    }

    @Override
    public Activity getActivityObject() {
        return this;
    }
}
