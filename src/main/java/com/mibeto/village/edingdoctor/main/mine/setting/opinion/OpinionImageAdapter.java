/*
 * Shows the selected feedback images in a grid followed by an add tile until five images are
 * present. Taps on a cell's image or its delete icon are passed by position to listeners that the
 * activity sets, and the activity keeps its own selection in step with this adapter's list.
 */
package com.mibeto.village.edingdoctor.main.mine.setting.opinion;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mibeto.village.edingdoctor.R;
import com.luck.picture.lib.entity.LocalMedia;
import com.qiniu.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class OpinionImageAdapter extends RecyclerView.Adapter<OpinionImageAdapter.OpinionImageViewHolder> {
    /**
     * Private list filled by setList appending, so callers clear it first to replace the contents.
     */
    private List<LocalMedia> mList=new ArrayList<>();
    private IAddPhotoClickListener mAddPhotoClickListener;
    private IDeletePhotoClickListener mDeletePhotoClickListener;

    public void setList(List<LocalMedia> mList) {
        this.mList.addAll(mList);
        notifyDataSetChanged();
    }

    @Override
    public OpinionImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OpinionImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_opinion_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(OpinionImageViewHolder holder, final int position) {
        // Any position past the last image is the add tile, which shows the placeholder and hides
        // the delete icon.
        if (position + 1 > mList.size()) {
            Glide.with(holder.itemView.getContext())
                    .load(R.mipmap.ic_check_photo)
                    .into(holder.mAddPhoto);
            holder.mDeletePhoto.setVisibility(View.GONE);
        } else {
            holder.setData(mList.get(position));
        }

        // The click listener is attached to the image of every cell, so tapping a shown photo also
        // reaches the add callback.
        holder.mAddPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mAddPhotoClickListener != null) {
                    // position is captured at bind time; deleteItem rebinds every cell through
                    // notifyDataSetChanged, so positions are refreshed after each removal.
                    mAddPhotoClickListener.addPhotoClick(position);
                }
            }
        });

        holder.mDeletePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDeletePhotoClickListener != null) {
                    mDeletePhotoClickListener.deletePhoto(position);
                }
            }
        });
    }

    public void deleteItem(int position) {
        mList.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Adds one cell for the add tile unless the list is full: 0 images give 1 cell, 3 give 4,
        // and 5 give 5.
        int length = mList.size();
        if (length == 0) {
            return 1;
        } else if (length == 5) {
            return length;
        } else {
            return length + 1;
        }
    }

    public void clearList() {
        // Does not notify the view; the activity follows it with setList, which does.
        mList.clear();
    }

    public void setAddPhotoClickListener(IAddPhotoClickListener addPhotoClickListener) {
        mAddPhotoClickListener = addPhotoClickListener;
    }

    public void setDeletePhotoClickListener(IDeletePhotoClickListener deletePhotoClickListener) {
        mDeletePhotoClickListener = deletePhotoClickListener;
    }

    public class OpinionImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView mAddPhoto;
        private ImageView mDeletePhoto;

        public OpinionImageViewHolder(View itemView) {
            super(itemView);
            mAddPhoto = (ImageView) itemView.findViewById(R.id.iv_opinion_photo);
            mDeletePhoto = (ImageView) itemView.findViewById(R.id.iv_delete_opinion_photo);
        }

        public void setData(LocalMedia localMedia) {
            // An image with an empty path is drawn as the placeholder and cannot be deleted.
            if (!StringUtils.isNullOrEmpty(localMedia.getPath())) {
                Glide.with(itemView.getContext())
                        .load(localMedia.getPath())
                        .into(mAddPhoto);
                mDeletePhoto.setVisibility(View.VISIBLE);
            } else {
                Glide.with(itemView.getContext())
                        .load(R.mipmap.ic_check_photo)
                        .into(mAddPhoto);
                mDeletePhoto.setVisibility(View.GONE);
            }

        }
    }

    public interface IAddPhotoClickListener {
        void addPhotoClick(int position);
    }

    public interface IDeletePhotoClickListener {
        void deletePhoto(int position);
    }
}
