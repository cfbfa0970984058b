/*
 * Presenter for the sickness screens that asks the source for all sickness parts, the list under
 * one part, and search results. It passes each answer to the attached view as (data, null, 0) on
 * success or (null, msg, code) on failure. The view is cast to LifecycleProvider, so it must also
 * implement that interface. attachView must run before any request. Only search drops answers that
 * come back after a newer search was started.
 */
package com.mibeto.village.edingdoctor.main.patient.add.sickness;

import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.data.entity.AllSicknessPartData;
import com.mibeto.village.edingdoctor.data.entity.SicknessData;
import com.mibeto.village.edingdoctor.data.network.request.SearchSicknessBody;
import com.mibeto.village.edingdoctor.main.patient.PatientContract;
import com.trello.rxlifecycle2.LifecycleProvider;

public class SicknessPresenter implements PatientContract.ISicknessPresenter {

    private PatientContract.IPatientSource mSource;
    private PatientContract.ISicknessView mView;
    /** Numbers the requests, so that only the answer to the latest one reaches the view. */
    private int mRequest;

    public SicknessPresenter(PatientContract.IPatientSource source) {
        mSource = source;
    }

    @Override
    public void getSicknessPart() {
        // The view is handed to the source as its lifecycle provider, so it must be attached and
        // must implement LifecycleProvider.
        mSource.getAllSicknessParts((LifecycleProvider) mView, new IBaseCallBack<AllSicknessPartData>() {
            @Override
            public void onSuccess(AllSicknessPartData data) {
                // Success is signalled by a null message and code 0.
                mView.onSicknessPartReceiver(data, null, 0);
            }

            @Override
            public void onFail(String msg, int code) {
                mView.onSicknessPartReceiver(null, msg, code);
            }
        });
    }

    @Override
    public void getSicknessPartLowList(String partId, int pageNum, int pageSize) {
        // partId, pageNum and pageSize go to the source unchanged; paging is not tracked here.
        mSource.getSicknessPartLowList((LifecycleProvider) mView, partId, pageNum, pageSize, new IBaseCallBack<SicknessData>() {
            @Override
            public void onSuccess(SicknessData data) {
                mView.onPartLowListReceiver(data, null, 0);
            }

            @Override
            public void onFail(String msg, int code) {
                mView.onPartLowListReceiver(null, msg, code);
            }
        });
    }

    @Override
    public void searchSickness(SearchSicknessBody body) {
        // For example, with two searches in a row the first gets 1 and the second 2. If the first
        // answer arrives after that, 1 does not equal 2, so it is dropped and only the second
        // reaches the view.
        final int request = ++mRequest;
        mSource.searchSickness((LifecycleProvider) mView, body, new IBaseCallBack<SicknessData>() {
            @Override
            public void onSuccess(SicknessData data) {
                if (request == mRequest) {
                    mView.onSearchSicknessReceiver(data, null, 0);
                }
            }

            @Override
            public void onFail(String msg, int code) {
                if (request == mRequest) {
                    mView.onSearchSicknessReceiver(null, msg, code);
                }
            }
        });
    }

    @Override
    public void attachView(PatientContract.ISicknessView view) {
        mView = view;
    }

    @Override
    public void detachView(PatientContract.ISicknessView view) {
        // The argument is ignored, and whichever view is attached is cleared.
        mView = null;
    }
}
