/*
 * Lists plain strings as screening options in a RecyclerView and reports the tapped row's text and
 * position to an optional listener. setList appends and then refreshes, while clearList empties
 * the list without notifying. A caller that calls clearList and then setList therefore gets a
 * single refresh that shows only the new strings.
 */
package com.mibeto.village.edingdoctor.main.home.zhuanzhen.check.doctor.popup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mibeto.village.edingdoctor.R;

import java.util.ArrayList;
import java.util.List;

public class ScreenDoctorListAdapter extends RecyclerView.Adapter<ScreenDoctorListAdapter.ScreenDoctorListViewHolder> {

    private List<String> mList = new ArrayList<>();
    private IScreenItemClickListener mScreenItemClickListener;

    public void setList(List<String> mList) {
        // Adds to the current strings instead of replacing them; call clearList first to show a
        // fresh set.
        this.mList.addAll(mList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ScreenDoctorListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ScreenDoctorListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_screen_doctor, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ScreenDoctorListViewHolder holder, int position) {
        final String text = mList.get(position);
        holder.setData(text);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mScreenItemClickListener != null) {
                    // The position is the one passed to this bind, captured together with the
                    // text. A row that moves without being rebound reports its old position.
                    mScreenItemClickListener.mItemClick(text, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void clearList() {
        // No notify call is made here, so the view keeps showing the old rows until a later
        // setList or another refresh redraws it.
        mList.clear();
    }

    public void setScreenItemClickListener(IScreenItemClickListener screenItemClickListener) {
        mScreenItemClickListener = screenItemClickListener;
    }

    public class ScreenDoctorListViewHolder extends RecyclerView.ViewHolder {

        private TextView mText;

        public ScreenDoctorListViewHolder(@NonNull View itemView) {
            super(itemView);
            mText = itemView.findViewById(R.id.tv_screen_doctor_text);
        }

        public void setData(String text) {
            mText.setText(text);
        }
    }

    public interface IScreenItemClickListener {
        void mItemClick(String text, int position);
    }
}
