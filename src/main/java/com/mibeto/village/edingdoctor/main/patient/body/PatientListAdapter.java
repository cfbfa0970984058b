/*
 * Shows patients as RecyclerView rows, each with a swipe menu holding delete and call buttons.
 * Taps go to four optional listener interfaces that the host sets. Rows come in through setList,
 * which appends, and leave through clearList or deleteItem; every change redraws the whole list
 * with notifyDataSetChanged. The view holder's setData fills each row, hides fields the bean
 * lacks, and shows the delete button only for patients whose doctor id matches the stored user id.
 */
package com.mibeto.village.edingdoctor.main.patient.body;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.data.entity.patient.PatientListData;
import com.mibeto.village.edingdoctor.utils.SPUtils;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe  患者列表的Adapter
 */
public class PatientListAdapter extends RecyclerView.Adapter<PatientListAdapter.PatientListViewHolder> {
     /**
      * Backing list for the rows. setList only appends, so to replace the contents call clearList
      * first, or a second page is added after the first (10 rows plus 10 gives 20).
      */
     private List<PatientListData.ListBean> mList = new ArrayList<>();
     private IPatientItemClickListener mPatientItemClickListener;
     private IPatientDeleteClickListener mPatientDeleteClickListener;
     private IPatientCallClickListener mCallClickListener;
     private IPatientCodeClickListener mPatientCodeClickListener; //获取邀请二维码

     /**
      * Adds the given beans after the current ones and redraws every row rather than just the
      * inserted range.
      */
     public void setList(List<PatientListData.ListBean> list){
          mList.addAll(list);
          notifyDataSetChanged();
     }

