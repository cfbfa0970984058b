/*
 * Popup window whose content view is inflated from the popu_add_patient_clinic layout; apart from
 * the base-class constructor it adds no behaviour of its own.
 */
package com.mibeto.village.edingdoctor.main.patient.add.sickness;

import android.content.Context;
import android.view.View;

import com.mibeto.village.edingdoctor.R;

import razerdp.basepopup.BasePopupWindow;

public class CheckClinicPopupWindow extends BasePopupWindow {


    public CheckClinicPopupWindow(Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popu_add_patient_clinic);
    }
}
