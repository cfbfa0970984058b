/*
 * Shows a searchable, paged list of hospitals and opens a detail screen when one is tapped. Every
 * load asks the presenter for 20 items from the current offset, filtered by the search box text.
 * The presenter answers through onSuccess or onFail, which append rows, stop the refresh spinners,
 * dismiss the loading page and keep offset in step. A new search, a pull to refresh or a reload
 * resets offset to 0 and clears the adapter first, while load more adds 20. Typing is debounced by
 * 500 ms through mHandler, and network loss reported by NetStatusBus between onStart and onStop
 * shows an error page with a reload action.
 */
package com.mibeto.village.edingdoctor.main.hospital;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.base.BaseFragment;
import com.mibeto.village.edingdoctor.data.entity.hospital.HospitalListData;
import com.mibeto.village.edingdoctor.data.repositories.HospitalRepository;
import com.mibeto.village.edingdoctor.utils.SoftKeyboardUtil;
import com.mibeto.village.edingdoctor.utils.SystemFacade;
import com.mibeto.village.edingdoctor.widget.view.LoadingPage;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.sunchen.netbus.NetStatusBus;
import com.sunchen.netbus.annotation.NetSubscribe;
import com.sunchen.netbus.type.Mode;
import com.sunchen.netbus.type.NetType;

public class HospitalFragment extends BaseFragment implements HospitalContract.IHospitalListView,View.OnClickListener{
    private SmartRefreshLayout mSrlHospital;
    private EditText mEtSearchHospital;
    private RelativeLayout mRlNotHospital;
    private RecyclerView mHospitalList;
    private ImageView mIvClearSearch;

    private HospitalListAdapter mAdapter;

    private HospitalContract.IHospitalListPresenter mPresenter;

    /**
     * Start index of the last requested page; it moves in steps of 20 to match the page size sent
     * with each request, for example 0, 20, 40.
     */
    private int offset = 0;