     @NonNull
     @Override
     public PatientListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
          // attachToRoot is false because RecyclerView adds the view itself. Passing the parent
          // still lets the layout params from item_patient apply.
          return new PatientListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_patient,parent,false));
     }

     @Override
     public void onBindViewHolder(@NonNull PatientListViewHolder holder, int position) {
         // listBean and position are captured by the four listeners below. Every bind replaces
         // them, so a recycled holder never reports the bean it showed before.
         PatientListData.ListBean listBean = mList.get(position);
         holder.setData(listBean);
         holder.mPatient.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 if (mPatientItemClickListener != null){
                     mPatientItemClickListener.mItemClickListener(listBean);
                 }
             }
         });

         // Passes the position from bind time. The swipe menu closes only when a delete listener
         // is set.
         holder.mDelete.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 if (mPatientDeleteClickListener != null){
                     mPatientDeleteClickListener.mDeleteClick(listBean,position);
                     holder.mSwipeMenuLayout.quickClose();
                 }
             }
         });

         // As with delete, the menu is closed after the call listener runs, and the tap is ignored
         // when no listener is set.
         holder.mCall.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 if (mCallClickListener != null){
                     mCallClickListener.mCallClick(listBean);
                     holder.mSwipeMenuLayout.quickClose();
                 }
             }
         });

         // Unlike delete and call, a code tap leaves the swipe menu as it is.
         holder.mPatientCode.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 if (mPatientCodeClickListener != null){
                     mPatientCodeClickListener.codeClick(listBean);
                 }
             }
         });
     }

     @Override
     public int getItemCount() {
          return mList.size();
     }

     public void setPatientItemClickListener(IPatientItemClickListener patientItemClickListener){
          mPatientItemClickListener = patientItemClickListener;
     }

     /**
      * Empties the list and notifies, so the rows are removed from the screen at once.
      */
     public void clearList(){
          mList.clear();
          notifyDataSetChanged();
     }

     /**
      * List.remove(Object) removes the first bean equal to listBean, then redraws the whole list.
      */
     public void deleteItem(PatientListData.ListBean listBean,int position){
          mList.remove(listBean);
          notifyDataSetChanged();

     }

     /**
      * Returns the same count as getItemCount.
      */
     public int getListSize(){
          return mList.size();
     }

     public void setPatientDeleteClickListener(IPatientDeleteClickListener patientDeleteClickListener){
          mPatientDeleteClickListener = patientDeleteClickListener;
     }

     public void setCallClickListener(IPatientCallClickListener callClickListener){
           mCallClickListener = callClickListener;
     }

     public void setPatientCodeClickListener(IPatientCodeClickListener patientCodeClickListener) {
          mPatientCodeClickListener = patientCodeClickListener;
     }

     /**
      * Inner class that holds the row's views, looked up once per inflated row.
      */
     public class PatientListViewHolder extends RecyclerView.ViewHolder{
          private TextView mPatientName;
          private TextView mPatientSex;
          private TextView mPatientOld;
          private TextView mPatientPhone;
          private TextView mPatientAddPerson;
          private ImageView mPatientCode;
          private Button mDelete;
          private ConstraintLayout mPatient;
          private Button mCall;
          private SwipeMenuLayout mSwipeMenuLayout;

          /**
           * Each id must exist in item_patient. findViewById returns null for a missing id, and
           * setData would then fail on that view.
           */
          public PatientListViewHolder(@NonNull View itemView) {
               super(itemView);
               mPatientName = itemView.findViewById(R.id.tv_patient_name);
               mPatientSex = itemView.findViewById(R.id.tv_patient_sex);
               mPatientOld = itemView.findViewById(R.id.tv_patient_old);
               mPatientPhone = itemView.findViewById(R.id.tv_patient_phone);
               mPatientAddPerson = itemView.findViewById(R.id.tv_patient_add_person_name);
               mPatientCode = itemView.findViewById(R.id.iv_patient_code);
               mDelete = itemView.findViewById(R.id.bt_delete_patient);
               mPatient = itemView.findViewById(R.id.cl_patient_message);
               mCall = itemView.findViewById(R.id.bt_call_patient);
               mSwipeMenuLayout = itemView.findViewById(R.id.sml_patient);
          }

          public void setData(PatientListData.ListBean listBean){
               String id = listBean.getVillageDoctorId();
               // The stored user id must equal the bean's villageDoctorId: stored "12" with bean
               // "12" shows delete, while "13" hides it.
               if (SPUtils.getValue("user","userId").equals(id)){
                    mDelete.setVisibility(View.VISIBLE);
               }else {
                    mDelete.setVisibility(View.GONE);
               }

               //未关联有CDH患者二维码显示
               if (listBean.getHasUserRel().equals("0")){
                    // Visible when hasUserRel is exactly "0"; any other value such as "1" hides
                    // the code icon.
                    mPatientCode.setVisibility(View.VISIBLE);
               }else {
                    mPatientCode.setVisibility(View.GONE);
               }

               mPatientName.setText(listBean.getName());

               // A null sex hides the label. A trimmed "0" shows 男, and any other value, " 1 " or
               // an empty string, shows 女.
               if (listBean.getSex() != null){
                    mPatientSex.setVisibility(View.VISIBLE);
                    if (listBean.getSex().trim().equals("0")){
                         mPatientSex.setText("男");
                    }else {
                         mPatientSex.setText("女");
                    }
               }else {
                    mPatientSex.setVisibility(View.GONE);
               }

               // An age of 0 counts as unknown and is hidden; 35 shows "35岁".
               if (listBean.getAge() != 0){
                    mPatientOld.setVisibility(View.VISIBLE);
                    mPatientOld.setText(listBean.getAge()+"岁");
               }else {
                    mPatientOld.setVisibility(View.GONE);
               }

               // Only null hides the phone; an empty string leaves an empty view visible.
               if (listBean.getPhone() != null){
                    mPatientPhone.setVisibility(View.VISIBLE);
                    mPatientPhone.setText(listBean.getPhone());
               }else {
                    mPatientPhone.setVisibility(View.GONE);
               }

               // Same null rule as the phone, applied to the doctor's name.
               if (listBean.getVillageDoctorName() != null){
                    mPatientAddPerson.setVisibility(View.VISIBLE);
                    mPatientAddPerson.setText(listBean.getVillageDoctorName());
               }else {
                    mPatientAddPerson.setVisibility(View.GONE);
               }
          }
     }

     /**
      *   点击事件监听
      */
     public interface IPatientItemClickListener{
          void mItemClickListener(PatientListData.ListBean listBean);
     }

     public interface IPatientDeleteClickListener{
          /**
           * position is the adapter position captured at bind time.
           */
          void mDeleteClick(PatientListData.ListBean listBean,int position);
     }

     public interface IPatientCallClickListener{
          void mCallClick(PatientListData.ListBean listBean);
     }

     public interface IPatientCodeClickListener{
          void codeClick(PatientListData.ListBean listBean);
     }
}
