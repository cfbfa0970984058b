/*
 * Popup whose content view is inflated from popup_service; MineFragment finds its call and cancel
 * buttons by id and handles their taps.
 */
package com.mibeto.village.edingdoctor.main.mine;

import android.content.Context;
import android.view.View;

import com.mibeto.village.edingdoctor.R;

import razerdp.basepopup.BasePopupWindow;

public class MineServicePopupWindow extends BasePopupWindow {
    public MineServicePopupWindow(Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_service);
    }

}
