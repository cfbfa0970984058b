/*
 * Declares the view, presenter and data source interfaces for the personal center screens. Each
 * screen pairs an IBaseView with an IBasePresenter typed on each other. Presenters reach the
 * server through the shared IMineDataSource, which takes the view's lifecycle and answers through
 * an IBaseCallBack. In the shown presenters, a receiver with a result, message and code gets
 * either the result with null and 0, or null with the failure message and code.
 */
package com.mibeto.village.edingdoctor.main.mine;

import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.base.IBasePresenter;
import com.mibeto.village.edingdoctor.base.IBaseView;
import com.mibeto.village.edingdoctor.data.entity.IntegralCountData;
import com.mibeto.village.edingdoctor.data.entity.IntegralListData;
import com.mibeto.village.edingdoctor.data.entity.UploadTokenData;
import com.mibeto.village.edingdoctor.data.entity.UserData;
import com.mibeto.village.edingdoctor.data.entity.login.AuthenticationStatusData;
import com.mibeto.village.edingdoctor.data.entity.system.ConfigData;
import com.mibeto.village.edingdoctor.data.entity.system.HttpResult;
import com.mibeto.village.edingdoctor.data.network.request.OpinionBody;
import com.mibeto.village.edingdoctor.data.network.request.UpdateMineIntroBody;
import com.trello.rxlifecycle2.LifecycleProvider;

public interface MineContract {

    /**
     * Implemented by MineFragment; from MineBodyPresenter each receiver gets either a result or a
     * failure message, never both.
     */
    interface IMineView extends IBaseView<IMinePresenter>{

        void onMineReceiveData(UserData mMineData, String message, int code);

        void onAuthenticationStatusReceiver(AuthenticationStatusData mAuthenticationStatus, String message, int code);

    }

    interface IMinePresenter extends IBasePresenter<IMineView>{

        void getMineData(String userId);

        void getAuthenticationStatus(String userId, String userTokenId);
    }

    /**
     * Served by MinePresenter, whose tokenResult drops the failure code and passes only the
     * message.
     */
    interface IMineDataView extends IBaseView<IMineDataPresenter>{

        void onMineReceiveData(UserData mMineData, String message, int code);

        void onUpdateReceiver(HttpResult result, String message, int code);

        void tokenResult(UploadTokenData mUploadToken, String message);
    }

    interface IMineDataPresenter extends IBasePresenter<IMineDataView>{

        void getMineData(String userId);

        void updateMine(UpdateMineIntroBody body, String token);

        void getUploadToken();
    }

    /**
     * Each call takes the calling view's lifecycle first; the shown presenters pass their attached
     * view cast to LifecycleProvider and get the answer back through the callback.
     */
    interface IMineDataSource {

        void getMineDataServer(LifecycleProvider lifecycleProvider, String userId,
                               IBaseCallBack<UserData> callback);

        /**
         * The token comes from the presenter's caller, since MinePresenter.updateMine passes it
         * straight through with the body.
         */
        void updateMineIntro(LifecycleProvider lifecycleProvider, UpdateMineIntroBody body, String token,
                             IBaseCallBack<HttpResult> callBack);

        void getUploadToken(LifecycleProvider lifecycleProvider, IBaseCallBack<UploadTokenData> callback);

        void upOpinion(LifecycleProvider lifecycleProvider, OpinionBody body,
                       String token, IBaseCallBack<HttpResult> result);

        void getUpdateVersionInfo(LifecycleProvider lifecycleProvider, IBaseCallBack<ConfigData> result);

        /**
         * MineFragment passes its stored user id as both the user id and the token id.
         */
        void getAuthenticationStatus(LifecycleProvider lifecycleProvider, String userId, String userTokenId,
                                     IBaseCallBack<AuthenticationStatusData> result);

        void getIntegralCount(LifecycleProvider lifecycleProvider, String userId, int userType,
                              IBaseCallBack<IntegralCountData> result);

        void getIntegralList(LifecycleProvider lifecycleProvider, String userId, int userType,
                             String type, String dataType,
                             int page, int pageSize, IBaseCallBack<IntegralListData> result);

    }

    /**
     * Unlike the other views, results come through separate onSuccess and onFail calls, while the
     * upload token is reported the same way IMineDataView reports it.
     */
    interface IOpinionView extends IBaseView<IOpinionPresenter>{

        void onSuccess(HttpResult mResultData);

        void onFail(String message, int code);

        void tokenResult(UploadTokenData mUploadToken, String message);
    }

    interface IOpinionPresenter extends IBasePresenter<IOpinionView>{

        void upOpinion(OpinionBody body, String token);

        void getOpinionUploadToken();
    }

    interface ISettingView extends IBaseView<ISettingPresenter> {

        /**
         * The third parameter is named type here and in IIntegralView, in the place where other
         * receivers take the failure code.
         */
        void onConfigDataReceive(ConfigData result, String message, int type);
    }

    interface ISettingPresenter extends IBasePresenter<ISettingView> {

        void getConfigData();
    }

    interface IIntegralView extends IBaseView<IIntegralPresenter> {

        void onIntegralCountReceiver(IntegralCountData result, String message, int type);

        void onIntegralListReceiver(IntegralListData result, String message, int type);

        void onUserStatusReceiver(AuthenticationStatusData result, String message, int type);
    }

    interface IIntegralPresenter extends IBasePresenter<IIntegralView >{

        void getIntegralCount(String userId, int userType);

        void getIntegralList(String userId, int userType, String type, String dataType, int page, int pageSize);

        void getAuthenticationStatus(String userId, String userTokenId);
    }

}
