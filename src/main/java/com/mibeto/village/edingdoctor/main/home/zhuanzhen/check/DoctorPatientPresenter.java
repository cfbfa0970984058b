/*
 * Passes patient-list requests from the attached view to the IZhuanzhenSource and delivers each
 * answer back to the view. An answer is dropped when a newer request has been sent since.
 * attachView must run before the first request, because every request casts the view to
 * LifecycleProvider and every answer calls back into the view.
 */
package com.mibeto.village.edingdoctor.main.home.zhuanzhen.check;

import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.data.entity.zhuanzhen.DoctorPatientListData;
import com.mibeto.village.edingdoctor.main.home.zhuanzhen.ZhuanzhenContract;
import com.trello.rxlifecycle2.LifecycleProvider;

public class DoctorPatientPresenter implements ZhuanzhenContract.IDoctorPatientPresenter {

    private ZhuanzhenContract.IDoctorPatientView mView;
    /** Numbers the requests, so that only the answer to the latest one reaches the view. */
    private int mRequest;
    private ZhuanzhenContract.IZhuanzhenSource mSource;

    public DoctorPatientPresenter(ZhuanzhenContract.IZhuanzhenSource source) {
        mSource = source;
    }

    @Override
    public void getDoctorPatientList(String id, String patientName, int start, int limit, String userId) {
        // Example: request 1 is sent, then request 2. If request 1 answers after that, 1 no longer
        // equals mRequest (2), so the answer is dropped. A stale failure is dropped too, so the
        // view does not move its offset back for it.
        final int request = ++mRequest;
        // The attached view is passed on as the LifecycleProvider, so its class must implement
        // that interface or the cast throws here.
        mSource.getDoctorPatientList((LifecycleProvider) mView, id, patientName, start, limit, userId, new IBaseCallBack<DoctorPatientListData>() {
            @Override
            public void onSuccess(DoctorPatientListData resultBean) {

                if (request == mRequest) {
                    mView.onSuccess(resultBean);
                }

            }

            @Override
            public void onFail(String errorMsg, int errorCode) {

                if (request == mRequest) {
                    mView.onFail(errorMsg,errorCode);
                }
            }
        });
    }

    @Override
    public void attachView(ZhuanzhenContract.IDoctorPatientView view) {
        this.mView = view;
    }

    @Override
    public void detachView(ZhuanzhenContract.IDoctorPatientView view) {
        this.mView = null;
    }
}
