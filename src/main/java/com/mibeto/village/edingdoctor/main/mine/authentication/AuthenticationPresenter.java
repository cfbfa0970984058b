/*
 * Passes the doctor-certification submit and the upload-token request from the attached view to
 * the data source, then routes each callback result back to that view. attachView must be called
 * before either request, because the view is cast to LifecycleProvider for the source and is used
 * in every callback.
 */
package com.mibeto.village.edingdoctor.main.mine.authentication;

import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.data.entity.UploadTokenData;
import com.mibeto.village.edingdoctor.data.entity.login.AuthenticationUser;
import com.mibeto.village.edingdoctor.data.network.request.AuthenticationUserBody;
import com.trello.rxlifecycle2.LifecycleProvider;

public class AuthenticationPresenter implements AuthenticationContract.IAuthenticationPresenter
{
    private AuthenticationContract.IAuthenticationSource mSource;
    private AuthenticationContract.IAuthenticationView mView;

    public AuthenticationPresenter(AuthenticationContract.IAuthenticationSource mSource){
        this.mSource = mSource;
    }

    @Override
    public void getCommitAuthenticationResult(AuthenticationUserBody body)
    {
        // The view is handed to the source as its LifecycleProvider, so the attached view must
        // implement that interface or this cast throws.
        mSource.commitAuthenticationServer((LifecycleProvider)mView, body, new IBaseCallBack<AuthenticationUser>()
        {
            @Override
            public void onSuccess(AuthenticationUser data)
            {
                mView.onSuccess(data);
            }

            @Override
            public void onFail(String message, int status)
            {
                mView.onFail(message,status);
            }
        });
    }

    @Override
    public void getUploadToken()
    {
        mSource.getUploadToken((LifecycleProvider) mView, new IBaseCallBack<UploadTokenData>()
        {
            @Override
            public void onSuccess(UploadTokenData data)
            {
                // Success and failure share one view method: a non-null token with a null message
                // on success, and a null token with the message on failure. The status code is
                // dropped.
                mView.tokenResult(data,null);
            }

            @Override
            public void onFail(String msg, int status)
            {
                mView.tokenResult(null,msg);
            }
        });
    }

    @Override
    public void attachView(AuthenticationContract.IAuthenticationView view)
    {
        this.mView = view;
    }

    @Override
    public void detachView(AuthenticationContract.IAuthenticationView view)
    {
        this.mView = null;
    }
}
