/*
 * Popup window whose content view is inflated from the popup_all_comment layout through
 * BasePopupWindow's createPopupById.
 */
package com.mibeto.village.edingdoctor.main.home.science;

import android.content.Context;
import android.view.View;

import com.mibeto.village.edingdoctor.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * @desc :  全部评论的PopupWindow
 */
public class ScienceAllCommentPopupWindow extends BasePopupWindow {

    public ScienceAllCommentPopupWindow(Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_all_comment);
    }
}
