/*
 * Lists follow-up history records in a RecyclerView, one row per record showing its finish date,
 * follow-up message and doctor name. The adapter owns the list: setList appends, clearList empties
 * and deleteItem removes one entry, and each is followed by a full refresh. Row taps are
 * forwarded, with the bound record and its position, to a listener set through
 * setFollowItemClickListener.
 */
package com.mibeto.village.edingdoctor.main.patient.follow;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.data.entity.patient.FollowHistoryData;

import java.util.ArrayList;
import java.util.List;

public class FollowHistoryAdapter extends RecyclerView.Adapter<FollowHistoryAdapter.FollowHistoryViewHolder>{

    private List<FollowHistoryData.ListBean> mList;
    public FollowHistoryAdapter(){
        mList = new ArrayList<>();
    }

    /**
     * Appends rather than replaces: with 3 rows held, passing 2 more shows 5, so a full reload
     * needs clearList first or rows repeat.
     */
    public void setList(List<FollowHistoryData.ListBean> list){
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public FollowHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_follow_history, parent, false);
        return new FollowHistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FollowHistoryViewHolder holder, final int position) {
        final FollowHistoryData.ListBean bean = mList.get(position);
        holder.setData(bean);
        // A new listener is set on each bind so it captures the bean and position of the current
        // binding; with no listener set, taps do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mFollowItemClickListener != null)
                    mFollowItemClickListener.mItemClick(bean, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class FollowHistoryViewHolder extends RecyclerView.ViewHolder{

        private TextView mFollowTime;
        private TextView mFollowText;
        private TextView mFollowPerson;

        public FollowHistoryViewHolder(View itemView){
            super(itemView);
            mFollowTime = (TextView) itemView.findViewById(R.id.tv_follow_time);
            mFollowText = (TextView) itemView.findViewById(R.id.tv_follow_text);
            mFollowPerson = (TextView) itemView.findViewById(R.id.tv_follow_person);
        }

        public void setData(FollowHistoryData.ListBean bean){
            mFollowTime.setText(bean.getFinishDate());
            mFollowText.setText(bean.getFollowupMsg());
            mFollowPerson.setText(bean.getVillageDoctorName());
        }
    }

    /**
     * Empties the list and notifies, so the rows are removed from the screen at once.
     */
    public void clearList(){
        mList.clear();
        notifyDataSetChanged();
    }

    public void deleteItem(FollowHistoryData.ListBean bean, int position){
        // Removes by object and ignores the position argument; the first element equal to bean is
        // removed, and if none matches the list stays unchanged.
        mList.remove(bean);
        notifyDataSetChanged();
    }

    public int getListSize(){
        return mList.size();
    }

    public void setFollowItemClickListener(IFollowItemClickListener listener){
        mFollowItemClickListener = listener;
    }
    private IFollowItemClickListener mFollowItemClickListener;
    /**
     * Callback for row taps; position is the adapter position at the time the row was bound.
     */
    public interface IFollowItemClickListener{
        void mItemClick(FollowHistoryData.ListBean bean, int position);
    }
}
