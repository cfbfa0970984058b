/*
 * Nested list of the sicknesses in one group, with a tick beside each checked row. Check state is
 * kept in two places: on each bean, and in mCheckClinicStates by row position, which drives the
 * tick when a row is bound. A tap toggles both, moves the application-wide
 * MibetoApplication.checkSicknessCount up or down, and refuses new checks once that count is 10.
 * The click listener is then told of the bean.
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
import com.mibeto.village.edingdoctor.data.entity.patient.CheckSicknessData;
import com.mibeto.village.edingdoctor.data.entity.patient.CheckSicknessStatusData;

import java.util.ArrayList;
import java.util.List;

public class CheckSicknessLowListAdapter extends RecyclerView.Adapter<CheckSicknessLowListAdapter.CheckSicknessLowListViewHolder> {

    private static final String TAG = "CheckSicknessLowListAda";
    private List<CheckSicknessData.ListBeanX.ListBean> mList;
    /**
     * Maps row position to checked; only true values are stored, and unchecking deletes the key.
     */
    private SparseBooleanArray mCheckClinicStates;
    private List<CheckSicknessStatusData> mCallBackStates;
    private CheckSicknessItemClickListener mCheckCheckSicknessItemClickListener;

    public CheckSicknessLowListAdapter() {
        mList = new ArrayList<>();
        mCheckClinicStates = new SparseBooleanArray();
        mCallBackStates = new ArrayList<>();
    }

    /**
     * Appends rather than replaces; the first-code adapter calls it once for each cached instance.
     */
    public void setList(List<CheckSicknessData.ListBeanX.ListBean> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public List<CheckSicknessStatusData> getCallBackStates() {
        return mCallBackStates;
    }

    /**
     * Marks rows whose id matches any bean in check, comparing every row with every bean; e.g. 5
     * rows against 3 chosen beans makes 15 id comparisons. Null or empty input changes nothing,
     * and existing marks are not cleared here.
     */
    public void setCheckClinicStates(List<CheckSicknessData.ListBeanX.ListBean> check) {
        if (check != null) {
            if (check.size() > 0) {
                for (int i = 0; i < mList.size(); i++) {
                    for (int j = 0; j < check.size(); j++) {
                        if (mList.get(i).getId().equals(check.get(j).getId())) {
                            mList.get(i).setCheckStatus(true);
                            mCheckClinicStates.put(i, true);
                        }
                    }
                }
            }
        }
    }

    @NonNull
    @Override
    public CheckSicknessLowListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CheckSicknessLowListViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_check_clinic, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CheckSicknessLowListViewHolder holder, int position) {
        CheckSicknessData.ListBeanX.ListBean bean = mList.get(position);
        holder.setData(bean);
        // The tag carries the bound position to the click handler, which reads it back when
        // recording the check state.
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
                //从tag中取出条目位置
                int tagPosition = (int) v.getTag();
                new CheckSicknessStatusData(bean.getId(),
                        bean.getName(), bean.isCheckStatus());
                if (!bean.isCheckStatus()) {
                    // The limit is checked against the shared count rather than this adapter's
                    // rows, so it covers all groups together; with the count at 10 a new check is
                    // refused, but unchecking still works.
                    if (MibetoApplication.checkSicknessCount != 10) {
                        Log.d(TAG, "onClick: check");
                        bean.setCheckStatus(true);
                        mCheckClinicStates.put(tagPosition, bean.isCheckStatus());
                        holder.mCheckStatus.setVisibility(View.VISIBLE);
                        MibetoApplication.checkSicknessCount++;
                    } else {
                        Toast.makeText(holder.itemView.getContext(), "您最多可以选择十个！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Log.d(TAG, "onClick: notCheck");
                    bean.setCheckStatus(false);
                    mCheckClinicStates.delete(tagPosition);
                    holder.mCheckStatus.setVisibility(View.GONE);
                    MibetoApplication.checkSicknessCount--;
                }
                // The listener is called even when the limit refused the check; the bean is then
                // still unchecked, so the activity's callback takes its removal branch. A listener
                // must be set before the first tap.
                mCheckCheckSicknessItemClickListener.mSicknessItemClick(position, bean);
                //刷新列表内条目
                notifyItemChanged(position);
            }
        });

        // Recycled holders keep their old tick visibility, so every bind sets it again from
        // mCheckClinicStates.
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

    public void setCheckSicknessItemClickListener(CheckSicknessItemClickListener checkCheckSicknessItemClickListener) {
        this.mCheckCheckSicknessItemClickListener = checkCheckSicknessItemClickListener;
    }

    public class CheckSicknessLowListViewHolder extends RecyclerView.ViewHolder {

        private TextView mSicknessName;
        private ImageView mCheckStatus;

        private View mView;

        public CheckSicknessLowListViewHolder(@NonNull View itemView) {
            super(itemView);
            mSicknessName = (TextView) itemView.findViewById(R.id.tv_check_clinic_name);
            mCheckStatus = (ImageView) itemView.findViewById(R.id.cb_check_clinic);
            mView = itemView.findViewById(R.id.v_line);
        }

        private void setData(CheckSicknessData.ListBeanX.ListBean bean) {
            mSicknessName.setText(bean.getName());
        }
    }

    public interface CheckSicknessItemClickListener {
        void mSicknessItemClick(int position, CheckSicknessData
                .ListBeanX.ListBean bean);
    }
}
