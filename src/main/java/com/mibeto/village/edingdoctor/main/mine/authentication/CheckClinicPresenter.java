/*
 * Forwards clinic-list page requests to the data source and passes each answer back to the
 * attached view, dropping answers to any request that a newer one has replaced. The failure path
 * hands the view only the message, not the status.
 */
package com.mibeto.village.edingdoctor.main.mine.authentication;

import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.data.entity.patient.CheckClinicData;
import com.mibeto.village.edingdoctor.data.network.request.CheckClinicBody;
import com.trello.rxlifecycle2.LifecycleProvider;

public class CheckClinicPresenter implements AuthenticationContract.ICheckClinicPresenter {
    private AuthenticationContract.IAuthenticationSource mSource;
    private AuthenticationContract.ICheckClinicView mView;
    /** Numbers the requests, so that only the answer to the latest one reaches the view. */
    private int mRequest;

    public CheckClinicPresenter(AuthenticationContract.IAuthenticationSource source) {
        this.mSource = source;
    }

    @Override
    public void getCheckClinicData(CheckClinicBody body,String userId) {
        // Example: a refresh sends request 3 and, before it returns, a search sends request 4.
        // When request 3 then answers, 3 differs from mRequest 4, so the view never sees it.
        final int request = ++mRequest;
        mSource.getCheckClinicDataServer((LifecycleProvider)mView,body,userId, new IBaseCallBack<CheckClinicData>() {
            @Override
            public void onSuccess(CheckClinicData data) {
                if (request == mRequest) {
                    mView.onSuccess(data);
                }
            }

            @Override
            public void onFail(String msg, int status) {
                if (request == mRequest) {
                    mView.onFail(msg);
                }
            }
        });
    }

    @Override
    public void attachView(AuthenticationContract.ICheckClinicView view) {
        this.mView = view;
    }

    @Override
    public void detachView(AuthenticationContract.ICheckClinicView view) {
        this.mView = null;
    }
}
