/*
 * Wraps each subclass layout in a frame root and adds a loading and error page to that frame the
 * first time one is asked for. Subclasses give only the layout id and call the show, dismiss and
 * error methods.
 */
package com.mibeto.village.edingdoctor.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.widget.view.LoadingPage;
import com.trello.rxlifecycle2.components.support.RxFragment;

/**
 * Base of the tab and page fragments: inflates getLayoutId() and keeps a loading and error page
 * over it.
 */
public abstract class BaseFragment extends RxFragment {
    private FrameLayout mRoot;
    private LoadingPage mLoadingPage;

    protected abstract int getLayoutId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout sits in a frame so the loading page can be laid over it.
        mRoot = new FrameLayout(inflater.getContext());
        mRoot.addView(inflater.inflate(getLayoutId(), mRoot, false));
        // A new root is built each time the view is created, so a page kept from an earlier view
        // would belong to the old root. Clearing it makes the next request inflate a fresh page.
        mLoadingPage = null;
        return mRoot;
    }

    public void showToast(String msg) {
        // getContext() is null once the fragment is detached, and the toast then is skipped.
        if (!TextUtils.isEmpty(msg) && getContext() != null) {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void showLoadingPage(int type) {
        LoadingPage page = getLoadingPage();
        // The page is null before onCreateView has built a root, so the call does nothing then.
        if (page != null) {
            page.show(type);
        }
    }

    public void dismissLoadingPage() {
        if (mLoadingPage != null) {
            mLoadingPage.dismiss();
        }
    }

    public void onError(String msg, LoadingPage.OnReloadListener listener) {
        LoadingPage page = getLoadingPage();
        if (page != null) {
            page.showError(msg, listener);
        }
    }

    private LoadingPage getLoadingPage() {
        // Both checks matter: inflate only once per root, and never before a root exists.
        if (mLoadingPage == null && mRoot != null) {
            mLoadingPage = (LoadingPage) LayoutInflater.from(mRoot.getContext())
                    .inflate(R.layout.layout_loading, mRoot, false);
            // Added after the layout, so as the frame's last child it draws above the content.
            mRoot.addView(mLoadingPage);
        }
        return mLoadingPage;
    }
}
