/*
 * Callback pair reporting either result data or failure message and status.
 */
package com.mibeto.village.edingdoctor.base;

public interface IBaseCallBack<T> {
    void onSuccess(T data);
    void onFail(String msg,int status);
}
