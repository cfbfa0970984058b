/*
 * Holds the clinic rows shown by the picker and, separately, the list of rows the user has ticked.
 * Pages are appended to the rows, while the ticked list survives clearing the rows, so selections
 * persist across searches and refreshes. After each load the owner calls setCheckClinicStates to
 * tick every newly loaded row whose id is in the ticked list. Tapping a row toggles it in and out
 * of the ticked list.
 */
package com.mibeto.village.edingdoctor.main.mine.authentication;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.data.entity.patient.CheckClinicData;

import java.util.ArrayList;
import java.util.List;

public class CheckClinicAdapter extends RecyclerView.Adapter<CheckClinicAdapter.CheckClinicViewHolder> {
    private static final String TAG = "CheckClinicAdapter";
    /**
     * Rows from all pages loaded since the last clearList.
     */
    private List<CheckClinicData.ListBean> mList;
    private ClinicItemClickListener mClinicItemClickListener;
    /**
     * Ticked rows, matched to displayed rows by id rather than by object, since a reload brings
     * new objects for the same clinics.
     */
    private List<CheckClinicData.ListBean> mCallBackStates;


    public CheckClinicAdapter() {
        mList = new ArrayList<CheckClinicData.ListBean>();
        mCallBackStates = new ArrayList<CheckClinicData.ListBean>();
    }

    public void setList(List<CheckClinicData.ListBean> list) {
        // Appends rather than replaces, so load-more pages follow the rows already shown.
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public List<CheckClinicData.ListBean> getCallBackStates() {
        return mCallBackStates;
    }

    //集合的交集
    public void setCheckClinicStates() {
        // Only sets ticks and never clears them, so rows whose id is not selected keep whatever
        // status they arrived with. Each row is compared by id with every selection, and a row's
        // id must be non-null for equals.
        if (mCallBackStates != null && mCallBackStates.size() > 0) {
            for (int i = 0; i < mList.size(); i++) {
                for (int j = 0; j < mCallBackStates.size(); j++) {
                    if (mList.get(i).getId().equals(mCallBackStates.get(j).getId())) {
                        mList.get(i).setCheckStatus(true);
                    }

                }
            }
        }

    }

    public void setCheckClinicStatusList(List<CheckClinicData.ListBean> list) {
        // Appends without checking for duplicate ids.
        mCallBackStates.addAll(list);

    }

    @NonNull
    @Override
    public CheckClinicAdapter.CheckClinicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CheckClinicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_check_clinic, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CheckClinicAdapter.CheckClinicViewHolder holder, int position) {
        CheckClinicData.ListBean data = mList.get(position);
        holder.mClinicName.setText(data.getName());
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unticking removes the first selection with the same id, which may be an object
                // from an earlier load rather than this row.
                if (data.isCheckStatus()) {
                    for (int i = 0; i < mCallBackStates.size(); i++) {
                        CheckClinicData.ListBean listBean = mCallBackStates.get(i);
                        if (listBean.getId().equals(data.getId())) {
                            mCallBackStates.remove(listBean);
                            data.setCheckStatus(false);
                            holder.mCheckStatus.setVisibility(View.GONE);
                            Log.d(TAG, "onClick: mCallBackStatus  取消=" + mCallBackStates.size());
                            break;
                        }
                    }

                } else {
                    // Ticking adds this row object itself to the selections.
                    mCallBackStates.add(data);
                    data.setCheckStatus(true);
                    Log.d(TAG, "onClick: mCallBackStatus  选中=" + mCallBackStates.size());
                    holder.mCheckStatus.setVisibility(View.VISIBLE);
                }
                // Rebinds the row so the tick image follows checkStatus. The position used is the
                // one captured when the row was bound.
                notifyItemChanged(position);
            }
        });
        // Views are reused, so the tick image must be set both ways on every bind.
        if (data.isCheckStatus()) {
            holder.mCheckStatus.setVisibility(View.VISIBLE);
        } else {
            holder.mCheckStatus.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setClinicItemClickListener(ClinicItemClickListener mClinicItemClickListener) {
        this.mClinicItemClickListener = mClinicItemClickListener;
    }

    /**
     * Notifies the view but does not touch the selections.
     */
    public void clearList() {
        mList.clear();
        notifyDataSetChanged();
    }

    public void clearCallBackList() {
        mCallBackStates.clear();
    }

    /**
     * Counts selected rows, not displayed ones.
     */
    public int getCheckListSize() {
        return mCallBackStates.size();
    }

    public int getListSize() {
        return mList.size();
    }


    public class CheckClinicViewHolder extends RecyclerView.ViewHolder {
        private TextView mClinicName;
        private ImageView mCheckStatus;

        public CheckClinicViewHolder(@NonNull View itemView) {
            super(itemView);
            mClinicName = (TextView) itemView.findViewById(R.id.tv_check_clinic_name);
            mCheckStatus = (ImageView) itemView.findViewById(R.id.cb_check_clinic);
        }
    }

    public interface ClinicItemClickListener {
        public void mClinicClickListener(CheckClinicData checkClinicData);
    }
}
