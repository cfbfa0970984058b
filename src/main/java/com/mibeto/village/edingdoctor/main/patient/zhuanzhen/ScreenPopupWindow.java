/*
 * Builds the referral filter popup by inflating its layout as the content view; it holds no state
 * and adds no behavior beyond that.
 */
package com.mibeto.village.edingdoctor.main.patient.zhuanzhen;

import android.content.Context;
import android.view.View;

import com.mibeto.village.edingdoctor.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * 转诊筛选弹窗
 */
public class ScreenPopupWindow extends BasePopupWindow {
    public ScreenPopupWindow(Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_doctor_referral_screen);
    }
}
