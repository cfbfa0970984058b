/*
 * Shows forenoon time points in a RecyclerView, one text row per bean showing its point name, and
 * reports the tapped row's bean to an optional listener. setList appends to the held list and then
 * redraws every row, so two calls show both batches one after the other; this adapter has no
 * method that removes items.
 */
package com.mibeto.village.edingdoctor.main.home.zhuanzhen.check.doctor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.data.entity.zhuanzhen.CheckDateData;

import java.util.ArrayList;
import java.util.List;

public class CheckForenoonTimeAdapter extends RecyclerView.Adapter<CheckForenoonTimeAdapter.CheckForenoonTimeViewHolder> {

    private List<CheckDateData.ListBean.ForenoonBean> mList = new ArrayList<>();
    private ForeTimeItemClickListener mForeTimeItemClickListener;

    public void setList(List<CheckDateData.ListBean.ForenoonBean> foreList) {
        // Appends rather than replaces, so an empty list adds nothing but still triggers a full
        // refresh.
        mList.addAll(foreList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CheckForenoonTimeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CheckForenoonTimeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_check_point_time, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CheckForenoonTimeViewHolder holder, int position) {
        // The bean is captured as final so that the listener built below reports the item bound to
        // this holder now; each rebind replaces the listener with one for the new bean.
        final CheckDateData.ListBean.ForenoonBean bean = mList.get(position);
        holder.setData(bean);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before setForeTimeItemClickListener is called are ignored instead of
                // failing.
                if (mForeTimeItemClickListener != null) {
                    mForeTimeItemClickListener.mItemClick(bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public interface ForeTimeItemClickListener {
        void mItemClick(CheckDateData.ListBean.ForenoonBean bean);
    }

    public void setForeTimeItemClickListener(ForeTimeItemClickListener foreTimeItemClickListener) {
        mForeTimeItemClickListener = foreTimeItemClickListener;
    }

    public class CheckForenoonTimeViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once in the constructor so that setData only has to set the text on each bind.
         */
        private TextView mTime;

        public CheckForenoonTimeViewHolder(@NonNull View itemView) {
            super(itemView);
            mTime = itemView.findViewById(R.id.tv_check_point_time);
        }

        public void setData(CheckDateData.ListBean.ForenoonBean bean) {
            mTime.setText(bean.getPiontName());
        }
    }
}
