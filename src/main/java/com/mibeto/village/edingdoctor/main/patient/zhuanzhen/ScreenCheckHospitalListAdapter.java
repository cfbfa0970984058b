/*
 * Single-choice list of hospitals for the referral filter. The chosen row is tracked in two
 * places: each bean's checkStatus flag, which drives the check mark and text color at bind time,
 * and checkClinicData, which callers read. Tapping an unchecked row checks it, records it, tells
 * the listener, then unchecks and rebinds every other row; tapping the checked row only tells the
 * listener again. A listener must be set before rows can be tapped, since it is called without a
 * null check.
 */
package com.mibeto.village.edingdoctor.main.patient.zhuanzhen;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.data.entity.hospital.HospitalListData;

import java.util.ArrayList;
import java.util.List;

public class ScreenCheckHospitalListAdapter extends RecyclerView.Adapter<ScreenCheckHospitalListAdapter.CheckClinicListViewHolder> {

    private List<HospitalListData.ListBean> mList = new ArrayList<>();
    private ICheckClinicItemClickListener mICheckClinicItemClickListener;
    /**
     * The last unchecked bean that was tapped; clearList and setList leave it as is.
     */
    private HospitalListData.ListBean checkClinicData;

    public HospitalListData.ListBean getCheckClinicData() {
        return checkClinicData;
    }

    /**
     * Appends and redraws; checkStatus flags already set on incoming beans are kept.
     */
    public void setList(List<HospitalListData.ListBean> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public CheckClinicListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CheckClinicListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_referral_screen_check_hospital, parent, false));
    }

    @Override
    public void onBindViewHolder(CheckClinicListViewHolder holder, int position) {
        HospitalListData.ListBean data = mList.get(position);
        holder.mClinicName.setText(data.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A repeated tap on the selected row reports it again without changing any state.
                if (data.isCheckStatus()) {
                    mICheckClinicItemClickListener.mItemClick(data);
                } else {
                    // The tapped row is restyled directly on its holder, while the other rows are
                    // refreshed through notifyItemChanged.
                    data.setCheckStatus(true);
                    holder.mCheckStatus.setVisibility(View.VISIBLE);
                    holder.mClinicName.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.alwaysTextColor));
                    checkClinicData = data;
                    mICheckClinicItemClickListener.mItemClick(data);
                    // With three rows and a tap at position 1, rows 0 and 2 get checkStatus false
                    // and are rebound, and row 1 is skipped.
                    for (int i = 0; i < mList.size(); i++) {
                        if (i != position) {
                            HospitalListData.ListBean data = mList.get(i);
                            data.setCheckStatus(false);
                            notifyItemChanged(i);
                        }
                    }
                }
            }
        });
        // At bind time, the check mark and text color come from each bean's checkStatus.
        if (data.isCheckStatus()) {
            holder.mCheckStatus.setVisibility(View.VISIBLE);
            holder.mClinicName.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.alwaysTextColor));
        } else {
            holder.mCheckStatus.setVisibility(View.GONE);
            holder.mClinicName.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.hintTextColor));
        }
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Does not notify, so the list on screen changes only at the next setList or other refresh.
     */
    public void clearList() {
        mList.clear();
    }

    public class CheckClinicListViewHolder extends RecyclerView.ViewHolder {

        private ImageView mCheckStatus;
        private TextView mClinicName;

        public CheckClinicListViewHolder(@NonNull View itemView) {
            super(itemView);
            mCheckStatus = itemView.findViewById(R.id.cb_check_clinic);
            mClinicName = itemView.findViewById(R.id.tv_check_clinic_name);
        }


    }

    public void setICheckClinicItemClickListener (ICheckClinicItemClickListener listener) {
        mICheckClinicItemClickListener = listener;
    }

    public interface ICheckClinicItemClickListener {
        void mItemClick(HospitalListData.ListBean data);
    }
}
