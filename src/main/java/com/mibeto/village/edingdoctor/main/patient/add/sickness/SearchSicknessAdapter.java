/*
 * Lists sickness search results and toggles a check mark on tap, keeping each bean's flag, a
 * position-keyed map used for drawing, and the shared count in step. setList appends a page and
 * then marks rows whose id matches the already chosen list, so a sickness picked elsewhere shows
 * as checked here. Each tap is reported to the registered listener with the row's position and
 * bean, and then that row is rebound.
 */
package com.mibeto.village.edingdoctor.main.patient.add.sickness;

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

import java.util.ArrayList;
import java.util.List;

/**
 * Search results with a check mark per row. A row's checked state is kept on its bean and in
 * mCheckClinicStates by position. The running total lives in MibetoApplication.checkSicknessCount,
 * shared with the other sickness list and capped at ten.
 */
public class SearchSicknessAdapter extends RecyclerView.Adapter<SearchSicknessAdapter.SearchSicknessViewHolder> {
    private List<SicknessData.ListBean> mList = new ArrayList<>();
    /**
     * Drives the visible check mark in onBindViewHolder; keys are put only for checked positions
     * and deleted on uncheck, so a missing key reads as unchecked.
     */
    private SparseBooleanArray mCheckClinicStates = new SparseBooleanArray();
    private CheckSicknessItemClickListener mCheckCheckSicknessItemClickListener;

    /**
     * Appends the page, so on a second page the id scan in setSearchSicknessStates runs over the
     * earlier rows too.
     */
    public void setList(List<SicknessData.ListBean> list, List<SicknessData.ListBean> checkedList) {
        mList.addAll(list);
        setSearchSicknessStates(checkedList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SearchSicknessViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SearchSicknessViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_check_clinic, parent, false));
    }

    /**
     * Matches by id over every held row and every checked bean and only ever sets flags to true;
     * held ids a, b, c with checked c mark position 2. A null or empty checked list changes
     * nothing.
     */
    public void setSearchSicknessStates(List<SicknessData.ListBean> checkedList) {
        if (checkedList != null && checkedList.size() > 0) {
            for (int i = 0; i < mList.size(); i++) {
                for (int j = 0; j < checkedList.size(); j++) {
                    if (mList.get(i).getId().equals(checkedList.get(j).getId())) {
                        mList.get(i).setCheckStatus(true);
                        mCheckClinicStates.put(i, true);
                    }
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull SearchSicknessViewHolder holder, int position) {
        SicknessData.ListBean bean = mList.get(position);
        holder.setData(bean);
        // The click handler reads this tag back to key mCheckClinicStates.
        holder.itemView.setTag(position);

        // The divider is hidden under the last row only.
        if (position == mList.size() - 1) {
            holder.mView.setVisibility(View.GONE);
        } else {
            holder.mView.setVisibility(View.VISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int curPosition = (int) v.getTag();
                if (!bean.isCheckStatus()) {
                    // The counter holds selections from every list, so the cap is shared; at
                    // exactly ten a tap on an unchecked row only shows a toast and the bean stays
                    // unchecked.
                    if (MibetoApplication.checkSicknessCount != 10) {
                        bean.setCheckStatus(true);
                        mCheckClinicStates.put(curPosition, bean.isCheckStatus());
                        holder.mCheckStatus.setVisibility(View.VISIBLE);
                        MibetoApplication.checkSicknessCount += 1;
                    } else {
                        Toast.makeText(holder.itemView.getContext(), "您最多可以选择十个！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    bean.setCheckStatus(false);
                    mCheckClinicStates.delete(curPosition);
                    holder.mCheckStatus.setVisibility(View.GONE);
                    MibetoApplication.checkSicknessCount -= 1;
                }
                // Runs on every tap, including a blocked one where the bean is still unchecked,
                // and has no null check, so the listener must be set before rows can be tapped.
                mCheckCheckSicknessItemClickListener.mSicknessItemClick(position, bean);
                notifyItemChanged(position);
            }
        });

        // Recycled holders are set from the map on every bind, so a holder that showed a check for
        // another row is cleared here.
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

    public void clearList() {
        mList.clear();
        // check marks are keyed by position, so they belong to the cleared list
        mCheckClinicStates.clear();
        notifyDataSetChanged();
    }

    public int getListSize() {
        return mList.size();
    }

    public void setCheckSicknessItemClickListener(CheckSicknessItemClickListener mCheckCheckSicknessItemClickListener) {
        this.mCheckCheckSicknessItemClickListener = mCheckCheckSicknessItemClickListener;
    }

    public interface CheckSicknessItemClickListener {
        void mSicknessItemClick(int position, SicknessData.ListBean checkBean);
    }

    public class SearchSicknessViewHolder extends RecyclerView.ViewHolder {

        private TextView mSicknessName;
        private ImageView mCheckStatus;
        private View mView;

        public SearchSicknessViewHolder(@NonNull View itemView) {
            super(itemView);
            mSicknessName = itemView.findViewById(R.id.tv_check_clinic_name);
            mCheckStatus = itemView.findViewById(R.id.cb_check_clinic);
            mView = itemView.findViewById(R.id.v_line);
        }

        private void setData(SicknessData.ListBean bean) {
            mSicknessName.setText(bean.getName());
        }
    }

}
