package com.mibeto.village.edingdoctor.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.widget.view.LoadingPage;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * Base of every screen: toasts, the loading and error page over the content, the toolbar's back
 * control and tab fragments shown one at a time.
 */
public abstract class BaseActivity extends RxAppCompatActivity {
    private LoadingPage mLoadingPage;

    public void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @param type 1: overlay during an action; 2: full cover during the first load
     */
    public void showLoadingPage(int type) {
        getLoadingPage().show(type);
    }

    /**
     * Shows the loading page inside the given area only; it goes when the area is shown or hidden.
     */
    public void showLoadingPage(int type, View container) {
        ViewGroup group = (ViewGroup) container;
        LoadingPage page = null;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof LoadingPage) {
                page = (LoadingPage) group.getChildAt(i);
            }
        }
        if (page == null) {
            page = inflateLoadingPage(group);
        }
        page.showInArea(type);
    }

    public void dismissLoadingPage() {
        if (mLoadingPage != null) {
            mLoadingPage.dismiss();
        }
    }

    public void onError(String msg, LoadingPage.OnReloadListener listener) {
        getLoadingPage().showError(msg, listener);
    }

    public void toolbarBack(Toolbar toolbar) {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Shows the fragment of the given class in the container and hides the others there. Each
     * class is created once, tagged with its name, and found again by that tag.
     */
    public void addFragment(FragmentManager manager, Class<? extends Fragment> fragmentClass, int containerId, Bundle args) {
        String tag = fragmentClass.getName();
        Fragment fragment = manager.findFragmentByTag(tag);
        FragmentTransaction transaction = manager.beginTransaction();
        for (Fragment other : manager.getFragments()) {
            if (other != fragment && other.getId() == containerId && !other.isHidden()) {
                transaction.hide(other);
            }
        }
        if (fragment == null) {
            try {
                fragment = fragmentClass.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("cannot create " + tag, e);
            }
            fragment.setArguments(args);
            transaction.add(containerId, fragment, tag);
        } else if (fragment.isHidden()) {
            transaction.show(fragment);
        }
        // Run at once, so a second call right after this one finds the fragment.
        transaction.commitNowAllowingStateLoss();
    }

    private LoadingPage getLoadingPage() {
        if (mLoadingPage == null) {
            mLoadingPage = inflateLoadingPage((ViewGroup) findViewById(android.R.id.content));
        }
        return mLoadingPage;
    }

    private LoadingPage inflateLoadingPage(ViewGroup parent) {
        LoadingPage page = (LoadingPage) LayoutInflater.from(this).inflate(R.layout.layout_loading, parent, false);
        parent.addView(page);
        return page;
    }
}
