/*
 * Forwards a delete request for a screening record to the patient data source and reports either
 * outcome to the detail view through one callback. The attached view is cast to LifecycleProvider
 * for the request, so attachView must run before deleteScreen.
 */
package com.mibeto.village.edingdoctor.main.patient.screen;

import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.data.entity.system.HttpResult;
import com.mibeto.village.edingdoctor.main.patient.PatientContract;
import com.trello.rxlifecycle2.LifecycleProvider;

/**
 * Describe：筛查详情的Presenter实现
 */

public class ScreenDetailPresenter implements PatientContract.IPatientScreenDetailPresenter {

    private PatientContract.IPatientScreenDetailView mView;
    private PatientContract.IPatientSource mSource;

    public ScreenDetailPresenter(PatientContract.IPatientSource mSource) {
        this.mSource = mSource;
    }

    @Override
    public void attachView(PatientContract.IPatientScreenDetailView iBaseView) {
        this.mView = iBaseView;
    }

    @Override
    public void detachView(PatientContract.IPatientScreenDetailView iBaseView) {
        this.mView = null;
    }

    /**
     * 网络请求数据实现
     * @param screenId 筛查id
     * @param userId 用户id
     */
    @Override
    public void deleteScreen(String screenId, String userId) {
        mSource.deleteScreen((LifecycleProvider) mView,screenId,userId,new IBaseCallBack<HttpResult>(){
            @Override
            public void onSuccess(HttpResult httpResult) {
                // Success passes a null message and code 0; failure passes a null result, so the
                // view branches on whether httpResult is null.
                mView.onScreenDeleteReceiver(httpResult,null,0);
            }

            @Override
            public void onFail(String msg, int code) {
                mView.onScreenDeleteReceiver(null, msg, code);
            }
        });
    }
}
