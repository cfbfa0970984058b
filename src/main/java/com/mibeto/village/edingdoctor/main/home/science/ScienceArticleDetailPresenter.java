/*
 * Connects the article detail screen to the science data source. Each request method forwards its
 * arguments to the matching source call and passes the attached view, cast to LifecycleProvider,
 * along with them. Its callback then reports to one view method. On success the view gets the
 * payload and a null message, plus code 0 where the view method takes a code. On failure it gets a
 * null payload and the source's message, plus the error code where taken. Requests and callbacks
 * both read mView, so attachView must run before any request; detachView sets it back to null.
 */
package com.mibeto.village.edingdoctor.main.home.science;

import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.data.entity.science.ScienceArticleComment;
import com.mibeto.village.edingdoctor.data.entity.science.ScienceArticleDetail;
import com.mibeto.village.edingdoctor.data.entity.system.HttpResult;
import com.mibeto.village.edingdoctor.data.network.request.CommentBody;
import com.trello.rxlifecycle2.LifecycleProvider;

public class ScienceArticleDetailPresenter implements ScienceContract.IScienceArticleDetailPresenter {

    private ScienceContract.IScienceSource mSource;
    private ScienceContract.IScienceArticleDetailView mView;

    public ScienceArticleDetailPresenter(ScienceContract.IScienceSource source) {
        mSource = source;
    }


    @Override
    public void getArticleDetail(String articleId, String userId) {
        // The attached view is handed to the source as its lifecycle provider, so whatever is
        // attached must implement LifecycleProvider or this cast throws ClassCastException.
        mSource.getArticleDetailServer((LifecycleProvider) mView, articleId, userId, new IBaseCallBack<ScienceArticleDetail>() {
            @Override
            public void onSuccess(ScienceArticleDetail articleDetail) {
                mView.onArticleDetailBodyReceive(articleDetail, null);
            }

            @Override
            public void onFail(String errMsg, int errorCode) {
                // The detail-body receiver has no code parameter, so errorCode is dropped here and
                // only the message reaches the view.
                mView.onArticleDetailBodyReceive(null, errMsg);
            }
        });
    }

    @Override
    public void getArticleDetailComment(String articleId, String page, String pageSize) {
        mSource.getArticleCommentServer((LifecycleProvider) mView, articleId, page, pageSize, new IBaseCallBack<ScienceArticleComment>() {
            @Override
            public void onSuccess(ScienceArticleComment commentData) {
                mView.onArticleDetailCommentReceive(commentData, null);
            }

            @Override
            public void onFail(String errMsg, int errorCode) {
                // As with the body request, only the message is passed on; a null commentData with
                // a non-null errMsg is how the view tells failure apart.
                mView.onArticleDetailCommentReceive(null, errMsg);
            }
        });

    }

    @Override
    public void addComment(CommentBody commentBody, String articletId, String id) {
        // The source takes the arguments in a different order from this method: articleId, then
        // id, then the body last.
        mSource.addComment((LifecycleProvider) mView,articletId,id,commentBody,new IBaseCallBack<HttpResult>() {
            @Override
            public void onSuccess(HttpResult result) {
                // The fixed 0 fills the code slot on success, so a receiver sees (result, null, 0)
                // on success and (null, message, code) on failure.
                mView.onAddCommentReceiver(result, null, 0);
            }

            @Override
            public void onFail(String errMsg, int errorCode) {
                mView.onAddCommentReceiver(null, errMsg, errorCode);
            }
        });
    }

    @Override
    public void likeScience(String articleId, String userId) {
        mSource.likeScience((LifecycleProvider) mView,articleId,userId,new IBaseCallBack<HttpResult>() {
            @Override
            public void onSuccess(HttpResult result) {
                // Like, collect, cancel-collect and delete-comment all follow the same pattern as
                // addComment: result with null and 0, or null with message and code.
                mView.onLikeScienceReceiver(result,null,0);
            }

            @Override
            public void onFail(String errMsg, int errorCode) {
                mView.onLikeScienceReceiver(null,errMsg,errorCode);
            }
        });
    }

    @Override
    public void collect(String articleId, String userId) {
        mSource.collect((LifecycleProvider) mView,articleId,userId,new IBaseCallBack<HttpResult>() {
            @Override
            public void onSuccess(HttpResult result) {
                mView.onCollectReceiver(result,null,0);
            }

            @Override
            public void onFail(String errMsg, int errorCode) {
                mView.onCollectReceiver(null,errMsg,errorCode);
            }
        });
    }

    @Override
    public void cancelCollect(String articleId, String userId) {
        mSource.cancelCollect((LifecycleProvider) mView,articleId,userId,new IBaseCallBack<HttpResult>() {
            @Override
            public void onSuccess(HttpResult result) {
                mView.onCancelCollectReceiver(result,null,0);
            }

            @Override
            public void onFail(String errMsg, int errorCode) {
                mView.onCancelCollectReceiver(null,errMsg,errorCode);
            }
        });
    }

    @Override
    public void deleteComment(String articleId, String commentId, String userId) {
        mSource.deleteComment((LifecycleProvider) mView,articleId,commentId,userId,new IBaseCallBack<HttpResult>() {
            @Override
            public void onSuccess(HttpResult result) {
                mView.onDeleteCommentReceiver(result,null,0);
            }

            @Override
            public void onFail(String errMsg, int errorCode) {
                mView.onDeleteCommentReceiver(null,errMsg,errorCode);
            }
        });
    }


    @Override
    public void attachView(ScienceContract.IScienceArticleDetailView iScienceArticleDetailView) {
        this.mView = iScienceArticleDetailView;
    }

    @Override
    public void detachView(ScienceContract.IScienceArticleDetailView iScienceArticleDetailView) {
        // The argument is ignored; whichever view is currently attached is cleared.
        this.mView = null;
    }
}
