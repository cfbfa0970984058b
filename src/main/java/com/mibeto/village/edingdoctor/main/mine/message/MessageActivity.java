/*
 * Shows the signed-in user's messages as a paged list, fetching 20 items at a time through the
 * presenter and appending them to MessageListAdapter. Pull-to-refresh clears the list and restarts
 * at offset 0, and load-more moves the offset forward by one page. Both check connectivity first.
 * Tapping an item routes by its event code and then marks it read on the server. Tapping delete
 * holds one pending delete until the reply comes back. Presenter replies arrive through the
 * on*Receiver callbacks, where 401 leads to the login screen and other failures show a toast.
 */
package com.mibeto.village.edingdoctor.main.mine.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.base.BaseActivity;
import com.mibeto.village.edingdoctor.data.entity.system.HttpResult;
import com.mibeto.village.edingdoctor.data.entity.system.MessageListData;
import com.mibeto.village.edingdoctor.data.network.request.MessageReadAllBody;
import com.mibeto.village.edingdoctor.data.network.request.MessageReadBody;
import com.mibeto.village.edingdoctor.data.repositories.HomeRepository;
import com.mibeto.village.edingdoctor.jpush.ObserverManager;
import com.mibeto.village.edingdoctor.main.home.HomeContract;
import com.mibeto.village.edingdoctor.main.mine.authentication.AuthenticationFailActivity;
import com.mibeto.village.edingdoctor.main.mine.login.LoginActivity;
import com.mibeto.village.edingdoctor.main.patient.zhuanzhen.DoctorReferralHistoryDetailActivity;
import com.mibeto.village.edingdoctor.utils.SPUtils;
import com.mibeto.village.edingdoctor.utils.SystemBarUtils;
import com.mibeto.village.edingdoctor.utils.SystemFacade;
import com.mibeto.village.edingdoctor.widget.view.LoadingPage;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.sunchen.netbus.annotation.NetSubscribe;
import com.sunchen.netbus.type.Mode;
import com.sunchen.netbus.type.NetType;

/**
 * @description：消息
 */

public class MessageActivity extends BaseActivity implements View.OnClickListener, HomeContract.IMessageView {
    private Toolbar mMessageToolbar;
    private RecyclerView mRvMessage;
    private SmartRefreshLayout mSrlMessage;
    private RelativeLayout mRlMessageNotData;
    private TextView mTvAllRead;

    private MessageListAdapter mAdapter;

    /**
     * Offset of the next page asked of the server. It moves in steps of 20, the page size sent
     * with every getMessageList call, and it is stepped back when a page comes back empty or
     * fails.
     */
    private int start = 0;
    /**
     * Read once in initView from the "user" preferences and sent with every list, read, read-all
     * and delete request.
     */
    private String userId;

    private HomeContract.IMessagePresenter mPresenter;
    /**
     * Set on delete tap and read when the delete response arrives. Only one pending delete is
     * tracked, so a second tap before the reply is ignored.
     */
    private MessageListData.ListBean mDeleteMessageData;//删除的消息
    /**
     * Adapter position saved together with mDeleteMessageData; the row at this position is removed
     * once the server confirms the delete.
     */
    private int mDeleteMessagePosition;//删除的消息在Item中的位置

