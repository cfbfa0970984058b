/*
 * Supplies screening-history rows to a RecyclerView, each showing a record's date, note and adding
 * doctor, and reports taps on a row to an optional listener. The adapter owns its list. setList
 * appends rather than replaces, so clearList is the way to start over with fresh rows.
 */
package com.mibeto.village.edingdoctor.main.patient.screen;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.data.entity.patient.ScreenHistoryData;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe：筛查历史适配器
 */

public class ScreenHistoryAdapter extends RecyclerView.Adapter<ScreenHistoryAdapter.ScreenHistoryViewHolder> {

    private List<ScreenHistoryData.ListBean> mList = new ArrayList<>();
    private IScreenItemClickListener mScreenItemClickListener;

    /**
     * Appends to the rows already held; for example, two calls with 10 items each give 20 rows. A
     * null list makes addAll throw.
     */
    public void setList(List<ScreenHistoryData.ListBean> list){
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void clearList(){
        // Notifies the view so it drops the rows at once.
        mList.clear();
        notifyDataSetChanged();
    }

    @Override
    public ScreenHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ScreenHistoryViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_screen_history,parent,false));
    }

    @Override
    public void onBindViewHolder(ScreenHistoryViewHolder holder, int position) {
        // The click listener captures the record bound at this position and is replaced on every
        // bind, so a recycled row reports its current record.
        final ScreenHistoryData.ListBean listBean = mList.get(position);
        holder.setData(listBean);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set are ignored.
                if(mScreenItemClickListener != null){
                    mScreenItemClickListener.mItemClick(listBean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ScreenHistoryViewHolder extends RecyclerView.ViewHolder{

        private TextView mScreenTime;
        private TextView mScreenInit;
        private TextView mScreenPerson;

        public ScreenHistoryViewHolder(View itemView) {
            super(itemView);
            mScreenTime = itemView.findViewById(R.id.tv_screen_time);
            mScreenInit = itemView.findViewById(R.id.tv_screen_init);
            mScreenPerson = itemView.findViewById(R.id.tv_add_screen_person);
        }

        /**
         * All three fields are set on every bind, so no text from a previous record survives
         * recycling.
         */
        public void setData(ScreenHistoryData.ListBean listBean) {
            mScreenTime.setText(listBean.getCreateDate());
            mScreenInit.setText(listBean.getDiagnoseMsg());
            mScreenPerson.setText(listBean.getVillageDoctorName());
        }
    }

    /**
     * 删除指定元素
     * @param listBean 指定元素
     */
    public void deleteItem(ScreenHistoryData.ListBean listBean){
        // Removes the first element equal to listBean under the record's equals and does nothing
        // if none matches; the whole list is then redrawn.
        mList.remove(listBean);
        notifyDataSetChanged();
    }

    /**
     * 获取数据集合总长度
     * @return 长度
     */
    public int getListSize(){
        return mList.size();
    }

    /**
     * 条目点击界面跳转
     */
    public void setScreenItemClickListener(IScreenItemClickListener screenItemClickListener) {
        this.mScreenItemClickListener = screenItemClickListener;
    }

    public interface IScreenItemClickListener{
        void mItemClick(ScreenHistoryData.ListBean listBean);
    }

}
