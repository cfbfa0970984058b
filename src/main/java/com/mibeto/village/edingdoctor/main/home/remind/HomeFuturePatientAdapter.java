/*
 * Feeds a RecyclerView of upcoming patient reminders, each row showing the patient's name,
 * registration date and time, hospital and department. The backing list grows only through
 * setList, which appends, and shrinks through clearList and deleteItem; each change calls
 * notifyDataSetChanged so the whole list is rebound. Row taps pass the row's data to an optional
 * listener set by the host.
 */
package com.mibeto.village.edingdoctor.main.home.remind;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.data.entity.patient.FuturePatientRemindData;

import java.util.ArrayList;
import java.util.List;

public class HomeFuturePatientAdapter extends RecyclerView.Adapter<HomeFuturePatientAdapter.HomeFuturePatientViewHolder> {

    /**
     * Starts empty rather than null, so getItemCount and getListSize return 0 before any data
     * arrives.
     */
    private List<FuturePatientRemindData.ListBean> mList=new ArrayList<>();
    private IPatientRemindItemClickListener mPatientRemindItemClickListener;

    public int getListSize(){
        return mList.size();
    }

    /**
     * Appends rather than replaces: two calls with the same three items leave six rows, so a
     * reload needs clearList first. A null argument makes addAll throw NullPointerException.
     */
    public void setList(List<FuturePatientRemindData.ListBean> list){
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public HomeFuturePatientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HomeFuturePatientViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_future_patient, parent, false));
    }

    @Override
    public void onBindViewHolder(HomeFuturePatientViewHolder holder, int position) {
        // Captured as final so the click listener made for this bind reports the row it was bound
        // with; a recycled holder gets a new listener on each bind.
        final FuturePatientRemindData.ListBean listBean = mList.get(position);
        holder.setData(listBean);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps before a listener is set are ignored.
                if(mPatientRemindItemClickListener!=null){
                    mPatientRemindItemClickListener.mItemClick(listBean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    /**
     * Empties the list and notifies, so the rows are removed from the screen at once.
     */
    public void clearList(){
        mList.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes the first element equal to listBean; if none matches, the list is unchanged but the
     * full rebind still happens.
     */
    public void deleteItem(FuturePatientRemindData.ListBean listBean){
        mList.remove(listBean);
        notifyDataSetChanged();
    }

    public void setPatientRemindItemClickListener(IPatientRemindItemClickListener patientRemindItemClickListener) {
        mPatientRemindItemClickListener = patientRemindItemClickListener;
    }

    /**
     * Looks up the five text views once per inflated row, so binding only sets text.
     */
    public class HomeFuturePatientViewHolder extends RecyclerView.ViewHolder {

        private TextView mPatientName;
        private TextView mDate;
        private TextView mTime;
        private TextView mHospital;
        private TextView mDept;

        public HomeFuturePatientViewHolder(View itemView) {
            super(itemView);
            mPatientName = itemView.findViewById(R.id.tv_home_future_patient_name);
            mDate = itemView.findViewById(R.id.tv_home_future_patient_register_date);
            mTime = itemView.findViewById(R.id.tv_home_future_patient_register_time);
            mHospital = itemView.findViewById(R.id.tv_home_future_patient_hospital);
            mDept = itemView.findViewById(R.id.tv_home_future_patient_dept);
        }

        public void setData(FuturePatientRemindData.ListBean listBean) {
            mPatientName.setText(listBean.getPatientName());
            mDate.setText(listBean.getRegisterDate());
            mTime.setText(listBean.getRegisterTime());
            mHospital.setText(listBean.getHospitalName());
            mDept.setText(listBean.getHospitalDeptName());
        }

    }
    public interface IPatientRemindItemClickListener{
        void mItemClick(FuturePatientRemindData.ListBean listBean);
    }
}
