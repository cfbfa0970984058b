/*
 * Shows a list of sickness parts and styles the checked one: white background, theme-colored text
 * and a visible status view, while the others get the acBg background and hint-colored text.
 * Selection lives in each bean's isCheck. This adapter only reads that flag while binding and
 * never sets it. A click just hands the position and bean to the listener, so any change in
 * selection must be made on the beans and then followed by a refresh.
 */
package com.mibeto.village.edingdoctor.main.patient.add.sickness;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.data.entity.AllSicknessPartData;

import java.util.ArrayList;
import java.util.List;

public class SicknessPartAdapter extends RecyclerView.Adapter<SicknessPartAdapter.SicknessPartViewHolder> {

    /**
     * Rows in display order; setList appends, and clearList empties it and refreshes.
     */
    private List<AllSicknessPartData.ListBean> mList;
    private DeptItemClickListener mDeptItemClickListener;

    public SicknessPartAdapter() {
        mList = new ArrayList<>();
    }

    /**
     * Adds after any existing rows, then redraws the whole list.
     */
    public void setList(List<AllSicknessPartData.ListBean> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SicknessPartViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hospital_detail_dept, parent, false);
        return new SicknessPartViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull SicknessPartViewHolder holder, int position) {
        AllSicknessPartData.ListBean listBean = mList.get(position);
        holder.setData(listBean);
        // The listener is replaced on each bind, so it carries the position and bean of the
        // current binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Until a listener is set, clicks do nothing.
                if (mDeptItemClickListener != null) {
                    mDeptItemClickListener.mDeptClickListener(position, listBean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setDeptItemClickListener(DeptItemClickListener deptItemClickListener) {
        mDeptItemClickListener = deptItemClickListener;
    }

    public void clearList() {
        mList.clear();
        notifyDataSetChanged();
    }

    public class SicknessPartViewHolder extends RecyclerView.ViewHolder {

        private TextView mDeptName;
        private View mStatus;

        public SicknessPartViewHolder(@NonNull View itemView) {
            super(itemView);
            mDeptName = itemView.findViewById(R.id.tv_hospital_dept_name);
            mStatus = itemView.findViewById(R.id.v_hospital_dept_status);
        }

        /**
         * Both branches set the background, the text color and the status view, so a recycled
         * holder never keeps the styling of its previous row.
         */
        public void setData(AllSicknessPartData.ListBean listBean) {
            Resources resources = itemView.getContext().getResources();
            mDeptName.setText(listBean.getName());
            if (listBean.isCheck()) {
                itemView.setBackgroundResource(R.color.whiteBg);
                mDeptName.setTextColor(resources.getColor(R.color.themeColor));
                mStatus.setVisibility(View.VISIBLE);
            } else {
                itemView.setBackgroundResource(R.color.acBg);
                mDeptName.setTextColor(resources.getColor(R.color.hintTextColor));
                mStatus.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Receives the clicked position and its bean.
     */
    public interface DeptItemClickListener {
        void mDeptClickListener(int position, AllSicknessPartData.ListBean bean);
    }
}
