/*
 * Search popup whose content is inflated from popup_referral_history_search; it adds no behavior,
 * so callers look up its views and wire them.
 */
package com.mibeto.village.edingdoctor.main.patient.zhuanzhen;

import android.content.Context;
import android.view.View;

import com.mibeto.village.edingdoctor.R;

import razerdp.basepopup.BasePopupWindow;

public class DoctorReferralSearchPopupWindow extends BasePopupWindow {
    public DoctorReferralSearchPopupWindow(Context context) {
        super(context);
    }


    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_referral_history_search);
    }
}
