/*
 * Stacks a 45dp tab bar, a one-pixel divider and a content frame filling the remaining height.
 * setDropDownMenu adds one equal-width tab per title and layers the content, a dimming mask and
 * the popup holder in the frame, each popup at its tab's index. A tab tap calls switchMenu, which
 * closes any open popup and shows the chosen one; mCurrent tracks the open index.
 */
package com.mibeto.village.edingdoctor.main.home.zhuanzhen.check.doctor.popup;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibeto.village.edingdoctor.R;

import java.util.List;

/**
 * A row of tabs, each opening its own drop-down view over the content below it. While closed,
 * only the tab row takes touches; the rest lets them through to what lies beneath.
 */
public class DropDownMenu extends LinearLayout {
    private final LinearLayout mTabBar;
    private final FrameLayout mContainer;
    /**
     * Semi-transparent black layer over the content while a tab is open; tapping it closes the
     * menu.
     */
    private final View mMask;
    /**
     * Holds every popup view; only the one at mCurrent is visible while open.
     */
    private final FrameLayout mPopupContainer;
    /**
     * Index of the open tab, -1 while closed.
     */
    private int mCurrent = -1;

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTabBar = new LinearLayout(context);
        mTabBar.setOrientation(HORIZONTAL);
        mTabBar.setBackgroundColor(getResources().getColor(R.color.whiteBg));
        addView(mTabBar, new LayoutParams(LayoutParams.MATCH_PARENT, dp(45)));
        View line = new View(context);
        line.setBackgroundColor(getResources().getColor(R.color.lineColor));
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        mContainer = new FrameLayout(context);
        // Height 0 with weight 1 makes the frame take whatever height the tab bar and divider
        // leave.
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mMask = new View(context);
        mMask.setBackgroundColor(0x88000000);
        mMask.setVisibility(GONE);
        mMask.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        // The mask and popup holder are attached to the frame only by setDropDownMenu.
        mPopupContainer = new FrameLayout(context);
        mPopupContainer.setVisibility(GONE);
    }

    /**
     * @param tabTexts    the tab titles
     * @param popupViews  the drop-down view of each tab, in the same order
     * @param contentView the content shown below the tabs
     */
    public void setDropDownMenu(List<String> tabTexts, List<View> popupViews, View contentView) {
        // Clearing all three containers first lets the menu be set again; popupViews must hold at
        // least as many views as tabTexts, and none may already have a parent.
        mTabBar.removeAllViews();
        mContainer.removeAllViews();
        mPopupContainer.removeAllViews();
        for (int i = 0; i < tabTexts.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(tabTexts.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setTextColor(getResources().getColor(R.color.alwaysTextColor));
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchMenu(index);
                }
            });
            mTabBar.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            View popupView = popupViews.get(i);
            popupView.setVisibility(GONE);
            mPopupContainer.addView(popupView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Children added later draw on top, so this order puts the mask over the content and the
        // popups over the mask.
        mContainer.addView(contentView);
        mContainer.addView(mMask, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mContainer.addView(mPopupContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mCurrent = -1;
    }

    /**
     * Sets the title of the open tab.
     */
    public void setTabText(String text) {
        if (mCurrent >= 0) {
            ((TextView) mTabBar.getChildAt(mCurrent)).setText(text);
        }
    }

    public void closeMenu() {
        // With nothing open only the holder and mask are hidden, so closing twice does no harm.
        if (mCurrent >= 0) {
            ((TextView) mTabBar.getChildAt(mCurrent)).setTextColor(getResources().getColor(R.color.alwaysTextColor));
            mPopupContainer.getChildAt(mCurrent).setVisibility(GONE);
        }
        mPopupContainer.setVisibility(GONE);
        mMask.setVisibility(GONE);
        mCurrent = -1;
    }

    private void switchMenu(int index) {
        // Tapping the open tab again closes it instead of reopening it.
        if (index == mCurrent) {
            closeMenu();
            return;
        }
        // Example: tab 0 open, tab 2 tapped: closeMenu hides popup 0 and resets its color, then
        // popup 2 is shown and mCurrent becomes 2.
        closeMenu();
        ((TextView) mTabBar.getChildAt(index)).setTextColor(getResources().getColor(R.color.themeColor));
        mPopupContainer.getChildAt(index).setVisibility(VISIBLE);
        mPopupContainer.setVisibility(VISIBLE);
        mMask.setVisibility(VISIBLE);
        mCurrent = index;
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 45dp at density 2.75 is 123.75, plus 0.5, truncated to 124.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
