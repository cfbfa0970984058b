/*
 * RecyclerView adapter for article comments. Each row shows the commenter's name, the date, the
 * text and a circle-cropped avatar, plus a delete icon only on the current user's own comments. A
 * tap on that icon passes the row's comment to a registered delete listener. The type given to the
 * constructor sets the row limit: type 1 shows at most the first 6 comments, and any other value
 * shows all of them. setList appends, refreshCommentsList replaces and clearList empties the list,
 * and each is followed by a full refresh.
 */
package com.mibeto.village.edingdoctor.main.home.science;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.data.entity.science.ScienceArticleComment;
import com.mibeto.village.edingdoctor.utils.SPUtils;
import com.qiniu.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ScienceAllCommentListAdapter extends RecyclerView.Adapter<ScienceAllCommentListAdapter.ScienceAllListViewHolder> {

    private List<ScienceArticleComment.ListBean> mList = new ArrayList<>();


    /**
     * Any value other than 1 means there is no row limit; see getItemCount.
     */
    public ScienceAllCommentListAdapter(int i) {
        type = i;
    }

    private int type;

    /**
     * This adds to the existing comments, so loading a further page keeps the rows already shown.
     */
    public void setList(List<ScienceArticleComment.ListBean> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * This replaces the rows, so with 8 old comments and 3 new ones the list ends up holding just
     * those 3.
     */
    public void refreshCommentsList(List<ScienceArticleComment.ListBean> list) {
        if (mList.size() != 0)
            mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public ScienceAllListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ScienceAllListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_article_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(ScienceAllListViewHolder holder, int position) {
        // The comment is held in a final local so that the delete click reports the comment bound
        // here.
        final ScienceArticleComment.ListBean listBean = mList.get(position);
        holder.setData(listBean);
        holder.mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCommentDeleteClickListener != null) {
                    mCommentDeleteClickListener.mDeleteClick(listBean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // For type 1 the count is min(size, 6), so 10 comments give 6 rows and 4 comments give 4.
        if (type == 1) {
            if (mList.size() > 6) {
                return 6;
            } else {
                return mList.size();
            }
        } else {
            return mList.size();
        }
    }

    public void clearList() {
        // Notifies the view so it drops the rows at once.
        this.mList.clear();
        notifyDataSetChanged();
    }


    public class ScienceAllListViewHolder extends RecyclerView.ViewHolder {
        private TextView mUserName;
        private TextView mCommentDate;
        private TextView mCommentContent;
        private ImageView mUserPhoto;
        private ImageView mDelete;

        public ScienceAllListViewHolder(View itemView) {
            super(itemView);
            mUserName = (TextView) itemView.findViewById(R.id.tv_comment_user_name);
            mCommentDate = (TextView) itemView.findViewById(R.id.tv_comment_date);
            mCommentContent = (TextView) itemView.findViewById(R.id.tv_comment_content);
            mUserPhoto = (ImageView) itemView.findViewById(R.id.iv_comment_user_photo);
            mDelete = (ImageView) itemView.findViewById(R.id.tv_comment_delete);
        }

        public void setData(ScienceArticleComment.ListBean listBean) {
            mUserName.setText(listBean.getNickName());
            mCommentDate.setText(listBean.getCommentDate());
            mCommentContent.setText(listBean.getComment());

            // Avatars are cropped to a circle, and the same default user image shows while loading
            // and if the load fails.
            RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
            options.placeholder(R.mipmap.ic_article_user_photo);
            options.error(R.mipmap.ic_article_user_photo);
            Glide.with(itemView.getContext())
                    .load(listBean.getAvatar())
                    .apply(options)
                    .into(mUserPhoto);

            // The delete icon shows only when a user id is stored through SPUtils and it equals
            // the comment's user id. With no stored id, every row hides the icon.
            String userId = SPUtils.getValue("user", "userId");
            if (!StringUtils.isNullOrEmpty(userId)) {
                if (userId.equals(listBean.getUserId())) {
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
     * This stays null until setCommentDeleteClickListener is called, and until then delete taps
     * are ignored.
     */
    private ICommentDeleteClickListener mCommentDeleteClickListener;

    public void setCommentDeleteClickListener(ICommentDeleteClickListener commentDeleteClickListener) {
        mCommentDeleteClickListener = commentDeleteClickListener;
    }

    public interface ICommentDeleteClickListener {
        void mDeleteClick(ScienceArticleComment.ListBean model);
    }
}
