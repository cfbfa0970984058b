/*
 * Supplies the science article screens with tabs, article pages, details, comments, likes and
 * collections through one instance created on first use. Each method returns void, so the server's
 * answer reaches the caller only through the IBaseCallBack it passes, typed as the service
 * declares. addComment, likeScience, collect, cancelCollect and deleteComment all report back as a
 * bare HttpResult.
 */
package com.mibeto.village.edingdoctor.data.repositories;

import com.mibeto.village.edingdoctor.base.BaseRepository;
import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.data.entity.science.ScienceArticleComment;
import com.mibeto.village.edingdoctor.data.entity.science.ScienceArticleDetail;
import com.mibeto.village.edingdoctor.data.entity.science.ScienceArticleList;
import com.mibeto.village.edingdoctor.data.entity.science.ScienceCollectListData;
import com.mibeto.village.edingdoctor.data.entity.science.ScienceTab;
import com.mibeto.village.edingdoctor.data.entity.system.HttpResult;
import com.mibeto.village.edingdoctor.data.network.MibetoDataService;
import com.mibeto.village.edingdoctor.data.network.request.CommentBody;
import com.mibeto.village.edingdoctor.main.home.science.ScienceContract;
import com.trello.rxlifecycle2.LifecycleProvider;

/**
 * Science article data source. Every method passes its arguments to one MibetoDataService call
 * through observerNoMap, with no mapping of the response.
 */
public class ScienceRepository extends BaseRepository implements ScienceContract.IScienceSource {

    /**
     * The shared instance, set once by getInstance. It is volatile so that threads reading it
     * outside the lock see a fully built object.
     */
    public static volatile ScienceRepository mScienceRepository;

    /**
     * Checks for null once without the lock and again inside it, so callers racing on an empty
     * field still end up sharing one instance.
     */
    public static ScienceRepository getInstance() {
        if (mScienceRepository == null) {
            synchronized (ScienceRepository.class) {
                if (mScienceRepository == null) {
                    mScienceRepository = new ScienceRepository();
                }
            }
        }
        return mScienceRepository;
    }

    @Override
    public void getScienceTabServer(LifecycleProvider lifecycleProvider, IBaseCallBack<ScienceTab> callBack) {
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService().getScienceTab(), callBack);
    }

    /**
     * classifyId and pageNum are ints forwarded as given, with no bounds check here.
     */
    @Override
    public void getArticleListServer(LifecycleProvider lifecycleProvider, String token, int classifyId, int pageNum, IBaseCallBack<ScienceArticleList> callBack) {
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService().getScienceArticle(token, classifyId, pageNum), callBack);
    }

    @Override
    public void getArticleDetailServer(LifecycleProvider lifecycleProvider, String token, String informationId, IBaseCallBack<ScienceArticleDetail> callBack) {
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService().getScienceArticleDetail(token, informationId), callBack);
    }

    /**
     * startRow is a String offset forwarded without parsing, so a non-numeric value is not caught
     * here.
     */
    @Override
    public void getArticleCommentServer(LifecycleProvider lifecycleProvider, String token, String informationId, String startRow, IBaseCallBack<ScienceArticleComment> callBack) {
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService().getScienceArticleComment(token, informationId, startRow), callBack);
    }

    /**
     * The service takes the comment body first, then the token, then the article id, unlike this
     * method's order of token, id, body.
     */
    @Override
    public void addComment(LifecycleProvider lifecycleProvider, String token, String id, CommentBody body, IBaseCallBack<HttpResult> callback) {
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService().addComment(body, token, id), callback);
    }

    /**
     * The token goes first and sysItldenifyId second to the service's like call.
     */
    @Override
    public void likeScience(LifecycleProvider lifecycleProvider, String token, String sysItldenifyId, IBaseCallBack<HttpResult> callBack) {
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService().like(token, sysItldenifyId), callBack);
    }

    /**
     * collect and cancelCollect take the same token and id pair and differ only in the endpoint
     * they call.
     */
    @Override
    public void collect(LifecycleProvider lifecycleProvider, String token, String id, IBaseCallBack<HttpResult> callback) {
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService().collect(token, id), callback);
    }

    @Override
    public void cancelCollect(LifecycleProvider lifecycleProvider, String token, String id, IBaseCallBack<HttpResult> callback) {
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService().cancelCollect(token, id), callback);
    }

    /**
     * startRow and pageNum are both Strings here, unlike the int pageNum of getArticleListServer,
     * and pass through without conversion.
     */
    @Override
    public void getCollectListData(LifecycleProvider lifecycleProvider, String token, String startRow, String pageNum, IBaseCallBack<ScienceCollectListData> callBack) {
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService().getCollectList(token, startRow, pageNum), callBack);
    }

    /**
     * id and sysItldenifyId are both sent after the token, in the declared order.
     */
    @Override
    public void deleteComment(LifecycleProvider lifecycleProvider, String token, String id, String sysItldenifyId, IBaseCallBack<HttpResult> callback) {
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService().deleteComment(token, id, sysItldenifyId), callback);
    }
}
