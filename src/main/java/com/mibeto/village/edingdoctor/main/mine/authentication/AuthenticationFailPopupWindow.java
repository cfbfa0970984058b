/*
 * Popup window whose content view is inflated from the pop_authentication layout through
 * BasePopupWindow.
 */
package com.mibeto.village.edingdoctor.main.mine.authentication;

import android.content.Context;
import android.view.View;

import com.mibeto.village.edingdoctor.R;

import razerdp.basepopup.BasePopupWindow;

public class AuthenticationFailPopupWindow extends BasePopupWindow {

    public AuthenticationFailPopupWindow(Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {
        View contentView = createPopupById(R.layout.pop_authentication);
        return contentView;
    }

}
