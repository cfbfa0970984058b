/*
 * Presenter contract: attach and detach a view of type T.
 */
package com.mibeto.village.edingdoctor.base;

public interface IBasePresenter<T extends IBaseView>{
    void attachView(T view);
    void detachView(T view);
}
