/*
 * Popup whose content view is inflated from the popup_patient_code layout, with no further
 * behaviour of its own.
 */
package com.mibeto.village.edingdoctor.main.patient;

import android.content.Context;
import android.view.View;

import com.mibeto.village.edingdoctor.R;

import razerdp.basepopup.BasePopupWindow;

public class PatientCodePopupWindow extends BasePopupWindow {

    public PatientCodePopupWindow(Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_patient_code);
    }
}
