/*
 * Shows clinics as a single-choice list. Clicking an unchecked row checks it, records it as
 * checkClinicData, reports it and unchecks every other row. Clicking a checked row only reports it
 * again. As in the other list adapters, check state is held both on each bean and in a
 * SparseBooleanArray keyed by position. The listener must be set before any click.
 */
package com.mibeto.village.edingdoctor.main.patient.body;

import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.data.entity.patient.DoctorClinicListData;

import java.util.ArrayList;
import java.util.List;

public class CheckClinicListAdapter extends RecyclerView.Adapter<CheckClinicListAdapter.CheckClinicListViewHolder> {

    private List<DoctorClinicListData.ListBean> mList;
    private SparseBooleanArray mCheckClinicStates;
    private ICheckClinicItemClickListener mICheckClinicItemClickListener;
    /**
     * The clinic last checked by a click. setCheckClinicStates does not set it, so it stays null
     * for a preselected row until that row is clicked.
     */
    private DoctorClinicListData.ListBean checkClinicData;

    public DoctorClinicListData.ListBean getCheckClinicData() {
        return checkClinicData;
    }

    public CheckClinicListAdapter() {
        mList = new ArrayList<>();
        mCheckClinicStates = new SparseBooleanArray();
    }

    /**
     * Only rows already in mList can match, so this must run after setList. It sends no refresh,
     * so the mark appears at the next bind. For example, with ids [x, y] and data y, position 1 is
     * marked. The id of data must be non-null.
     */
    public void setCheckClinicStates(DoctorClinicListData.ListBean data) {
        if (data != null) {
            for (int i = 0; i < mList.size(); i++) {
                if (data.getId().equals(mList.get(i).getId())) {
                    mList.get(i).setCheckStatus(true);
                    mCheckClinicStates.put(i, true);
                }
            }
        }
    }

    public void setList(List<DoctorClinicListData.ListBean> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CheckClinicListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_check_clinic, parent, false);
        return new CheckClinicListViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull CheckClinicListViewHolder holder, final int position) {
        final DoctorClinicListData.ListBean data = mList.get(position);
        holder.mClinicName.setText(data.getName());
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = (int) view.getTag();
                // A click on the checked row changes nothing and only calls the listener again.
                if (data.isCheckStatus()) {
                    mICheckClinicItemClickListener.mItemClick(data);
                } else {
                    // The clicked row's mark is set directly on the holder, since the loop below
                    // refreshes only the other rows.
                    data.setCheckStatus(true);
                    holder.mCheckStatus.setVisibility(View.VISIBLE);
                    checkClinicData = data;
                    mCheckClinicStates.put(index, data.isCheckStatus());
                    mICheckClinicItemClickListener.mItemClick(data);
                    // Clears every other position. With 3 rows and position 1 clicked, keys 0 and
                    // 2 are deleted, their beans are unchecked and both rows are redrawn.
                    for (int i = 0; i < mList.size(); i++) {
                        if (i != position) {
                            mCheckClinicStates.delete(i);
                            mList.get(i).setCheckStatus(false);
                            notifyItemChanged(i);
                        }
                    }
                }
            }
        });


        // Missing keys default to false, and both branches are needed for recycled holders.
        if (mCheckClinicStates.get(position, false)) {
            holder.mCheckStatus.setVisibility(View.VISIBLE);
        } else {
            holder.mCheckStatus.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Empties mList and mCheckClinicStates without notifying.
     */
    public void clearList() {
        mList.clear();
        mCheckClinicStates.clear();
    }

    public void setICheckClinicItemClickListener(ICheckClinicItemClickListener checkClinicItemClickListener) {
        mICheckClinicItemClickListener = checkClinicItemClickListener;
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

    /**
     * Called with the clicked clinic, on both first checks and repeat clicks.
     */
    public interface ICheckClinicItemClickListener {
        void mItemClick(DoctorClinicListData.ListBean data);
    }
}
