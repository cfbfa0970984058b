/*
 * Shows one of three paged history lists for a single patient (Zhuanzhen records, follow records
 * or screen records) in a pull-to-refresh RecyclerView, chosen by the "position" argument. Setup
 * reads the arguments, attaches the presenter, builds the three adapters and sends the first
 * request for the chosen list. The presenter answers through one of the three receive methods,
 * which feed the adapter, stop the refresh spinners and toggle the empty view. Each list keeps its
 * own offset, moved in steps of 20 by load-more and reset to 0 by refresh. Detail screens opened
 * from rows report back through onActivityResult, and a 401 from any request leads to
 * LoginActivity once.
 */
package com.mibeto.village.edingdoctor.main.patient.body;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.base.BaseFragment;
import com.mibeto.village.edingdoctor.data.entity.patient.FollowHistoryData;
import com.mibeto.village.edingdoctor.data.entity.patient.ReferralHistoryListData;
import com.mibeto.village.edingdoctor.data.entity.patient.ScreenHistoryData;
import com.mibeto.village.edingdoctor.data.repositories.PatientRepository;
import com.mibeto.village.edingdoctor.main.mine.login.LoginActivity;
import com.mibeto.village.edingdoctor.main.patient.PatientContract;
import com.mibeto.village.edingdoctor.main.patient.follow.FollowDetailActivity;
import com.mibeto.village.edingdoctor.main.patient.follow.FollowHistoryAdapter;
import com.mibeto.village.edingdoctor.main.patient.screen.ScreenDetailActivity;
import com.mibeto.village.edingdoctor.main.patient.screen.ScreenHistoryAdapter;
import com.mibeto.village.edingdoctor.main.patient.zhuanzhen.ZhuanzhenHistoryDetailActivity;
import com.mibeto.village.edingdoctor.main.patient.zhuanzhen.ZhuanzhenHistoryListAdapter;
import com.mibeto.village.edingdoctor.utils.SPUtils;
import com.mibeto.village.edingdoctor.utils.SystemFacade;
import com.mibeto.village.edingdoctor.widget.view.LoadingPage;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.sunchen.netbus.NetStatusBus;
import com.sunchen.netbus.annotation.NetSubscribe;
import com.sunchen.netbus.type.Mode;
import com.sunchen.netbus.type.NetType;
import com.umeng.analytics.MobclickAgent;

public class PatientPageFragment extends BaseFragment implements PatientContract.IPatientDetailView, PatientDetailActivity.RefreshFragmentListener {
    private RecyclerView mRvPatientDetailList;
    private SmartRefreshLayout mSrlPatient;
    /**
     * Logged-in user id, read from SPUtils in initView and sent with every history request.
     */
    private String userId;
    private ZhuanzhenHistoryListAdapter mZhuanzhenHistoryListAdapter;
    private ScreenHistoryAdapter mScreenHistoryAdapter;
    private FollowHistoryAdapter mFollowHistoryAdapter;
    private String mPatientId;
    private String mClinicId;
    /**
     * Empty view, shown when the active adapter holds no rows after a successful response.
     */
    private RelativeLayout mRlNotData;

    /**
     * Paging offsets, one per list. Each request asks for 20 rows from this offset, and an empty
     * or failed page moves it back by 20 so that page is asked for again.
     */
    private int referralStart = 0;
    private int screenStart = 0;
    private int followStart = 0;
    private PatientContract.IPatientDetailPresenter mPresenter;
    /**
     * Which list this fragment shows, from the "position" argument: 0 Zhuanzhen, 1 follow, 2
     * screen. It stays 0 when no arguments are given.
     */
    private int position;
    /**
     * Row opened in the screen detail screen, kept so a result of 148 can remove that same row.
     */
    private ScreenHistoryData.ListBean mDeleteScreenBean;
    /**
     * Counts 401 responses. initLogin acts only when the count is exactly 1, so later 401s from
     * other callbacks don't open the login screen again.
     */
    private int count = 0;
    /**
     * Message from the last failed callback with code 401, shown as a toast by initLogin. The
     * status-401 branches inside parsed responses don't set it.
     */
    private String mMsg;
    /**
     * Follow row and its adapter position opened in the follow detail screen, kept so a result of
     * 154 can delete it.
     */
    private FollowHistoryData.ListBean mFollowData;
    private int mFollowPosition;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setPresenter(new PatientDetailPresenter(PatientRepository.getInstance()));
        showLoadingPage(2);
        Bundle arguments = getArguments();
        if (arguments != null) {
            position = arguments.getInt("position");
            mPatientId = arguments.getString("patientId");
            mClinicId = arguments.getString("clinicId");
        }
        initView(view);

