/*
 * Connects the patient-list view to the data source. Each request method calls the source, passing
 * the attached view cast to LifecycleProvider, so the view must implement that interface and
 * attachView must come first. Results for the patient list go to the view only if no newer list
 * request was made meanwhile. Clinic list, delete and temp-id results go to one callback per
 * operation, with msg null and code 0 on success, and data null on failure.
 */
package com.mibeto.village.edingdoctor.main.patient.body;

import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.data.entity.patient.DoctorClinicListData;
import com.mibeto.village.edingdoctor.data.entity.patient.PatientListData;
import com.mibeto.village.edingdoctor.data.entity.system.HttpResult;
import com.mibeto.village.edingdoctor.data.network.request.DoctorClinicListRequest;
import com.mibeto.village.edingdoctor.data.network.request.PatientTempIdBody;
import com.mibeto.village.edingdoctor.main.patient.PatientContract;
import com.trello.rxlifecycle2.LifecycleProvider;

public class PatientListPresenter implements PatientContract.IPatientListPresenter {
    private PatientContract.IPatientSource mSource; //model
    private PatientContract.IPatientListView mView; //view
    /** Numbers the requests, so that only the answer to the latest one reaches the view. */
    private int mRequest;

    public PatientListPresenter(PatientContract.IPatientSource source){
        this.mSource = source;
    }

    @Override
    public void getPatientListData(String keyWord, String phone, int pageSize, int currentPage, String villageDoctorId) {
        // Counter goes 1, then 2 when the list is requested twice. A late reply to request 1 then
        // fails 1 == 2 and is dropped, whether it succeeded or failed.
        final int request = ++mRequest;
        // The source takes villageDoctorId first, ahead of keyWord and phone, unlike this method's
        // own parameter order.
        mSource.getPatientListData((LifecycleProvider) mView, villageDoctorId, keyWord, phone, pageSize, currentPage, new IBaseCallBack<PatientListData>() {
            @Override
            public void onSuccess(PatientListData data) {
                if (request == mRequest) {
                    mView.onSuccess(data);
                }
            }

            @Override
            public void onFail(String msg, int code) {
                if (request == mRequest) {
                    mView.onFail(msg,code);
                }
            }
        });
    }

    @Override
    public void getDoctorClinicListData(DoctorClinicListRequest body, String token) {
        // Clinic replies are not checked for staleness; every one reaches the view.
        mSource.getDoctorClinicList((LifecycleProvider) mView, body, token, new IBaseCallBack<DoctorClinicListData>() {
            @Override
            public void onSuccess(DoctorClinicListData data) {
                mView.onDoctorClinicListReceiver(data,null,0);
            }

            @Override
            public void onFail(String msg, int code) {
                mView.onDoctorClinicListReceiver(null,msg,code);
            }
        });
    }

    @Override
    public void deletePatient(String id, String doctorID, String villageID, String token) {
        // Delete results are also passed on unfiltered, using the data, msg, code triple.
        mSource.deletePatient((LifecycleProvider) mView, id, doctorID, villageID, token, new IBaseCallBack<HttpResult>() {
            @Override
            public void onSuccess(HttpResult data) {
                mView.onDeletePatientReceiver(data,null,0);
            }

            @Override
            public void onFail(String msg, int code) {
                mView.onDeletePatientReceiver(null,msg,code);
            }
        });
    }

    @Override
    public void getPatientTempId(PatientTempIdBody body) {
        // The temp-id request takes no token, unlike the clinic and delete requests.
        mSource.getPatientTempId((LifecycleProvider) mView, body, new IBaseCallBack<HttpResult>() {
            @Override
            public void onSuccess(HttpResult data) {
                mView.onPatientTempIdReceiver(data,null,0);
            }

            @Override
            public void onFail(String msg, int code) {
                mView.onPatientTempIdReceiver(null,msg,code);
            }
        });
    }

    @Override
    public void attachView(PatientContract.IPatientListView view) {
        // Must run before any request method, since the view also serves as the lifecycle
        // provider.
        this.mView = view;
    }

    @Override
    public void detachView(PatientContract.IPatientListView view) {
        // Clears the view whatever argument is passed.
        this.mView = null;
    }
}
