/*
 * Relays the referral history screen's two queries, the hospital filter list and the paged
 * referral list, to IPatientSource and passes each result back to the attached view. On success
 * the view gets the result, a null message and code 0; on failure it gets null data with the
 * source's message and code. attachView must run before either query, since both cast mView to
 * LifecycleProvider for the request and call it in the callbacks.
 */
package com.mibeto.village.edingdoctor.main.patient.zhuanzhen;

import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.data.entity.hospital.HospitalListData;
import com.mibeto.village.edingdoctor.data.entity.patient.ReferralHistoryData;
import com.mibeto.village.edingdoctor.main.patient.PatientContract;
import com.trello.rxlifecycle2.LifecycleProvider;

public class DoctorReferralHistoryPresenter implements PatientContract.IDoctorReferralHistoryPresenter{

    private PatientContract.IPatientSource mSource;
    private PatientContract.IDoctorReferralHistoryView mView;

    public DoctorReferralHistoryPresenter(PatientContract.IPatientSource source) {
        mSource = source;
    }

    @Override
    public void getScreenHospitalList(String level, String hospitalName, String startDate, String endDate) {
        // The cast requires the attached view to implement LifecycleProvider; it is handed to the
        // source along with the request.
        mSource.getScreenCheckHospitalListData((LifecycleProvider) mView, level, hospitalName, startDate, endDate, new IBaseCallBack<HospitalListData>() {
            @Override
            public void onSuccess(HospitalListData result) {
                mView.onScreenCheckHospitalReceiver(result, null, 0);
            }

            @Override
            public void onFail(String message, int code) {
                mView.onScreenCheckHospitalReceiver(null, message, code);
            }
        });
    }

    @Override
    public void getDoctorReferralListData(String villageDoctorName, String hospitalName,
                                          String startDate, String endDate, String createStartDate,
                                          String createEndDate , String orderStatus, int page,
                                          int size, String token) {
        // Every filter, the page, the size and the token go to the source unchanged and in the
        // same order.
        mSource.getReferralHistoryListData((LifecycleProvider) mView,
                villageDoctorName, hospitalName, startDate, endDate, createStartDate,
                createEndDate, orderStatus, page, size, token, new IBaseCallBack<ReferralHistoryData>() {
            @Override
            public void onSuccess(ReferralHistoryData result) {
                mView.onReferralListReceiver(result, null, 0);
            }

            @Override
            public void onFail(String message, int code) {
                mView.onReferralListReceiver(null, message, code);
            }
        });
    }

    @Override
    public void attachView(PatientContract.IDoctorReferralHistoryView view) {
        mView = view;
    }

    @Override
    public void detachView(PatientContract.IDoctorReferralHistoryView view) {
        mView = null;
    }
}
