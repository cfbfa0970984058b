/*
 * Holds the hospital rows in memory and binds each one to an item view with the hospital's name, a
 * call icon and a divider line. setList adds rows to mList and redraws every row. A tap on a row's
 * call icon passes that row's bean to the listener set through setReferralHelpItemClickListener,
 * if one is set. Rows are shown in the order they were added.
 */
package com.mibeto.village.edingdoctor.main.home.zhuanzhen;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.data.entity.zhuanzhen.ReferralHelpData;

import java.util.ArrayList;
import java.util.List;

public class ReferralHelpAdapter extends RecyclerView.Adapter<ReferralHelpAdapter.ReferralHelpViewHolder>{

    /**
     * Starts empty and is never replaced; setList only appends to it, and duplicates are kept.
     */
    private List<ReferralHelpData.ListBean> mList = new ArrayList<>();
    private IReferralHelpItemClickListener mReferralHelpItemClickListener;

    public void setList(List<ReferralHelpData.ListBean> data){
        // data must not be null, because ArrayList.addAll throws on a null collection.
        mList.addAll(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ReferralHelpViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ReferralHelpViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hospital_phone_number, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ReferralHelpViewHolder holder, int position) {
        ReferralHelpData.ListBean listBean = mList.get(position);
        holder.setData(listBean);
        // Example: with 3 rows, only position 2 hides its divider. Both branches are needed
        // because holders are recycled, and a holder that last showed the final row would
        // otherwise keep its divider hidden.
        if (position == mList.size() - 1){
            holder.mLine.setVisibility(View.GONE);
        }else {
            holder.mLine.setVisibility(View.VISIBLE);
        }
        // A new listener is set on every bind, so the captured listBean always matches the
        // holder's current row. The item listener is read when the tap happens, so a listener set
        // after binding is still used.
        holder.mCallPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mReferralHelpItemClickListener != null){
                    mReferralHelpItemClickListener.mItemClick(listBean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public class ReferralHelpViewHolder extends RecyclerView.ViewHolder {

        private TextView mHospitalName;
        private ImageView mCallPhone;
        private View mLine;

        public ReferralHelpViewHolder(@NonNull View itemView) {
            super(itemView);
            mHospitalName = itemView.findViewById(R.id.tv_referral_help_hospital_name);
            mCallPhone = itemView.findViewById(R.id.iv_referral_help_hospital_call);
            mLine = itemView.findViewById(R.id.v_line);
        }
        public void setData(ReferralHelpData.ListBean bean){
            mHospitalName.setText(bean.getName());
        }
    }
    /**
     * Replaces any earlier listener. Passing null stops forwarding, since the click handler checks
     * for null.
     */
    public void setReferralHelpItemClickListener(IReferralHelpItemClickListener listener){
        mReferralHelpItemClickListener = listener;
    }
    public interface IReferralHelpItemClickListener{
        void mItemClick(ReferralHelpData.ListBean bean);
    }
}
