/*
 * Renders one row per first-code group of departments, each with its upper-cased code and a nested
 * vertical list of that group's departments. Each bind builds a fresh inner adapter, hands it the
 * group's department list and forwards its item clicks to the single listener set through
 * setLowListDeptItemClickListener. setList replaces the whole group list and redraws every row.
 */
package com.mibeto.village.edingdoctor.main.home.zhuanzhen.check.dept;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.data.entity.zhuanzhen.CheckDeptListData;

import java.util.ArrayList;
import java.util.List;

public class CheckDeptFirstCodeAdapter extends RecyclerView.Adapter<CheckDeptFirstCodeAdapter.CheckDeptFirstCodeViewHolder> {

    private Context mContext;
    private List<CheckDeptListData.ListBean> mList = new ArrayList<>();
    /**
     * Shared between onBindViewHolder and the holder's setData. Each bind overwrites it just
     * before setData attaches it to that row's nested list, so it holds the adapter of the most
     * recently bound row.
     */
    private CheckDeptLowListAdapter adapter;
    private LowListDeptItemClickListener mLowListDeptItemClickListener;

    public CheckDeptFirstCodeAdapter(Context mContext){
        this.mContext = mContext;
    }

    /**
     * Replaces the current list, so a reload shows every group once.
     */
    public void setList(List<CheckDeptListData.ListBean> list){
        this.mList.clear();
        this.mList.addAll(list);
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public CheckDeptFirstCodeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CheckDeptFirstCodeViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_first_dept, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CheckDeptFirstCodeViewHolder holder, int position) {
        final CheckDeptListData.ListBean listBean = mList.get(position);
        // A new inner adapter per bind is needed because setDeptList appends, so reusing one would
        // stack the departments of every group bound to it. This assignment must come before
        // setData, which reads the field.
        adapter = new CheckDeptLowListAdapter();
        holder.setData(listBean);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class CheckDeptFirstCodeViewHolder extends RecyclerView.ViewHolder {
        private TextView mFirstCode;
        private RecyclerView mLowList;

        public CheckDeptFirstCodeViewHolder(@NonNull View itemView) {
            super(itemView);
            mFirstCode = itemView.findViewById(R.id.tv_first_code);
            mLowList = itemView.findViewById(R.id.rv_check_dept_low_list);
        }

        private void setData(CheckDeptListData.ListBean listBean){
            mFirstCode.setText(listBean.getFirstCodeUpper());
            mLowList.setLayoutManager(new LinearLayoutManager(mContext));
            mLowList.setAdapter(adapter);
            adapter.setDeptList(listBean.getDeptList());
            adapter.setCheckDeptItemClickListener(new CheckDeptLowListAdapter.CheckDeptItemClickListener() {
                @Override
                public void mDeptItemClick(CheckDeptListData.ListBean.DeptListBean bean) {
                    // Clicks made while no listener is set are dropped.
                    if(mLowListDeptItemClickListener != null){
                        mLowListDeptItemClickListener.mLowListClick(bean);
                    }
                }
            });

        }
    }

    public interface LowListDeptItemClickListener{
        void mLowListClick(CheckDeptListData.ListBean.DeptListBean bean);
    }

    /**
     * Only one listener is held, and a second call replaces the first.
     */
    public void setLowListDeptItemClickListener(LowListDeptItemClickListener lowListDeptItemClickListener){
        this.mLowListDeptItemClickListener = lowListDeptItemClickListener;
    }
}
