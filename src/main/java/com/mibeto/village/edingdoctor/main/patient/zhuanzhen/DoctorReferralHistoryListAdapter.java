/*
 * Lists referral history rows in a RecyclerView. setList appends to the adapter's own list rather
 * than replacing it, so a caller starting a fresh query calls clearList first, while paging only
 * appends. Each row shows the create date, the hospital with its department in parentheses, the
 * patient name and a colored status taken from orderStatus. A tap passes the row's bean to the
 * registered listener.
 */
package com.mibeto.village.edingdoctor.main.patient.zhuanzhen;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.data.entity.patient.ReferralHistoryData;

import java.util.ArrayList;
import java.util.List;

public class DoctorReferralHistoryListAdapter extends RecyclerView.Adapter<DoctorReferralHistoryListAdapter.ZhuanzhenHistoryListViewHolder> {


    /**
     * Filled by addAll, so the caller's list object is not kept; getItemCount and getListSize both
     * read its size.
     */
    private List<ReferralHistoryData.ListBean> mList;
    private IZhuanzhenHistoryItemClickListener mZhuanzhenHistoryItemClickListener;
    public DoctorReferralHistoryListAdapter() {
        mList = new ArrayList<>();
    }

    /**
     * Appends, so 10 rows followed by 10 more give 20, and every row is redrawn.
     */
    public void setList(List<ReferralHistoryData.ListBean> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ZhuanzhenHistoryListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ZhuanzhenHistoryListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_doctor_referral_history, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ZhuanzhenHistoryListViewHolder holder, int position) {
        ReferralHistoryData.ListBean data = mList.get(position);
        holder.setData(data);
        // The listener field is read at tap time, so a listener set after binding still receives
        // clicks; with none set, taps do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mZhuanzhenHistoryItemClickListener != null) {
                    mZhuanzhenHistoryItemClickListener.mZhuanzhenHistoryItemClick(data);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Empties the list and redraws, leaving an empty RecyclerView until setList runs again.
     */
    public void clearList() {
        mList.clear();
        notifyDataSetChanged();
    }

    public int getListSize() {
        return mList.size();
    }

    public class ZhuanzhenHistoryListViewHolder extends RecyclerView.ViewHolder {

        private TextView mZhuanzhenTime;
        private TextView mZhuanzhenHospital;
        private TextView mZhuanzhenDept;
        private TextView mZhuanzhenStatus;
        private TextView mZhuanzhenPatientName;

        public ZhuanzhenHistoryListViewHolder(@NonNull View itemView) {
            super(itemView);
            mZhuanzhenTime = itemView.findViewById(R.id.tv_zhuanzhen_time);
            mZhuanzhenHospital = itemView.findViewById(R.id.tv_zhuanzhen_hospital);
            mZhuanzhenDept = itemView.findViewById(R.id.tv_zhuanzhen_dept);
            mZhuanzhenStatus = itemView.findViewById(R.id.tv_zhuanzhen_status);
            mZhuanzhenPatientName = itemView.findViewById(R.id.tv_doctor_referral_patient_name);
        }

        public void setData(ReferralHistoryData.ListBean data) {
            mZhuanzhenTime.setText(data.getCreateDate());
            // The department is folded into the hospital text, so hospital A with department B
            // shows as "A(B)", and the separate department view is hidden.
            mZhuanzhenHospital.setText(data.getHospitalName() +
                    "("  +
                    data.getHospitalDeptName() +  ")");
            mZhuanzhenDept.setVisibility(View.GONE);
            mZhuanzhenPatientName.setText(data.getPatientName());
            // The string is trimmed before comparison. "1" and "2" use the theme color, "3" and
            // "4" the hint color, and any other value sets neither, so a recycled holder keeps the
            // previous row's label and color.
            String status = data.getOrderStatus().trim();
            if (status.equals("1")) {
                mZhuanzhenStatus.setText("待接诊");
                mZhuanzhenStatus.setTextColor(itemView.getContext().getResources().getColor(R.color.themeColor));
            } else if(status.equals("2")) {
                mZhuanzhenStatus.setText("接诊成功");
                mZhuanzhenStatus.setTextColor(itemView.getContext().getResources().getColor(R.color.themeColor));
            } else if(status.equals("3")) {
                mZhuanzhenStatus.setText("接诊失败");
                mZhuanzhenStatus.setTextColor(itemView.getContext().getResources().getColor(R.color.hintTextColor));
            } else if(status.equals("4")) {
                mZhuanzhenStatus.setText("已取消");
                mZhuanzhenStatus.setTextColor(itemView.getContext().getResources().getColor(R.color.hintTextColor));
            }

        }
    }

    /**
     * Passing null stops taps from being forwarded.
     */
    public void setZhuanzhenHistoryItemClickListener(IZhuanzhenHistoryItemClickListener listener) {
        mZhuanzhenHistoryItemClickListener = listener;
    }

    public interface IZhuanzhenHistoryItemClickListener {
        void mZhuanzhenHistoryItemClick(ReferralHistoryData.ListBean data);
    }
}
