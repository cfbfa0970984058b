/*
 * Popup window whose content is inflated from the popup_check_time layout through BasePopupWindow;
 * it adds no behaviour of its own.
 */
package com.mibeto.village.edingdoctor.main.home.zhuanzhen.check.doctor;

import android.content.Context;
import android.view.View;

import com.mibeto.village.edingdoctor.R;

import razerdp.basepopup.BasePopupWindow;

class CheckPointPopupWindow extends BasePopupWindow {

    public CheckPointPopupWindow(Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_check_time);
    }
}