    private ObserverManager manager = ObserverManager.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        // The loading page stays up until the first list reply, where onMessageReceiver dismisses
        // it.
        showLoadingPage(2);
        // Must run before initView, because initView sends the first list request through
        // mPresenter.
        setPresenter(new MessagePresenter(HomeRepository.getInstance()));
        initView();
        SystemBarUtils.setStatusBarColor(this, true, true);
    }

    /**
     * Called by the network bus on connectivity changes. Only a lost network is handled: it shows
     * an error page whose reload clears the list and restarts paging at offset 0.
     */
    @NetSubscribe(mode = Mode.AUTO)
    public void doSomething(NetType type) {
        if (type == NetType.NONE) {
            onError("网络连接失败请检查网络设置", new LoadingPage.OnReloadListener() {
                @Override
                public void reload() {
                    start = 0;
                    mAdapter.clearList();
                    mPresenter.getMessageList(userId, 1, start, 20);
                }
            });
        }
    }

    private void initView() {
        mMessageToolbar = (Toolbar) findViewById(R.id.message_toolbar);
        mMessageToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar arrow returns result 157, while the system back key returns 155.
                setResult(157);
                finish();
            }
        });
        mRlMessageNotData = (RelativeLayout) findViewById(R.id.rl_message_not_data);
        mTvAllRead = (TextView) findViewById(R.id.tv_all_read);
        mTvAllRead.setOnClickListener(this);

        mRvMessage = (RecyclerView) findViewById(R.id.rv_message);
        mRvMessage.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MessageListAdapter();
        mRvMessage.setAdapter(mAdapter);

        // userId has to be loaded before the first request below, because that request includes
        // it.
        userId = SPUtils.getValue("user", "userId");
        mPresenter.getMessageList(userId, 1, start, 20);

        mSrlMessage = (SmartRefreshLayout) findViewById(R.id.srl_message);
        mSrlMessage.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more moves forward one page. For example, after the first page start goes
                // from 0 to 20, so the next 20 items are requested and setList appends them.
                if (SystemFacade.isOnInternet(MessageActivity.this)) {
                    start += 20;
                    mPresenter.getMessageList(userId, 1, start, 20);
                } else {
                    // When offline, the load-more indicator must be stopped here, because no reply
                    // will reach onMessageReceiver to stop it.
                    showLoadingPage(2);
                    mSrlMessage.finishLoadMore();
                    onError("网络连接失败请检查网络设置", new LoadingPage.OnReloadListener() {
                        @Override
                        public void reload() {
                            start = 0;
                            mAdapter.clearList();
                            mPresenter.getMessageList(userId, 1, start, 20);
                        }
                    });
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh clears the adapter before fetching, because setList appends rather than
                // replaces.
                if (SystemFacade.isOnInternet(MessageActivity.this)) {
                    start = 0;
                    mAdapter.clearList();
                    mPresenter.getMessageList(userId, 1, start, 20);
                } else {
                    showLoadingPage(2);
                    mSrlMessage.finishRefresh();
                    onError("网络连接失败请检查网络设置", new LoadingPage.OnReloadListener() {
                        @Override
                        public void reload() {
                            start = 0;
                            mAdapter.clearList();
                            mPresenter.getMessageList(userId, 1, start, 20);
                        }
                    });
                }
            }
        });
        //点击事件
        mAdapter.setMessageReadItemClickListener(new MessageListAdapter.IMessageReadItemClickListener() {
            @Override
            public void mItemClick(MessageListData.ListBean listBean, int position) {
                String eventCode = listBean.getEventCode();
                // By the time this runs, the adapter has already marked the item read locally and
                // hidden its unread marker.
                if (SystemFacade.isOnInternet(MessageActivity.this)) {
                    if (eventCode.equals("M002")) {
                        // The authentication status is stored as a string in preferences. Only
                        // status 3 opens another screen, started for request 118; the other known
                        // values just show a toast.
                        int status = Integer.parseInt(SPUtils.getValue("user", "authenticationStatus"));
                        switch (status) {
                            case 0:
                                showToast("请先完成资质认证！");
                                break;
                            case 1:
                                showToast("您的资质正在认证中！");
                                break;
                            case 2:
                                showToast("您已完成资质认证！");
                                break;
                            case 3:
                                Intent intent = new Intent(MessageActivity.this, AuthenticationFailActivity.class);
                                startActivityForResult(intent, 118);
                                break;
                            default:
                                break;
                        }
                    } else if ("M003".equals(eventCode)) {
                        //医生的转诊 ，转诊详情 点击跳转至转诊历史详情
                        Intent intent = new Intent(MessageActivity.this, DoctorReferralHistoryDetailActivity.class);
                        intent.putExtra("referralDetailId", listBean.getData().getReferralId());
                        startActivity(intent);
                    }

                    // Sent for every event code, including codes that lead to no other screen.
                    mPresenter.readMessage(new MessageReadBody(listBean.getId(), userId));
                } else {
                    showToast("当前网络状态异常，请稍后再试！");
                }
            }
        });
        mAdapter.setMessageDeleteItemClickListener(new MessageListAdapter.IMessageDeleteItemClickListener() {
            @Override
            public void mItemClick(MessageListData.ListBean listBean, int position) {
                if (mDeleteMessageData != null) {
                    return;
                }
                mDeleteMessageData = listBean;
                mDeleteMessagePosition = position;

                if (SystemFacade.isOnInternet(MessageActivity.this)) {
                    mPresenter.deleteMessage(listBean.getId(), userId);
                } else {
                    // Cleared again when offline so that the pending-delete guard above does not
                    // block later delete taps.
                    mDeleteMessageData = null;
                    showToast("当前网络状态异常，请稍后再试！");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);//跳转至认证的action code
        // Handles the reply from the authentication-failure screen, which was started with request
        // 118. A 119 reply also closes this screen, returning 155.
        if (requestCode == 118 && resultCode == 119) {
            setResult(155);
            finish();
        }
        // Request 130 is the login screen opened after a 401 from read-all or delete. Result 300
        // reloads the list from offset 0, and result 600 is passed on to this screen's caller.
        if (requestCode == 130) {
            if (resultCode == 300) {//重新获取数据
                start = 0;
                mAdapter.clearList();
                mPresenter.getMessageList(userId, 1, start, 20);
            } else if (resultCode == 600) {
                setResult(600);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_all_read:
                if (SystemFacade.isOnInternet(MessageActivity.this)) {
                    mPresenter.readAllMessage(new MessageReadAllBody(userId, 1));
                } else {
                    showToast("当前网络状态异常，请稍后再试！");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles one page reply. Non-null data means the call came back, and error and status are
     * read only when data is null. Every path ends by stopping both the refresh and load-more
     * indicators and dismissing the loading page.
     */
    @Override
    public void onMessageReceiver(MessageListData data, String error, int status) {
        if (data != null) {
            if (data.getStatus() == 200) {
                mAdapter.setList(data.getList());
                // The item count is the whole accumulated list, so an empty page after earlier
                // pages does not show the empty view.
                if (mAdapter.getItemCount() <= 0) {
                    mRlMessageNotData.setVisibility(View.VISIBLE);
                } else {
                    mRlMessageNotData.setVisibility(View.GONE);
                    // An empty page means the end was reached, so the offset steps back. For
                    // example, start 40 with an empty page drops to 20, and the next load-more
                    // asks for 40 again.
                    if (data.getList().size() <= 0) {
                        start -= 20;
                    }
                }
            } else if (data.getStatus() == 401) {//登录过期
                Intent intent = new Intent(MessageActivity.this, LoginActivity.class);
                showToast(data.getMessage());
                startActivity(intent);
                finish();
            } else {
                showToast(data.getMessage());
            }
        } else {
            if (status == 401) {
                Intent intent = new Intent(MessageActivity.this, LoginActivity.class);
                showToast(error);
                startActivity(intent);
                finish();
            } else {
                showToast(error);
                // A failed load-more is undone so the offset matches the rows on screen. At 0
                // nothing is undone, which keeps start from going below zero.
                if (start > 0) {
                    start -= 20;
                }
            }
        }
        mSrlMessage.finishLoadMore();
        mSrlMessage.finishRefresh();
        dismissLoadingPage();
    }

    @Override
    public void onBackPressed() {
        setResult(155);
        finish();
    }

    @Override
    public void onReadMessageReceiver(HttpResult data, String error, int status) {
        // No action is needed on success, because the adapter already updated the row when it was
        // tapped.
        if (data != null) {
            //消息已读
        } else {
            if (status == 401) {
                Intent intent = new Intent(MessageActivity.this, LoginActivity.class);
                showToast(error);
                startActivity(intent);
                finish();
            } else {
                showToast(error);
            }
        }
    }

    @Override
    public void onReadAllMessageReceiver(HttpResult data, String error, int status) {
        if (data != null) {
            if (data.getStatus() == 200) {
                // Updates only the rows already loaded; the list is not fetched again.
                mAdapter.readAllMessage();
            } else if (data.getStatus() == 401) {
                Intent intent = new Intent(MessageActivity.this, LoginActivity.class);
                showToast(data.getMessage());
                // Unlike the 401 path taken when data is null, login here is started for request
                // 130 and this screen stays open, so onActivityResult can reload the list or pass
                // the result on.
                startActivityForResult(intent, 130);
            } else {
                showToast(data.getMessage());
            }
        } else {
            if (status == 401) {
                Intent intent = new Intent(MessageActivity.this, LoginActivity.class);
                showToast(error);
                startActivity(intent);
                finish();
            } else {
                showToast(error);
            }
        }
        dismissLoadingPage();
    }

    @Override
    public void onDeleteMessageReceiver(HttpResult data, String error, int status) {
        // The pending delete is taken and cleared first, so every reply, success or failure, frees
        // the guard for the next delete tap.
        MessageListData.ListBean deleteData = mDeleteMessageData;
        mDeleteMessageData = null;
        if (data != null) {
            if (data.getStatus() == 200) {
                // Uses the position saved when the delete was tapped.
                mAdapter.deleteItem(deleteData, mDeleteMessagePosition);//删除当前Item
                showToast("删除成功");
            } else if (data.getStatus() == 401) {
                Intent intent = new Intent(MessageActivity.this, LoginActivity.class);
                showToast(data.getMessage());
                startActivityForResult(intent, 130);
            } else {
                showToast(data.getMessage());
            }
        } else {
            if (status == 401) {
                Intent intent = new Intent(MessageActivity.this, LoginActivity.class);
                showToast(error);
                startActivity(intent);
                finish();
            } else {
                showToast(error);
            }
        }
        dismissLoadingPage();
    }

    /**
     * Links both ways: the presenter calls back into this activity, which also acts as its
     * LifecycleProvider.
     */
    @Override
    public void setPresenter(HomeContract.IMessagePresenter presenter) {
        mPresenter = presenter;
        mPresenter.attachView(this);
    }

    @Override
    public Activity getActivityObject() {
        return this;
    }
}
