/*
 * Bridges the main screen's view and its data source. Each request method hands the attached view
 * to the source as its lifecycle provider, together with a callback that forwards the result back
 * to the same view. Success arrives as (data, null, 0) and failure as (null, msg, code), so the
 * view tells them apart by the null data argument or the code. attachView must run before any
 * request, since the view field is what gets cast and called; detachView clears it.
 */
package com.mibeto.village.edingdoctor.main;

import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.data.entity.UserData;
import com.mibeto.village.edingdoctor.data.entity.login.AuthenticationStatusData;
import com.mibeto.village.edingdoctor.data.entity.system.ConfigData;
import com.mibeto.village.edingdoctor.data.entity.system.DictionaryData;
import com.trello.rxlifecycle2.LifecycleProvider;

public class MainPresenter implements MainContract.IMainPresenter {

    /**
     * Set only by attachView and cleared by detachView. Each callback reads it again when it
     * fires, rather than capturing it at request time.
     */
    private MainContract.IMainView mView;
    private MainContract.IMainSource mSource;

    public MainPresenter(MainContract.IMainSource source) {
        this.mSource = source;
    }


    @Override
    public void getConfigData() {
        // The cast requires the attached view to implement LifecycleProvider; otherwise a
        // ClassCastException is thrown before any request starts.
        mSource.getConfigDataServer((LifecycleProvider) mView, new IBaseCallBack<ConfigData>() {
            @Override
            public void onSuccess(ConfigData data) {
                mView.onConfigDataReceive(data, null, 0);
            }

            @Override
            public void onFail(String msg, int code) {
                mView.onConfigDataReceive(null, msg, code);
            }
        });
    }

    @Override
    public void getDictionaryServerData(int dictType) {
        mSource.getDictionaryDataServer((LifecycleProvider) mView, dictType, new IBaseCallBack<DictionaryData>() {
            @Override
            public void onSuccess(DictionaryData data) {
                mView.onDictionaryServerDataReceive(data, null,0);
            }

            @Override
            public void onFail(String msg, int code) {
                mView.onDictionaryServerDataReceive(null, msg, code);
            }
        });

    }

    @Override
    public void getAuthenticationStatus(String basicToken, String pToken) {
        mSource.getAuthenticationStatus((LifecycleProvider) mView, basicToken, pToken, new IBaseCallBack<AuthenticationStatusData>() {

            @Override
            public void onSuccess(AuthenticationStatusData data) {
                mView.onAuthenticationStatusReceiver(data, null, 0);
            }

            @Override
            public void onFail(String msg, int code) {
                mView.onAuthenticationStatusReceiver(null, msg, code);
            }
        });
    }

    @Override
    public void getMineData(String pToken) {
        mSource.getMineDataServer((LifecycleProvider) mView, pToken, new IBaseCallBack<UserData>() {
            @Override
            public void onSuccess(UserData data) {
                mView.onMineReceiveData(data,null, 0);
            }

            @Override
            public void onFail(String msg, int code) {
                mView.onMineReceiveData(null, msg, code);
            }
        });

    }

    @Override
    public void attachView(MainContract.IMainView view) {
        this.mView = view;
    }

    @Override
    public void detachView(MainContract.IMainView view) {
        // The argument is ignored; the field is cleared whichever view is passed.
        this.mView = null;
    }
}
