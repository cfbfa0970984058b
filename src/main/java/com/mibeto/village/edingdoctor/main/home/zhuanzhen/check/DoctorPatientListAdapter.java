/*
 * Lists patients for selection. It keeps a growing list of DoctorPatientListData.ListBean items,
 * binds each one to a row with name, sex, age, phone and clinic, and passes a row tap to the
 * registered IPatientItemClickListener. setList appends rather than replaces, so a caller that
 * pages through results calls clearList before it starts a new query. Both methods redraw every
 * row.
 */
package com.mibeto.village.edingdoctor.main.home.zhuanzhen.check;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.data.entity.zhuanzhen.DoctorPatientListData;

import java.util.ArrayList;
import java.util.List;

public class DoctorPatientListAdapter extends RecyclerView.Adapter<DoctorPatientListAdapter.PatientListViewHolder> {

    /**
     * Created in the constructor and never null. It grows through setList and is emptied only by
     * clearList.
     */
    private List<DoctorPatientListData.ListBean> mList;
    private IPatientItemClickListener mPatientItemClickListener;

    public DoctorPatientListAdapter() {
        mList = new ArrayList<>();
    }

    /**
     * Adds the new page after the existing rows. A null list throws from addAll.
     */
    public void setList(List<DoctorPatientListData.ListBean> list) {
        this.mList.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PatientListViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // Passing false leaves attaching the row view to RecyclerView.
        return new PatientListViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_check_patient, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PatientListViewHolder patientListViewHolder, int i) {

        final DoctorPatientListData.ListBean bean = mList.get(i);
        patientListViewHolder.setData(bean);

        // A new listener is set on every bind, so a recycled row reports the bean it currently
        // shows. Until a listener is registered, taps do nothing.
        patientListViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mPatientItemClickListener != null) {
                    mPatientItemClickListener.mItemClickListener(bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {

        return mList.size();
    }

    public void setPatientItemClickListener(IPatientItemClickListener mPatientItemClickListener) {
        this.mPatientItemClickListener = mPatientItemClickListener;
    }

    public interface IPatientItemClickListener {
        void mItemClickListener(DoctorPatientListData.ListBean bean);

    }

    /**
     * Empties the list and notifies, so the rows are removed from the screen at once.
     */
    public void clearList() {
        mList.clear();
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once. setData then fills them or hides them on each bind.
     */
    public class PatientListViewHolder extends RecyclerView.ViewHolder {

        private TextView mPatientName;
        private TextView mPatientSex;
        private TextView mPatientOld;
        private TextView mPatientPhone;
        private TextView mPatientAddPerson;
        private ImageView mPatientCode;
        private TextView mTv45;
        private TextView mClinic;

        public PatientListViewHolder(@NonNull View itemView) {
            super(itemView);
            mPatientName = itemView.findViewById(R.id.tv_patient_name);
            mPatientSex = itemView.findViewById(R.id.tv_patient_sex);
            mPatientOld = itemView.findViewById(R.id.tv_patient_old);
            mPatientPhone = itemView.findViewById(R.id.tv_patient_phone);
            mPatientAddPerson = itemView.findViewById(R.id.tv_patient_add_person_name);
            mPatientCode = itemView.findViewById(R.id.iv_patient_code);
            mTv45 = itemView.findViewById(R.id.textView45);
            mClinic = itemView.findViewById(R.id.tv_clinic);
        }

        public void setData(final DoctorPatientListData.ListBean bean) {
            // The add-person name, mTv45 and the code image are hidden on every bind, so they
            // never appear in this list.
            mPatientAddPerson.setVisibility(View.GONE);
            mTv45.setVisibility(View.GONE);
            mPatientCode.setVisibility(View.GONE);
            // Every field is set or hidden on each bind, because a recycled row may still hold the
            // previous patient's values.
            mPatientName.setText(bean.getName());
            if (bean.getSex() != null) {
                mPatientSex.setVisibility(View.VISIBLE);
                // Trimmed text "0" shows 男, and any other non-null value shows 女. Example: " 0 "
                // shows 男 and "1" shows 女. A null sex hides the field.
                if (bean.getSex().trim().equals("0")) {
                    mPatientSex.setText("男");
                } else {
                    mPatientSex.setText("女");
                }
            } else {
                mPatientSex.setVisibility(View.GONE);
            }
            // An age of 0 is treated as unknown and hidden. Example: 35 shows "35岁".
            if (bean.getAge() != 0) {
                mPatientOld.setVisibility(View.VISIBLE);
                mPatientOld.setText(bean.getAge() + "岁");
            } else {
                mPatientOld.setVisibility(View.GONE);
            }
            // A null phone hides the field. Any other value, even blank text, keeps it visible.
            if (bean.getPhone() != null) {
                mPatientPhone.setVisibility(View.VISIBLE);
                mPatientPhone.setText(bean.getPhone());
            } else {
                mPatientPhone.setVisibility(View.GONE);
            }
            mClinic.setText(bean.getClinicName());
        }
    }
}
