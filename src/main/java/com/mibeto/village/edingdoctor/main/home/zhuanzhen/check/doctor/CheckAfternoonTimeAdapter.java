/*
 * Shows the afternoon time slots of one check date as a list of text rows and reports which slot
 * the user taps. The owner fills the adapter with setList and registers an
 * AfternoonTimeItemClickListener. Each bound row's click handler reads the listener field when the
 * tap happens, so a listener set after setList still receives taps. While no listener is set, taps
 * are ignored.
 */
package com.mibeto.village.edingdoctor.main.home.zhuanzhen.check.doctor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.data.entity.zhuanzhen.CheckDateData;

import java.util.ArrayList;
import java.util.List;

/**
 * FileName: CheckAfternoonTimeAdapter
 * Profile: 点检查，选择具体时间，下午号
 */
public class CheckAfternoonTimeAdapter extends RecyclerView.Adapter<CheckAfternoonTimeAdapter.CheckForenoonTimeViewHolder> {

    private List<CheckDateData.ListBean.AfternoonBean> mList;
    private AfternoonTimeItemClickListener mAfternoonTimeItemClickListener;

    public CheckAfternoonTimeAdapter() {
        mList = new ArrayList<>();
    }

    /**
     * Appends to the items already held instead of replacing them, so two calls with two slots
     * each show four rows; callers start over by creating a new adapter. A null list throws from
     * addAll.
     */
    public void setList(List<CheckDateData.ListBean.AfternoonBean> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CheckForenoonTimeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_check_point_time, parent, false);
        return new CheckForenoonTimeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CheckForenoonTimeViewHolder holder, int position) {
        CheckDateData.ListBean.AfternoonBean afternoonBean = mList.get(position);
        holder.setData(afternoonBean);
        // A fresh click listener is attached on every bind because rows are recycled; it captures
        // the bean at this position, not the row's earlier one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mAfternoonTimeItemClickListener != null) {
                    mAfternoonTimeItemClickListener.mItemClick(afternoonBean);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setAfternoonTimeItemClickListener(AfternoonTimeItemClickListener mAfternoonTimeItemClickListener) {
        this.mAfternoonTimeItemClickListener = mAfternoonTimeItemClickListener;
    }

    public interface AfternoonTimeItemClickListener {

        void mItemClick(CheckDateData.ListBean.AfternoonBean afternoonBean);
    }

    public class CheckForenoonTimeViewHolder extends RecyclerView.ViewHolder {

        private TextView mTime;

        public CheckForenoonTimeViewHolder(View view) {
            super(view);
            mTime = view.findViewById(R.id.tv_check_point_time);
        }

        public void setData(CheckDateData.ListBean.AfternoonBean afternoonBean) {
            mTime.setText(afternoonBean.getPiontName());
        }
    }
}
