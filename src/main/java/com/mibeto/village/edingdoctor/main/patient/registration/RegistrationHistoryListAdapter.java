/*
 * Shows a list of registration history entries in a RecyclerView, filling each row from
 * item_doctor_registration_history with the entry's date and time, its hospital and department,
 * and the patient name. Entries build up in an internal list. setList appends a page, clearList
 * empties the list and deleteItem removes one entry, and each of these calls notifyDataSetChanged
 * so every row is bound again. The type passed to the constructor decides whether rows show an
 * order status label. A tap on a row is passed, with the entry and its adapter position, to the
 * listener given to setZhuanzhenHistoryItemClickListener, if one has been set.
 */
package com.mibeto.village.edingdoctor.main.patient.registration;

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

public class RegistrationHistoryListAdapter extends RecyclerView.Adapter<RegistrationHistoryListAdapter.ZhuanzhenHistoryListViewHolder> {


    /**
     * Fixed at construction; 0 hides the status label in every row, and any other value shows it.
     */
    private int mType = 0;
    /**
     * Backing list for all rows, changed only through setList, clearList and deleteItem.
     */
    private List<ReferralHistoryData.ListBean> mList = new ArrayList<>();
    private IZhuanzhenHistoryItemClickListener mZhuanzhenHistoryItemClickListener;

    public RegistrationHistoryListAdapter(int type) {
        mType = type;
    }


    public int getListSize() {
        return mList.size();
    }

    /**
     * Appends rather than replaces, so a caller that starts over must call clearList first; for
     * example, two calls with 20 entries each leave 40 rows.
     */
    public void setList(List<ReferralHistoryData.ListBean> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ZhuanzhenHistoryListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ZhuanzhenHistoryListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_doctor_registration_history, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ZhuanzhenHistoryListViewHolder holder, final int position) {
        // The click handler below captures both this entry and the position as they were at bind
        // time.
        final ReferralHistoryData.ListBean bean = mList.get(position);
        holder.setData(bean);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that happen before a listener is set are ignored.
                if (mZhuanzhenHistoryItemClickListener != null) {
                    mZhuanzhenHistoryItemClickListener.mZhuanzhenHistoryItemClick(bean, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void clearList() {
        mList.clear();
        notifyDataSetChanged();
    }

    /**
     * List.remove matches by equals and drops only the first match; a bean that is not in the list
     * leaves it unchanged, but a full rebind still runs.
     */
    public void deleteItem(ReferralHistoryData.ListBean bean){
        mList.remove(bean);
        notifyDataSetChanged();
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

        public void setData(ReferralHistoryData.ListBean bean) {
            // Date and time are joined by one space, and string concatenation prints a null part
            // as the text null.
            mZhuanzhenTime.setText(bean.getRegisterDate() + " " + bean.getRegisterTime());
            mZhuanzhenHospital.setText(bean.getHospitalName() + "(" + bean.getHospitalDeptName() + ")");
            // The department already appears in brackets on the hospital line, so its own view is
            // kept hidden.
            mZhuanzhenDept.setVisibility(View.GONE);
            mZhuanzhenPatientName.setText(bean.getPatientName());

            if (mType == 0) {
                mZhuanzhenStatus.setVisibility(View.GONE);
            } else {
                mZhuanzhenStatus.setVisibility(View.VISIBLE);
                // The order status must be a numeric string, or parseInt throws
                // NumberFormatException.
                int orderStatus = Integer.parseInt(bean.getOrderStatus());
                // Statuses 1 and 2 use the theme colour, and statuses 3 and 4 use the hint colour.
                int enableColor =itemView.getContext().getResources().getColor(R.color.themeColor);
                int disableColor = itemView.getContext().getResources().getColor(R.color.hintTextColor);
                switch (orderStatus) {//1-待就诊，2-已就诊，3-已失约，4-已取消
                    case 1:
                        mZhuanzhenStatus.setText("待就诊");
                        mZhuanzhenStatus.setTextColor(enableColor);
                        break;
                    case 2:
                        mZhuanzhenStatus.setText("已就诊");
                        mZhuanzhenStatus.setTextColor(enableColor);
                        break;
                    case 3:
                        mZhuanzhenStatus.setText("已失约");
                        mZhuanzhenStatus.setTextColor(disableColor);
                        break;
                    case 4:
                        mZhuanzhenStatus.setText("已取消");
                        mZhuanzhenStatus.setTextColor(disableColor);
                        break;
                }

            }
        }
    }

    public interface IZhuanzhenHistoryItemClickListener {
        void mZhuanzhenHistoryItemClick(ReferralHistoryData.ListBean bean, int pos);
    }

    public void setZhuanzhenHistoryItemClickListener(IZhuanzhenHistoryItemClickListener zhuanzhenHistoryItemClickListener) {
        mZhuanzhenHistoryItemClickListener = zhuanzhenHistoryItemClickListener;
    }
}
