/*
 * Popup window whose content is inflated from the popup_update layout; it adds no behaviour beyond
 * the base popup class.
 */
package com.mibeto.village.edingdoctor.main;

import android.content.Context;
import android.view.View;

import com.mibeto.village.edingdoctor.R;

import razerdp.basepopup.BasePopupWindow;

    public class UpdatePopupWindow extends BasePopupWindow {

    public UpdatePopupWindow(Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_update);
    }


}
