/*
 * Serves an IMineDataView: it forwards profile loads, profile updates and upload token requests to
 * an IMineDataSource and maps each callback to one view call. Success sends the result with a null
 * message and code 0, and failure sends a null result with the message and code. attachView must
 * come before any request, because the view is cast and called back directly; detachView clears
 * it.
 */
package com.mibeto.village.edingdoctor.main.mine;

import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.data.entity.UploadTokenData;
import com.mibeto.village.edingdoctor.data.entity.UserData;
import com.mibeto.village.edingdoctor.data.entity.system.HttpResult;
import com.mibeto.village.edingdoctor.data.network.request.UpdateMineIntroBody;
import com.trello.rxlifecycle2.LifecycleProvider;

public class MinePresenter implements MineContract.IMineDataPresenter {

    private MineContract.IMineDataSource mSource;
    private MineContract.IMineDataView mView;

    public MinePresenter(MineContract.IMineDataSource source){
        mSource = source;
    }

    @Override
    public void getMineData(String userId) {
        // Uses the same request and mapping as MineBodyPresenter.getMineData, but delivers the
        // answer to an IMineDataView.
        mSource.getMineDataServer((LifecycleProvider) mView, userId, new IBaseCallBack<UserData>() {
            @Override
            public void onSuccess(UserData result) {
                mView.onMineReceiveData(result, null, 0);
            }

            @Override
            public void onFail(String message, int code) {
                mView.onMineReceiveData(null, message, code);
            }
        });
    }

    @Override
    public void updateMine(UpdateMineIntroBody body, String token) {
        // The body and token go to the source unchanged, and the HttpResult is handed back as it
        // arrives, with no status check here.
        mSource.updateMineIntro((LifecycleProvider) mView, body, token, new IBaseCallBack<HttpResult>() {
            @Override
            public void onSuccess(HttpResult result) {
                mView.onUpdateReceiver(result, null, 0);
            }

            @Override
            public void onFail(String message, int code) {
                mView.onUpdateReceiver(null, message, code);
            }
        });
    }

    @Override
    public void getUploadToken() {
        mSource.getUploadToken((LifecycleProvider) mView, new IBaseCallBack<UploadTokenData>() {
            @Override
            public void onSuccess(UploadTokenData result) {
                mView.tokenResult(result, null);
            }

            @Override
            public void onFail(String message, int code) {
                // The failure code is dropped, so the view sees only a null token and the message.
                mView.tokenResult(null, message);
            }
        });
    }

    @Override
    public void attachView(MineContract.IMineDataView view) {
        this.mView = view;
    }

    @Override
    public void detachView(MineContract.IMineDataView view) {
        this.mView = null;
    }
}
