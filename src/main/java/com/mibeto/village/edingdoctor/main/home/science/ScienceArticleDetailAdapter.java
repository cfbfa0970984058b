/*
 * RecyclerView adapter for a single article's detail page. Position 0 is the article body,
 * position 1 is a fixed latest-comments header, and later positions are comments taken from the
 * list starting at index 0. Rows are built by reflection from three inner ViewHolder classes,
 * chosen by view type. The body holder renders the HTML content in a WebView, along with the
 * title, date, category and up to two keywords. setDatas supplies the article and comments
 * together, and refreshCommentsList swaps only the comments.
 */
package com.mibeto.village.edingdoctor.main.home.science;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.data.entity.science.ScienceArticleComment;
import com.mibeto.village.edingdoctor.data.entity.science.ScienceArticleDetail;
import com.mibeto.village.edingdoctor.utils.SPUtils;
import com.qiniu.android.utils.StringUtils;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * 资讯文章内容展示
 */
public class ScienceArticleDetailAdapter extends RecyclerView.Adapter {
    private static final String TAG = "ScienceArticleDetailAda";

    /**
     * These type codes are used only inside this adapter, to pick the layout and holder class for
     * each position.
     */
    private static final int TYPE_ARTICLE_BODY = 256;//文章内容
    private static final int TYPE_COMMENT_HEADER = 257;//评论头部
    private static final int TYPE_COMMENT_LIST = 258;//评论列表

    private ScienceArticleDetail mDatas;
    private List<ScienceArticleComment.ListBean> mList = new ArrayList<>();

    public void setDatas(ScienceArticleDetail datas, List<ScienceArticleComment.ListBean> list) {
        // The caller's list is kept by reference, not copied, so refreshCommentsList later clears
        // and refills that same list object.
        mDatas = datas;
        mList = list;
        notifyDataSetChanged();
    }

