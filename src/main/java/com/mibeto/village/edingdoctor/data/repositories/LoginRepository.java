/*
 * Supplies the login flows: registration, password login, requesting a verification code and
 * resetting a forgotten password. Each method forwards its body or parameters to the matching API
 * call. It then hands the stream to observerNoMap with the caller's lifecycle provider and
 * callback, with no mapping step. The class holds a single lazily created instance and nothing
 * else.
 */
package com.mibeto.village.edingdoctor.data.repositories;

import com.mibeto.village.edingdoctor.base.BaseRepository;
import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.data.entity.login.CodeData;
import com.mibeto.village.edingdoctor.data.entity.login.LoginUser;
import com.mibeto.village.edingdoctor.data.entity.login.RegisterUser;
import com.mibeto.village.edingdoctor.data.network.MibetoDataService;
import com.mibeto.village.edingdoctor.data.network.request.ForgetPasswordBody;
import com.mibeto.village.edingdoctor.data.network.request.LoginUserBody;
import com.mibeto.village.edingdoctor.data.network.request.RegisterUserBody;
import com.mibeto.village.edingdoctor.main.mine.login.LoginContract;
import com.trello.rxlifecycle2.LifecycleProvider;

public class LoginRepository extends BaseRepository implements LoginContract.ILoginSource {

    /**
     * Shared instance. Volatile lets threads that skip the lock see it only once fully
     * constructed.
     */
    public static volatile LoginRepository mLoginRepository = null;

    /**
     * A double null check around a synchronized block means that concurrent first calls construct
     * only one instance.
     */
    public static LoginRepository getInstance() {
        if (mLoginRepository == null) {
            synchronized (ScienceRepository.class) {
                if (mLoginRepository == null) {
                    mLoginRepository = new LoginRepository();
                }
            }
        }
        return mLoginRepository;
    }

    @Override
    public void register(LifecycleProvider lifecycleProvider, RegisterUserBody body, IBaseCallBack<RegisterUser> iBaseCallBack) {
        // The registration body is sent as given. The callback receives a RegisterUser.
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService().register(body), iBaseCallBack);
    }

    @Override
    public void login(LifecycleProvider lifecycleProvider, LoginUserBody body, IBaseCallBack<LoginUser> iBaseCallBack) {
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService().login(body), iBaseCallBack);
    }

    @Override
    public void getVerify(LifecycleProvider lifecycleProvider, String telPhone,String type,IBaseCallBack<CodeData> iBaseCallBack) {
        // The phone number and type are forwarded to getCode in that order. Neither is validated
        // here.
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService().getCode(telPhone,type), iBaseCallBack);
    }

    @Override
    public void forgetPassword(LifecycleProvider lifecycleProvider, ForgetPasswordBody body, IBaseCallBack<LoginUser> iBaseCallBack) {
        // The reset yields a LoginUser, the same result type as login.
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService().forgetPassword(body), iBaseCallBack);
    }

}
