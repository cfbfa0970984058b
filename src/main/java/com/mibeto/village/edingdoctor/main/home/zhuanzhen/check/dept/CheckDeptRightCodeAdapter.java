/*
 * Shows a column of upper-cased group codes, one per group, and reports the tapped row's position
 * to one optional listener so the screen can scroll its main list to that group. setList replaces
 * the held list and redraws every row.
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

public class CheckDeptRightCodeAdapter extends RecyclerView.Adapter<CheckDeptRightCodeAdapter.CheckDeptRightCodeViewHolder> {

    private List<CheckDeptListData.ListBean> mList = new ArrayList<>();
    private RightCodeItemClickListener mRightCodeItemClickListener;

    /**
     * Replaces the list, so a reload stays aligned with the outer list.
     */
    public void setList(List<CheckDeptListData.ListBean> mList) {
        this.mList.clear();
        this.mList.addAll(mList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CheckDeptRightCodeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CheckDeptRightCodeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_right_code, parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull CheckDeptRightCodeViewHolder holder, final int position) {
        // The click reports the position captured at bind time. setList, the only way the list
        // changes, always notifies a full data change, so every row is rebound after a reload and
        // reports its current index.
        holder.setData(mList.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mRightCodeItemClickListener != null){
                    mRightCodeItemClickListener.mClickListener(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class CheckDeptRightCodeViewHolder extends RecyclerView.ViewHolder {
        private TextView mCode;
        public CheckDeptRightCodeViewHolder(@NonNull View itemView) {
            super(itemView);
            mCode = itemView.findViewById(R.id.tv_right_code);
        }

        public void setData(CheckDeptListData.ListBean listBean){
            mCode.setText(listBean.getFirstCodeUpper());
        }


    }

    public interface RightCodeItemClickListener{
        void mClickListener(int position);
    }

    /**
     * Only one listener is kept, and each call replaces the previous one.
     */
    public void setRightCodeItemClickListener(RightCodeItemClickListener itemClickListener){
        this.mRightCodeItemClickListener = itemClickListener;
    }
}
