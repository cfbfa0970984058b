/*
 * Passes the remind screen's two requests to the IHomeSource and turns each callback into a single
 * view call. On success it passes the result with a null message and state 0. On failure it passes
 * null data with the message and state code, which the view uses to tell the two cases apart.
 * attachView must run before any request, since both requests read mView.
 */
package com.mibeto.village.edingdoctor.main.home.remind;

import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.data.entity.patient.FuturePatientCount;
import com.mibeto.village.edingdoctor.data.entity.patient.FuturePatientRemindData;
import com.mibeto.village.edingdoctor.data.network.request.FuturePatientRemindBody;
import com.mibeto.village.edingdoctor.main.home.HomeContract;
import com.trello.rxlifecycle2.LifecycleProvider;

public class RemindPresenter implements HomeContract.IFuturePatientRemindPresenter{
    private HomeContract.IHomeSource mSource;
    private HomeContract.IFuturePatientRemindView mView;

    public RemindPresenter(HomeContract.IHomeSource mSource) {
        this.mSource = mSource;

    }

    @Override
    public void getFuturePatientList(FuturePatientRemindBody mPatientRemindBody,String userId) {
        // The view is cast to LifecycleProvider for the source, so the attached view must
        // implement it or the cast throws ClassCastException.
        mSource.getFuturePatientListData((LifecycleProvider) mView, mPatientRemindBody, userId, new IBaseCallBack<FuturePatientRemindData>() {
            @Override
            public void onSuccess(FuturePatientRemindData mResult) {
                mView.onFuturePatientDataReceiver(mResult,null,0);
            }

            @Override
            public void onFail(String msg, int stateCode) {
                mView.onFuturePatientDataReceiver(null,msg,stateCode);
            }
        });
    }

    @Override
    public void getFuturePatientCount(String userId,String doctorId) {
        // Works the same way as the list request, passing the user id and doctor id through
        // unchanged; RemindActivity passes the same id for both.
        mSource.getFuturePatientCount((LifecycleProvider) mView, userId,doctorId, new IBaseCallBack<FuturePatientCount>() {
            @Override
            public void onSuccess(FuturePatientCount mResult) {
                mView.onFuturePatientCount(mResult,null,0);
            }

            @Override
            public void onFail(String msg, int stateCode) {
                mView.onFuturePatientCount(null,msg,stateCode);
            }
        });
    }

    @Override
    public void attachView(HomeContract.IFuturePatientRemindView mView) {
        this.mView = mView;
    }

    @Override
    public void detachView(HomeContract.IFuturePatientRemindView view) {
        // Ignores its argument and clears whichever view is attached.
        mView = null;
    }
}
