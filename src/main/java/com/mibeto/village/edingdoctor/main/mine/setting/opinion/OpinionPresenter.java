/*
 * Relays the feedback screen's requests to the data source and returns each result to the attached
 * view. The view is passed to the data source as its lifecycle provider, and a token failure
 * reaches the view as tokenResult with a null bean.
 */
package com.mibeto.village.edingdoctor.main.mine.setting.opinion;

import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.data.entity.UploadTokenData;
import com.mibeto.village.edingdoctor.data.entity.system.HttpResult;
import com.mibeto.village.edingdoctor.data.network.request.OpinionBody;
import com.mibeto.village.edingdoctor.main.mine.MineContract;
import com.trello.rxlifecycle2.LifecycleProvider;

public class OpinionPresenter implements MineContract.IOpinionPresenter {
    private MineContract.IMineDataSource mSource;
    private MineContract.IOpinionView mView;

    public OpinionPresenter(MineContract.IMineDataSource source) {
        mSource = source;
    }

    @Override
    public void upOpinion(OpinionBody body, String userId) {
        // The cast requires the attached view to implement LifecycleProvider; the view comes from
        // attachView.
        mSource.upOpinion((LifecycleProvider) mView, body, userId, new IBaseCallBack<HttpResult>() {
            @Override
            public void onSuccess(HttpResult httpResult) {
                mView.onSuccess(httpResult);
            }

            @Override
            public void onFail(String message, int status) {
                mView.onFail(message, status);
            }
        });
    }

    @Override
    public void getOpinionUploadToken() {
        mSource.getUploadToken((LifecycleProvider) mView, new IBaseCallBack<UploadTokenData>() {
            @Override
            public void onSuccess(UploadTokenData o) {
                mView.tokenResult(o,null);
            }

            @Override
            public void onFail(String message, int status) {
                // The failure is reported as a null bean with the message, and the status code is
                // dropped; the activity treats a null bean as a token failure.
                mView.tokenResult(null,message);

            }
        });

    }

    @Override
    public void attachView(MineContract.IOpinionView view) {
        mView = view;
    }

    @Override
    public void detachView(MineContract.IOpinionView view) {
        // Clears the view whatever argument is passed.
        mView = null;
    }
}
