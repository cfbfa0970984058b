/*
 * RecyclerView adapter that shows collected science articles with the item_home_science row
 * layout. setArticles appends a page and clearArticles empties the list, and both redraw the whole
 * list. Each bound row forwards clicks on its article to the listener registered through
 * setItemClickListener.
 */
package com.mibeto.village.edingdoctor.main.mine.collect;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.data.entity.science.ScienceCollectListData;

import java.util.ArrayList;
import java.util.List;

public class ScienceArticleCollectListAdapter extends RecyclerView.Adapter<ScienceArticleCollectListAdapter.ScienceViewHolder> {

    /**
     * Rows accumulate across calls, so a caller that wants a reload from offset 0 has to call
     * clearArticles before its fetch.
     */
    private List<ScienceCollectListData.ListBean> mArticles = new ArrayList<>();

    private ScienceItemClickListener mItemClickListener;

    /**
     * Appends rather than replaces, which is what lets load-more pages follow earlier ones; a null
     * list would make addAll throw.
     */
    public void setArticles(List<ScienceCollectListData.ListBean> articles) {
        mArticles.addAll(articles);
        notifyDataSetChanged();
    }

    /**
     * Notifies the view so it no longer shows the removed items. Every caller follows it with a
     * fetch whose setArticles call refreshes the list.
     */
    public void clearArticles() {
        mArticles.clear();
        notifyDataSetChanged();
    }

    @Override
    public ScienceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ScienceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_science, parent, false));
    }

    @Override
    public void onBindViewHolder(ScienceViewHolder holder, int position) {
        holder.setData(mArticles.get(position));
        // The listener field is read when the click happens, so a listener registered after
        // binding still receives clicks; the article is looked up from the position captured at
        // bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.mItemClick(mArticles.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mArticles == null ? 0 : mArticles.size();
    }

    public void setItemClickListener(ScienceItemClickListener listener) {
        mItemClickListener = listener;
    }

    public class ScienceViewHolder extends RecyclerView.ViewHolder {

        private TextView mTitle;
        private TextView mTag;
        private ImageView mPhoto;
        private TextView mDate;
        private TextView mRecommend;


        public ScienceViewHolder(View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.tv_science_title);
            mPhoto = itemView.findViewById(R.id.iv_science_photo);
            mTag = itemView.findViewById(R.id.tv_science_top);
            mDate = itemView.findViewById(R.id.tv_home_science_date);

        }

        public void setData(ScienceCollectListData.ListBean article) {
            mTitle.setText(article.getTitle());
            // Keeps only the first 11 characters of the creation date (indices 0 to 10), so a
            // 19-character value is cut after its eleventh character; a shorter string would throw
            // StringIndexOutOfBoundsException.
            mDate.setText(article.getCreateDate().substring(0, 11));
            mTag.setText(article.getCategoryName());
            RequestOptions options = new RequestOptions();
            // The same image is used both while loading and when the load fails, so a row without
            // a working picture still shows a picture.
            options.placeholder(R.mipmap.ic_article_photo);
            options.error(R.mipmap.ic_article_photo);
            Glide.with(itemView.getContext()).load(article.getPics()).apply(options).into(mPhoto);
        }
    }

    public interface ScienceItemClickListener {
        void mItemClick(ScienceCollectListData.ListBean article);
    }

}