        // Sends one analytics event for the list being opened; any other position value sends
        // none.
        switch (position) {
            case 0:
                MobclickAgent.onEvent(getContext(), "065");
                break;
            case 1:
                MobclickAgent.onEvent(getContext(), "067");
                break;
            case 2:
                MobclickAgent.onEvent(getContext(), "066");
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        //注册网络监听
        NetStatusBus.getInstance().register(this);
    }


    @Override
    public void onStop() {
        // Unregisters what onStart registered with NetStatusBus.
        super.onStop();
        //销毁网络监听
        NetStatusBus.getInstance().unregister(this);
    }

    @NetSubscribe(mode = Mode.NONE)
    public void doSometing(NetType type) {
        //网络不可用时提示错误
        onError("当前网络状态异常，请稍后再试！", new LoadingPage.OnReloadListener() {
            @Override
            public void reload() {
                // Position 1 is matched explicitly here, so any value other than 0, 1 or 2 reloads
                // nothing.
                if (position == 0) {
                    referralStart = 0;
                    mZhuanzhenHistoryListAdapter.clearList();
                    mPresenter.getZhuanzhenHistoryData(userId, mPatientId, mClinicId, referralStart, 20);
                    mRvPatientDetailList.setAdapter(mZhuanzhenHistoryListAdapter);
                } else if (position == 2) {
                    screenStart = 0;
                    mScreenHistoryAdapter.clearList();
                    mPresenter.getScreenHistoryData(mPatientId, mClinicId, screenStart, 20, userId);
                    mRvPatientDetailList.setAdapter(mScreenHistoryAdapter);
                } else if (position == 1) {
                    followStart = 0;
                    mFollowHistoryAdapter.clearList();
                    mPresenter.getFollowHistoryData(userId, mPatientId, mClinicId, followStart, 20);
                    mRvPatientDetailList.setAdapter(mFollowHistoryAdapter);
                }
            }
        });
    }

