/*
 * Relays screening-record requests from the screening view to the patient data source and routes
 * each asynchronous result back to the view. The view is held in mView between attachView and
 * detachView. Each request casts it to LifecycleProvider before handing it to the source, so a
 * view must be attached before addScreenMsg or updateScreen is called. Adding a record reports
 * through the view's onSuccess and onFail, while updating one sends both outcomes to
 * onScreenUpdateReceiver.
 */
package com.mibeto.village.edingdoctor.main.patient.screen;

import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.data.entity.patient.PatientDetailResultData;
import com.mibeto.village.edingdoctor.data.entity.system.HttpResult;
import com.mibeto.village.edingdoctor.data.network.request.PatientScreenRequestBody;
import com.mibeto.village.edingdoctor.data.network.request.UpdateScreenBody;
import com.mibeto.village.edingdoctor.main.patient.PatientContract;
import com.trello.rxlifecycle2.LifecycleProvider;

/**
 * Describe：筛查量表的Presenter实现
 */

public class PatientScreenPresenter implements PatientContract.IPatientScreenPresenter{

    /**
     * View that receives the callbacks; null until attachView runs and again after detachView.
     */
    private PatientContract.IPatientScreenView mView;
    private PatientContract.IPatientSource mSource;

    /**
     * 构造方法 为变量赋值
     * @param source 更新的数据源
     */
    public PatientScreenPresenter(PatientContract.IPatientSource source) {
        this.mSource = source;
    }

    /**
     * IBaseView的方法，用于关联View层
     * @param iBaseView View层对象
     */
    @Override
    public void attachView(PatientContract.IPatientScreenView iBaseView) {
        this.mView = iBaseView;
    }

    /**
     * IBaseView的方法，用于解除与View层的关联
     * @param iBaseView View层对象
     */
    @Override
    public void detachView(PatientContract.IPatientScreenView iBaseView) {
        this.mView = null;
    }


    /**
     * 医生为病人筛查量表的ActivityPresenter实现
     * 规定反馈为mView的onSuccess()方法  注意为成功也有可能返回 错误码
     * @param screenRequestBody 添加筛查反馈实体
     * @param userId 用户id
     */
    @Override
    public void addScreenMsg(PatientScreenRequestBody screenRequestBody,String userId) {
        // The source takes userId before the body here, whereas updateScreen passes the body
        // first.
        mSource.addScreen((LifecycleProvider) mView, userId,screenRequestBody , new IBaseCallBack<PatientDetailResultData>() {
            @Override
            public void onSuccess(PatientDetailResultData patientDetailResultData) {
                mView.onSuccess(patientDetailResultData);
            }

            @Override
            public void onFail(String errorMsg, int errorCode) {
                mView.onFail(errorMsg,errorCode);
            }
        });
    }

    /**
     * 修改筛查信息的presenter实现
     * @param updateScreenBody 筛查相关信息实体
     * @param userId 用户id
     */
    @Override
    public void updateScreen(UpdateScreenBody updateScreenBody,String userId) {
        mSource.updateScreen((LifecycleProvider)mView,updateScreenBody,userId,new IBaseCallBack<HttpResult>() {
            @Override
            public void onSuccess(HttpResult httpResult) {
                // Success passes a null message and code 0, and failure passes a null result, so
                // the view tells the two apart by whether httpResult is null.
                mView.onScreenUpdateReceiver(httpResult,null,0);
            }

            @Override
            public void onFail(String msg, int code) {
                mView.onScreenUpdateReceiver(null, msg, code);
            }
        });
    }
}
