/*
 * Runs four requests of the main referral screen (getCardList, medicalCard, referral and
 * getPatientLastScreen). Each one is forwarded to the data source with the attached view acting as
 * the lifecycle provider. Each callback ends in the view's single receiver for that request.
 * Success gives the data, a null message and code 0; failure gives null data, the message and the
 * HTTP code, so the view tells the two apart by whether data is null. The attached view is the
 * only state shared by the requests, so attachView must run before any of them.
 */
package com.mibeto.village.edingdoctor.main.home.zhuanzhen;

import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.data.entity.patient.PatientLastScreenData;
import com.mibeto.village.edingdoctor.data.entity.zhuanzhen.CheckCardData;
import com.mibeto.village.edingdoctor.data.entity.zhuanzhen.MedicalCardData;
import com.mibeto.village.edingdoctor.data.entity.zhuanzhen.ReferralResultData;
import com.mibeto.village.edingdoctor.data.network.request.GetCardBody;
import com.mibeto.village.edingdoctor.data.network.request.MedicalCardBody;
import com.mibeto.village.edingdoctor.data.network.request.ReferralBody;
import com.trello.rxlifecycle2.LifecycleProvider;

public class ZhuanzhenPresenter implements ZhuanzhenContract.IZhuanzhenPresenter{

    private ZhuanzhenContract.IZhuanzhenSource mSource;
    private ZhuanzhenContract.IZhuanzhenView mView;

    public ZhuanzhenPresenter(ZhuanzhenContract.IZhuanzhenSource source){
        mSource = source;
    }

    @Override
    public void getCardList(GetCardBody body, String token) {
        // The cast throws if the attached view does not also implement LifecycleProvider. The same
        // holds for every request below.
        mSource.getCardListData((LifecycleProvider) mView, body, token, new IBaseCallBack<CheckCardData>() {
            @Override
            public void onSuccess(CheckCardData data) {
                // The code 0 on success is set here and is not taken from the response.
                mView.onCardListDataReceive(data,null, 0);
            }

            @Override
            public void onFail(String message, int httpCode) {
                mView.onCardListDataReceive(null,message, httpCode);
            }
        });
    }

    @Override
    public void medicalCard(MedicalCardBody body, String token) {
        mSource.getMedicalCardData((LifecycleProvider) mView, body, token, new IBaseCallBack<MedicalCardData>() {
            @Override
            public void onSuccess(MedicalCardData data) {
                mView.onMedicalCardDataReceiver(data, null, 0);
            }

            @Override
            public void onFail(String message, int httpCode) {
                mView.onMedicalCardDataReceiver(null, message, httpCode);
            }
        });
    }

    @Override
    public void referral(ReferralBody body, String token) {
        mSource.referral((LifecycleProvider) mView, body, token, new IBaseCallBack<ReferralResultData>() {
            @Override
            public void onSuccess(ReferralResultData data) {
                mView.onReferralReceiver(data, null, 0);
            }

            @Override
            public void onFail(String message, int httpCode) {
                mView.onReferralReceiver(null, message, httpCode);
            }
        });
    }

    @Override
    public void getPatientLastScreen(String userId, String token, String mobile) {
        // The three strings go to the source in the same order they arrive.
        mSource.getPatientLastScreen((LifecycleProvider) mView, userId, token, mobile, new IBaseCallBack<PatientLastScreenData>() {
            @Override
            public void onSuccess(PatientLastScreenData data) {
                mView.onPatientLastScreenReceiver(data, null, 0);
            }

            @Override
            public void onFail(String message, int httpCode) {
                mView.onPatientLastScreenReceiver(null, message, httpCode);
            }
        });
    }


    @Override
    public void attachView(ZhuanzhenContract.IZhuanzhenView view) {
        mView = view;
    }

    @Override
    public void detachView(ZhuanzhenContract.IZhuanzhenView view) {
        // Ignores its argument and clears the view, whatever is passed.
        mView = null;
    }
}
