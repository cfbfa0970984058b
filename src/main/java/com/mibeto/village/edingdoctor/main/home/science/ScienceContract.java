/*
 * Collects the science module's MVP contracts. One data-source interface covers every network
 * call; each call takes a LifecycleProvider and reports asynchronously through an IBaseCallBack
 * instead of returning a value. The rest are view and presenter pairs for the tab list, the
 * article list, the collected list and the article detail. Each presenter extends IBasePresenter
 * typed on its view, and each view extends IBaseView typed on its presenter, so a pair refers to
 * each other only through these interfaces.
 */
package com.mibeto.village.edingdoctor.main.home.science;

import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.base.IBasePresenter;
import com.mibeto.village.edingdoctor.base.IBaseView;
import com.mibeto.village.edingdoctor.data.entity.science.ScienceArticleComment;
import com.mibeto.village.edingdoctor.data.entity.science.ScienceArticleDetail;
import com.mibeto.village.edingdoctor.data.entity.science.ScienceArticleList;
import com.mibeto.village.edingdoctor.data.entity.science.ScienceCollectListData;
import com.mibeto.village.edingdoctor.data.entity.science.ScienceTab;
import com.mibeto.village.edingdoctor.data.entity.system.HttpResult;
import com.mibeto.village.edingdoctor.data.network.request.CommentBody;
import com.trello.rxlifecycle2.LifecycleProvider;

public interface ScienceContract {
    /**
     * Presenters in this package pass their attached view, cast to LifecycleProvider, as the first
     * argument of every call here.
     */
    interface IScienceSource {
        void getScienceTabServer(LifecycleProvider lifecycleProvider,
                                 IBaseCallBack<ScienceTab> callBack);

        /**
         * The article list pages with an int offset and size, whereas the collected list below
         * passes start and limit as strings.
         */
        void getArticleListServer(LifecycleProvider lifecycleProvider, String id, int start,
                                  int pageSize, IBaseCallBack<ScienceArticleList> callBack);

        void getCollectListData(LifecycleProvider lifecycleProvider,String userId,String start,String limit,IBaseCallBack<ScienceCollectListData> callBack);

        void getArticleDetailServer(LifecycleProvider lifecycleProvider,
                                    String articleId, String userId, IBaseCallBack<ScienceArticleDetail> iBaseCallBack);

        void getArticleCommentServer(LifecycleProvider lifecycleProvider, String articleId, String page,
                                     String pageSize, IBaseCallBack<ScienceArticleComment> iBaseCallBack);

        /**
         * Argument order is articleId, id, then the body; the detail presenter reorders its own
         * parameters to match.
         */
        void addComment(LifecycleProvider lifecycleProvider, String articleId, String id, CommentBody commentBody, IBaseCallBack<HttpResult> callBack);

        void likeScience(LifecycleProvider lifecycleProvider, String articleId, String userId, IBaseCallBack<HttpResult> callBack);

        void collect(LifecycleProvider lifecycleProvider, String articleId, String userId, IBaseCallBack<HttpResult> callBack);

        void cancelCollect(LifecycleProvider lifecycleProvider, String articleId, String userId, IBaseCallBack<HttpResult> callBack);

        void deleteComment(LifecycleProvider lifecycleProvider, String articleId, String commentId, String userId,IBaseCallBack<HttpResult> callBack);
    }

    interface IScienceTabView extends IBaseView<IScienceTabPresenter> {
        void onSuccess(ScienceTab scienceTab);

        /**
         * Tab and article-list views get only the message on failure; the collected-list view
         * below also gets the code.
         */
        void onFail(String errMsg);
    }

    interface IScienceTabPresenter extends IBasePresenter<IScienceTabView> {
        void getScienceTab();
    }

    interface IScienceArticleListView extends IBaseView<IScienceArticleListPresenter> {
        void onSuccess(ScienceArticleList articleList);

        void onFail(String errMsg);
    }

    interface IScienceCollectListView extends IBaseView<IScienceCollectListPresenter> {
        void onSuccess(ScienceCollectListData collectListData);

        void onFail(String errMsg,int errCode);
    }

    interface IScienceArticleListPresenter extends IBasePresenter<IScienceArticleListView> {
        void getArticleList(String id, int start, int pageSize);
    }

    interface IScienceCollectListPresenter extends IBasePresenter<IScienceCollectListView> {
        /**
         * Despite the shared method name, this loads a user's collected list and takes userId with
         * string paging values.
         */
        void getArticleList(String userId,String start,String limit);
    }

    interface IScienceArticleDetailPresenter extends IBasePresenter<IScienceArticleDetailView> {
        void getArticleDetail(String articleId, String userId);

        void getArticleDetailComment(String articleId, String Page, String PageSize);

        void addComment(CommentBody commentBody, String articletId, String id);

        void likeScience(String articleId, String userId);

        void collect(String articleId, String userId);

        void cancelCollect(String articleId, String userId);

        void deleteComment(String articleId, String commentId, String userId);
    }

    /**
     * Every receiver gets either a payload with a null message or a null payload with a message;
     * the body and comment receivers take no error code.
     */
    interface IScienceArticleDetailView extends IBaseView<IScienceArticleDetailPresenter> {
        void onArticleDetailBodyReceive(ScienceArticleDetail articleDetail, String errMsg);

        void onArticleDetailCommentReceive(ScienceArticleComment commentData, String errMsg);

        void onAddCommentReceiver(HttpResult result, String errMsg, int errCode);

        void onLikeScienceReceiver(HttpResult result, String errMsg, int errCode);

        void onCollectReceiver(HttpResult result, String errMsg, int errCode);

        void onCancelCollectReceiver(HttpResult result, String errMsg, int errCode);

        void onDeleteCommentReceiver(HttpResult result, String errMsg, int errCode);
    }
}
