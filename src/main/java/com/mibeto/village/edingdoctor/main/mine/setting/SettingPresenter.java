/*
 * Fetches update config for the settings view. getConfigData asks the data source for version
 * info, tied to the view's lifecycle, and turns each callback into one onConfigDataReceive call.
 * attachView must run first.
 */
package com.mibeto.village.edingdoctor.main.mine.setting;

import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.data.entity.system.ConfigData;
import com.mibeto.village.edingdoctor.main.mine.MineContract;
import com.trello.rxlifecycle2.LifecycleProvider;

public class SettingPresenter implements MineContract.ISettingPresenter{
    private MineContract.IMineDataSource mSource;
    private MineContract.ISettingView mView;

    public SettingPresenter(MineContract.IMineDataSource src) {
        mSource = src;
    }

    @Override
    public void getConfigData() {
        // The attached view is cast to LifecycleProvider, so any view given to attachView must
        // implement it as well.
        mSource.getUpdateVersionInfo((LifecycleProvider) mView, new IBaseCallBack<ConfigData>() {
            @Override
            public void onSuccess(ConfigData data) {
                // Success passes a null message and code 0. Failure passes null data, which lets
                // the view tell the two cases apart.
                mView.onConfigDataReceive(data, null, 0);
            }

            @Override
            public void onFail(String msg, int code) {
                mView.onConfigDataReceive(null, msg, code);
            }
        });
    }

    @Override
    public void attachView(MineContract.ISettingView view) {
        mView = view;
    }

    @Override
    public void detachView(MineContract.ISettingView view) {
        mView = null;
    }
}
