/*
 * Shows science articles in a RecyclerView from one backing list. setArticles appends each fetched
 * page to that list and clearArticles empties it, both followed by a full redraw. Each row binds
 * title, shortened date, recommend and top labels, and a Glide-loaded image from its ListBean. Row
 * clicks go to an optional listener with the bean at that row.
 */
package com.mibeto.village.edingdoctor.main.home.science;

import android.content.Context;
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
import com.mibeto.village.edingdoctor.data.entity.science.ScienceArticleList;

import java.util.ArrayList;
import java.util.List;

public class ScienceArticleListAdapter extends RecyclerView.Adapter<ScienceArticleListAdapter.ScienceViewHolder> {

    /**
     * Only grows through setArticles and only shrinks through clearArticles, so a caller reloading
     * from the first page must clear it first.
     */
    private List<ScienceArticleList.ListBean> mArticles = new ArrayList<>();

    public int getListSize() {
        return mArticles.size();
    }

    /**
     * Appends instead of replacing, e.g. two pages of 20 give 40 rows; notifyDataSetChanged then
     * redraws every row.
     */
    public void setArticles(List<ScienceArticleList.ListBean> articles) {
        mArticles.addAll(articles);
        notifyDataSetChanged();
    }

    /**
     * Empties the list and notifies, so the rows are removed from the screen at once.
     */
    public void clearArticles() {
        mArticles.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ScienceViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        Context context = viewGroup.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.item_science, viewGroup,
                false);
        return new ScienceViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ScienceViewHolder holder, final int position) {
        holder.setData(mArticles.get(position));
        // The click handler is re-created on each bind and looks up the bean by the position
        // captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; with none set a click does nothing.
                if (mItemClickListener != null) {
                    mItemClickListener.mItemClick(mArticles.get(position));
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mArticles.size();
    }

    public class ScienceViewHolder extends RecyclerView.ViewHolder {

        private TextView mTitle;
        private ImageView mPhoto;
        private TextView mTag;
        private TextView mRecommend;
        private TextView mDate;

        public ScienceViewHolder(@NonNull View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.tv_science_title);
            mPhoto = itemView.findViewById(R.id.iv_science_photo);
            mTag = itemView.findViewById(R.id.tv_science_top);
            mRecommend = itemView.findViewById(R.id.tv_science_recommend);
            mDate = itemView.findViewById(R.id.tv_science_date);
        }

        public void setData(ScienceArticleList.ListBean data) {
            mTitle.setText(data.getTitle());
            // Keeps the first 11 characters, e.g. "yyyy-MM-dd HH:mm" becomes "yyyy-MM-dd " with
            // its trailing space; a shorter string throws StringIndexOutOfBoundsException.
            String createDate = data.getCreateDate().substring(0, 11);
            mDate.setText(createDate);
            // The flag is compared as the string "1"; any other value hides the label, and the
            // flag must not be null since equals is called on it.
            if (data.getRecommendFlag().equals("1")) {
                mRecommend.setVisibility(View.VISIBLE);
                mRecommend.setText("推荐");
            } else {
                mRecommend.setVisibility(View.GONE);
            }

            // Same rule as the recommend flag: only "1" shows the label, and GONE removes the
            // label's space in the row.
            if (data.getTopFlag().equals("1")) {
                mTag.setVisibility(View.VISIBLE);
                mTag.setText("置顶");
            } else {
                mTag.setVisibility(View.GONE);
            }
            // The same drawable serves as placeholder while loading and as fallback when loading
            // fails.
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.mipmap.ic_article_photo);
            requestOptions.error(R.mipmap.ic_article_photo);
            Glide.with(itemView.getContext())
                    .load(data.getPics())
                    .apply(requestOptions)
                    .into(mPhoto);
        }
    }

    private ScienceItemClickListener mItemClickListener;

    public void setItemClickListener(ScienceItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    /**
     * Implemented by the hosting screen to receive the bean of a tapped row.
     */
    public interface ScienceItemClickListener {
        void mItemClick(ScienceArticleList.ListBean item);
    }
}
