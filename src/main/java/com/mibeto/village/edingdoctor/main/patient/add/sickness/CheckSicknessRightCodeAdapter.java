/*
 * Shows one text row per bean, holding its first code, and reports taps to a listener by position.
 * setList appends to the held list and refreshes the view, while clearList only empties it, so
 * replacing the contents takes clearList followed by setList.
 */
package com.mibeto.village.edingdoctor.main.patient.add.sickness;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.data.entity.patient.CheckSicknessData;

import java.util.ArrayList;
import java.util.List;

public class CheckSicknessRightCodeAdapter extends RecyclerView.Adapter<CheckSicknessRightCodeAdapter.CheckSicknessRightCodeViewHolder> {

    private List<CheckSicknessData.ListBeanX> mList = new ArrayList<>();
    private RightCodeItemClickListener mRightCodeItemClickListener;

    /**
     * Appends rather than replaces: two calls with two beans each leave four rows.
     */
    public void setList(List<CheckSicknessData.ListBeanX> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CheckSicknessRightCodeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CheckSicknessRightCodeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_right_code, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CheckSicknessRightCodeViewHolder holder, int position) {
        holder.setData(mList.get(position));
        // A new click handler is installed on every bind and captures the position of that bind,
        // which is what the listener receives; nothing happens while no listener is set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRightCodeItemClickListener != null) {
                    mRightCodeItemClickListener.mClickListener(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Does not notify the RecyclerView, so the rows on screen stay until the next setList call
     * runs notifyDataSetChanged.
     */
    public void clearList(){
        mList.clear();
    }

    public void setRightCodeItemClickListener(RightCodeItemClickListener mRightCodeItemClickListener) {
        this.mRightCodeItemClickListener = mRightCodeItemClickListener;
    }

    public interface RightCodeItemClickListener {
        void mClickListener(int position);
    }


    public class CheckSicknessRightCodeViewHolder extends RecyclerView.ViewHolder {
        private TextView mCode;

        public CheckSicknessRightCodeViewHolder(@NonNull View itemView) {
            super(itemView);
            mCode = itemView.findViewById(R.id.tv_right_code);
        }

        public void setData(CheckSicknessData.ListBeanX bean) {
            mCode.setText(bean.getFirstCode());
        }
    }
}
