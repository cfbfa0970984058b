/*
 * Feeds referral history records into a RecyclerView, one row per record, and reports row taps
 * through an optional listener. Callers append pages with setList and empty the list with
 * clearList; both notify the whole data set. Each bind fills the row through the view holder and
 * attaches a click handler that hands back the record bound to that row. The holder restores the
 * status view's original text and color before applying a status, so recycled rows do not carry
 * over a previous row's state.
 */
package com.mibeto.village.edingdoctor.main.patient.zhuanzhen;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.data.entity.patient.ReferralHistoryListData;

import java.util.ArrayList;
import java.util.List;

/**
 * 转诊历史列表适配器
 */
public class ZhuanzhenHistoryListAdapter extends RecyclerView.Adapter<ZhuanzhenHistoryListAdapter.ZhuanzhenHistoryListViewHolder> {
    /**
     * Backing list owned by the adapter; it is never reassigned, only appended to or cleared.
     */
    private List<ReferralHistoryListData.ListBean> mList = new ArrayList<>();
    private IZhuanzhenHistoryItemClickListener mZhuanzhenHistoryItemClickListener;

    /**
     * 添加数据
     */
    public void setList(List<ReferralHistoryListData.ListBean> list) {
        // Appends rather than replaces, so loading page two after page one shows both; call
        // clearList first to start over. The argument must be non-null for addAll.
        this.mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 列表数据长度
     */
    public int getListSize() {
        // Returns the same value as getItemCount, for callers outside the RecyclerView.
        return mList.size();
    }

    @NonNull
    @Override
    public ZhuanzhenHistoryListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ZhuanzhenHistoryListViewHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_zhuanzhen_history, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ZhuanzhenHistoryListViewHolder holder, int position) {
        ReferralHistoryListData.ListBean bean = mList.get(position);
        holder.setData(bean);
        // The listener captures this bean, so a tap reports the record bound at that time, not one
        // looked up later by position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //转诊历史条目点击
                if (mZhuanzhenHistoryItemClickListener != null) {
                    mZhuanzhenHistoryItemClickListener.mZhuanzhenHistoryItemClick(bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ZhuanzhenHistoryListViewHolder extends RecyclerView.ViewHolder {
        private TextView mZhuanzhenTime;
        private TextView mZhuanzhenHospital;
        private TextView mZhuanzhenAddPerson;
        private TextView mZhuanzhenStatus;
        /**
         * Captured once from the inflated layout so that setData can reset the status view on
         * every bind.
         */
        private ColorStateList mDefaultStatusColors;
        private CharSequence mDefaultStatusText;

        public ZhuanzhenHistoryListViewHolder(@NonNull View itemView) {
            super(itemView);
            mZhuanzhenTime = (TextView) itemView.findViewById(R.id.tv_zhuanzhen_time);
            mZhuanzhenHospital = (TextView) itemView.findViewById(R.id.tv_zhuanzhen_hospital);
            mZhuanzhenStatus = (TextView) itemView.findViewById(R.id.tv_zhuanzhen_status);
            mDefaultStatusColors = mZhuanzhenStatus.getTextColors();
            mDefaultStatusText = mZhuanzhenStatus.getText();
            mZhuanzhenAddPerson = (TextView) itemView.findViewById(R.id.tv_zhuanzhen_add_person);
        }

        /**
         * 设置列表数据显示
         */
        public void setData(ReferralHistoryListData.ListBean bean) {
            mZhuanzhenTime.setText(bean.getCreateDate());
            // Hospital and department are joined as the name, two spaces, then the department in
            // parentheses, e.g. A and B show as "A  (B)".
            mZhuanzhenHospital.setText(bean.getHospitalName() + "  (" + bean.getHospitalDeptName() + ")");
            mZhuanzhenAddPerson.setText(bean.getVillageDoctorName());
            // The order status is trimmed before comparison, so " 2 " matches "2". A value outside
            // 1 to 4 shows the layout's default text.
            String status = bean.getOrderStatus().trim();
            // Reset first. Without it, a recycled row that last showed status 1 would keep its
            // label and theme color for a row whose status is outside 1 to 4.
            mZhuanzhenStatus.setText(mDefaultStatusText);
            mZhuanzhenStatus.setTextColor(mDefaultStatusColors);
            if (status.equals("1")) {
                mZhuanzhenStatus.setText("待接诊");
                // Only statuses 1 and 2 set the theme color. Any other value keeps the layout's
                // default text color.
                mZhuanzhenStatus.setTextColor(itemView.getContext().getResources().getColor(R.color.themeColor));
            } else if (status.equals("2")) {
                mZhuanzhenStatus.setText("接诊成功");
                mZhuanzhenStatus.setTextColor(itemView.getContext().getResources().getColor(R.color.themeColor));
            } else if (status.equals("3")) {
                mZhuanzhenStatus.setText("接诊失败");
            } else if (status.equals("4")) {
                mZhuanzhenStatus.setText("已取消");
            }
        }
    }

    /**
     * 清除数据
     */
    public void clearList() {
        // Notifies the adapter so the view no longer shows the cleared rows.
        this.mList.clear();
        notifyDataSetChanged();
    }

    /**
     * 设置列表点击回调
     */
    public void setZhuanzhenHistoryItemClickListener(IZhuanzhenHistoryItemClickListener zhuanzhenHistoryItemClickListener) {
        // Pass null to stop reporting taps; the click handler checks for null.
        mZhuanzhenHistoryItemClickListener = zhuanzhenHistoryItemClickListener;
    }

    public interface IZhuanzhenHistoryItemClickListener {
        void mZhuanzhenHistoryItemClick(ReferralHistoryListData.ListBean bean);
    }
}
