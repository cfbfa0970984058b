/*
 * Shows one clinic's registration history for the status given in the fragment arguments, loading
 * pages of 20 through RegistrationHistoryPresenter into a RegistrationHistoryListAdapter. The
 * field start holds the shared paging offset. Refresh and the network-loss reload reset it to 0
 * and clear the adapter, load-more moves it ahead by 20, and onSuccess and onFail move it back by
 * 20 when a page comes back empty or fails. Tapping a row opens RegistrationDetailActivity for a
 * result, and result 127 removes the row that was tapped. A 401 failure sends the user to
 * LoginActivity and finishes the host activity.
 */
package com.mibeto.village.edingdoctor.main.patient.registration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.base.BaseFragment;
import com.mibeto.village.edingdoctor.data.entity.patient.ReferralHistoryData;
import com.mibeto.village.edingdoctor.data.network.request.RegistrationHistoryBody;
import com.mibeto.village.edingdoctor.data.repositories.PatientRepository;
import com.mibeto.village.edingdoctor.main.mine.login.LoginActivity;
import com.mibeto.village.edingdoctor.main.patient.PatientContract;
import com.mibeto.village.edingdoctor.utils.SPUtils;
import com.mibeto.village.edingdoctor.utils.SystemFacade;
import com.mibeto.village.edingdoctor.widget.view.LoadingPage;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.sunchen.netbus.NetStatusBus;
import com.sunchen.netbus.annotation.NetSubscribe;
import com.sunchen.netbus.type.Mode;
import com.sunchen.netbus.type.NetType;
import com.umeng.analytics.MobclickAgent;

public class RegistrationHistoryPageFragment extends BaseFragment implements PatientContract.IRegistrationHistoryView {

