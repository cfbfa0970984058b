/*
 * Passes three patient history requests (referral, screening, follow-up) to the patient data
 * source and sends each result to the matching callback on the attached view. Success is reported
 * as (data, null, 0) and failure as (null, message, code), so the view tells them apart by the
 * null data. attachView must be called before any request, because the view is cast to
 * LifecycleProvider for the source and receives every callback. A view that is not a
 * LifecycleProvider makes that cast throw.
 */
package com.mibeto.village.edingdoctor.main.patient.body;

import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.data.entity.patient.FollowHistoryData;
import com.mibeto.village.edingdoctor.data.entity.patient.ReferralHistoryListData;
import com.mibeto.village.edingdoctor.data.entity.patient.ScreenHistoryData;
import com.mibeto.village.edingdoctor.main.patient.PatientContract;
import com.trello.rxlifecycle2.LifecycleProvider;

public class PatientDetailPresenter implements PatientContract.IPatientDetailPresenter {
    private PatientContract.IPatientDetailView mView;
    private PatientContract.IPatientSource mSource;


    public PatientDetailPresenter(PatientContract.IPatientSource source) {
        mSource = source;
    }

    @Override
    public void getZhuanzhenHistoryData(String userId,String clinicId, String searchKey, int page, int pageCount) {
        // The cast lets the source tie the request to the view's lifecycle.
        mSource.getPatientZhuanzhenHistory((LifecycleProvider) mView,userId,clinicId, searchKey, page, pageCount, new IBaseCallBack<ReferralHistoryListData>() {
            @Override
            public void onSuccess(ReferralHistoryListData resultBean) {
                mView.onZhuanzhenHistoryReceive(resultBean, null, 0);
            }

            @Override
            public void onFail(String errorMessage, int errorCode) {
                mView.onZhuanzhenHistoryReceive(null, errorMessage, errorCode);

            }
        });
    }

    @Override
    public void getScreenHistoryData(String userId, String clinicId, int page, int pageCount, String searchKey) {
        mSource.getPatientScreenHistory((LifecycleProvider) mView, userId, clinicId, page, pageCount, searchKey, new IBaseCallBack<ScreenHistoryData>() {
            @Override
            public void onSuccess(ScreenHistoryData resultBean) {
                mView.onScreenHistoryReceive(resultBean, null, 0);

            }

            @Override
            public void onFail(String errorMessage, int errorCode) {
                mView.onScreenHistoryReceive(null, errorMessage, errorCode);

            }
        });
    }

    @Override
    public void getFollowHistoryData(String userId, String clinicId, String followSearchKey, int page, int pageCount) {
        mSource.getPatientFollowHistory((LifecycleProvider) mView, userId,clinicId, followSearchKey, page, pageCount, new IBaseCallBack<FollowHistoryData>() {
            @Override
            public void onSuccess(FollowHistoryData resultBean) {
                mView.onFollowHistoryReceive(resultBean, null, 0);
            }

            @Override
            public void onFail(String errorMessage, int errorCode) {
                mView.onFollowHistoryReceive(null, errorMessage, errorCode);
            }
        });
    }

    @Override
    public void attachView(PatientContract.IPatientDetailView view) {
        mView = view;
    }

    @Override
    public void detachView(PatientContract.IPatientDetailView view) {
        // Clears the view whichever view is passed.
        mView = null;
    }

}
