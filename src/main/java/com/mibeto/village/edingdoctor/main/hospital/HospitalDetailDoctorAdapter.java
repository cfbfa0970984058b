/*
 * Shows a list of doctors in a RecyclerView, one row per DoctorListData, each with a round photo
 * loaded through Glide, a name, a level and a speciality. The caller passes the whole list to
 * setList, which replaces the held list and redraws every row. The view holder fills each row from
 * its data item. A tap on a row passes that row's item to the listener set through
 * setDoctorItemClickListener, if one is set.
 */
package com.mibeto.village.edingdoctor.main.hospital;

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
import com.mibeto.village.edingdoctor.data.entity.hospital.DoctorDetailData;
import com.qiniu.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class HospitalDetailDoctorAdapter extends RecyclerView.Adapter<HospitalDetailDoctorAdapter.HospitalDetailDoctorViewHolder> {
    /**
     * Starts as an empty list so getItemCount returns 0 before setList is first called.
     */
    private List<DoctorDetailData.DoctorListData> mList = new ArrayList<>();

    private DoctorItemClickListener mDoctorItemClickListener;

    /**
     * Keeps the given list object itself, so the list must not be null, since getItemCount calls
     * size on it.
     */
    public void setList(List<DoctorDetailData.DoctorListData> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public HospitalDetailDoctorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HospitalDetailDoctorViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_hospital_detail_doctor,parent,false));
    }

    @Override
    public void onBindViewHolder(HospitalDetailDoctorViewHolder holder, int position) {
        // Captured as final so the click listener below reports the item bound at this position;
        // each bind replaces the listener, so a recycled row never reports stale data.
        final DoctorDetailData.DoctorListData data = mList.get(position);
        holder.setData(data);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; with none set, taps do nothing.
                if(mDoctorItemClickListener != null){
                    mDoctorItemClickListener.mDoctorItemClickListener(data);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class HospitalDetailDoctorViewHolder extends RecyclerView.ViewHolder{
        private ImageView mDoctorPhoto;
        private TextView mDoctorName,mDoctorLevel,mDoctorIntro;
        public HospitalDetailDoctorViewHolder(View itemView) {
            super(itemView);
            mDoctorPhoto = itemView.findViewById(R.id.iv_hospital_detail_doctor_photo);
            mDoctorName = itemView.findViewById(R.id.tv_hospital_detail_doctor_name);
            mDoctorLevel = itemView.findViewById(R.id.tv_hospital_detail_doctor_level);
            mDoctorIntro = itemView.findViewById(R.id.tv_hospital_detail_doctor_intro);
        }

        public void setData(DoctorDetailData.DoctorListData data){
            // Crops the photo to a circle, and uses the same default doctor image while loading
            // and when loading fails.
            RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
            options.placeholder(R.mipmap.ic_hospital_doctor_photo);
            options.error(R.mipmap.ic_hospital_doctor_photo);
            Glide.with(itemView.getContext()).load(data.getIcon()).apply(options).into(mDoctorPhoto);

            mDoctorName.setText(data.getName());
            mDoctorLevel.setText(data.getLevel());
            String intro = data.getSpeciality();
            // A null speciality and an empty one both fall back to a fixed placeholder text
            // instead of an empty line.
            if(StringUtils.isNullOrEmpty(intro)){
                mDoctorIntro.setText("暂无简介");
            }else {
                mDoctorIntro.setText(intro);
            }
        }
    }

    public void setDoctorItemClickListener(DoctorItemClickListener doctorItemClickListener) {
        mDoctorItemClickListener = doctorItemClickListener;
    }

    /**
     * Callback for row taps; it receives the doctor data bound to the tapped row.
     */
    public interface DoctorItemClickListener{
        void mDoctorItemClickListener(DoctorDetailData.DoctorListData doctorListData);
    }
}
