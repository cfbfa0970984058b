/*
 * View contract: receive its presenter and expose its hosting Activity.
 */
package com.mibeto.village.edingdoctor.base;

import android.app.Activity;

public interface IBaseView<T extends IBasePresenter>{
    void setPresenter(T presenter);
    Activity getActivityObject();
}
