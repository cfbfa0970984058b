/*
 * Shows the departments of one hospital so the user can pick one and return it to the screen that
 * opened this one. onCreate attaches a CheckDeptPresenter, reads the hospital from the intent and
 * calls initView. initView fills the hospital header, wires the grouped department list and a side
 * index of group codes, and sends the request. onSuccess loads the same group list into both
 * adapters, so an index row's position is also its group's position in the main list. A department
 * tap returns result code 108 with that department; a 401 failure opens login instead.
 */
package com.mibeto.village.edingdoctor.main.home.zhuanzhen.check.dept;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.base.BaseActivity;
import com.mibeto.village.edingdoctor.data.entity.hospital.HospitalListData;
import com.mibeto.village.edingdoctor.data.entity.zhuanzhen.CheckDeptListData;
import com.mibeto.village.edingdoctor.data.repositories.ZhuanzhenRepository;
import com.mibeto.village.edingdoctor.main.home.zhuanzhen.ZhuanzhenContract;
import com.mibeto.village.edingdoctor.main.mine.login.LoginActivity;
import com.mibeto.village.edingdoctor.utils.DictionaryList2Map;
import com.mibeto.village.edingdoctor.utils.SPUtils;
import com.mibeto.village.edingdoctor.utils.SystemBarUtils;
import com.mibeto.village.edingdoctor.widget.view.LoadingPage;
import com.sunchen.netbus.annotation.NetSubscribe;
import com.sunchen.netbus.type.Mode;
import com.sunchen.netbus.type.NetType;

public class CheckDeptListActivity extends BaseActivity implements ZhuanzhenContract.ICheckDeptView {

