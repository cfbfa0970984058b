/*
 * Popup window whose content is inflated from the popup_screen_doctor layout through
 * BasePopupWindow; it adds no behaviour of its own.
 */
package com.mibeto.village.edingdoctor.main.home.zhuanzhen.check.doctor.popup;

import android.content.Context;
import android.view.View;

import com.mibeto.village.edingdoctor.R;

import razerdp.basepopup.BasePopupWindow;

public class ScreenDatePopupWindow extends BasePopupWindow {

    public ScreenDatePopupWindow(Context context) {
        super(context);
    }


    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_screen_doctor);
    }

}