    /**
     * Wires the refresh and load-more listener, creates the adapters with their row click
     * handlers, then sends the first request. userId is read before that request so it has a value
     * when sent.
     */
    private void initView(View view) {
        mRvPatientDetailList = view.findViewById(R.id.rv_patient_detail_list);
        mSrlPatient = view.findViewById(R.id.srl_patient_detail);
        mRlNotData = view.findViewById(R.id.rl_patient_detail_not_data);
        mSrlPatient.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The network check comes before the offset moves, so an offline attempt does not
                // skip a page.
                if (SystemFacade.isOnInternet(getContext())) {
                    if (position == 0) {
                        // Example: after the first page at offset 0, load-more asks for offset 20,
                        // then 40. A receive method steps back again if that page is empty or
                        // fails.
                        referralStart += 20;
                        mPresenter.getZhuanzhenHistoryData(userId, mPatientId, mClinicId, referralStart, 20);
                    } else if (position == 2) {
                        screenStart += 20;
                        mPresenter.getScreenHistoryData(mPatientId, mClinicId, screenStart, 20, userId);
                    } else {
                        followStart += 20;
                        mPresenter.getFollowHistoryData(userId, mPatientId, mClinicId, followStart, 20);
                    }
                } else {
                    // Without network no receive callback will come to stop the spinner, so it is
                    // stopped here. The error page's reload starts the current list again from
                    // offset 0.
                    showLoadingPage(2);
                    mSrlPatient.finishLoadMore();
                    onError("当前网络状态异常，请稍后再试！", new LoadingPage.OnReloadListener() {
                        @Override
                        public void reload() {
                            if (position == 0) {
                                referralStart = 0;
                                mZhuanzhenHistoryListAdapter.clearList();
                                mPresenter.getZhuanzhenHistoryData(userId, mPatientId, mClinicId, referralStart, 20);
                                mRvPatientDetailList.setAdapter(mZhuanzhenHistoryListAdapter);
                            } else if (position == 2) {
                                screenStart = 0;
                                mScreenHistoryAdapter.clearList();
                                mPresenter.getScreenHistoryData(mPatientId, mClinicId, screenStart, 20, userId);
                                mRvPatientDetailList.setAdapter(mScreenHistoryAdapter);
                            } else if (position == 1) {
                                followStart = 0;
                                mFollowHistoryAdapter.clearList();
                                mPresenter.getFollowHistoryData(userId, mPatientId, mClinicId, followStart, 20);
                                mRvPatientDetailList.setAdapter(mFollowHistoryAdapter);
                            }
                        }
                    });
                }

            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh clears the adapter before asking for offset 0, so the old rows are gone
                // before the first page arrives.
                if (SystemFacade.isOnInternet(getContext())) {
                    if (position == 0) {
                        referralStart = 0;
                        mZhuanzhenHistoryListAdapter.clearList();
                        mPresenter.getZhuanzhenHistoryData(userId, mPatientId, mClinicId, referralStart, 20);
                    } else if (position == 2) {
                        screenStart = 0;
                        mScreenHistoryAdapter.clearList();
                        mPresenter.getScreenHistoryData(mPatientId, mClinicId, screenStart, 20, userId);
                    } else {
                        followStart = 0;
                        mFollowHistoryAdapter.clearList();
                        mPresenter.getFollowHistoryData(userId, mPatientId, mClinicId, followStart, 20);
                    }
                } else {
                    showLoadingPage(2);
                    mSrlPatient.finishRefresh();
                    onError("当前网络状态异常，请稍后再试！", new LoadingPage.OnReloadListener() {
                        @Override
                        public void reload() {
                            if (position == 0) {
                                referralStart = 0;
                                mZhuanzhenHistoryListAdapter.clearList();
                                mPresenter.getZhuanzhenHistoryData(userId, mPatientId, mClinicId, referralStart, 20);
                                mRvPatientDetailList.setAdapter(mZhuanzhenHistoryListAdapter);
                            } else if (position == 2) {
                                screenStart = 0;
                                mScreenHistoryAdapter.clearList();
                                mPresenter.getScreenHistoryData(mPatientId, mClinicId, screenStart, 20, userId);
                                mRvPatientDetailList.setAdapter(mScreenHistoryAdapter);
                            } else if (position == 1) {
                                followStart = 0;
                                mFollowHistoryAdapter.clearList();
                                mPresenter.getFollowHistoryData(userId, mPatientId, mClinicId, followStart, 20);
                                mRvPatientDetailList.setAdapter(mFollowHistoryAdapter);
                            }
                        }
                    });
                }

            }
        });
        mRvPatientDetailList.setLayoutManager(new LinearLayoutManager(getContext()));

        userId = SPUtils.getValue("user", "userId");
        mZhuanzhenHistoryListAdapter = new ZhuanzhenHistoryListAdapter();
        mScreenHistoryAdapter = new ScreenHistoryAdapter();
        mFollowHistoryAdapter = new FollowHistoryAdapter();
        // Zhuanzhen rows open their detail with plain startActivity; no result from that screen is
        // handled.
        mZhuanzhenHistoryListAdapter.setZhuanzhenHistoryItemClickListener(new ZhuanzhenHistoryListAdapter.IZhuanzhenHistoryItemClickListener() {
            @Override
            public void mZhuanzhenHistoryItemClick(ReferralHistoryListData.ListBean bean) {
                Intent intent = new Intent(getContext(), ZhuanzhenHistoryDetailActivity.class);
                intent.putExtra("zhuanzhenDetailData", bean);
                startActivity(intent);
            }
        });
        // Screen and follow rows open for a result (147 and 152). The clicked row is kept so
        // onActivityResult can delete it or reload its list.
        mScreenHistoryAdapter.setScreenItemClickListener(new ScreenHistoryAdapter.IScreenItemClickListener() {
            @Override
            public void mItemClick(ScreenHistoryData.ListBean bean) {
                mDeleteScreenBean = bean;
                Intent intent = new Intent(getContext(), ScreenDetailActivity.class);
                intent.putExtra("screenDetail", bean);
                startActivityForResult(intent, 147);
            }
        });

        mFollowHistoryAdapter.setFollowItemClickListener(new FollowHistoryAdapter.IFollowItemClickListener() {
            @Override
            public void mItemClick(FollowHistoryData.ListBean bean, int position) {
                mFollowData = bean;
                mFollowPosition = position;
                Intent intent = new Intent(getContext(), FollowDetailActivity.class);
                intent.putExtra("followDetailData", bean);
                startActivityForResult(intent, 152);
            }
        });
        // First request for the chosen list, with all offsets still 0, and the matching adapter
        // goes onto the RecyclerView. Only this code and the reload actions set the adapter.
        if (position == 0) {
            mPresenter.getZhuanzhenHistoryData(userId, mPatientId, mClinicId, referralStart, 20);
            mRvPatientDetailList.setAdapter(mZhuanzhenHistoryListAdapter);
        } else if (position == 2) {
            mPresenter.getScreenHistoryData(mPatientId, mClinicId, screenStart, 20, userId);
            mRvPatientDetailList.setAdapter(mScreenHistoryAdapter);
        } else if (position == 1) {
            mPresenter.getFollowHistoryData(userId, mPatientId, mClinicId, followStart, 20);
            mRvPatientDetailList.setAdapter(mFollowHistoryAdapter);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_patient_page;
    }

    @Override
    public void onZhuanzhenHistoryReceive(ReferralHistoryListData referralHistoryListData, String msg, int code) {
        if (referralHistoryListData != null) {
            if (referralHistoryListData.getStatus() == 200) {
                 mZhuanzhenHistoryListAdapter.setList(referralHistoryListData.getList());
                dismissLoadingPage();
                mSrlPatient.finishLoadMore();
                mSrlPatient.finishRefresh();
                if (mZhuanzhenHistoryListAdapter.getListSize() <= 0) {
                    mRlNotData.setVisibility(View.VISIBLE);
                } else {
                    mRlNotData.setVisibility(View.GONE);
                    if (referralHistoryListData.getList().size() <= 0) {
                        referralStart = referralStart - 20;
                    }
                }
            } else if (referralHistoryListData.getStatus() == 401) {
                count++;
                initLogin();
            }
        } else {
            if (code == 401) {
                count++;
                mMsg = msg;
                initLogin();
            } else if (referralStart >= 20) {
                referralStart = referralStart - 20;
            }
            // Both spinners stop here whichever failure occurred.
            mSrlPatient.finishLoadMore();
            mSrlPatient.finishRefresh();
        }
    }

    @Override
    public void onScreenHistoryReceive(ScreenHistoryData screenHistoryData, String msg, int code) {
        if (screenHistoryData != null) {
            if (screenHistoryData.getStatus() == 200) {
                 mScreenHistoryAdapter.setList(screenHistoryData.getList());
                mScreenHistoryAdapter.notifyDataSetChanged();
                dismissLoadingPage();
                mSrlPatient.finishLoadMore();
                mSrlPatient.finishRefresh();
                if (mScreenHistoryAdapter.getListSize() <= 0) {
                    mRlNotData.setVisibility(View.VISIBLE);
                } else {
                    mRlNotData.setVisibility(View.GONE);
                    // Same end-of-list step back as the Zhuanzhen list: a second load-more after
                    // an empty page asks for the same offset again.
                    if (screenHistoryData.getList().size() <= 0) {
                        screenStart = screenStart - 20;
                    }
                }
            } else if (screenHistoryData.getStatus() == 401) {
                count++;
                initLogin();
            }
        } else {
            if (code == 401) {
                count++;
                mMsg = msg;
                initLogin();
            } else if (screenStart >= 20) {
                screenStart = screenStart - 20;
            }
            mSrlPatient.finishLoadMore();
            mSrlPatient.finishRefresh();
        }
    }

    /**
     * Acts only on the first 401: toasts mMsg, opens LoginActivity and finishes the host activity,
     * so the patient screen closes behind the login screen. Later 401s only raise count.
     */
    private void initLogin() {
        if (count == 1) {
            Intent intent = new Intent(getContext(), LoginActivity.class);
            showToast(mMsg);
            startActivity(intent);
            getActivity().finish();
        }
    }

    @Override
    public void onFollowHistoryReceive(FollowHistoryData followHistoryData, String msg, int code) {
        if (followHistoryData != null) {
            if (followHistoryData.getStatus() == 200) {
                mFollowHistoryAdapter.setList(followHistoryData.getList());
                dismissLoadingPage();
                mSrlPatient.finishLoadMore();
                mSrlPatient.finishRefresh();
                if (mFollowHistoryAdapter.getListSize() <= 0) {
                    mRlNotData.setVisibility(View.VISIBLE);
                } else {
                    mRlNotData.setVisibility(View.GONE);
                    // An empty page after existing rows steps followStart back 20, for example 60
                    // to 40, so the next load-more asks for 60 again.
                    if (followHistoryData.getList().size() <= 0) {
                        followStart = followStart - 20;
                    }
                }
            } else if (followHistoryData.getStatus() == 401) {
                count++;
                initLogin();
                mSrlPatient.finishLoadMore();
                mSrlPatient.finishRefresh();
            }
        } else {
            if (code == 401) {
                count++;
                mMsg = msg;
                initLogin();
            } else if (followStart >= 20) {
                followStart = followStart - 20;
            }
            mSrlPatient.finishLoadMore();
            mSrlPatient.finishRefresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 130 with result 300 asks again for the current list at its current offset,
        // without clearing the adapter. Result 600 closes the host activity.
        if (requestCode == 130) {
            if (resultCode == 300) {
                if (position == 0) {
                    mPresenter.getZhuanzhenHistoryData(userId, mPatientId, mClinicId, referralStart, 20);
                } else if (position == 2) {
                    mPresenter.getScreenHistoryData(mPatientId, mClinicId, screenStart, 20, userId);
                } else {
                    mPresenter.getFollowHistoryData(userId, mPatientId, mClinicId, followStart, 20);
                }
            } else if (resultCode == 600) {
                getActivity().finish();
            }
        }
        // Result from the screen detail: 148 deletes the row saved at click time, 149 reloads the
        // screen list from offset 0.
        if (requestCode == 147) {
            if (resultCode == 148) {
                mScreenHistoryAdapter.deleteItem(mDeleteScreenBean);
            } else if (resultCode == 149) {
                screenStart = 0;
                mScreenHistoryAdapter.clearList();
                mPresenter.getScreenHistoryData(mPatientId, mClinicId, screenStart, 20, userId);
            }
        }

        // Result from the follow detail: 153 reloads the follow list from offset 0, 154 deletes
        // the saved row at its saved position. Other codes do nothing.
        if (requestCode == 152) {
            if (resultCode == 153) {
                followStart = 0;
                mFollowHistoryAdapter.clearList();
                mPresenter.getFollowHistoryData(userId, mPatientId, mClinicId, followStart, 20);
            } else if (resultCode == 154) {
                mFollowHistoryAdapter.deleteItem(mFollowData, mFollowPosition);
            }
        }
    }

    @Override
    public void setPresenter(PatientContract.IPatientDetailPresenter presenter) {
        mPresenter = presenter;
        mPresenter.attachView(this);
    }

    @Override
    public Activity getActivityObject() {
        return getActivity();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((PatientDetailActivity) activity).setRefreshFragmentListener(this);
    }

    @Override
    public void refreshFragment(int position) {
        switch (position) {
            case 0:
                mZhuanzhenHistoryListAdapter.clearList();
                showLoadingPage(2);
                mPresenter.getZhuanzhenHistoryData(userId, mPatientId, mClinicId, referralStart, 20);
                break;
            case 1:
                mScreenHistoryAdapter.clearList();
                showLoadingPage(2);
                mPresenter.getScreenHistoryData(mPatientId, mClinicId, screenStart, 20, userId);
                break;
            case 2:
                mFollowHistoryAdapter.clearList();
                showLoadingPage(2);
                mPresenter.getFollowHistoryData(userId, mPatientId, mClinicId, followStart, 20);
                break;
        }

    }

}