    private Toolbar mCheckDeptToolbar;
    private ImageView mIvHospitalPhoto;
    private TextView mTvHospitalGradle;
    private TextView mTvHospitalTag;
    private TextView mTvHospitalName;
    private TextView mTvCheckDeptHospitalAddress;
    private RecyclerView mRvCheckDeptList;
    private String userId;
    private RecyclerView mRvCheckDeptCodeList;
    private HospitalListData.ListBean mHospitalData;
    private ZhuanzhenContract.ICheckDeptPresenter mPresenter;
    private CheckDeptFirstCodeAdapter mAdapter;
    private CheckDeptRightCodeAdapter mRightAdapter;
    private LinearLayoutManager mMainListManger;
    private LinearLayoutManager mRightListManger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemBarUtils.setStatusBarColor(this,true,true);
        setContentView(R.layout.activity_check_dept_list);
        // The loading page stays up until onSuccess or onFail dismisses it.
        showLoadingPage(2);
        // Must run before initView, which sends the request through mPresenter.
        setPresenter(new CheckDeptPresenter(ZhuanzhenRepository.getInstance()));
        Intent intent = getIntent();
        if(intent != null){
            // The opener must supply the hospital under this key, because initView reads its code
            // for the request and the network reload reuses it.
            mHospitalData = (HospitalListData.ListBean) intent.getSerializableExtra("checkHospitalData");
        }
        initView();
        toolbarBack(mCheckDeptToolbar);

    }

    /**
     * Called by the network bus when connectivity changes. Only the no-network type is handled,
     * and its error page's reload repeats the request with the hospital code and the userId read
     * in initView.
     */
    @NetSubscribe(mode = Mode.AUTO)
    public void doSomething(NetType type) {
        if(type == NetType.NONE){
            onError("网络连接失败请检查网络设置", new LoadingPage.OnReloadListener() {
                @Override
                public void reload() {
                    mPresenter.getCheckDeptList(mHospitalData.getCode(), userId);
                }
            });
        }
    }

    private void initView() {
        mCheckDeptToolbar = (Toolbar) findViewById(R.id.check_dept_toolbar);
        mIvHospitalPhoto = (ImageView) findViewById(R.id.iv_hospital_photo);
        mTvHospitalGradle = (TextView) findViewById(R.id.tv_hospital_gradle);
        mTvHospitalTag = (TextView) findViewById(R.id.tv_hospital_tag);
        mTvHospitalName = (TextView) findViewById(R.id.tv_hospital_name);
        mTvCheckDeptHospitalAddress = (TextView) findViewById(R.id.tv_hospital_address);
        mRvCheckDeptList = (RecyclerView) findViewById(R.id.rv_check_dept_list);
        mRvCheckDeptCodeList = (RecyclerView) findViewById(R.id.rv_check_dept_code_list);

        if(mHospitalData != null) {
            // Header fields are filled only when a hospital was passed, and the image is drawn
            // with corners rounded by 10 pixels.
            Glide.with(this).load(mHospitalData.getImage()).apply(RequestOptions.bitmapTransform(new RoundedCorners(10))).into(mIvHospitalPhoto);
            mTvCheckDeptHospitalAddress.setText(mHospitalData.getAddress());
            mTvHospitalGradle.setText(DictionaryList2Map.HOSPITAL_GRADLE_MAP.get(mHospitalData.getGradeValue()));
            mTvHospitalName.setText(mHospitalData.getName());
        }

        mRightAdapter = new CheckDeptRightCodeAdapter();
        mRightListManger = new LinearLayoutManager(this);
        mRvCheckDeptCodeList.setLayoutManager(mRightListManger);
        mRvCheckDeptCodeList.setAdapter(mRightAdapter);
        mRightAdapter.setRightCodeItemClickListener(new CheckDeptRightCodeAdapter.RightCodeItemClickListener() {
            @Override
            public void mClickListener(int position) {
                moveToPosition(mRightListManger, mRvCheckDeptList, position);
            }
        });
        // Read from stored preferences just before the request and kept in a field so the reload
        // in doSomething can send it again.
        userId = SPUtils.getValue("user", "userId");
        mPresenter.getCheckDeptList(mHospitalData.getCode(), userId);
        mMainListManger = new LinearLayoutManager(this);
        mRvCheckDeptList.setLayoutManager(mMainListManger);
        mAdapter = new CheckDeptFirstCodeAdapter(this);
        mRvCheckDeptList.setAdapter(mAdapter);
        mAdapter.setLowListDeptItemClickListener(new CheckDeptFirstCodeAdapter.LowListDeptItemClickListener() {
            @Override
            public void mLowListClick(CheckDeptListData.ListBean.DeptListBean bean) {
                // The launching intent carries the result, so its extras, including the hospital,
                // go back along with the chosen department under "checkDeptData".
                Intent intent = getIntent();
                intent.putExtra("checkDeptData", bean);
                setResult(108, intent);
                finish();
            }
        });
        mRightAdapter.setRightCodeItemClickListener(new CheckDeptRightCodeAdapter.RightCodeItemClickListener() {
            @Override
            public void mClickListener(int position) {
                // The index position can be used directly on the main list because both adapters
                // hold the same group list.
                int firstItemPosition = mMainListManger.findFirstVisibleItemPosition();
                int lastItemPosition = mMainListManger.findLastVisibleItemPosition();
                // When the target is at or above the first visible row, or past the last,
                // scrollToPosition brings it into view. When it is between them, it is already
                // laid out as the child at its offset from the first visible row, and scrolling by
                // that child's top moves it toward the top. For example, first visible 3 and
                // target 5 give child 2, and a top of 420 px scrolls up 420 px.
                if (position <= firstItemPosition) {
                    mRvCheckDeptList.scrollToPosition(position);
                } else if (position <= lastItemPosition) {
                    int top = mRvCheckDeptList.getChildAt(position - firstItemPosition).getTop();
                    mRvCheckDeptList.scrollBy(0, top);
                }else {
                    mRvCheckDeptList.scrollToPosition(position);
                }
            }
        });
    }

    /**
     * Static form of the same three-way scroll. The manager must belong to the list being
     * scrolled, because its visible range is used to index that list's children.
     */
    public static void moveToPosition(LinearLayoutManager manager, RecyclerView mRecyclerView, int n) {
        int firstItem = manager.findFirstVisibleItemPosition();
        int lastItem = manager.findLastVisibleItemPosition();
        if (n <= firstItem) {
            mRecyclerView.scrollToPosition(n);
        } else if ( n <= lastItem ){
            int top = mRecyclerView.getChildAt(n - firstItem).getTop();
            mRecyclerView.scrollBy(0, top);
        } else {
            mRecyclerView.scrollToPosition(n);
        }
    }

    /**
     * The loading page stays up when the result or its list is null. Both adapters replace their
     * list, so a reload shows each group once.
     */
    @Override
    public void onSuccess(CheckDeptListData result) {
        if(result != null) {
            if (result.getList() != null) {
                mAdapter.setList(result.getList());
                mRightAdapter.setList(result.getList());
                dismissLoadingPage();
            }
        }
    }

    @Override
    public void onFail(String msg, int errorCode) {
        // 401 sends the user to login and closes this screen. Any other code shows the message
        // and dismisses the loading page.
        if(errorCode == 401){
            Intent intent = new Intent(this, LoginActivity.class);
            showToast(msg);
            startActivity(intent);
            finish();
        }else{
            showToast(msg);
            dismissLoadingPage();
        }
    }

    /**
     * Attaching here lets the presenter route its callbacks to onSuccess and onFail. The presenter
     * also casts this view to LifecycleProvider for the request.
     */
    @Override
    public void setPresenter(ZhuanzhenContract.ICheckDeptPresenter checkDeptPresenter) {
        mPresenter = checkDeptPresenter;
        mPresenter.attachView(this);
    }

    @Override
    public Activity getActivityObject() {
        return this;
    }
}
