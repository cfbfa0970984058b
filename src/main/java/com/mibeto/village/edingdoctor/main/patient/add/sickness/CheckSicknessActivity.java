/*
 * Screen for picking sicknesses, shown in groups under first-code headers, with a side index that
 * jumps to a group. It starts from any list passed in the "checkSickness" extra and loads the full
 * grouped list through the presenter. It keeps mCheckStatus in step with each tap forwarded from
 * the nested adapters. Typing swaps the main list for search results, and empty text restores the
 * grouped list. The finish button hands the chosen beans back with result code 115.
 */
package com.mibeto.village.edingdoctor.main.patient.add.sickness;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibeto.village.edingdoctor.MibetoApplication;
import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.base.BaseActivity;
import com.mibeto.village.edingdoctor.data.entity.patient.CheckSicknessData;
import com.mibeto.village.edingdoctor.data.entity.patient.SearchSicknessData;
import com.mibeto.village.edingdoctor.data.network.request.SearchSicknessBody;
import com.mibeto.village.edingdoctor.data.repositories.PatientRepository;
import com.mibeto.village.edingdoctor.main.mine.login.LoginActivity;
import com.mibeto.village.edingdoctor.main.patient.PatientContract;
import com.mibeto.village.edingdoctor.utils.SPUtils;
import com.mibeto.village.edingdoctor.utils.SoftKeyboardUtil;
import com.mibeto.village.edingdoctor.utils.SystemBarUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CheckSicknessActivity extends BaseActivity implements View.OnClickListener , PatientContract.ICheckSicknessView {

    private static final String TAG = "CheckSicknessActivity";
    private TextView mTvCheckSicknessFinish;
    private Toolbar mCheckSicknessToolbar;
    private EditText mEtSearchSickness;
    private RecyclerView mRvCheckSicknessList;
    private CheckSicknessFirstCodeAdapter mFistCodeAdapter;
    private RecyclerView mRvCheckSicknessCodeList;
    private CheckSicknessRightCodeAdapter mRightCodeAdapter;
    private PatientContract.ICheckSicknessPresenter mPresenter;
    private ImageView mIvSearchSicknessClear;
    private RelativeLayout mRlSicknessNotData;
    private SearchSicknessAdapter mSearchSicknessAdapter;
    private SmartRefreshLayout mSrlSickness;
    /**
     * Offset sent with each search request; nothing in this class changes it, so every search asks
     * for the first page of 20.
     */
    private int searchStart = 0;
    /**
     * Paging offset that onSuccess steps back by 20 when a response brings no groups.
     */
    private int start = 0;
    private static final int MSG_SEARCH = 1;
    /**
     * Beans the user has checked; this same list object is given to the first-code adapter through
     * setLowStatus and is returned to the caller on finish.
     */
    private List<CheckSicknessData.ListBeanX.ListBean> mCheckStatus;

    /**
     * Debounced search: afterTextChanged removes any pending MSG_SEARCH before posting a new one
     * 500 ms later, so only text left standing after a pause is searched. The handler empties both
     * adapters and puts the search adapter into the main list before making the request.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            mFistCodeAdapter.clearList();
            mSearchSicknessAdapter.clearList();
            mRvCheckSicknessList.setAdapter(mSearchSicknessAdapter);
            mPresenter.searchSickness(new SearchSicknessBody(mEtSearchSickness.getText().toString(),searchStart,20));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemBarUtils.setStatusBarColor(this,true,true);
        setContentView(R.layout.activity_check_sickness);
        // The presenter must exist before initView, because initView asks it for the sickness list
        // straight away.
        setPresenter(new CheckSicknessPresenter(PatientRepository.getInstance()));
        Intent intent = getIntent();
        if (intent != null){
            mCheckStatus = (List<CheckSicknessData.ListBeanX.ListBean>) intent.getSerializableExtra("checkSickness");
            if (mCheckStatus != null){
                // The nested adapters compare this shared count with 10 to enforce the selection
                // limit, so it starts at the number already chosen; e.g. 3 preselected beans leave
                // room for 7 more checks.
                MibetoApplication.checkSicknessCount = mCheckStatus.size();
            }
        }
        initView();
        toolbarBack(mCheckSicknessToolbar);
    }

    private void initView() {
        mTvCheckSicknessFinish = (TextView) findViewById(R.id.tv_check_sickness_finish);
        mTvCheckSicknessFinish.setOnClickListener(this);
        mCheckSicknessToolbar = (Toolbar) findViewById(R.id.check_sickness_toolbar);
        mEtSearchSickness = (EditText) findViewById(R.id.et_search_sickness);
        mEtSearchSickness.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mHandler.hasMessages(MSG_SEARCH)) {
                    mHandler.removeMessages(MSG_SEARCH);
                }
                // Empty text, including the clear button's setText, returns to the grouped view:
                // the index reappears and the grouped data is cleared and fetched again, since the
                // adapters' setList only appends.
                if (TextUtils.isEmpty(s)) {
                    mRvCheckSicknessCodeList.setVisibility(View.VISIBLE);
                    mIvSearchSicknessClear.setVisibility(View.GONE);
                    mSearchSicknessAdapter.clearList();
                    mFistCodeAdapter.clearList();
                    mRvCheckSicknessList.setAdapter(mFistCodeAdapter);
                    mPresenter.getSicknessListData(SPUtils.getValue("user",
                            "userId"));
                }else {
                    // Non-empty text shows the clear icon, hides the index and leaves the search
                    // to the handler.
                    mIvSearchSicknessClear.setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessageDelayed(MSG_SEARCH,500);
                    mRvCheckSicknessCodeList.setVisibility(View.GONE);
                }
            }
        });
        mRvCheckSicknessList = (RecyclerView) findViewById(R.id.rv_check_sickness_list);
        mRvCheckSicknessCodeList = (RecyclerView) findViewById(R.id.rv_check_sickness_code_list);
        LinearLayoutManager listManger = new LinearLayoutManager(this);
        mRvCheckSicknessList.setLayoutManager(listManger);
        mRvCheckSicknessCodeList.setLayoutManager(new LinearLayoutManager(this));
        mFistCodeAdapter = new CheckSicknessFirstCodeAdapter(this);
        mRvCheckSicknessList.setAdapter(mFistCodeAdapter);
        mRightCodeAdapter = new CheckSicknessRightCodeAdapter();
        mRvCheckSicknessCodeList.setAdapter(mRightCodeAdapter);
        // Both adapters are filled from the same data.getList(), so an index row position is used
        // directly as the matching group position.
        mRightCodeAdapter.setRightCodeItemClickListener(new CheckSicknessRightCodeAdapter.RightCodeItemClickListener() {
            @Override
            public void mClickListener(int position) {
                moveToPosition(listManger, mRvCheckSicknessList, position);
            }
        });
        mPresenter.getSicknessListData(SPUtils.getValue("user",
                "userId"));
        // Makes sure a list exists for the click callback and the finish check when the caller
        // passed none.
        if (mCheckStatus == null){
            mCheckStatus = new ArrayList<>();
        }
        mSearchSicknessAdapter = new SearchSicknessAdapter();
        // A newly checked bean is appended; an unchecked one is removed by id rather than by
        // reference, because beans read from the intent extra are not the same objects as those in
        // the freshly loaded list.
        mFistCodeAdapter.setLowListDeptItemClickListener(new CheckSicknessFirstCodeAdapter.LowListDeptItemClickListener() {
            @Override
            public void mLowListClick(CheckSicknessData.ListBeanX.ListBean bean) {
                if (bean.isCheckStatus()){
                    mCheckStatus.add(bean);
                }else {
                    for (int i = 0; i < mCheckStatus.size(); i++) {
                        if (mCheckStatus.get(i).getId().equals(bean.getId())){
                            mCheckStatus.remove(i);
                        }
                    }
                }
            }
        });
        mIvSearchSicknessClear = (ImageView) findViewById(R.id.iv_search_sickness_clear);
        mIvSearchSicknessClear.setOnClickListener(this);
        mRlSicknessNotData = (RelativeLayout) findViewById(R.id.rl_sickness_not_data);
    }

    /**
     * RecyclerView 移动到当前位置，
     *
     * @param manager       设置RecyclerView对应的manager
     * @param mRecyclerView 当前的RecyclerView
     * @param n             要跳转的位置
     */
    public static void moveToPosition(LinearLayoutManager manager, RecyclerView mRecyclerView, int n) {
        // Puts group n at the top where it can. Example: with rows 3 to 8 visible and n = 5, the
        // child at index 5 - 3 = 2 is the target, and scrolling by its top offset lifts it to the
        // top. For n at or above the first visible row, scrollToPosition already places it at the
        // top; for n past the last visible row, it only scrolls until the row comes into view.
        int firstItem = manager.findFirstVisibleItemPosition();
        int lastItem = manager.findLastVisibleItemPosition();
        if (n <= firstItem) {
            mRecyclerView.scrollToPosition(n);
        } else if (n <= lastItem) {
            int top = mRecyclerView.getChildAt(n - firstItem).getTop();
            mRecyclerView.scrollBy(0, top);
        } else {
            mRecyclerView.scrollToPosition(n);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_check_sickness_finish:
                Intent intent = getIntent();
                if (intent != null){
                    // Finishing needs at least one choice; the list goes back on the launching
                    // intent with result code 115.
                    if (mCheckStatus.size() > 0){
                        intent.putExtra("checkSickness", (Serializable) mCheckStatus);
                        setResult(115,intent);
                        finish();
                    }else {
                        showToast("请至少选择一项！");
                    }
                }
                break;
            case R.id.iv_search_sickness_clear:
                // Setting empty text runs afterTextChanged, which reloads the grouped list; any
                // pending search is removed again, and then the keyboard is toggled.
                mEtSearchSickness.setText("");
                if (mHandler.hasMessages(MSG_SEARCH)){
                    mHandler.removeMessages(MSG_SEARCH);
                }
                mIvSearchSicknessClear.setVisibility(View.GONE);
                SoftKeyboardUtil.showORhideSoftKeyboard(this);
                break;
                default:
                    break;
        }
    }

    @Override
    public void onSuccess(CheckSicknessData data) {
        if (data != null){
            mRightCodeAdapter.setList(data.getList());
            mFistCodeAdapter.setList(data.getList());
            // setLowStatus follows setList but still comes before binding, which runs on a later
            // layout pass, so nested adapters created during that pass see the chosen beans.
            mFistCodeAdapter.setLowStatus(mCheckStatus);

            if (mFistCodeAdapter.getListSize() <= 0){
                mRlSicknessNotData.setVisibility(View.VISIBLE);
            }else {
                mRlSicknessNotData.setVisibility(View.GONE);
                if (data.getList().size() > 0){
                }else {
                    // Reached only when the adapter still holds earlier groups but this response
                    // brought none.
                    start -= 20;
                }
            }
        }
    }

    @Override
    public void onFail(String message, int code) {
        // Code 401 sends the user to the login screen and closes this one; any other code only
        // shows the message.
        if (code == 401){
            Intent intent = new Intent(this, LoginActivity.class);
            showToast(message);
            startActivity(intent);
            finish();
        }else {
            showToast(message);
        }
    }

    @Override
    public void onSearchSicknessReceiver(SearchSicknessData data, String msg, int code) {
        if (data != null){
            // Only the status is read here: the empty view follows whatever the search adapter
            // already holds, since this method does not fill it.
            if (data.getStatus() == 200){
                if (mSearchSicknessAdapter.getListSize() <= 0){
                    mRlSicknessNotData.setVisibility(View.VISIBLE);
                }else {
                    mRlSicknessNotData.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void setPresenter(PatientContract.ICheckSicknessPresenter presenter) {
        mPresenter = presenter;
        mPresenter.attachView(this);
    }

    @Override
    public Activity getActivityObject() {
        return this;
    }
}
