/*
 * Declares the login module's contract in three layers: a data source with four asynchronous
 * operations, one presenter interface per screen and one view interface per screen. Every source
 * call takes a LifecycleProvider and an IBaseCallBack, and the presenters shown pass their
 * attached view as that provider. Each presenter extends IBasePresenter with its own view type,
 * and each view extends IBaseView with its matching presenter, so a screen and its presenter are
 * typed to each other.
 */
package com.mibeto.village.edingdoctor.main.mine.login;

import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.base.IBasePresenter;
import com.mibeto.village.edingdoctor.base.IBaseView;
import com.mibeto.village.edingdoctor.data.entity.login.CodeData;
import com.mibeto.village.edingdoctor.data.entity.login.LoginUser;
import com.mibeto.village.edingdoctor.data.entity.login.RegisterUser;
import com.mibeto.village.edingdoctor.data.network.request.ForgetPasswordBody;
import com.mibeto.village.edingdoctor.data.network.request.LoginUserBody;
import com.mibeto.village.edingdoctor.data.network.request.RegisterUserBody;
import com.trello.rxlifecycle2.LifecycleProvider;

public interface LoginContract {
    interface ILoginSource{
        void login(LifecycleProvider lifeCycle, LoginUserBody body, IBaseCallBack<LoginUser> callBack);
        void register(LifecycleProvider lifeCycle,RegisterUserBody body,IBaseCallBack<RegisterUser>  callBack);
        /**
         * type is passed through as given; the forget-password presenter supplies
         * "forgetVillagDoctor".
         */
        void getVerify(LifecycleProvider lifeCycle,String phoneNumber,String type,IBaseCallBack<CodeData>  callBack);
        void forgetPassword(LifecycleProvider lifeCycle,ForgetPasswordBody body,IBaseCallBack<LoginUser>  callBack);
    }

    interface ILoginPresenter extends IBasePresenter<ILoginView>{
        void login(LoginUserBody body);
    }
    interface IRegisterPresenter extends IBasePresenter<IRegisterView>{
        void register(RegisterUserBody body);
        void getRegisterVerify(String phoneNumber);
    }
    interface IForgetPasswordPresenter extends IBasePresenter<IForgetPasswordView>{
        void forgetPassword(ForgetPasswordBody body);
        void getForgetPasswordVerify(String phoneNumber);
    }

    interface ILoginView extends IBaseView<ILoginPresenter>{
        void onFail(String message, int status);
        void onSuccess(LoginUser data);
    }
    interface IRegisterView extends IBaseView<IRegisterPresenter>{
         void onFail(String message, int status);
         void onSuccess(RegisterUser user);
         void verifyResult(CodeData data,String result);
    }
    interface IForgetPasswordView extends IBaseView<IForgetPasswordPresenter>{
         void onFail(String message, int status);
         void onSuccess(LoginUser user);
         /**
          * ForgetPasswordPresenter calls this with data and a null string on success, or with null
          * data and the failure message on failure.
          */
         void verifyResult(CodeData data,String result);
    }

}
