/*
 * Shows hospitals as RecyclerView rows, each with a rounded photo loaded through Glide, a name, an
 * address, a grade and one tag looked up in DictionaryList2Map. Rows accumulate: setList appends a
 * page to the held list, and clearList is the only way to empty it, so a caller that pages must
 * clear first to start fresh. A tap on a row passes its ListBean to the listener set through
 * setHospitalClickListener, if one is set. The divider is hidden only under the last row.
 */
package com.mibeto.village.edingdoctor.main.hospital;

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

public class HospitalListAdapter extends RecyclerView.Adapter<HospitalListAdapter.HospitalListViewHolder> {
    private List<HospitalListData.ListBean> mList;

    private IHospitalClickListener mHospitalClickListener;

    public HospitalListAdapter() {
        mList = new ArrayList<>();
    }

    public void setList(List<HospitalListData.ListBean> list) {
        // Appends rather than replaces, so two pages of 20 give 40 rows. A null list makes addAll
        // throw.
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public HospitalListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HospitalListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_check_hospital_list,parent,false));
    }

    @Override
    public void onBindViewHolder(HospitalListViewHolder holder, int position) {
        final HospitalListData.ListBean bean = mList.get(position);
        holder.setData(bean);
        // The divider is hidden under the last row only. setList redraws every row, so the row
        // that was last before an append is rebound and gets its divider back.
        if(position == mList.size()-1){
            holder.line.setVisibility(View.GONE);
        }else {
            holder.line.setVisibility(View.VISIBLE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; without one, taps are ignored.
                if(mHospitalClickListener != null){
                    mHospitalClickListener.mItemClickListener(bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class HospitalListViewHolder extends RecyclerView.ViewHolder{
        private ImageView mHospitalPhoto;
        private TextView mHospitalName,mHospitalGradle,mHospitalAddress;
        private TextView mHospitalTag;

        private View line;
        public HospitalListViewHolder(View itemView) {
            super(itemView);
            mHospitalAddress = itemView.findViewById(R.id.tv_hospital_address);
            mHospitalGradle = itemView.findViewById(R.id.tv_hospital_gradle);
            mHospitalName = itemView.findViewById(R.id.tv_hospital_name);
            mHospitalTag = itemView.findViewById(R.id.tv_hospital_tag);
            mHospitalPhoto = itemView.findViewById(R.id.iv_hospital_photo);
            line = itemView.findViewById(R.id.v_line);
        }

        public void setData(HospitalListData.ListBean bean){
            mHospitalAddress.setText(bean.getAddress());
            mHospitalName.setText(bean.getName());
            // The grade value is the key into HOSPITAL_GRADLE_MAP, whose value is the text shown.
            mHospitalGradle.setText(DictionaryList2Map.HOSPITAL_GRADLE_MAP.get(bean.getGradeValue()));
            // Only the first label is shown. An empty label list shows no tag.
            mHospitalTag.setText(bean.getLabelValue().isEmpty() ? "" : DictionaryList2Map.HOSPITAL_TAG_MAP.get(bean.getLabelValue().get(0)));
            // Rounds the photo corners by 10 pixels, and uses the same default hospital image
            // while loading and when loading fails.
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(10));
            options.placeholder(R.mipmap.ic_hospital_item_photo);
            options.error(R.mipmap.ic_hospital_item_photo);
            Glide.with(itemView.getContext()).load(bean.getImage()).apply(options).into(mHospitalPhoto);
        }
    }

    /**
     * Empties the list and notifies, so the rows are removed from the screen at once.
     */
    public void clearList() {
        mList.clear();
        notifyDataSetChanged();
    }

    /**
     * Lets the fragment check whether any rows are held at all, as opposed to whether the last
     * page came back empty.
     */
    public int getListSize(){
        return mList.size();
    }

    public void setHospitalClickListener(IHospitalClickListener hospitalClickListener) {
        mHospitalClickListener = hospitalClickListener;
    }

    public interface IHospitalClickListener{
        void mItemClickListener(HospitalListData.ListBean bean);
    }
}
