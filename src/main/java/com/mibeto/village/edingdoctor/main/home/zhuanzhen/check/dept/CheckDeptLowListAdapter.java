/*
 * Lists one group's departments as name rows separated by divider lines, with no divider after the
 * last row, and reports the tapped department to one optional listener. setDeptList adds to
 * whatever the adapter already holds, so callers that need a fresh list use a new adapter.
 */
package com.mibeto.village.edingdoctor.main.home.zhuanzhen.check.dept;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.data.entity.zhuanzhen.CheckDeptListData;

import java.util.ArrayList;
import java.util.List;

public class CheckDeptLowListAdapter extends RecyclerView.Adapter<CheckDeptLowListAdapter.CheckDeptLowListViewHolder> {

    private List<CheckDeptListData.ListBean.DeptListBean> mDeptList = new ArrayList<>();
    private CheckDeptItemClickListener mCheckDeptItemClickListener;


    /**
     * Appends and never clears, so two calls with [A, B] leave four rows: A, B, A, B.
     */
    public void setDeptList(List<CheckDeptListData.ListBean.DeptListBean> mDeptList) {
        this.mDeptList.addAll(mDeptList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CheckDeptLowListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CheckDeptLowListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dept_name_low, parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull CheckDeptLowListViewHolder holder, final int position) {
        final CheckDeptListData.ListBean.DeptListBean bean = mDeptList.get(position);
        holder.setData(bean);
        // Both branches are needed because holders are recycled, and a holder whose line was
        // hidden as the final row may be rebound to a middle row. With three departments, only
        // position 2 hides its line.
        if (position == mDeptList.size()-1){
            holder.line.setVisibility(View.GONE);
        }else {
            holder.line.setVisibility(View.VISIBLE);
        }
        // A new listener per bind captures the bean now shown, so a recycled row reports its
        // current department.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made while no listener is set are ignored.
                if(mCheckDeptItemClickListener != null){
                    mCheckDeptItemClickListener.mDeptItemClick(bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDeptList.size();
    }

    public class CheckDeptLowListViewHolder extends RecyclerView.ViewHolder {
        private TextView mDeptName;
        private View line;
        public CheckDeptLowListViewHolder(@NonNull View itemView) {
            super(itemView);
            mDeptName = itemView.findViewById(R.id.tv_check_dept_name);
            line = itemView.findViewById(R.id.v_line);
        }

        private void setData(CheckDeptListData.ListBean.DeptListBean bean){
            mDeptName.setText(bean.getName());
        }
    }

    public interface CheckDeptItemClickListener{
        void mDeptItemClick(CheckDeptListData.ListBean.DeptListBean bean);
    }

    public void setCheckDeptItemClickListener(CheckDeptItemClickListener checkDeptItemClickListener){
        this.mCheckDeptItemClickListener = checkDeptItemClickListener;
    }
}
