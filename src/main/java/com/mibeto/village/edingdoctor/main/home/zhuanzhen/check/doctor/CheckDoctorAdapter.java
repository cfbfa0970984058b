/*
 * Renders doctors as rows showing a round photo, name, level and speciality. A tap on a row or on
 * its appointment button is reported to one listener, together with that row's doctor. Rows come
 * from setList, which adds to the current list, so a caller that wants to replace the rows calls
 * clearList first.
 */
package com.mibeto.village.edingdoctor.main.home.zhuanzhen.check.doctor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.data.entity.zhuanzhen.CheckDoctorListData;
import com.qiniu.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件描述：筛选医生列表的RecyclerView的适配器
 */
public class CheckDoctorAdapter extends RecyclerView.Adapter<CheckDoctorAdapter.CheckDoctorViewHolder> {

    /**
     * Starts empty and is never reassigned; setList and clearList both work on this list.
     */
    private List<CheckDoctorListData.ListBean> mList = new ArrayList<>();
    private CheckDoctorItemClickListener mCheckDoctorItemClickListener;

    /**
     * Adds to the existing rows rather than replacing them. For example, with 3 rows shown and 10
     * passed in, 13 rows are shown.
     */
    public void setList(List<CheckDoctorListData.ListBean> list) {
        mList.addAll(list);
        notifyDataSetChanged();

    }

    @NonNull
    @Override
    public CheckDoctorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CheckDoctorViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_check_doctor, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CheckDoctorViewHolder holder, int position) {
        // The bean is final, so both click handlers send the doctor bound at this position.
        final CheckDoctorListData.ListBean bean = mList.get(position);
        holder.setData(bean);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set do nothing.
                if (mCheckDoctorItemClickListener != null) {
                    mCheckDoctorItemClickListener.mItemClick(bean);
                }
            }
        });
        // The appointment button fires the same callback as the row itself.
        holder.mAppointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCheckDoctorItemClickListener != null) {
                    mCheckDoctorItemClickListener.mItemClick(bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Empties the list and notifies, so the rows are removed from the screen at once.
     */
    public void clearList() {
        mList.clear();
        notifyDataSetChanged();
    }

    public class CheckDoctorViewHolder extends RecyclerView.ViewHolder {

        private ImageView mDoctorPhoto;
        private TextView mDoctorName;
        private TextView mDoctorLevel;
        private TextView mDoctorGood;
        private TextView mAppointment;


        public CheckDoctorViewHolder(@NonNull View itemView) {
            super(itemView);
            mDoctorPhoto = itemView.findViewById(R.id.iv_check_doctor_photo);
            mDoctorName = itemView.findViewById(R.id.tv_check_doctor_name);
            mDoctorLevel = itemView.findViewById(R.id.tv_check_doctor_level);
            mDoctorGood = itemView.findViewById(R.id.tv_check_doctor_good);
            mAppointment = itemView.findViewById(R.id.tv_check_doctor_appointment);
        }

        public void setData(CheckDoctorListData.ListBean bean) {
            // 头像
            RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
            options.error(R.mipmap.ic_hospital_doctor_photo);
            options.placeholder(R.mipmap.ic_hospital_doctor_photo);
            Glide.with(itemView.getContext()).load(bean.getIcon()).apply(options).into(mDoctorPhoto);
            mDoctorName.setText(bean.getName());
            mDoctorLevel.setText(bean.getLevel());
            String speciality = bean.getSpeciality();
            // A null or empty speciality is shown as "暂无".
            if (StringUtils.isNullOrEmpty(speciality)) {
                mDoctorGood.setText("暂无");
            } else {
                mDoctorGood.setText(speciality);
            }
        }
    }

    // 设置item的点击事件
    public interface CheckDoctorItemClickListener {
        void mItemClick(CheckDoctorListData.ListBean data);
    }

    /**
     * 设置item点击回调
     */
    public void setCheckDoctorItemClickListener(CheckDoctorItemClickListener mCheckDoctorItemClickListener) {
        this.mCheckDoctorItemClickListener = mCheckDoctorItemClickListener;
    }

}
