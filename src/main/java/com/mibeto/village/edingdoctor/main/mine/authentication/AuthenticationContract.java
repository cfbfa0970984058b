/*
 * Groups the MVP interfaces for the authentication screens. There are view/presenter pairs for
 * submitting authentication, picking clinics and reading authentication status, plus one shared
 * data-source interface. Each source method takes a LifecycleProvider and reports through an
 * IBaseCallBack, and a presenter passes those results on to its view's callbacks.
 */
package com.mibeto.village.edingdoctor.main.mine.authentication;

import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.base.IBasePresenter;
import com.mibeto.village.edingdoctor.base.IBaseView;
import com.mibeto.village.edingdoctor.data.entity.UploadTokenData;
import com.mibeto.village.edingdoctor.data.entity.login.AuthenticationStatusData;
import com.mibeto.village.edingdoctor.data.entity.login.AuthenticationUser;
import com.mibeto.village.edingdoctor.data.entity.patient.CheckClinicData;
import com.mibeto.village.edingdoctor.data.network.request.AuthenticationUserBody;
import com.mibeto.village.edingdoctor.data.network.request.CheckClinicBody;
import com.trello.rxlifecycle2.LifecycleProvider;

public interface AuthenticationContract {
    interface IAuthenticationView extends IBaseView<IAuthenticationPresenter> {
        /**
         * Receives the server response to a submitted authentication request.
         */
        void onSuccess(AuthenticationUser authenticationUser);

        void onFail(String msg, int code);

        /**
         * Receives the upload-token response, which the submit screen needs before it can upload
         * ID-card photos.
         */
        void tokenResult(UploadTokenData uploadTokenData, String msg);
    }

    interface IAuthenticationPresenter extends IBasePresenter<IAuthenticationView> {
        void getCommitAuthenticationResult(AuthenticationUserBody authenticationUserBody);

        void getUploadToken();

    }

    interface IAuthenticationSource {
        /**
         * The LifecycleProvider lets an RxLifecycle-bound request end with the screen that made
         * it.
         */
        void commitAuthenticationServer(LifecycleProvider lifecycleProvider, AuthenticationUserBody authenticationUserBody, IBaseCallBack<AuthenticationUser> callBack);

        void getCheckClinicDataServer(LifecycleProvider lifecycleProvider, CheckClinicBody checkClinicBody, String userId, IBaseCallBack<CheckClinicData> callBack);

        void getUploadToken(LifecycleProvider lifecycleProvider, IBaseCallBack<UploadTokenData> callBack);

        /*获取认证状态*/
        void getAuthenticationStatus(LifecycleProvider lifecycleProvider, String user, String doctor, IBaseCallBack<AuthenticationStatusData> callBack);
    }

    interface ICheckClinicView extends IBaseView<ICheckClinicPresenter> {
        void onSuccess(CheckClinicData checkClinicData);

        void onFail(String msg);
    }

    interface ICheckClinicPresenter extends IBasePresenter<ICheckClinicView> {
        void getCheckClinicData(CheckClinicBody checkClinicBody, String user);

    }


    //定义AuthenticationFailPresenter的接口
    interface IAuthenticationFailPresenter extends IBasePresenter<IAuthenticationFailView> {
        /**
         * The fail screen passes the stored user id as both user and doctor.
         */
        void getAuthenticationStatus(String user, String doctor);

    }

    interface IAuthenticationFailView extends IBaseView<IAuthenticationFailPresenter> {
        /**
         * @param authenticationStatusData 认证的数据
         * @param msg                      失败信息
         * @param status                   请求失败时的状态码
         */
        void onAuthenticationStatusReceiver(AuthenticationStatusData authenticationStatusData, String msg, int status);
    }

}
