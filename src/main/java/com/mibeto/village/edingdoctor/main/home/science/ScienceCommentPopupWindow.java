/*
 * A popup window whose content view is inflated from the add-comment layout when the base popup
 * asks for it.
 */
package com.mibeto.village.edingdoctor.main.home.science;

import android.content.Context;
import android.view.View;

import com.mibeto.village.edingdoctor.R;

import razerdp.basepopup.BasePopupWindow;

public class ScienceCommentPopupWindow extends BasePopupWindow {

    public ScienceCommentPopupWindow(Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_add_comment);
    }
}
