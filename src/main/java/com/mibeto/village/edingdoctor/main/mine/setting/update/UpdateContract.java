/*
 * Groups the MVP interfaces for the phone-change and password-change screens.
 * IUpdatePasswordSource is the single data source behind them; each of its methods takes a
 * LifecycleProvider plus request data and reports through an IBaseCallBack. Each view and
 * presenter pair is typed against the other through IBaseView and IBasePresenter. A view is handed
 * its presenter via setPresenter, and a presenter receives its view via attachView.
 */
package com.mibeto.village.edingdoctor.main.mine.setting.update;

import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.base.IBasePresenter;
import com.mibeto.village.edingdoctor.base.IBaseView;
import com.mibeto.village.edingdoctor.data.entity.UpdateOldPhoneData;
import com.mibeto.village.edingdoctor.data.entity.login.CodeData;
import com.mibeto.village.edingdoctor.data.entity.login.LoginUser;
import com.mibeto.village.edingdoctor.data.entity.system.HttpResult;
import com.mibeto.village.edingdoctor.data.network.request.CheckNewPhoneBody;
import com.mibeto.village.edingdoctor.data.network.request.UpdatePasswordBody;
import com.mibeto.village.edingdoctor.data.network.request.UpdatePhoneBody;
import com.trello.rxlifecycle2.LifecycleProvider;

public interface UpdateContract {

    /**
     * Every call takes a LifecycleProvider, which the presenters obtain by casting their attached
     * view.
     */
    interface IUpdatePasswordSource {
        void updateOldPhone(LifecycleProvider provider, UpdatePhoneBody updatePhoneBody, String userId, IBaseCallBack<UpdateOldPhoneData> loadCallback);

        void checkNewPhone(LifecycleProvider provider, CheckNewPhoneBody checkNewPhoneBody, String userId, IBaseCallBack<LoginUser> loadCallback);

        void updatePassword(LifecycleProvider provider, UpdatePasswordBody updatePasswordBody, String userId, IBaseCallBack<LoginUser> loadCallback);

        /**
         * The tag selects what the code is for. The screens here pass "checkBindphoneVillagDoctor"
         * for the old number and "bindPhoneVillagDoctor" for the new one.
         */
        void getUpdatePhoneCode(LifecycleProvider provider, String phone, String tag, IBaseCallBack<CodeData> loadCallback);

        void checkPhoneIsRegister(LifecycleProvider provider, String phone, String userId, IBaseCallBack<HttpResult> callBack);
    }

    interface IUpdateOldPhoneView extends IBaseView<IUpdateOldPhonePresenter> {
        void onSuccess(UpdateOldPhoneData data);

        void onFail(String message, int code);

        void codeReceive(CodeData codeData, String message);
    }

    interface IUpdateOldPhonePresenter extends IBasePresenter<IUpdateOldPhoneView> {
        void updateOldPhone(UpdatePhoneBody updatePhoneBody, String userId);

        void getUpdatePhoneVerify(String phone, String tag);
    }

    interface ICheckNewPhoneView extends IBaseView<ICheckNewPhonePresenter> {
        void onSuccess(LoginUser loginUser);

        void onFail(String message, int code);

        void codeReceive(CodeData codeData, String message);

        /**
         * Carries both outcomes of the registration check: a non-null result on success, or a null
         * result with the failure message and code.
         */
        void checkPhoneIsRegister(HttpResult result, String msg, int code);
    }

    interface ICheckNewPhonePresenter extends IBasePresenter<ICheckNewPhoneView> {
        void checkNewPhone(CheckNewPhoneBody checkNewPhoneBody, String userId);

        void getUpdatePhoneVerify(String phone, String tag);

        void checkPhoneIsRegister(String phone, String userId);
    }

    /**
     * The password screen uses the same onSuccess/onFail shape as the new-phone view and also
     * receives a LoginUser.
     */
    interface IUpdatePasswordView extends IBaseView<IUpdatePasswordPresenter> {
        void onSuccess(LoginUser user);

        void onFail(String message, int code);
    }

    interface IUpdatePasswordPresenter extends IBasePresenter<IUpdatePasswordView> {
        void updatePassword(UpdatePasswordBody updatePasswordBody, String userId);
    }
}
