/*
 * Shows one article's detail screen. It asks the presenter for the article body and the first
 * comment page, then shows them in a web view, a wrapping keyword list, an inline comment list and
 * a popup that pages through all comments. Both load callbacks raise a shared counter and call
 * initData, which builds the page once the counter reaches 2 and after that only refreshes the
 * comment lists. Like, collect, comment and delete clicks go to the presenter. Its on...Receiver
 * callbacks update icons and counters locally or reload comments from offset 0, and a 401 sends
 * the user to login.
 */
package com.mibeto.village.edingdoctor.main.home.science;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibeto.village.edingdoctor.MibetoApplication;
import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.base.BaseActivity;
import com.mibeto.village.edingdoctor.data.entity.science.ScienceArticleComment;
import com.mibeto.village.edingdoctor.data.entity.science.ScienceArticleDetail;
import com.mibeto.village.edingdoctor.data.entity.system.HttpResult;
import com.mibeto.village.edingdoctor.data.network.request.CommentBody;
import com.mibeto.village.edingdoctor.data.repositories.ScienceRepository;
import com.mibeto.village.edingdoctor.main.mine.login.LoginActivity;
import com.mibeto.village.edingdoctor.utils.RecyclerViewNoBugLinearLayoutManager;
import com.mibeto.village.edingdoctor.utils.SPUtils;
import com.mibeto.village.edingdoctor.utils.SoftKeyboardUtil;
import com.mibeto.village.edingdoctor.utils.SystemBarUtils;
import com.mibeto.village.edingdoctor.widget.view.LoadingPage;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.qiniu.android.utils.StringUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.sunchen.netbus.annotation.NetSubscribe;
import com.sunchen.netbus.type.Mode;
import com.sunchen.netbus.type.NetType;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import razerdp.basepopup.BasePopupWindow;

public class ScienceDetailActivity extends BaseActivity implements View.OnClickListener, ScienceContract.IScienceArticleDetailView {

    private static final String TAG = "ScienceDetailActivity";
    private ImageView mIvAllCommentBack;
    private SmartRefreshLayout mSrlAllComments;
    private Toolbar mScienceArticleToolbar;
    private TextView mTvScienceArticleDetailTitle;
    private TextView mTvScienceArticleDetailDate;
    private TextView mTvScienceArticleDetailKind;
    private RelativeLayout mWeb;
    private RecyclerView mRvNewCommentList;
    private ImageView mIvGetComment;
    private ImageView mIvLike;
    private ImageView mIvScienceCollect;
    private TextView mTvAddComment;
    private TextView mTvScienceCommentCount;
    private TextView mTvScienceLikeCount;
    private RecyclerView mRvScienceArticleDetailKeyword;
    private ImageView mIvScienceDetailShare;

