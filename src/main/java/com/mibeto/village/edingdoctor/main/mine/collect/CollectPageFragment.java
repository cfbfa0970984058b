/*
 * Fragment page that supplies fragment_collect_page as its layout through getLayoutId. Once its
 * view has been created, it stores the "position" argument and passes the view to initView.
 */
package com.mibeto.village.edingdoctor.main.mine.collect;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.base.BaseFragment;
import com.mibeto.village.edingdoctor.main.home.science.ScienceContract;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CollectPageFragment extends BaseFragment {


    /**
     * Stays 0 when the fragment has no arguments, and Bundle.getInt also returns 0 when the key is
     * missing.
     */
    private int mPosition;
    private SmartRefreshLayout mSrlCollect;
    private RecyclerView mRvCollect;
    private ScienceArticleCollectListAdapter mAdapter;
    private ScienceContract.IScienceCollectListPresenter mPresenter;
    private int offset = 0;
    private RelativeLayout mRlCollectNotData;

    public CollectPageFragment() {
        // Required empty public constructor
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mPosition = args.getInt("position");
        }
        initView(view);
    }

    private void initView(View view) {
    }

    /**
     * Layout resource that BaseFragment asks for to build this fragment's view.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_collect_page;
    }
}
