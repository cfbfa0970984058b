/*
 * Shows hospitals as rows of name, address, grade text, first tag and a rounded photo, and reports
 * a tapped row's item to a single listener. Rows live in mList, which setList appends to and
 * clearList empties. The activity builds its paged list by clearing once, then appending each page
 * in load order.
 */
package com.mibeto.village.edingdoctor.main.home.zhuanzhen.check.hospital;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.data.entity.hospital.HospitalListData;
import com.mibeto.village.edingdoctor.utils.DictionaryList2Map;

import java.util.ArrayList;
import java.util.List;

public class CheckHospitalListAdapter extends RecyclerView.Adapter<CheckHospitalListAdapter.HospitalListViewHolder> {

    private List<HospitalListData.ListBean> mList;

    public CheckHospitalListAdapter() {
        mList = new ArrayList<>();
    }

    /**
     * Appends rather than replaces, so pages accumulate in load order; a new search needs
     * clearList first.
     */
    public void setList(List<HospitalListData.ListBean> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public HospitalListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HospitalListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hospital_list, parent, false));
    }

    @Override
    public void onBindViewHolder(HospitalListViewHolder holder, int position) {
        HospitalListData.ListBean data = mList.get(position);
        holder.setData(data);
        // A fresh listener on each bind captures this row's item, so a recycled view reports the
        // item it currently shows; with no listener set, a tap does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mHospitalClickListener != null) {
                    mHospitalClickListener.mItemClickListener(data);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class HospitalListViewHolder extends RecyclerView.ViewHolder {

        private TextView mHospitalAddress;
        private TextView mHospitalGradle;
        private TextView mHospitalName;
        private TextView mHospitalTag;
        private ImageView mHospitalPhoto;


        public HospitalListViewHolder(View itemView) {
            super(itemView);
            mHospitalAddress = (TextView) itemView.findViewById(R.id.tv_hospital_address);
            mHospitalGradle = (TextView) itemView.findViewById(R.id.tv_hospital_gradle);
            mHospitalName = (TextView) itemView.findViewById(R.id.tv_hospital_name);
            mHospitalTag = (TextView) itemView.findViewById(R.id.tv_hospital_tag);
            mHospitalPhoto = (ImageView) itemView.findViewById(R.id.iv_hospital_photo);
        }

        public void setData(HospitalListData.ListBean data) {
            mHospitalAddress.setText(data.getAddress());
            mHospitalName.setText(data.getName());
            // The grade value is a key into the shared dictionary map, which supplies the text
            // shown.
            mHospitalGradle.setText(DictionaryList2Map.HOSPITAL_GRADLE_MAP.get(data.getGradeValue()));
            // Only the first label is shown. An empty label list shows no tag.
            mHospitalTag.setText(data.getLabelValue().isEmpty() ? "" : DictionaryList2Map.HOSPITAL_TAG_MAP.get(data.getLabelValue().get(0)));
            // Glide loads the image into the view and rounds its corners by 5 pixels.
            Glide.with(itemView.getContext())
                    .load(data.getImage())
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(5)))
                    .into(mHospitalPhoto);
        }
    }

    /**
     * Empties the list and notifies, so the rows are removed from the screen at once.
     */
    public void clearList() {
        mList.clear();
        notifyDataSetChanged();
    }

    public int getListSize() {
        return mList.size();
    }

    /**
     * Holds at most one listener; setting another replaces it.
     */
    private IHospitalClickListener mHospitalClickListener;

    public void setHospitalClickListener(IHospitalClickListener listener) {
        this.mHospitalClickListener = listener;
    }

    public interface IHospitalClickListener {
        void mItemClickListener(HospitalListData.ListBean data);
    }
}
