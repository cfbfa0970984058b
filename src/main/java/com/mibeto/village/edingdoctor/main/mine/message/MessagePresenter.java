/*
 * Passes each message request to IHomeSource, using the attached view both as the lifecycle
 * provider and as the target for results. On success, the view's matching receiver gets the data,
 * a null error and status 0; on failure it gets null data with the error and status. attachView
 * has to run before any request.
 */
package com.mibeto.village.edingdoctor.main.mine.message;

import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.data.entity.system.HttpResult;
import com.mibeto.village.edingdoctor.data.entity.system.MessageListData;
import com.mibeto.village.edingdoctor.data.network.request.MessageReadAllBody;
import com.mibeto.village.edingdoctor.data.network.request.MessageReadBody;
import com.mibeto.village.edingdoctor.main.home.HomeContract;
import com.trello.rxlifecycle2.LifecycleProvider;

public class MessagePresenter implements HomeContract.IMessagePresenter {
    private HomeContract.IHomeSource mSource;
    private HomeContract.IMessageView mView;

    public MessagePresenter(HomeContract.IHomeSource source) {
        this.mSource = source;
    }

    /**
     * Passes type, start and size through unchanged. For example, the activity's load-more sends
     * type 1, start 20 and size 20.
     */
    @Override
    public void getMessageList(String userId, int type, int start, int size) {
        // The cast needs the attached view to implement LifecycleProvider, or it throws
        // ClassCastException.
        mSource.getMessageList((LifecycleProvider) mView, userId, type, start, size, new IBaseCallBack<MessageListData>() {
            @Override
            public void onSuccess(MessageListData data) {
                // A success reply carries status 0 and a null error, so the view reads the real
                // status from the data itself.
                mView.onMessageReceiver(data, null, 0);
            }

            @Override
            public void onFail(String error, int status) {
                // A failure passes null data, which tells the view to use the error and status
                // instead.
                mView.onMessageReceiver(null, error, status);
            }
        });
    }

    @Override
    public void readMessage(MessageReadBody messageReadBody) {
        mSource.readMessage((LifecycleProvider) mView, messageReadBody, new IBaseCallBack<HttpResult>() {
            @Override
            public void onSuccess(HttpResult data) {
                mView.onReadMessageReceiver(data, null, 0);
            }

            @Override
            public void onFail(String error, int status) {
                mView.onReadMessageReceiver(null, error, status);
            }
        });
    }

    @Override
    public void readAllMessage(MessageReadAllBody messageReadAllBody) {
        mSource.readAllMessage((LifecycleProvider) mView, messageReadAllBody, new IBaseCallBack<HttpResult>() {
            @Override
            public void onSuccess(HttpResult data) {
                mView.onReadAllMessageReceiver(data, null, 0);
            }

            @Override
            public void onFail(String error, int status) {
                mView.onReadAllMessageReceiver(null, error, status);
            }
        });
    }

    @Override
    public void deleteMessage(String messageId,String userId) {
        mSource.deleteMessage((LifecycleProvider) mView, messageId,userId, new IBaseCallBack<HttpResult>() {
            @Override
            public void onSuccess(HttpResult data) {
                mView.onDeleteMessageReceiver(data, null, 0);
            }

            @Override
            public void onFail(String error, int status) {
                mView.onDeleteMessageReceiver(null, error, status);
            }
        });
    }

    /**
     * Must be called before any request, because every callback reaches mView.
     */
    @Override
    public void attachView(HomeContract.IMessageView view) {
        this.mView = view;
    }

    @Override
    public void detachView(HomeContract.IMessageView view) {
        mView = null;
    }
}
