/*
 * Bridges the points screen and the mine data source for three requests: the point count, a paged
 * and optionally date-filtered point list, and certification status. Each request passes the
 * attached view to the source as its LifecycleProvider. It then turns the callback into one
 * receiver call on the view: data with a null message and 0 on success, or null data with the
 * message and code on failure. attachView must come first, since every request reads mView.
 */
package com.mibeto.village.edingdoctor.main.mine.integral;

import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.data.entity.IntegralCountData;
import com.mibeto.village.edingdoctor.data.entity.IntegralListData;
import com.mibeto.village.edingdoctor.data.entity.login.AuthenticationStatusData;
import com.mibeto.village.edingdoctor.main.mine.MineContract;
import com.trello.rxlifecycle2.LifecycleProvider;

public class IntegralPresenter implements MineContract.IIntegralPresenter {

    private MineContract.IIntegralView mView;
    private MineContract.IMineDataSource mSource;

    public IntegralPresenter(MineContract.IMineDataSource source) {
        this.mSource = source;
    }

    @Override
    public void getIntegralCount(String userId, int type) {
        // The view must also implement LifecycleProvider, or this cast throws ClassCastException.
        mSource.getIntegralCount((LifecycleProvider) mView,userId, type, new IBaseCallBack<IntegralCountData>() {
            @Override
            public void onSuccess(IntegralCountData data) {
                // Success always reports code 0 and a null message, so the view tells the outcomes
                // apart by whether data is null.
                mView.onIntegralCountReceiver(data,null,0);
            }

            @Override
            public void onFail(String message, int code) {
                mView.onIntegralCountReceiver(null,message,code);
            }
        });
    }

    @Override
    public void getIntegralList(String userId, int type, String year, String month, int startNum, int pageSize) {
        // year, month, startNum and pageSize are passed through unchanged; a null year and month
        // come from the view when no filter is set.
        mSource.getIntegralList((LifecycleProvider) mView,userId, type, year, month, startNum, pageSize, new IBaseCallBack<IntegralListData>() {
            @Override
            public void onSuccess(IntegralListData data) {
                mView.onIntegralListReceiver(data,null,0);
            }

            @Override
            public void onFail(String message, int code) {
                mView.onIntegralListReceiver(null,message,code);
            }
        });
    }

    @Override
    public void getAuthenticationStatus(String userId, String operatorId) {
        mSource.getAuthenticationStatus((LifecycleProvider) mView, userId, operatorId, new IBaseCallBack<AuthenticationStatusData>() {
            @Override
            public void onSuccess(AuthenticationStatusData data) {
                mView.onUserStatusReceiver(data,null,0);
            }

            @Override
            public void onFail(String message, int code) {
                mView.onUserStatusReceiver(null,message,code);
            }
        });
    }

    @Override
    public void attachView(MineContract.IIntegralView iIntegralView) {
        this.mView = iIntegralView;
    }

    @Override
    public void detachView(MineContract.IIntegralView iIntegralView) {
        this.mView = null;
    }

}
