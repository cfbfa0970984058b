/*
 * Lists science articles found by a search, showing a title, category tag and picture in each row,
 * and forwards row taps to an optional listener. setArticles appends results and clearArticles
 * empties them, each followed by a full refresh. Binding fills the row's views and installs a
 * click handler that reads the article from the list when the tap happens.
 */
package com.mibeto.village.edingdoctor.main.search;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.data.entity.science.ScienceCollectListData;

import java.util.ArrayList;
import java.util.List;

/**
 * 科普文章搜索列表适配器
 */
public class ScienceArticleSearchListAdapter extends RecyclerView.Adapter<ScienceArticleSearchListAdapter.ScienceViewHolder> {
    /**
     * Owned by the adapter and never reassigned; setArticles adds to it and clearArticles empties
     * it.
     */
    private List<ScienceCollectListData.ListBean> mArticles = new ArrayList<>();
    private ScienceItemClickListener mItemClickListener;

    public void setArticles(List<ScienceCollectListData.ListBean> articles) {
        // Appends to existing results, so a new search needs clearArticles first to avoid mixing
        // result sets.
        this.mArticles.addAll(articles);
        notifyDataSetChanged();
    }

    public void clearArticles() {
        this.mArticles.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ScienceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ScienceViewHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_home_science, parent, false));
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull ScienceViewHolder holder, int position) {
        ScienceCollectListData.ListBean scienceArticle = mArticles.get(position);
        holder.setData(scienceArticle);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //科普文章点击
                if (mItemClickListener != null) {
                    // Reads the list at tap time using the position from binding, so it returns
                    // whatever article sits at that index when clicked.
                    mItemClickListener.mItemClick(mArticles.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mArticles == null ? 0 : mArticles.size();
    }

    public class ScienceViewHolder extends RecyclerView.ViewHolder {
        private TextView mTitle;
        private ImageView mPhoto;
        private TextView mTag;
        private TextView mRecommend;

        public ScienceViewHolder(@NonNull View itemView) {
            super(itemView);
            mTitle = (TextView) itemView.findViewById(R.id.tv_science_title);
            mPhoto = (ImageView) itemView.findViewById(R.id.iv_science_photo);
            mTag = (TextView) itemView.findViewById(R.id.tv_science_top);
        }

        /**
         * 设置科普文章数据
         */
        public void setData(ScienceCollectListData.ListBean scienceArticle) {
            mTitle.setText(scienceArticle.getTitle());
            mTag.setText(scienceArticle.getCategoryName());
            RequestOptions requestOptions = new RequestOptions();
            // The same drawable serves as the placeholder while loading and as the fallback when
            // the load fails.
            requestOptions.placeholder(R.mipmap.ic_article_photo);
            requestOptions.error(R.mipmap.ic_article_photo);
            // Glide ties the request to the context's lifecycle. When the holder is rebound, the
            // new request replaces the previous one on the same ImageView.
            Glide.with(itemView.getContext()).load(scienceArticle.getPics()).
                    apply(requestOptions).into(mPhoto);
        }
    }

    public void setItemClickListener(ScienceItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public interface ScienceItemClickListener {
        //科普文章点击回调
        void mItemClick(ScienceCollectListData.ListBean scienceArticle);
    }
}
