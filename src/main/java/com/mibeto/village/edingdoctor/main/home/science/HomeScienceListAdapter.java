/*
 * RecyclerView adapter that shows recommended science articles as rows, each with a title, a
 * category, a date and an image loaded by Glide. A tap on a row passes that row's article to a
 * registered listener. All rows come from one internal list. setArticles appends to that list and
 * clearArticles empties it, and both then call notifyDataSetChanged so the view redraws. To
 * replace the rows, call clearArticles before setArticles.
 */
package com.mibeto.village.edingdoctor.main.home.science;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.data.entity.science.RecommendScienceData;

import java.util.ArrayList;
import java.util.List;

public class HomeScienceListAdapter extends RecyclerView.Adapter<HomeScienceListAdapter.ScienceViewHolder> {

    private ScienceItemClickListener mItemClickListener;

    /**
     * This list starts empty and is only ever cleared or added to here, so getItemCount's null
     * check always finds a list.
     */
    private List<RecommendScienceData.ListBean> mArticles = new ArrayList<>();

    public HomeScienceListAdapter() {
    }

    public void setArticles(List<RecommendScienceData.ListBean> articles) {
        // This appends to the current rows instead of replacing them, so 5 new articles added
        // after 10 give 15 rows.
        mArticles.addAll(articles);
        notifyDataSetChanged();
    }

    public void clearArticles() {
        // Notifies the view so it drops the rows at once.
        mArticles.clear();
        notifyDataSetChanged();
    }

    @Override

    public HomeScienceListAdapter.ScienceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HomeScienceListAdapter.ScienceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_science, parent, false));
    }

    @Override
    public void onBindViewHolder(ScienceViewHolder holder, final int position) {
        holder.setData(mArticles.get(position));
        // Each bind sets a fresh click listener on the row, and taps do nothing until
        // setItemClickListener has been called.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

    public class ScienceViewHolder extends RecyclerView.ViewHolder {

        private TextView mTitle; //科普标题
        private ImageView mPhoto; // 文章图片
        private TextView mTag; //  文章类型
        private TextView mDate; //  文章时间

        public ScienceViewHolder(View itemView) {
            super(itemView);

            mTitle = (TextView) itemView.findViewById(R.id.tv_science_title);
            mPhoto = (ImageView) itemView.findViewById(R.id.iv_science_photo);
            mTag = (TextView) itemView.findViewById(R.id.tv_science_top);
            mDate = (TextView) itemView.findViewById(R.id.tv_home_science_date);
        }

        public void setData(RecommendScienceData.ListBean listBean) {
            mTitle.setText(listBean.getTitle());
            mTag.setText(listBean.getCategoryName());
            // Only characters 0 to 10 of createDate are shown, so the string must be at least 11
            // characters long or substring throws.
            mDate.setText(listBean.getCreateDate().substring(0,11));
            // The same default article image shows while the photo loads and if the load fails.
            RequestOptions options = new RequestOptions();
            options.placeholder(R.mipmap.ic_article_photo);
            options.error(R.mipmap.ic_article_photo);
            Glide.with(itemView.getContext())
                    .load(listBean.getPics())
                    .apply(options)
                    .into(mPhoto);
        }
    }

    /**
     * Passing null stops click reports, because onClick checks for a listener before calling it.
     */
    public void setItemClickListener(ScienceItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public interface ScienceItemClickListener {
        void mItemClick(RecommendScienceData.ListBean model);
    }
}
