/*
 * Shows follow-up list rows in a RecyclerView. setList appends to the held list and clearList
 * empties it, and each calls notifyDataSetChanged to redraw everything. Each bound row wires two
 * callbacks: the "go follow" button and the whole row. Each callback receives that row's item and
 * is skipped if its listener has not been set.
 */
package com.mibeto.village.edingdoctor.main.home.follow;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.data.entity.patient.FollowListData;

import java.util.ArrayList;
import java.util.List;

public class FollowListAdapter extends RecyclerView.Adapter<FollowListAdapter.FollowListViewHolder> {

    /**
     * The list starts empty and is never null. setList adds to it instead of replacing it, so
     * after two pages of 10 items it holds 20 rows. A caller that wants a fresh list must call
     * clearList first.
     */
    private List<FollowListData.InfoBean.ListBean> mList = new ArrayList<>();
    private IFollowItemClickListener mIFollowItemClickListener;
    private IFollowPatientDetailListener mFollowPatientDetailListener;

    //加载数据
    public void setList(List<FollowListData.InfoBean.ListBean> list) {
        // A null argument makes addAll throw. An empty list still triggers a full redraw.
        mList.addAll(list);
        notifyDataSetChanged();
    }

    //获取数据长度
    public int getListSize() {
        return mList.size();
    }

    //清除数据
    public void clearList() {
        // Notifies the view so it drops the rows at once.
        mList.clear();
        notifyDataSetChanged();
    }

    @Override
    public FollowListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FollowListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_follow, parent, false));
    }

    @Override
    public void onBindViewHolder(FollowListViewHolder holder, int position) {
        // The item is captured per bind, so a click reports the row as it was last bound. The
        // listener fields are read only at click time, so listeners set after binding still
        // receive clicks.
        final FollowListData.InfoBean.ListBean mFollowItem = mList.get(position);
        holder.setData(mFollowItem);
        //给”随访“按钮设置点击事件
        holder.mGoFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIFollowItemClickListener != null) {
                    mIFollowItemClickListener.mItemClick(mFollowItem);
                }
            }
        });
        //给对应某条随访设置点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFollowPatientDetailListener != null) {
                    mFollowPatientDetailListener.mItemClick(mFollowItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    //设置“随访”按钮监听
    public void setIFollowItemClickListener(IFollowItemClickListener listener) {
        mIFollowItemClickListener = listener;
    }
    //设置查看某个具体患者的监听
    public void setFollowPatientDetailListener(IFollowPatientDetailListener listener) {
        mFollowPatientDetailListener = listener;
    }

    public interface IFollowItemClickListener {
        void mItemClick(FollowListData.InfoBean.ListBean item);
    }

    public interface IFollowPatientDetailListener {
        void mItemClick(FollowListData.InfoBean.ListBean item);
    }

    public class FollowListViewHolder extends RecyclerView.ViewHolder {

        private TextView mPatientName;
        private TextView mSex;
        private TextView mOld;
        private TextView mDate;
        private TextView mClinic;
        private TextView mGoFollow;

        public FollowListViewHolder(View itemView) {
            super(itemView);
            mPatientName = (TextView) itemView.findViewById(R.id.tv_patient_name);
            mSex = (TextView) itemView.findViewById(R.id.tv_patient_sex);
            mOld = (TextView) itemView.findViewById(R.id.tv_follow_old);
            mDate = (TextView) itemView.findViewById(R.id.tv_follow_date);
            mClinic = (TextView) itemView.findViewById(R.id.tv_follow_clinic);
            mGoFollow = (TextView) itemView.findViewById(R.id.tv_go_follow);
        }

        //加载数据
        public void setData(FollowListData.InfoBean.ListBean group) {
            mPatientName.setText(group.getPatientName());
            // Only "1" shows 女. Any other value, including an empty string, shows 男. A null sex
            // throws, because equals is called on it.
            if (group.getPatientSex().equals("1")) {
                mSex.setText("女");
            } else {
                mSex.setText("男");
            }
            mOld.setText(group.getPatientAge());
            mDate.setText(group.getUpdateDate());
            mClinic.setText(group.getClinicName());
        }
    }
}