    /**
     * Message code used for a pending debounced search.
     */
    private static final int MSG_SEARCH = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hospital;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set before initView, which sends the first request through mPresenter.
        setPresenter(new HospitalListPresenter(HospitalRepository.getInstance()));
        showLoadingPage(2);
        initView(view);

    }

    @Override
    public void onStart() {
        super.onStart();
        // While registered, NetStatusBus calls doSometing on network changes; onStop undoes the
        // registration.
        NetStatusBus.getInstance().register(this);
    }

    @Override
    public void onDestroyView() {
        // Drops any pending debounced search so it does not run against the adapter and views
        // after they are gone.
        mHandler.removeMessages(MSG_SEARCH);
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
        NetStatusBus.getInstance().unregister(this);
    }
    @NetSubscribe(mode = Mode.AUTO)
    public void doSometing(NetType netType) {
        // Only a lost connection is handled; when the connection returns, nothing reloads by
        // itself.
        if (netType == NetType.NONE) {
            showError();
        }
    }

    /**
     * 网络错误状态
     */
    private void showError() {
        onError("网络连接错误", new LoadingPage.OnReloadListener() {
            @Override
            public void reload() {
                // Reload restarts from the first page with the current search text.
                offset = 0;
                mAdapter.clearList();
                mPresenter.getHospitalListData(mEtSearchHospital.getText().toString(),String.valueOf(offset),"20",null);
            }
        });
    }
    /**
     * Any message runs a fresh search from offset 0; the only one sent is MSG_SEARCH, after typing
     * pauses.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            offset = 0;
            mAdapter.clearList();
            mPresenter.getHospitalListData(mEtSearchHospital.getText().toString(),String.valueOf(offset),
                    "20",null);
        }
    };

    private void initView(View view) {
        mRlNotHospital = view.findViewById(R.id.rl_hospital_not_data);
        mSrlHospital = view.findViewById(R.id.srl_hospital);
        mEtSearchHospital = view.findViewById(R.id.sv_hospital);

        mSrlHospital.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // When offline, no request is sent and offset stays unchanged; the spinner is
                // stopped and the error page is shown.
                if(SystemFacade.isOnInternet(getContext())){
                    // Offset advances before the request; onFail or an empty page steps it back
                    // again.
                    offset += 20;
                    mPresenter.getHospitalListData(mEtSearchHospital.getText().toString(),String.valueOf(offset),
                            "20",null);
                }else {
                    showLoadingPage(2);
                    mSrlHospital.finishLoadMore();
                    showError();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                if(SystemFacade.isOnInternet(getContext())){
                    offset = 0;
                    mAdapter.clearList();
                    mPresenter.getHospitalListData(mEtSearchHospital.getText().toString(),String.valueOf(offset),
                            "20",null);
                }else {
                    showLoadingPage(2);
                    mSrlHospital.finishRefresh();

                    showError();
                }
            }
        });

        mHospitalList = view.findViewById(R.id.rv_hospital_list);
        mHospitalList.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new HospitalListAdapter();
        mHospitalList.setAdapter(mAdapter);

        // Loads the first page with offset 0 and whatever search text is present at this point.
        mPresenter.getHospitalListData(mEtSearchHospital.getText().toString(),String.valueOf(offset),"20",null);

        mAdapter.setHospitalClickListener(new HospitalListAdapter.IHospitalClickListener() {
            @Override
            public void mItemClickListener(HospitalListData.ListBean listBean) {
                Intent intent = new Intent(getContext(),HospitalDetailActivity.class);
                // The tapped row's ListBean goes to HospitalDetailActivity under the
                // "HOSPITALS_DETAIL" key.
                intent.putExtra("HOSPITALS_DETAIL",listBean);
                startActivity(intent);
            }
        });

        mIvClearSearch = view.findViewById(R.id.iv_search_hospital_clear);
        mIvClearSearch.setOnClickListener(HospitalFragment.this);

        mEtSearchHospital.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH ) {

                    /*隐藏软键盘*/
                    SoftKeyboardUtil.showORhideSoftKeyboard(getActivity());
                }
                // Returning true consumes every editor action. The search itself runs from the
                // text watcher, so the search key only calls the keyboard helper.
                return true;
            }
        });
        mEtSearchHospital.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cancelling first means only the last change within 500 ms sends a request. For
                // example, typing "ab" quickly queues a search after "a", which "b" removes, so
                // one request for "ab" goes out 500 ms after the last key.
                if(mHandler.hasMessages(MSG_SEARCH)){
                    mHandler.removeMessages(MSG_SEARCH);
                }
                // When the box is emptied, the full list reloads at once with no delay.
                if(TextUtils.isEmpty(s)){
                    mIvClearSearch.setVisibility(View.GONE);
                    // 直接请求数据
                    offset = 0;
                    mAdapter.clearList();
                    mPresenter.getHospitalListData(mEtSearchHospital.getText().toString(),"0",
                            "20",null);
                }else {
                    mIvClearSearch.setVisibility(View.VISIBLE);
                    // 延迟发送请求
                    mHandler.sendEmptyMessageDelayed(MSG_SEARCH,500);
                }
            }
        });
    }
    @Override
    public void onSuccess(HospitalListData data) {
        // With a null list nothing here runs, so the spinners and loading page are left as they
        // are.
        if(data.getList() != null){
            // setList appends, so rows from earlier pages stay; refresh and new searches clear the
            // adapter before sending their request.
            mAdapter.setList(data.getList());
            mSrlHospital.finishRefresh();
            mSrlHospital.finishLoadMore();
            dismissLoadingPage();
            // The empty state depends on the total rows held, not on this page alone.
            if(mAdapter.getListSize() > 0){
                mRlNotHospital.setVisibility(View.GONE);
                // An empty page after earlier rows means the end was reached, so offset steps back
                // and the next load more asks for the same page again. For example, with rows 0 to
                // 39 held, load more sets offset to 40; the reply is empty, offset returns to 20,
                // and the next load more asks for 40 again.
                if(data.getList().size() <= 0){
                    // 到底了
                    offset -= 20;
                }
            }else {
                mRlNotHospital.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onFail(String msg, int code) {
        // Failures are shown as a toast; the spinners and loading page are finished and the
        // offset steps back to the last loaded page.
        if(offset > 0){
            offset -= 20;
        }
        mSrlHospital.finishRefresh();
        mSrlHospital.finishLoadMore();
        dismissLoadingPage();
        showToast(msg);
    }

    @Override
    public void setPresenter(HospitalContract.IHospitalListPresenter presenter) {
        mPresenter = presenter;
        mPresenter.attachView(this);
    }

    @Override
    public Activity getActivityObject() {
        return getActivity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_search_hospital_clear:
                // Setting empty text fires afterTextChanged, which hides this button and reloads
                // the full list at once; the lines below repeat the cancel and the hide.
                mEtSearchHospital.setText("");
                if(mHandler.hasMessages(MSG_SEARCH)){
                    mHandler.removeMessages(MSG_SEARCH);
                }
                mIvClearSearch.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
