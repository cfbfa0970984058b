/*
 * Displays the hospital's departments as rows whose look follows each item's check flag, and
 * reports a tapped row's position to a single DeptItemClickListener. Selection is not tracked
 * here: the listener changes the flags on the shared items and asks for a redraw, and setData
 * restyles each row from its item.
 */
package com.mibeto.village.edingdoctor.main.hospital;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.data.entity.hospital.DeptAndDoctorListData;

import java.util.ArrayList;
import java.util.List;

/**
 * 医院科室列表
 */
public class HospitalDetailDeptAdapter extends RecyclerView.Adapter<HospitalDetailDeptAdapter.HospitalDetailDeptViewHolder> {

    private List<DeptAndDoctorListData.ListBean> mList = new ArrayList<>();

    /**
     * Appends to the items already held instead of replacing them, then redraws every row; a null
     * list throws from addAll.
     */
    public void setList(List<DeptAndDoctorListData.ListBean> list) {
        this.mList.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public HospitalDetailDeptViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HospitalDetailDeptViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.
                item_hospital_detail_dept, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HospitalDetailDeptViewHolder holder, int position) {
        holder.setData(mList.get(position));
        // The click reports the position captured at bind time; taps are ignored while no listener
        // is set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDeptItemClickListener != null) {
                    mDeptItemClickListener.mDeptClickListener(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class HospitalDetailDeptViewHolder extends RecyclerView.ViewHolder {

        // 科室名称
        private TextView mDeptName;

        // 状态指示器
        private View mStatus;

        public HospitalDetailDeptViewHolder(View itemView) {
            super(itemView);
            mDeptName = itemView.findViewById(R.id.tv_hospital_dept_name);
            mStatus = itemView.findViewById(R.id.v_hospital_dept_status);
        }

        public void setData(DeptAndDoctorListData.ListBean item) {
            Resources resources = itemView.getContext().getResources();
            mDeptName.setText(item.getName());
            // A checked row gets the whiteBg background, theme-colored text and a visible
            // indicator; an unchecked one gets acBg, hint-colored text and no indicator. Both
            // branches set all three properties because recycled rows still carry the previous
            // item's styling.
            if (item.isCheck()) {
                itemView.setBackgroundResource(R.color.whiteBg);
                mDeptName.setTextColor(resources.getColor(R.color.themeColor));
                mStatus.setVisibility(View.VISIBLE);
            } else {
                itemView.setBackgroundResource(R.color.acBg);
                mDeptName.setTextColor(resources.getColor(R.color.hintTextColor));
                mStatus.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 科室具体项点击动作
     */
    private DeptItemClickListener mDeptItemClickListener;

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setDeptItemClickListener(DeptItemClickListener listener) {
        this.mDeptItemClickListener = listener;
    }

    public interface DeptItemClickListener {
        void mDeptClickListener(int position);
    }


}
