/*
 * Outer list of sickness groups, in which each row shows a first-code header above its own nested
 * CheckSicknessLowListAdapter. Nested adapters are cached by row position so that rebinding reuses
 * them. The first bind of a position creates an adapter, fills it, marks any preselected beans
 * given through setLowStatus, and passes its taps on to LowListDeptItemClickListener. clearList
 * must be called before new data is loaded, because setList appends.
 */
package com.mibeto.village.edingdoctor.main.patient.add.sickness;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.data.entity.patient.CheckSicknessData;
import com.mibeto.village.edingdoctor.data.entity.patient.CheckSicknessStatusData;

import java.util.ArrayList;
import java.util.List;

public class CheckSicknessFirstCodeAdapter extends RecyclerView.Adapter<CheckSicknessFirstCodeAdapter.CheckSicknessFirstCodeViewHolder> {

    private static final String TAG = "CheckSicknessFirstCodeA";
    private Context mContext;
    private List<CheckSicknessData.ListBeanX> mList;
    private CheckSicknessLowListAdapter adapter;
    /**
     * One nested adapter per row position; it is cleared along with mList so that new data at an
     * old position gets a fresh adapter.
     */
    private SparseArray<CheckSicknessLowListAdapter> mLowAdapters = new SparseArray<>();
    /**
     * Preselected beans, held by reference, so this is the activity's own selection list.
     */
    private List<CheckSicknessData.ListBeanX.ListBean> mLowListStatus;
    private List<CheckSicknessStatusData> mSicknessStatusData;
    private LowListDeptItemClickListener mLowListDeptItemClickListener;

    public CheckSicknessFirstCodeAdapter(Context context) {
        mList = new ArrayList<>();
        mSicknessStatusData = new ArrayList<>();
        this.mContext = context;
    }

    public void setList(List<CheckSicknessData.ListBeanX> list){
            mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * A null or empty list leaves any earlier status as it was.
     */
    public void setLowStatus(List<CheckSicknessData.ListBeanX.ListBean> status){
        if (status != null){
            if (status.size() > 0){
                mLowListStatus = status;
            }
        }
    }

    public List<CheckSicknessStatusData> getLowListStatus(){
        return mSicknessStatusData;
    }

    @NonNull
    @Override
    public CheckSicknessFirstCodeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CheckSicknessFirstCodeViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_first_dept, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CheckSicknessFirstCodeViewHolder holder, int position) {
        CheckSicknessData.ListBeanX listBeanX = mList.get(position);
        // One nested adapter per group, kept across rebinds so its inner list does not pile up and
        // its check marks survive. setData reads this field, so it must be set just before that
        // call.
        adapter = mLowAdapters.get(position);
        // Reuse path: the cached adapter already holds its items and check marks, so only the
        // header and layout are bound again; calling setData here would append the items a second
        // time.
        if (adapter != null) {
            holder.mFirstCode.setText(listBeanX.getFirstCode());
            holder.mLowList.setLayoutManager(new LinearLayoutManager(mContext));
            holder.mLowList.setAdapter(adapter);
            return;
        }
        adapter = new CheckSicknessLowListAdapter();
        mLowAdapters.put(position, adapter);
        holder.setData(listBeanX);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void clearList(){
        mList.clear();
        // Dropping the cached adapters keeps old items and check marks from showing up again at
        // reused positions.
        mLowAdapters.clear();
        notifyDataSetChanged();

    }

    public int getListSize(){
        return mList.size();
    }

    public class CheckSicknessFirstCodeViewHolder extends RecyclerView.ViewHolder{

        private TextView mFirstCode;
        private RecyclerView mLowList;

        public CheckSicknessFirstCodeViewHolder(@NonNull View itemView) {
            super(itemView);
            mFirstCode = itemView.findViewById(R.id.tv_first_code);
            mLowList = itemView.findViewById(R.id.rv_check_dept_low_list);
        }

        private void setData(CheckSicknessData.ListBeanX listBeanX) {
            mFirstCode.setText(listBeanX.getFirstCode());
            mLowList.setLayoutManager(new LinearLayoutManager(mContext));
            mLowList.setAdapter(adapter);
            // Check marks are matched against the items already held, so setCheckClinicStates must
            // come after setList.
            adapter.setList(listBeanX.getList());
            if(mLowListStatus != null){
                if (mLowListStatus.size() > 0){
                    Log.d(TAG, "mLowListStatus: ===========" + mLowListStatus.size());
                    adapter.setCheckClinicStates(mLowListStatus);
                }
            }
            // Each tap is passed on with the bean whose check state the nested adapter has already
            // toggled.
            adapter.setCheckSicknessItemClickListener(new CheckSicknessLowListAdapter.CheckSicknessItemClickListener() {
                @Override
                public void mSicknessItemClick(int position, CheckSicknessData.ListBeanX.ListBean bean) {
                    if (mLowListDeptItemClickListener != null){
                        mLowListDeptItemClickListener.mLowListClick(bean);
                    }
                }
            });
        }
    }

    public void setLowListDeptItemClickListener(LowListDeptItemClickListener lowListDeptItemClickListener) {
        this.mLowListDeptItemClickListener = lowListDeptItemClickListener;
    }

    public interface LowListDeptItemClickListener{
        void mLowListClick(CheckSicknessData.ListBeanX.ListBean bean);
    }
}