    public void refreshCommentsList(List<ScienceArticleComment.ListBean> list) {
        mList.clear();
        mList.addAll(list);
        // Comment rows start at position 2. The number of rows may change, so the whole list is
        // refreshed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The layout is fixed by position: 0 is the body, 1 is the header, and 2 or above is a
        // comment.
        if (position == 0) {
            return TYPE_ARTICLE_BODY;
        } else if (position == 1) {
            return TYPE_COMMENT_HEADER;
        } else {
            return TYPE_COMMENT_LIST;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Class clazz;
        int id;
        if (viewType == TYPE_ARTICLE_BODY) {
            clazz = ScienceArticleBodyViewHolder.class;
            id = R.layout.item_science_detail_body;
        } else if (viewType == TYPE_COMMENT_HEADER) {
            clazz = ScienceArticleCommentHeaderViewHolder.class;
            id = R.layout.item_science_article_comment_header;
        } else {
            clazz = ScienceArticleCommentViewHolder.class;
            id = R.layout.item_article_comment;
        }

        // inner ViewHolder classes take the outer adapter as their first constructor argument
        try {
            // The lookup needs public constructors that take (adapter, View). If creation throws,
            // the stack trace is printed and null is returned.
            Constructor constructor = clazz.getConstructor(ScienceArticleDetailAdapter.class, View.class);
            return (RecyclerView.ViewHolder) constructor.newInstance(this, LayoutInflater.from(parent.getContext()).inflate(id, parent, false));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        if (itemViewType == TYPE_ARTICLE_BODY) {
            ScienceArticleBodyViewHolder viewHolder = (ScienceArticleBodyViewHolder) holder;
            // mDatas is non-null here, because getItemCount returns 0 when it is null and so
            // nothing is bound.
            viewHolder.setData(mDatas);
        } else if (itemViewType == TYPE_COMMENT_HEADER) {
            ScienceArticleCommentHeaderViewHolder viewHolder = (ScienceArticleCommentHeaderViewHolder) holder;
            // The header text is fixed in code and not taken from the data.
            viewHolder.setDatas("最新评论");
        } else if (itemViewType == TYPE_COMMENT_LIST) {
            final ScienceArticleCommentViewHolder viewHolder = (ScienceArticleCommentViewHolder) holder;
            // Comment rows are shifted by the body and the header, so position 2 shows mList index
            // 0 and position 5 shows index 3.
            viewHolder.setData(mList.get(position - 2));
            viewHolder.mDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mCommentDeleteClickListener != null) {
                        // The comment is looked up again by the bound position at the moment of
                        // the click.
                        mCommentDeleteClickListener.mDeleteClick(mList.get(position - 2));
                    }
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // The body and the header count 1 each when mDatas is set, and comments add at most 6. An
        // article with 10 comments gives 1 + 6 + 1 = 8, and no article gives 0.
        int count = mDatas != null ? 1 : 0;
        if (mList != null && mList.size() > 0) {
            if (mList.size() > 6) {
                count = count + 6;
            } else {
                count = count + mList.size();
            }
        }
        return mDatas == null ? 0 : count + 1;
    }


    /**
     * 文章内容的ViewHolder
     */
    public class ScienceArticleBodyViewHolder extends RecyclerView.ViewHolder {
        private TextView mTitle;
        private TextView mDate;
        private TextView mKind;
        private TextView mKeyWord1, mKeyWord2;

        private WebView mWebView;

        public ScienceArticleBodyViewHolder(View itemView) {
            super(itemView);
            mTitle = (TextView) itemView.findViewById(R.id.tv_science_article_detail_title);
            mDate = (TextView) itemView.findViewById(R.id.tv_science_article_detail_date);
            mKind = (TextView) itemView.findViewById(R.id.tv_science_article_detail_kind);

            mKeyWord1 = (TextView) itemView.findViewById(R.id.rv_science_article_detail_keyword);
            mKeyWord2 = (TextView) itemView.findViewById(R.id.tv_science_article_detail_keyword2);
            mWebView = (WebView) itemView.findViewById(R.id.wv_science_article_detail_body);
        }

        /**
         * The WebView is set up on every bind. JavaScript is on, pinch zoom works without
         * on-screen buttons, and the default clients are set so that navigation stays inside the
         * view. Text defaults to UTF-8.
         */
        public void setData(@NonNull ScienceArticleDetail pDatas) {
            ScienceArticleDetail.InfoBean infoDatas = pDatas.getInfo();
            WebSettings settings = mWebView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setBuiltInZoomControls(true);
            settings.setDisplayZoomControls(false);
            mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            mWebView.setWebChromeClient(new WebChromeClient());
            mWebView.setWebViewClient(new WebViewClient());
            settings.setDefaultTextEncodingName("UTF-8");
            // Mixed-content mode exists only from API 21, so older devices skip this step.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            settings.setBlockNetworkImage(false);
            String data = pDatas.getInfo().getContent();
            // Relative URLs in the HTML content resolve against the base URL passed here.
            mWebView.loadDataWithBaseURL("https://app.example/api/", data, "text/html", "utf-8", null);//MIME类型text/html更适合（text/plain）

            mTitle.setText(infoDatas.getTitle());
            // Only characters 0 to 10 of createDate are kept, so the string must be at least 11
            // characters long or substring throws.
            String date = infoDatas.getCreateDate().substring(0, 11);
            mDate.setText(date);
            // One keyword fills the first view and hides the second. Two keywords fill both views,
            // unless the second is null, in which case the second view is hidden. None, more than
            // two or a null list hide both views.
            if (infoDatas.getKeywords() != null) {
                if (infoDatas.getKeywords().size() == 1) {
                    mKeyWord1.setText(infoDatas.getKeywords().get(0));
                    mKeyWord2.setVisibility(View.GONE);
                } else if (infoDatas.getKeywords().size() == 2) {
                    mKeyWord1.setText(infoDatas.getKeywords().get(0));
                    if (infoDatas.getKeywords().get(1) != null) {
                        mKeyWord2.setText(infoDatas.getKeywords().get(1));
                    } else {
                        mKeyWord2.setVisibility(View.GONE);
                    }
                } else {
                    mKeyWord2.setVisibility(View.GONE);
                    mKeyWord1.setVisibility(View.GONE);
                }
            } else {
                mKeyWord2.setVisibility(View.GONE);
                mKeyWord1.setVisibility(View.GONE);
            }


            mKind.setText(infoDatas.getCategoryName());
        }
    }

    /**
     * 最新评论的ViewHolder
     */
    public class ScienceArticleCommentHeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView mNewComment;

        public ScienceArticleCommentHeaderViewHolder(View itemView) {
            super(itemView);
            mNewComment = (TextView) itemView.findViewById(R.id.tv_science_article_comment_header);
        }

        /**
         * The text comes from onBindViewHolder, which always passes the same fixed heading.
         */
        public void setDatas(String pDatas) {
            mNewComment.setText(pDatas);
        }
    }

    /**
     * 评论
     */
    public class ScienceArticleCommentViewHolder extends RecyclerView.ViewHolder {
        private TextView mUserName;
        private TextView mCommentDate;
        private TextView mCommentContent;
        private ImageView mUserPhoto;
        private TextView mDelete;

        public ScienceArticleCommentViewHolder(View itemView) {
            super(itemView);
            mUserName = (TextView) itemView.findViewById(R.id.tv_comment_user_name);
            mCommentDate = (TextView) itemView.findViewById(R.id.tv_comment_date);
            mCommentContent = (TextView) itemView.findViewById(R.id.tv_comment_content);
            mUserPhoto = (ImageView) itemView.findViewById(R.id.iv_comment_user_photo);
            mDelete = (TextView) itemView.findViewById(R.id.tv_comment_delete);
        }

        public void setData(ScienceArticleComment.ListBean pDatas) {
            mUserName.setText(pDatas.getNickName());
            mCommentDate.setText(pDatas.getCommentDate());
            mCommentContent.setText(pDatas.getComment());

            RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
            options.placeholder(R.mipmap.ic_article_user_photo);
            options.error(R.mipmap.ic_article_user_photo);
            Glide.with(itemView.getContext())
                    .load(pDatas.getAvatar())
                    .apply(options)
                    .into(mUserPhoto);

            // The delete control shows only when a user id is stored through SPUtils and it equals
            // the comment's user id. Otherwise it is hidden.
            String userId = SPUtils.getValue("user", "userId");
            if (!StringUtils.isNullOrEmpty(userId)) {
                if (userId.equals(pDatas.getUserId())) {
                    mDelete.setVisibility(View.VISIBLE);
                } else {
                    mDelete.setVisibility(View.GONE);
                }
            } else {
                mDelete.setVisibility(View.GONE);
            }
        }
    }

    /**
     * This stays null until setCommentDeleteClickListener is called, and until then delete taps do
     * nothing.
     */
    private ICommentDeleteClickListener mCommentDeleteClickListener;

    public void setCommentDeleteClickListener(ICommentDeleteClickListener commentDeleteClickListener) {
        mCommentDeleteClickListener = commentDeleteClickListener;
    }

    public interface ICommentDeleteClickListener {
        void mDeleteClick(ScienceArticleComment.ListBean model);
    }
}
