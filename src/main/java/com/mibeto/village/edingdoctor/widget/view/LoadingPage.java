package com.mibeto.village.edingdoctor.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mibeto.village.edingdoctor.R;

/**
 * Covers a screen or an area while its data loads, or shows an error with a retry control.
 * Type 1 is a see-through overlay during an action, type 2 an opaque cover during a first load.
 */
public class LoadingPage extends FrameLayout {

    public interface OnReloadListener {
        void reload();
    }

    private View mLoadingView;
    private View mErrorView;
    private TextView mTvErrorMessage;
    private OnReloadListener mReloadListener;
    /**
     * Set for a page shown inside an area whose visibility tells that the answer has come.
     */
    private boolean mDismissWithParent;

    public LoadingPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mLoadingView = findViewById(R.id.ll_loading_progress);
        mErrorView = findViewById(R.id.ll_loading_error);
        mTvErrorMessage = findViewById(R.id.tv_loading_error_message);
        findViewById(R.id.tv_loading_reload).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                OnReloadListener listener = mReloadListener;
                show(2);
                if (listener != null) {
                    listener.reload();
                }
            }
        });
        // Touches stop here so the covered content cannot be used meanwhile.
        setClickable(true);
    }

    public void show(int type) {
        mDismissWithParent = false;
        setBackgroundColor(type == 1 ? 0x33000000 : Color.WHITE);
        mLoadingView.setVisibility(VISIBLE);
        mErrorView.setVisibility(GONE);
        setVisibility(VISIBLE);
        bringToFront();
    }

    /**
     * Shows the loading state inside an area until the area is shown or hidden.
     */
    public void showInArea(int type) {
        show(type);
        mDismissWithParent = true;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (mDismissWithParent && changedView != this) {
            dismiss();
        }
    }

    public void showError(String message, OnReloadListener listener) {
        mReloadListener = listener;
        mDismissWithParent = false;
        setBackgroundColor(Color.WHITE);
        mTvErrorMessage.setText(message);
        mLoadingView.setVisibility(GONE);
        mErrorView.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
        bringToFront();
    }

    public void dismiss() {
        setVisibility(GONE);
    }
}