    private RecyclerView mRvRegistrationHistory;
    private RegistrationHistoryListAdapter mRegistrationHistoryListAdapter;
    private PatientContract.IRegistrationHistoryPresenter mPresenter;
    private int mRegistrationStatus;
    private RelativeLayout mRlNotData;
    private SmartRefreshLayout mSrlRegistration;
    /**
     * Offset of the last requested page; it moves in steps of 20, which is the page size sent with
     * every request.
     */
    private int start = 0;
    private String mClinicId;
    private String mClinicName;
    /**
     * mPosition and mBean keep the last tapped row so that onActivityResult can remove it.
     */
    private int mPosition;
    private ReferralHistoryData.ListBean mBean;
    private String userId;


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The "position" argument serves as the status filter sent with every request and
            // picks the analytics event below; without arguments it stays 0.
            mRegistrationStatus = bundle.getInt("position");
            mClinicId = bundle.getString("clinicId");
            mClinicName = bundle.getString("clinicName");
        }
        // Must run before initView, which calls mPresenter at once.
        setPresenter(new RegistrationHistoryPresenter(PatientRepository.getInstance()));
        showLoadingPage(2);
        initView(view);

        // 友盟统计
        switch (mRegistrationStatus) {
            case 1:
                MobclickAgent.onEvent(getContext(), "084");
                break;
            case 2:
                MobclickAgent.onEvent(getContext(), "085");
                break;
            case 3:
                MobclickAgent.onEvent(getContext(), "086");
                break;
            case 4:
                MobclickAgent.onEvent(getContext(), "087");
                break;
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so network-loss callbacks
        // arrive only between those two points.
        NetStatusBus.getInstance().register(this);//注册网络状态观察者
    }

    @Override
    public void onStop() {
        super.onStop();
        NetStatusBus.getInstance().unregister(this);
    }

    @NetSubscribe(mode = Mode.NONE)
    public void doSometing(NetType networkType) {//无网络
        onError("当前网络状态异常，请稍后再试！", new LoadingPage.OnReloadListener() {
            @Override
            public void reload() {
                start = 0;
                mRegistrationHistoryListAdapter.clearList();
                mPresenter.getRegistrationHistoryData(new RegistrationHistoryBody(mClinicId, mRegistrationStatus, start, 20), userId);
            }
        });
    }


    private void initView(View view) {
        mRvRegistrationHistory = view.findViewById(R.id.rv_registration_history);
        mRvRegistrationHistory.setLayoutManager(new LinearLayoutManager(getContext()));
        // Type 0 hides the status label on every row.
        mRegistrationHistoryListAdapter = new RegistrationHistoryListAdapter(0);
        mRvRegistrationHistory.setAdapter(mRegistrationHistoryListAdapter);
        // userId is read once here and reused by every later request, except the one in
        // onActivityResult, which reads it again.
        userId = SPUtils.getValue("user", "userId");
        // The first page asks for 20 entries at start's initial offset of 0.
        mPresenter.getRegistrationHistoryData(new RegistrationHistoryBody(mClinicId, mRegistrationStatus, start, 20), userId);

        mRlNotData = view.findViewById(R.id.rl_registration_not_data);

        mSrlRegistration = view.findViewById(R.id.srl_registration_history);
        mSrlRegistration.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (SystemFacade.isOnInternet(getContext())) {
                    // The offset moves ahead before the request, for example from 20 to 40 for the
                    // third page; onSuccess or onFail move it back if that page is empty or fails.
                    start = start + 20;
                    mPresenter.getRegistrationHistoryData(new RegistrationHistoryBody(mClinicId, mRegistrationStatus, start, 20), userId);
                } else {
                    // Offline, no request is made, so the load-more spinner is stopped here at
                    // once.
                    showLoadingPage(2);
                    mSrlRegistration.finishLoadMore();
                    onError("当前网络状态异常，请稍后再试！", new LoadingPage.OnReloadListener() {
                        @Override
                        public void reload() {
                            start = 0;
                            mRegistrationHistoryListAdapter.clearList();
                            mPresenter.getRegistrationHistoryData(new RegistrationHistoryBody(mClinicId, mRegistrationStatus, start, 20), userId);
                        }
                    });
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (SystemFacade.isOnInternet(getContext())) {
                    // Refresh resets the offset and clears the adapter first, because setList
                    // appends.
                    start = 0;
                    mRegistrationHistoryListAdapter.clearList();
                    mPresenter.getRegistrationHistoryData(new RegistrationHistoryBody(mClinicId, mRegistrationStatus, start, 20), userId);
                } else {
                    showLoadingPage(2);
                    mSrlRegistration.finishRefresh();
                    onError("当前网络状态异常，请稍后再试！", new LoadingPage.OnReloadListener() {
                        @Override
                        public void reload() {
                            start = 0;
                            mRegistrationHistoryListAdapter.clearList();
                            mPresenter.getRegistrationHistoryData(new RegistrationHistoryBody(mClinicId, mRegistrationStatus, start, 20), userId);
                        }
                    });
                }
            }
        });

        mRegistrationHistoryListAdapter.setZhuanzhenHistoryItemClickListener(new RegistrationHistoryListAdapter.IZhuanzhenHistoryItemClickListener() {

            @Override
            public void mZhuanzhenHistoryItemClick(ReferralHistoryData.ListBean bean, int pos) {
                mPosition = pos;
                mBean = bean;
                Intent intent = new Intent(getContext(), RegistrationDetailActivity.class);
                intent.putExtra("registrationData", bean);
                intent.putExtra("clinicName", mClinicName);
                // Request code 126 is matched in onActivityResult to remove this row.
                startActivityForResult(intent, 126);

            }
        });


    }

    @Override
    public void onSuccess(ReferralHistoryData data) {
        // A null response leaves the loading page and both spinners as they are.
        if (data != null) {
            mRegistrationHistoryListAdapter.setList(data.getList());
            // This checks the adapter's total rather than the new page, so the empty view appears
            // only when no rows are loaded at all.
            if (mRegistrationHistoryListAdapter.getListSize() <= 0) {
                mRlNotData.setVisibility(View.VISIBLE);
            } else {
                mRlNotData.setVisibility(View.GONE);
                // An empty page after earlier rows means there is nothing further; for example,
                // start 40 with an empty page goes back to 20, and the next load-more asks for 40
                // again.
                if (data.getList().size() <= 0) {
                    start = start - 20;
                }
            }

            dismissLoadingPage();
            // Both finishers run because the response may answer either a refresh or a load-more.
            mSrlRegistration.finishRefresh();
            mSrlRegistration.finishLoadMore();
        }
    }


    @Override
    public void onFail(String msg, int code) {
        // On 401 the list and offset are left alone: the message is shown, login opens and the
        // host activity finishes.
        if (code == 401) {
            Intent intent = new Intent(getContext(), LoginActivity.class);
            showToast(msg);
            startActivity(intent);
            getActivity().finish();
        } else {
            showToast(msg);
            // A failed load-more leaves start one page ahead; step it back so no page is skipped.
            if (start > 0) {
                start = start - 20;
            }
            dismissLoadingPage();
            mSrlRegistration.finishRefresh();
            mSrlRegistration.finishLoadMore();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 300 for request 130 asks for the first page again at offset 0 without changing
        // start.
        if ((requestCode == 130) && (resultCode == 300)) {
            mPresenter.getRegistrationHistoryData(new RegistrationHistoryBody(mClinicId, mRegistrationStatus, 0, 20), SPUtils.getValue("user", "userId"));
        }
        // Result 127 from the detail screen opened with request 126 removes the last tapped row,
        // which is held in mBean.
        if ((requestCode == 126) && (resultCode == 127)) {
            mRegistrationHistoryListAdapter.deleteItem(mBean);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_registration_history_page;
    }

    @Override
    public void setPresenter(PatientContract.IRegistrationHistoryPresenter presenter) {
        // Attaching here gives the presenter this fragment as its view, which
        // getRegistrationHistoryData needs before any request.
        mPresenter = presenter;
        mPresenter.attachView(this);
    }

    @Override
    public Activity getActivityObject() {
        return getActivity();
    }
}
