/*
 * Loads a list of hospitals through the presenter and shows them in a RecyclerView. Tapping a
 * row's call icon opens a popup with that hospital's phone number, and the popup can dial it.
 * onCreate creates the presenter and attaches this activity before initView sends the first
 * request for 20 rows. The result arrives in onHospitalPhoneReceiver, which fills the adapter.
 * mHospitalPhone carries the chosen phone from the row click to the popup's call button. Losing
 * the network and a failed request both show an error page whose reload repeats the request.
 */
package com.mibeto.village.edingdoctor.main.home.zhuanzhen;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.base.BaseActivity;
import com.mibeto.village.edingdoctor.data.entity.zhuanzhen.ReferralHelpData;
import com.mibeto.village.edingdoctor.data.repositories.ZhuanzhenRepository;
import com.mibeto.village.edingdoctor.main.mine.MineServicePopupWindow;
import com.mibeto.village.edingdoctor.utils.SystemBarUtils;
import com.mibeto.village.edingdoctor.utils.SystemFacade;
import com.mibeto.village.edingdoctor.widget.view.LoadingPage;
import com.qiniu.android.utils.StringUtils;
import com.sunchen.netbus.annotation.NetSubscribe;
import com.sunchen.netbus.type.Mode;
import com.sunchen.netbus.type.NetType;

public class ReferralHelpActivity extends BaseActivity implements ZhuanzhenContract.IReferralHelpView, View.OnClickListener {

    private Toolbar mZhuanzhenHelpToolbar;
    private RecyclerView mRvReferralHelpList;
    private ZhuanzhenContract.IReferralHelpPresenter mPresenter;
    private MineServicePopupWindow mServicePopupWindow;
    private TextView mTvServiceCancel;
    private TextView mTvServiceCall;
    private TextView mTvCallHint;
    private TextView mTvPhoneNumber;
    /**
     * Phone of the row clicked last. It may be null or empty, in which case the popup shows "无"
     * and the call button only shows a toast.
     */
    private String mHospitalPhone;
    private ReferralHelpAdapter mAdapter;

    /**
     * Offset sent with every request. Nothing in this class changes it, so each request, including
     * every reload, starts at row 0.
     */
    private int offset = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral_help);
        SystemBarUtils.setStatusBarColor(this, true, true);
        // The loading page stays up until onHospitalPhoneReceiver gets non-null data and dismisses
        // it, or shows the error page on a failure.
        showLoadingPage(2);
        // Must run before initView, because initView calls mPresenter.getHospitalPhone and the
        // presenter hands its attached view to the data source.
        setPresenter(new ReferralHelpPresenter(ZhuanzhenRepository.getInstance()));
        initView();
    }

    /**
     * Called by the net bus when the network type changes. Only NONE is handled: it shows an error
     * page whose reload asks for the first page (current offset, 20 rows) only if no rows are
     * shown.
     */
    @NetSubscribe(mode = Mode.AUTO)
    public void doSomething(NetType type) {
        if (type == NetType.NONE){
            onError("网络连接失败请检查网络设置", new LoadingPage.OnReloadListener() {
                @Override
                public void reload() {
                    if (mAdapter.getItemCount() > 0) {
                        dismissLoadingPage();
                    } else {
                        mPresenter.getHospitalPhone(offset, 20);
                    }
                }
            });
        }
    }

    private void initView() {
        mZhuanzhenHelpToolbar = findViewById(R.id.zhuanzhen_help_toolbar);
        toolbarBack(mZhuanzhenHelpToolbar);
        mRvReferralHelpList = findViewById(R.id.rv_referral_help_list);
        mRvReferralHelpList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ReferralHelpAdapter();
        mRvReferralHelpList.setAdapter(mAdapter);
        // 获取医院列表
        mPresenter.getHospitalPhone(offset, 20);
        // The row listener set below writes to mTvPhoneNumber and shows mServicePopupWindow, so
        // the popup is built before any row can be clicked.
        initPopupWindow();
        mAdapter.setReferralHelpItemClickListener(new ReferralHelpAdapter.IReferralHelpItemClickListener() {
            @Override
            public void mItemClick(ReferralHelpData.ListBean bean) {
                mHospitalPhone = bean.getPhone();
                // Example: a bean with phone "" shows "无", and a later tap on call toasts instead
                // of dialling, because onClick checks mHospitalPhone rather than the shown text.
                if (!StringUtils.isNullOrEmpty(mHospitalPhone)){
                    mTvPhoneNumber.setText(mHospitalPhone);
                }else {
                    mTvPhoneNumber.setText("无");
                }
                mServicePopupWindow.showPopupWindow();
            }
        });
    }
    // 打电话的 pop
    private void initPopupWindow() {
        mServicePopupWindow = new MineServicePopupWindow(this);
        mTvServiceCancel = mServicePopupWindow.findViewById(R.id.tv_service_cancel);
        mTvCallHint = mServicePopupWindow.findViewById(R.id.tv_call_hint);
        mTvPhoneNumber = mServicePopupWindow.findViewById(R.id.tv_phone_number);
        // Only the hint text is set here. The cancel and call views both send their clicks to
        // onClick below.
        mTvCallHint.setText("拨打医院电话");
        mTvServiceCancel.setOnClickListener(this);
        mTvServiceCall = mServicePopupWindow.findViewById(R.id.tv_service_call);
        mTvServiceCall.setOnClickListener(this);
    }


    @Override
    public void onHospitalPhoneReceiver(ReferralHelpData data, String message, int httpCode) {
        // Only non-null data is applied. On failure an error page with the message and a retry is
        // shown.
        if (data != null){
            // setList appends to the rows the adapter already holds rather than replacing them.
            mAdapter.setList(data.getList());
            dismissLoadingPage();
        } else {
            onError(message, new LoadingPage.OnReloadListener() {
                @Override
                public void reload() {
                    mPresenter.getHospitalPhone(offset, 20);
                }
            });
        }
    }

    @Override
    public void setPresenter(ZhuanzhenContract.IReferralHelpPresenter presenter) {
        mPresenter = presenter;
        mPresenter.attachView(this);
    }

    @Override
    public Activity getActivityObject() {
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_service_call:
                // The popup text equals mHospitalPhone whenever mHospitalPhone is non-empty. The
                // empty case goes to the toast branch, so "无" is never dialled.
                String number = mTvPhoneNumber.getText().toString();
                if (StringUtils.isNullOrEmpty(mHospitalPhone)) {
                    showToast("该医院暂无电话！");
                }else {
                    SystemFacade.call(this, number);
                }
                // The popup closes after both outcomes, the toast and the dial.
                mServicePopupWindow.dismiss();
                break;
            case R.id.tv_service_cancel:
                mServicePopupWindow.dismiss();
                break;
            default:
                break;
        }
    }
}
