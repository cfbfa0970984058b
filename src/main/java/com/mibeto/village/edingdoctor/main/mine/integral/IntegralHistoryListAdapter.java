/*
 * Adapter for the point history list. Its rows are kept in one list that only grows through
 * setList and is emptied by clearList, and each row shows an event's name, time and points.
 * Callers page through results by clearing before the first page and appending later pages.
 */
package com.mibeto.village.edingdoctor.main.mine.integral;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.data.entity.IntegralListData;

import java.util.ArrayList;
import java.util.List;

public class IntegralHistoryListAdapter extends RecyclerView.Adapter<IntegralHistoryListAdapter.IntegralHistoryListViewHolder> {

    /**
     * Starts empty, so getItemCount is 0 before the first page arrives.
     */
    private List<IntegralListData.ListBean> mList = new ArrayList<>();

    public void setList(List<IntegralListData.ListBean> list) {
        // Appends rather than replaces; a fresh load must call clearList first or rows repeat.
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public IntegralHistoryListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new IntegralHistoryListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_integral_history, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull IntegralHistoryListViewHolder holder, int position) {
        holder.setData(mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * 清除list数据
     */
    public void clearList() {
        mList.clear();
        // Full refresh notification, so the view drops all rows at once.
        notifyDataSetChanged();
    }

    public class IntegralHistoryListViewHolder extends RecyclerView.ViewHolder {

        private TextView mTitle;
        private TextView mDate;
        private TextView mPoint;

        public IntegralHistoryListViewHolder(View itemView) {
            super(itemView);
            mTitle = (TextView) itemView.findViewById(R.id.tv_integral_history_msg);
            mDate = (TextView) itemView.findViewById(R.id.tv_integral_history_date);
            mPoint = (TextView) itemView.findViewById(R.id.tv_integral_history_point);
        }

        /**
         * Binds the event name, occurrence time and points of one entry to the three text views
         * found in the row layout.
         */
        public void setData(IntegralListData.ListBean data) {
            mTitle.setText(data.getEventName());
            mDate.setText(data.getOccuredTime());
            mPoint.setText(data.getPoints());
        }
    }
}
