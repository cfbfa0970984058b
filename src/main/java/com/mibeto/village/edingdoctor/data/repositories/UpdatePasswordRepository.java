/*
 * Handles a password change, old-phone and new-phone checks, verification-code requests and a
 * phone-registered lookup for the settings screens. Callers get the single instance from
 * getInstance and receive each answer only through the callback they pass in. No state is kept
 * apart from that instance field.
 */
package com.mibeto.village.edingdoctor.data.repositories;

import com.mibeto.village.edingdoctor.base.BaseRepository;
import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.data.entity.UpdateOldPhoneData;
import com.mibeto.village.edingdoctor.data.entity.login.CodeData;
import com.mibeto.village.edingdoctor.data.entity.login.LoginUser;
import com.mibeto.village.edingdoctor.data.entity.system.HttpResult;
import com.mibeto.village.edingdoctor.data.network.MibetoDataService;
import com.mibeto.village.edingdoctor.data.network.request.CheckNewPhoneBody;
import com.mibeto.village.edingdoctor.data.network.request.UpdatePasswordBody;
import com.mibeto.village.edingdoctor.data.network.request.UpdatePhoneBody;
import com.mibeto.village.edingdoctor.main.mine.setting.update.UpdateContract;
import com.trello.rxlifecycle2.LifecycleProvider;

/**
 * Data source for password and phone-number changes. Each method passes its arguments straight to
 * one MibetoDataService call.
 */
public class UpdatePasswordRepository extends BaseRepository implements UpdateContract.IUpdatePasswordSource {

    /**
     * Set once by getInstance. It is volatile so the object is fully visible to threads that read
     * it without the lock.
     */
    public static volatile UpdatePasswordRepository mUpdatePasswordRepository;

    /**
     * Creation locks on AuthenticationRepository's class object rather than this class, so it is
     * serialized with anything else that synchronizes on that class. The inner null check still
     * ensures only one instance is built.
     */
    public static UpdatePasswordRepository getInstance() {
        if (mUpdatePasswordRepository == null) {
            synchronized (AuthenticationRepository.class) {
                if (mUpdatePasswordRepository == null) {
                    mUpdatePasswordRepository = new UpdatePasswordRepository();
                }
            }
        }
        return mUpdatePasswordRepository;
    }

    /**
     * Body first and token second, in both this method and the service call; the answer arrives
     * typed as LoginUser.
     */
    @Override
    public void updatePassword(LifecycleProvider lifecycleProvider, UpdatePasswordBody body, String token, IBaseCallBack<LoginUser> callBack) {
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService().updatePassword(body, token), callBack);
    }

    @Override
    public void updateOldPhone(LifecycleProvider lifecycleProvider, UpdatePhoneBody body, String token, IBaseCallBack<UpdateOldPhoneData> callBack) {
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService().updateOldPhone(body, token), callBack);
    }

    /**
     * authorization takes the token's place and follows the body, as in updatePassword, and the
     * answer is again a LoginUser.
     */
    @Override
    public void checkNewPhone(LifecycleProvider lifecycleProvider, CheckNewPhoneBody checkNewPhoneBody, String authorization, IBaseCallBack<LoginUser> callBack) {
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService().updateCheckNewPhone(checkNewPhoneBody, authorization), callBack);
    }

    /**
     * Only key and type are sent, with no token or authorization value.
     */
    @Override
    public void getUpdatePhoneCode(LifecycleProvider lifecycleProvider, String key, String type, IBaseCallBack<CodeData> callBack) {
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService().getCode(key, type), callBack);
    }

    /**
     * Takes the same key and type pair as getUpdatePhoneCode but returns only the HttpResult
     * envelope.
     */
    @Override
    public void checkPhoneIsRegister(LifecycleProvider lifecycleProvider, String key, String type, IBaseCallBack<HttpResult> callBack) {
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService().checkNewPhoneIsRegister(key, type), callBack);
    }
}