    /**
     * Counts successful load callbacks (body plus every comment page). 2 means both initial loads
     * are in; every later comment reload pushes it above 2.
     */
    private int count = 0;
    /**
     * Taken from the "articleId" intent extra and passed to every presenter call and to the share
     * link.
     */
    private String articleId;
    /**
     * Set only when the article body arrives. The collect and share click handlers and initData
     * read it, so they depend on the body having been received first.
     */
    private ScienceArticleDetail.InfoBean info;
    private ScienceContract.IScienceArticleDetailPresenter mPresenter;
    private ScienceDetailKeywordsAdapter mKeywordAdapter;
    private ScienceCommentPopupWindow mCommentPopupWindow;
    private ScienceAllCommentPopupWindow mAllCommentPopupWindow;
    private TextView mAddCommentCancel;
    private TextView mAddCommentCommit;
    private EditText mEtInputComment;
    private RelativeLayout mRlAllCommentNotData;
    private RelativeLayout mRlNotNewComment;
    private RecyclerView mRvAllComment;
    private ScienceAllCommentListAdapter mScienceAllCommentListAdapter;
    /**
     * Offset of the comment page to request. The page size is always "20": load-more adds 20,
     * while refresh, add and delete reset it to 0.
     */
    private int commentStart = 0;
    /**
     * The comment page from the most recent response; each response replaces it rather than
     * appending to it.
     */
    private List<ScienceArticleComment.ListBean> mComments;
    /**
     * Inline list below the article, built with adapter mode 1; the popup list uses mode 2.
     */
    private ScienceAllCommentListAdapter mNewCommentAdapter;
    private TextView mTvAllAddComment;
    /**
     * Starts from the server's comment count, then is adjusted locally: +1 after an add succeeds,
     * -1 after a delete succeeds, with no re-read from the server.
     */
    private int mCommentNum;
    private NestedScrollView mScrollView;
    /**
     * Becomes true after a successful cancel-collect and never goes back to false, even if the
     * article is collected again. Both exit paths then set result 160.
     */
    private boolean isCancelCollect = false;
    /**
     * Read once in initView and reused by the network reload. Other actions re-read the preference
     * each time they run.
     */
    private String userId;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_science_detail);
        Intent intent = getIntent();
        if (intent != null) {
            articleId = intent.getStringExtra("articleId");
        }
        //覆盖Activity，给状态栏染上颜色，并且状态栏字体颜色改为黑色
        SystemBarUtils.setStatusBarColor(this, true, true);

        // The loading page stays up until initData dismisses it, which happens only once both
        // initial loads have arrived.
        showLoadingPage(2);
        // The presenter must be attached before initView, because initView sends the first
        // requests through mPresenter.
        setPresenter(new ScienceArticleDetailPresenter(ScienceRepository.getInstance()));
        initView();
    }

    /**
     * Subscribed to network-state changes. Only NONE is handled: it shows an error page whose
     * reload asks again for the body and the comment page.
     */
    @NetSubscribe(mode = Mode.AUTO)
    public void doSomething(NetType netType) {
        if (netType == NetType.NONE) {
            onError("网络连接失败请检查网络设置", new LoadingPage.OnReloadListener() {
                @Override
                public void reload() {
                    // An empty or missing user id is sent as null instead of an empty string.
                    if (!StringUtils.isNullOrEmpty(userId)) {
                        mPresenter.getArticleDetail(articleId, userId);
                    } else {
                        mPresenter.getArticleDetail(articleId, null);
                    }
                    // Uses the current commentStart, so after a load-more this fetches that later
                    // page, not the first one.
                    mPresenter.getArticleDetailComment(articleId, String.valueOf(commentStart), "20");
                }
            });
        }
    }

    /**
     * Finds the views and wires their listeners, builds both popups, then sends the two initial
     * requests.
     */
    private void initView() {
        mScienceArticleToolbar = findViewById(R.id.science_article_toolbar);
        mScienceArticleToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same exit rule as onBackPressed: result 160 only after a successful
                // cancel-collect, otherwise finish with the default result.
                if (isCancelCollect) {
                    setResult(160);
                    finish();
                } else {
                    finish();
                }
            }
        });
        mTvScienceArticleDetailTitle = findViewById(R.id.tv_science_article_detail_title);
        mTvScienceArticleDetailDate = findViewById(R.id.tv_science_article_detail_date);
        mTvScienceArticleDetailKind = findViewById(R.id.tv_science_article_detail_kind);
        mWeb = findViewById(R.id.wv_science_article_detail_body);
        mRvNewCommentList = findViewById(R.id.rv_new_comment_list);
        mRvNewCommentList.setLayoutManager(new LinearLayoutManager(this));
        mNewCommentAdapter = new ScienceAllCommentListAdapter(1);
        mRvNewCommentList.setAdapter(mNewCommentAdapter);
        // The inline list asks for confirmation before deleting; the popup list's delete listener
        // in initPopupWindow does not.
        mNewCommentAdapter.setCommentDeleteClickListener(new ScienceAllCommentListAdapter.ICommentDeleteClickListener() {
            @Override
            public void mDeleteClick(ScienceArticleComment.ListBean comment) {
                new AlertDialog.Builder(ScienceDetailActivity.this).setMessage("确定删除评论？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The user id is read from preferences at click time, not from the
                                // userId field.
                                mPresenter.deleteComment(articleId, comment.getId(), SPUtils.getValue("user", "userId"));
                            }
                        }).setNegativeButton("取消", null).show();
            }
        });
        mTvAddComment = findViewById(R.id.tv_add_comment);
        mTvAddComment.setOnClickListener(this);

        mIvGetComment = findViewById(R.id.iv_get_comment);
        mIvGetComment.setOnClickListener(this);

        mTvScienceCommentCount = findViewById(R.id.tv_science_comment_count);
        mTvScienceCommentCount.setOnClickListener(this);

        mIvLike = findViewById(R.id.iv_like);
        mIvLike.setOnClickListener(this);

        mTvScienceLikeCount = findViewById(R.id.tv_science_like_count);
        mTvScienceLikeCount.setOnClickListener(this);

        mIvScienceCollect = findViewById(R.id.iv_science_collect);
        mIvScienceCollect.setOnClickListener(this);

        mRvScienceArticleDetailKeyword = findViewById(R.id.rv_science_article_detail_keyword);
        // Keywords flow in rows that wrap. Vertical scrolling is turned off so this list does not
        // scroll by itself inside the page's scroll view.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRvScienceArticleDetailKeyword.setLayoutManager(flexboxLayoutManager);
        mKeywordAdapter = new ScienceDetailKeywordsAdapter();
        mRvScienceArticleDetailKeyword.setAdapter(mKeywordAdapter);
        // The popups must exist before the requests below, because the response handling touches
        // the popup's refresh layout, empty view and adapter.
        initPopupWindow();


        userId = SPUtils.getValue("user", "userId");
        if (!StringUtils.isNullOrEmpty(userId)) {
            mPresenter.getArticleDetail(articleId, userId);
        } else {
            mPresenter.getArticleDetail(articleId, null);
        }
        // The first comment page: commentStart is still 0 here, with a page size of 20.
        mPresenter.getArticleDetailComment(articleId, String.valueOf(commentStart), "20");
        mRlNotNewComment = findViewById(R.id.rl_not_new_comment);
        mScrollView = findViewById(R.id.scroll_view);

        mIvScienceDetailShare = findViewById(R.id.iv_science_detail_share);
        mIvScienceDetailShare.setOnClickListener(this);

    }

    /**
     * One handler serves the main screen and the buttons of both popups. Each case logs an
     * analytics event with a fixed id, and login-gated actions open LoginActivity when
     * MibetoApplication.isLogin is false.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_get_comment:
            case R.id.tv_science_comment_count:
                MobclickAgent.onEvent(this, "048");
                if (MibetoApplication.isLogin) {
                    mAllCommentPopupWindow.showPopupWindow();
                    // The popup list is filled from mComments only when it is empty, so reopening
                    // the popup keeps pages already added by load-more.
                    if (mScienceAllCommentListAdapter.getItemCount() <= 0) {
                        mScienceAllCommentListAdapter.clearList();
                        mScienceAllCommentListAdapter.setList(mComments);
                    }
                } else {
                    showToast("请您先登录！");
                    startActivity(new Intent(this, LoginActivity.class));
                }

                break;
            case R.id.tv_science_like_count:
            case R.id.iv_like:
                MobclickAgent.onEvent(this, "049");
                if (MibetoApplication.isLogin) {
                    mPresenter.likeScience(articleId, SPUtils.getValue("user", "userId"));
                } else {
                    showToast("请您先登录！");
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.iv_science_collect:
                MobclickAgent.onEvent(this, "050");
                if (MibetoApplication.isLogin) {
                    // Toggles on the cached flag: a trimmed value of "true" cancels the collect,
                    // and anything else, including null, collects.
                    if (info.getIsCollect() != null && info.getIsCollect().trim().equals("true")) {
                        mPresenter.cancelCollect(articleId, SPUtils.getValue("user", "userId"));
                    } else {
                        mPresenter.collect(articleId, SPUtils.getValue("user", "userId"));
                    }
                } else {
                    showToast("请您先登录！");
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.iv_all_comment_back:
                MobclickAgent.onEvent(this, "051");
                mAllCommentPopupWindow.dismiss();
                break;
            case R.id.tv_add_comment_commit:
                MobclickAgent.onEvent(this, "054");
                if (!StringUtils.isNullOrEmpty(mEtInputComment.getText().toString())) {
                    // The comment text is sent as typed, without trimming.
                    mPresenter.addComment(new CommentBody(mEtInputComment.getText().toString()), articleId, SPUtils.getValue("user", "userId"));
                } else {
                    showToast("请您编辑评论内容！");
                }

                break;
            case R.id.tv_add_comment_cancel:
                MobclickAgent.onEvent(this, "053");
                mCommentPopupWindow.dismiss();
                break;
            case R.id.iv_science_detail_share:
                MobclickAgent.onEvent(this, "046");
                // The share link is built from articleId. Title, thumbnail and description come
                // from info, and only the two targets in setDisplayList are offered.
                UMWeb web = new UMWeb("https://articles.example/h5/article_detail.html?id=" + articleId);
                web.setTitle(info.getTitle());//标题
                web.setThumb(new UMImage(this, info.getPics()));  //缩略图
                web.setDescription(info.getAuthor());//描述
                new ShareAction(this).withMedia(web).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(new UMShareListener() {
                            /**
                             * @descrption 分享开始的回调
                             * @param share_media 平台名称
                             */
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {
                            }

                            /**
                             * @descrption 分享成功的回调
                             * @param platform 平台类型
                             */
                            @Override
                            public void onResult(SHARE_MEDIA platform) {
                            }

                            /**
                             * @descrption 分享失败的回调
                             * @param platform 平台类型
                             * @param t 错误原因
                             */
                            @Override
                            public void onError(SHARE_MEDIA platform, Throwable t) {
                                // Drops the first 14 characters of the error text before showing
                                // it.
                                String message = t.getMessage();
                                showToast(message.substring(14, message.length()));
                            }

                            /**
                             * @param platform 平台类型
                             * @descrption 分享取消的回调
                             */
                            @Override
                            public void onCancel(SHARE_MEDIA platform) {
                            }
                        }).open();
                break;
            // Opens the same comment-input popup as tv_add_comment, but from inside the
            // all-comments popup.
            case R.id.tv_add_all_comment:
                MobclickAgent.onEvent(this, "052");
                if (MibetoApplication.isLogin) {
                    mCommentPopupWindow.showPopupWindow();
                } else {
                    showToast("请先登录！");
                    startActivity(new Intent(this, LoginActivity.class));
                }

                break;
            case R.id.tv_add_comment:
                MobclickAgent.onEvent(this, "047");
                if (MibetoApplication.isLogin) {
                    mCommentPopupWindow.showPopupWindow();
                } else {
                    showToast("请先登录！");
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            default:
                break;
        }

    }

    /**
     * A null body is ignored without showing the error, so count does not advance and the loading
     * page stays up.
     */
    @Override
    public void onArticleDetailBodyReceive(ScienceArticleDetail data, String error) {
        if (data != null) {
            info = data.getInfo();
            mCommentNum = data.getInfo().getCommentNum();
            mTvScienceCommentCount.setText(String.valueOf(mCommentNum));
            mTvScienceLikeCount.setText(String.valueOf(data.getInfo().getPraiseNum()));
            // A null, empty or "false" flag shows the not-liked icon; any other value, such as
            // "true", shows the liked icon.
            if (StringUtils.isNullOrEmpty(data.getInfo().getPraiseFlage()) || data.getInfo().getPraiseFlage().equals("false")) {
                mIvLike.setImageResource(R.mipmap.ic_science_like_not);
            } else {
                mIvLike.setImageResource(R.mipmap.ic_science_like);
            }
            // Uses the same rule as the praise flag: only a null, empty or "false" value shows the
            // not-collected icon.
            if (StringUtils.isNullOrEmpty(data.getInfo().getIsCollect()) || data.getInfo().getIsCollect().equals("false")) {
                mIvScienceCollect.setImageResource(R.mipmap.ic_science_collect_not);
            } else {
                mIvScienceCollect.setImageResource(R.mipmap.ic_science_collect);
            }
            // Whichever of the two initial callbacks arrives second brings count to 2 and builds
            // the page.
            count++;
            initData();
        }
    }

    /**
     * The result is first passed to the share SDK so its share callbacks fire. A login started for
     * a comment (request 130) that returns 600 then reopens this screen with the same articleId,
     * reloading everything.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == 130 && resultCode == 600) {
            Intent intent = new Intent(this, ScienceDetailActivity.class);
            intent.putExtra("articleId", articleId);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Logs a fixed analytics event when the screen is destroyed.
        MobclickAgent.onEvent(this, "045");
    }

    // Runs once both the article body and the first comment page have arrived (count == 2)
    private void initData() {
        if (count == 2) {
            // Removes any earlier web view so each build shows exactly one.
            mWeb.removeAllViews();
            mWebView = new WebView(this);
            mWebView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            WebSettings webSettings = mWebView.getSettings();
            // JavaScript is on and zoom is fully off. On API 21 and above, mixed http and https
            // content is always allowed.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setDisplayZoomControls(false);
            webSettings.setSupportZoom(false);
            mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            mWebView.setWebChromeClient(new WebChromeClient());
            mWebView.setWebViewClient(new WebViewClient());
            webSettings.setDefaultTextEncodingName("UTF-8");
            webSettings.setBlockNetworkImage(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }

            // The web view is added only when there is content, so an empty body leaves the
            // container empty.
            if (!StringUtils.isNullOrEmpty(info.getContent())) {
                // The base URL lets relative paths in the article HTML resolve. The HTML goes
                // through getNewContent first so images fit the width.
                mWebView.loadDataWithBaseURL("https://articles.example/api/"
                        , getNewContent(info.getContent())
                        , "text/html"
                        , "utf-8"
                        , null);
                mWeb.addView(mWebView);
            }

            mTvScienceArticleDetailTitle.setText(info.getTitle());
            // Keeps the first 11 characters, so a value shaped like "YYYY-MM-DD hh:mm:ss" shows as
            // "YYYY-MM-DD " with a trailing space. This needs at least 11 characters, or substring
            // throws.
            String date = info.getCreateDate().substring(0, 11);
            mTvScienceArticleDetailDate.setText(date);
            if (info.getKeywords() != null) {
                Log.d(TAG, "initData: size" + info.getKeywords().size());
                mKeywordAdapter.setKeywords(info.getKeywords());
            } else {
                mRvScienceArticleDetailKeyword.setVisibility(View.GONE);
            }
            mTvScienceArticleDetailKind.setText(info.getCategoryName());

            // With comments, both lists are filled and both empty views hidden; with none, both
            // empty views are shown.
            if (mComments.size() > 0) {
                mRlNotNewComment.setVisibility(View.GONE);
                mRlAllCommentNotData.setVisibility(View.GONE);
                mNewCommentAdapter.setList(mComments);
                mScienceAllCommentListAdapter.setList(mComments);
            } else {
                mRlNotNewComment.setVisibility(View.VISIBLE);
                mRlAllCommentNotData.setVisibility(View.VISIBLE);
            }

            dismissLoadingPage();
            mSrlAllComments.finishRefresh();
            mSrlAllComments.finishLoadMore();
        } else if (count > 2) {
            if (mComments.size() > 0) {
                mRlNotNewComment.setVisibility(View.GONE);
                mRlAllCommentNotData.setVisibility(View.GONE);
                if (mNewCommentAdapter.getItemCount() <= 0) {
                    mNewCommentAdapter.setList(mComments);
                }
                mScienceAllCommentListAdapter.setList(mComments);
            } else {
                // An empty page still goes to both adapters. The empty views appear only if an
                // adapter ends up with no items, so an empty load-more page after earlier pages
                // leaves the lists showing.
                mNewCommentAdapter.setList(mComments);
                mScienceAllCommentListAdapter.setList(mComments);
                if (mNewCommentAdapter.getItemCount() <= 0) {
                    mRlNotNewComment.setVisibility(View.VISIBLE);
                }
                if (mScienceAllCommentListAdapter.getItemCount() <= 0) {
                    mRlAllCommentNotData.setVisibility(View.VISIBLE);
                }
            }
            mSrlAllComments.finishRefresh();
            mSrlAllComments.finishLoadMore();
        }
        // Runs whatever count is, so the refresh and load-more indicators stop after every
        // response.
        mSrlAllComments.finishLoadMore();
        mSrlAllComments.finishRefresh();

    }

    // Makes images fit the page width
    public static String getNewContent(String htmltext) {
        try {
            // Jsoup wraps a fragment in a full html, head and body document, so the returned
            // string is a whole page.
            Document doc = Jsoup.parse(htmltext);
            Elements elements = doc.getElementsByTag("img");
            for (Element element : elements) {
                // Sets width 100% and height auto on every img tag, replacing any existing values.
                element.attr("width", "100%").attr("height", "auto");
            }
            return doc.toString();
        } catch (Exception e) {
            // On any parse failure, the original HTML is returned unchanged.
            return htmltext;
        }
    }

    @Override
    public void onArticleDetailCommentReceive(ScienceArticleComment comment, String error) {
        if (comment != null) {
            mComments = comment.getList();
            count++;
            initData();
        }
    }

    @Override
    public void onAddCommentReceiver(HttpResult data, String error, int errorCode) {
        if (data != null) {
            if (data.getStatus() == 200) {
                showToast(data.getMessage());
                mCommentNum++;
                mTvScienceCommentCount.setText(String.valueOf(mCommentNum));
                mEtInputComment.setText("");
                mCommentPopupWindow.dismiss();
                SoftKeyboardUtil.showORhideSoftKeyboard(this);
                commentStart = 0;

                mScienceAllCommentListAdapter.clearList();
                mNewCommentAdapter.clearList();
                mPresenter.getArticleDetailComment(articleId, String.valueOf(commentStart), "20");
                if (!mAllCommentPopupWindow.isShowing()) {
                    // Scrolls to the inline list only when the comment was added from the main
                    // screen, not from the open all-comments popup.
                    mScrollView.scrollTo((int) mRvNewCommentList.getX(), mRvNewCommentList.getTop());
                }
            } else if (data.getStatus() == 401) {
                Intent intent = new Intent(this, LoginActivity.class);
                this.showToast(data.getMessage());
                startActivityForResult(intent, 130);
            } else {
                showToast(data.message);
            }
        } else {
            if (errorCode == 401) {
                Intent intent = new Intent(this, LoginActivity.class);
                this.showToast(error);
                startActivityForResult(intent, 130);
            } else {
                showToast(error);
            }
        }
    }

    @Override
    public void onLikeScienceReceiver(HttpResult data, String error, int errorCode) {
        if (data != null) {
            if (data.getStatus() == 200) {
                mIvLike.setImageResource(R.mipmap.ic_science_like);
                this.showToast("点赞成功！");
                mTvScienceLikeCount.setText(String.valueOf(info.getPraiseNum() + 1));
                info.setPraiseFlage("true");
            } else if (data.getStatus() == 401) {
                Intent intent = new Intent(this, LoginActivity.class);
                this.showToast(error);
                startActivity(intent);
                finish();
            } else {
                mIvLike.setImageResource(R.mipmap.ic_science_like);


            }
        } else {
            if (errorCode == 401) {
                Intent intent = new Intent(this, LoginActivity.class);
                this.showToast(error);
                startActivity(intent);
                finish();
            } else {
                showToast(error);
            }
        }
    }

    @Override
    public void onCollectReceiver(HttpResult data, String error, int errorCode) {
        if (data != null) {
            if (data.getStatus() == 200) {
                mIvScienceCollect.setImageResource(R.mipmap.ic_science_collect);
                this.showToast("收藏成功！");
                info.setIsCollect("true");
            } else if (data.getStatus() == 401) {
                Intent intent = new Intent(this, LoginActivity.class);
                this.showToast(error);
                startActivity(intent);
                finish();
            } else {
                this.showToast(data.getMessage());
            }
        } else {
            if (errorCode == 401) {
                Intent intent = new Intent(this, LoginActivity.class);
                this.showToast(error);
                startActivity(intent);
                finish();
            } else {
                showToast(error);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (isCancelCollect) {
            setResult(160);
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void onCancelCollectReceiver(HttpResult data, String error, int errorCode) {
        // Records the cancel so the exit paths return result 160. Resetting the cached flag makes
        // the next click collect again.
        if (data != null && data.status == 200) {
            if (data.getStatus() == 200) {
                mIvScienceCollect.setImageResource(R.mipmap.ic_science_collect_not);
                this.showToast("取消收藏成功！");
                isCancelCollect = true;
                info.setIsCollect("false");
            } else if (data.getStatus() == 401) {
                Intent intent = new Intent(this, LoginActivity.class);
                this.showToast(error);
                startActivity(intent);
                finish();
            } else {
                this.showToast(data.getMessage());
            }
        } else {
            if (errorCode == 401) {
                Intent intent = new Intent(this, LoginActivity.class);
                this.showToast(error);
                startActivity(intent);
                finish();
            } else {
                showToast(error);
            }
        }
    }

    @Override
    public void onDeleteCommentReceiver(HttpResult data, String error, int errorCode) {
        if (data != null) {
            if (data.status == 200) {
                this.showToast("删除成功！");
                mCommentNum--;
                mTvScienceCommentCount.setText(String.valueOf(mCommentNum));
                mScienceAllCommentListAdapter.clearList();
                mNewCommentAdapter.clearList();
                commentStart = 0;
                mPresenter.getArticleDetailComment(articleId, String.valueOf(commentStart), "20");
            } else if (data.getStatus() == 401) {
                Intent intent = new Intent(this, LoginActivity.class);
                this.showToast(error);
                startActivity(intent);
                finish();
            } else {
                showToast(data.getMessage());
            }
        } else {
            if (errorCode == 401) {
                Intent intent = new Intent(this, LoginActivity.class);
                this.showToast(error);
                startActivity(intent);
                finish();
            } else {
                showToast(error);
            }
        }
    }

    @Override
    public void setPresenter(ScienceContract.IScienceArticleDetailPresenter presenter) {
        mPresenter = presenter;
        mPresenter.attachView(this);
    }

    @Override
    public Activity getActivityObject() {
        return this;
    }

    /**
     * Builds the comment-input popup and the all-comments popup, looks up their inner views, and
     * connects their buttons to onClick.
     */
    private void initPopupWindow() {
        mCommentPopupWindow = new ScienceCommentPopupWindow(this);
        mCommentPopupWindow.setAdjustInputMethod(true);
        mCommentPopupWindow.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The check keeps the keyboard call from running when no keyboard is showing.
                if (SoftKeyboardUtil.isSoftShowing(ScienceDetailActivity.this)) {
                    SoftKeyboardUtil.showORhideSoftKeyboard(ScienceDetailActivity.this);
                }
            }
        });
        mAddCommentCancel = mCommentPopupWindow.findViewById(R.id.tv_add_comment_cancel);
        mAddCommentCancel.setOnClickListener(this);
        mAddCommentCommit = mCommentPopupWindow.findViewById(R.id.tv_add_comment_commit);
        mAddCommentCommit.setOnClickListener(this);
        mEtInputComment = mCommentPopupWindow.findViewById(R.id.et_add_comment_text);

        mAllCommentPopupWindow = new ScienceAllCommentPopupWindow(this);
        mAllCommentPopupWindow.setAdjustInputMethod(false);
        mRlAllCommentNotData = mAllCommentPopupWindow.findViewById(R.id.rl_all_comment_not_data);
        mIvAllCommentBack = mAllCommentPopupWindow.findViewById(R.id.iv_all_comment_back);
        mIvAllCommentBack.setOnClickListener(this);
        mSrlAllComments = mAllCommentPopupWindow.findViewById(R.id.srl_all_comment);
        mSrlAllComments.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Moves the offset one page forward, matching the page size of 20: 0, then 20,
                // then 40.
                commentStart += 20;
                mPresenter.getArticleDetailComment(articleId, String.valueOf(commentStart), "20");
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clears only the popup list and restarts at offset 0; the inline list keeps what
                // it has.
                mScienceAllCommentListAdapter.clearList();
                commentStart = 0;
                mPresenter.getArticleDetailComment(articleId, String.valueOf(commentStart), "20");
            }
        });
        mRvAllComment = mAllCommentPopupWindow.findViewById(R.id.rv_all_comment);
        mTvAllAddComment = mAllCommentPopupWindow.findViewById(R.id.tv_add_all_comment);
        mTvAllAddComment.setOnClickListener(this);
        mRvAllComment.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this));
        mScienceAllCommentListAdapter = new ScienceAllCommentListAdapter(2);
        mRvAllComment.setAdapter(mScienceAllCommentListAdapter);
        mScienceAllCommentListAdapter.setCommentDeleteClickListener(new ScienceAllCommentListAdapter.ICommentDeleteClickListener() {
            @Override
            public void mDeleteClick(ScienceArticleComment.ListBean comment) {
                // Deletes at once, without the confirmation dialog the inline list shows.
                mPresenter.deleteComment(articleId, comment.getId(), SPUtils.getValue("user", "userId"));
            }
        });
    }
}
