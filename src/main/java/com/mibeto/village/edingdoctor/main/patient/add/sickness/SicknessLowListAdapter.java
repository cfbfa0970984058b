/*
 * Shows sickness names as a checkable list and caps checks with a count that lives on
 * MibetoApplication and is shared beyond this adapter. setList appends rows and then marks those
 * whose id matches a preselected list. A row's check state is kept in two places: checkStatus on
 * its bean and an entry in a SparseBooleanArray keyed by position, which binding reads to show the
 * mark. Each click flips the bean, updates the array and the shared count, then reports the
 * position and bean to the listener. The listener must be set before any click.
 */
package com.mibeto.village.edingdoctor.main.patient.add.sickness;

import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mibeto.village.edingdoctor.MibetoApplication;
import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.data.entity.SicknessData;
import com.mibeto.village.edingdoctor.data.entity.patient.CheckSicknessStatusData;

import java.util.ArrayList;
import java.util.List;

public class SicknessLowListAdapter extends RecyclerView.Adapter<SicknessLowListAdapter.SicknessLowListViewHolder> {

    private final static String TAG = "CheckSicknessLowListAda";
    /**
     * Rows in display order; setList appends to it, so repeated calls grow the list instead of
     * replacing it.
     */
    private List<SicknessData.ListBean> mList;
    /**
     * Maps an adapter position to true for checked rows; unchecking deletes the key rather than
     * storing false.
     */
    private SparseBooleanArray mCheckClinicStates;
    private List<CheckSicknessStatusData> mCallBackStates;
    private CheckSicknessItemClickListener mCheckCheckSicknessItemClickListener;

    public SicknessLowListAdapter() {
        mList = new ArrayList<>();
        mCheckClinicStates = new SparseBooleanArray();
        mCallBackStates = new ArrayList<>();
    }

    /**
     * The preselected rows in data are matched against all of mList after the append, including
     * rows added by earlier calls.
     */
    public void setList(List<SicknessData.ListBean> list, List<SicknessData.ListBean> data) {
        mList.addAll(list);
        setCheckClinicStates(data);
        notifyDataSetChanged();
    }

    public List<CheckSicknessStatusData> getCallBackStates() {
        return mCallBackStates;
    }

    /**
     * Compares every row id with every preselected id. For example, with row ids [a, b, c] and
     * data [c], only position 2 is marked, on its bean and in the array. Null or empty data
     * changes nothing and sends no refresh. Each id in data must be non-null, since equals is
     * called on it.
     */
    public void setCheckClinicStates(List<SicknessData.ListBean> data) {
        if (data != null && data.size() > 0) {
            for (int i = 0; i < mList.size(); i++) {
                for (int j = 0; j < data.size(); j++) {
                    SicknessData.ListBean bean = mList.get(i);
                    if (data.get(j).getId().equals(bean.getId())){
                        bean.setCheckStatus(true);
                        mCheckClinicStates.put(i, true);
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public SicknessLowListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_check_clinic, parent, false);
        return new SicknessLowListViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull SicknessLowListViewHolder holder, final int position) {
        SicknessData.ListBean bean = mList.get(position);
        holder.setData(bean);
        // The tag keeps the position this holder was bound at, and the click handler reads it back
        // as the key into mCheckClinicStates.
        holder.itemView.setTag(position);
        // Hides the divider under the last row; with 5 rows only position 4 hides it. The else
        // branch is needed because a recycled holder may still have it hidden.
        if (position == mList.size() - 1) {
            holder.mView.setVisibility(View.GONE);
        } else {
            holder.mView.setVisibility(View.VISIBLE);
        }
        // A new listener is set on every bind, so it acts on the bean and position of the current
        // binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = (int) view.getTag();
                // A check is allowed only while the shared MibetoApplication.checkSicknessCount is
                // not 10, and every check adds one to it. An uncheck always succeeds and takes one
                // off.
                if (!bean.isCheckStatus()) {
                    if (MibetoApplication.checkSicknessCount != 10){
                        Log.d(TAG, "onClick: check");
                        bean.setCheckStatus(true);
                        mCheckClinicStates.put(index, bean.isCheckStatus());
                        holder.mCheckStatus.setVisibility(View.VISIBLE);
                        MibetoApplication.checkSicknessCount += 1;
                    } else {
                        // At the cap nothing changes, but the listener below is still called and
                        // the row is refreshed.
                        Toast.makeText(holder.itemView.getContext(), "您最多可以选择十个！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Log.d(TAG, "onClick: notCheck");
                    bean.setCheckStatus(false);
                    mCheckClinicStates.delete(index);
                    holder.mCheckStatus.setVisibility(View.GONE);
                    MibetoApplication.checkSicknessCount -= 1;
                }
                // The listener gets the bean after its state has changed, or unchanged when a
                // check was refused.
                mCheckCheckSicknessItemClickListener.mSicknessItemClick(position, bean);
                // The rebind reads mCheckClinicStates again, so the mark matches the array.
                notifyItemChanged(position);
            }
        });


        // Missing keys default to false, and both branches are needed because recycled holders
        // keep the visibility they had before.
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
     * Removes the rows and their position check states. The shared count keeps its value.
     */
    public void clearList() {
        mList.clear();
        mCheckClinicStates.clear();
        notifyDataSetChanged();
    }

    public void setCheckSicknessItemClickListener(CheckSicknessItemClickListener checkCheckSicknessItemClickListener) {
        mCheckCheckSicknessItemClickListener = checkCheckSicknessItemClickListener;
    }

    public class SicknessLowListViewHolder extends RecyclerView.ViewHolder {
        private TextView mSicknessName;
        private ImageView mCheckStatus;
        private View mView;

        public SicknessLowListViewHolder(@NonNull View itemView) {
            super(itemView);
            mSicknessName = itemView.findViewById(R.id.tv_check_clinic_name);
            mCheckStatus = itemView.findViewById(R.id.cb_check_clinic);
            mView = itemView.findViewById(R.id.v_line);
        }

        private void setData(SicknessData.ListBean bean) {
            mSicknessName.setText(bean.getName());
        }
    }

    /**
     * Called on every row click with the clicked position and its bean.
     */
    public interface CheckSicknessItemClickListener {
        void mSicknessItemClick(int pos, SicknessData.ListBean bean);
    }
}
