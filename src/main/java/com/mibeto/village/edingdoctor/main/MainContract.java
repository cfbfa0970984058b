/*
 * Sets out the main screen's three layers. The presenter requests config, dictionary, user and
 * authentication data. The view gets each result through a matching callback with data, error
 * message and error code. The source fetches the same data from the server, taking a
 * LifecycleProvider and replying through an IBaseCallBack.
 */
package com.mibeto.village.edingdoctor.main;

import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.base.IBasePresenter;
import com.mibeto.village.edingdoctor.base.IBaseView;
import com.mibeto.village.edingdoctor.data.entity.UserData;
import com.mibeto.village.edingdoctor.data.entity.login.AuthenticationStatusData;
import com.mibeto.village.edingdoctor.data.entity.system.ConfigData;
import com.mibeto.village.edingdoctor.data.entity.system.DictionaryData;
import com.trello.rxlifecycle2.LifecycleProvider;

/**
 * 功能：主页契约类
 */

public interface MainContract {

    interface IMainPresenter extends IBasePresenter<IMainView> {
        void getConfigData();

        /**
         * d is the dictionary number read from the config reply, so this is called after config
         * arrives.
         */
        void getDictionaryServerData(int d);

        void getMineData(String userId);

        void getAuthenticationStatus(String userId, String userKey);
    }

    /**
     * MainActivity treats null data in these callbacks as a failed request and shows the error
     * page.
     */
    interface IMainView extends IBaseView<IMainPresenter> {
        void onConfigDataReceive(ConfigData configData, String errorMsg, int errorCode);

        void onDictionaryServerDataReceive(DictionaryData dictionaryData, String errorMsg, int errorCode);

        void onMineReceiveData(UserData myCenterData, String errorMsg, int errorCode);

        void onAuthenticationStatusReceiver(AuthenticationStatusData authenticationStatusData, String errorMsg, int errorCode);
    }

    interface IMainSource {

        void getConfigDataServer(LifecycleProvider lifecycleProvider, IBaseCallBack<ConfigData> iBaseCallBack);

        void getDictionaryDataServer(LifecycleProvider lifecycleProvider, int d, IBaseCallBack<DictionaryData> iBaseCallBack);

        /**
         * MainActivity passes the user id as both identifiers of this request.
         */
        void getAuthenticationStatus(LifecycleProvider lifecycleProvider, String orgId, String userKey, IBaseCallBack<AuthenticationStatusData> callback);

        void getMineDataServer(LifecycleProvider lifecycleProvider, String userId, IBaseCallBack<UserData> callback);

    }


}
