/*
 * Shows visit cards as a single-choice list. Each row shows a card number, and a tap toggles the
 * check flag stored on that item. Selecting a row clears the flag on every other item and has
 * those rows redrawn. The picked item is kept in checkCardData, which getCheckCardData returns.
 * Each bind rebuilds the check icon and text color from the item's flag, so the flags on the items
 * are the only record of which row is checked.
 */
package com.mibeto.village.edingdoctor.main.home.zhuanzhen.card;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.data.entity.zhuanzhen.CheckCardData;

import java.util.ArrayList;
import java.util.List;

public class GetCardListAdapter extends RecyclerView.Adapter<GetCardListAdapter.GetCardListViewHolder> {

    /**
     * Created in the constructor and never reassigned, so it is never null; setList refills it in
     * place.
     */
    private List<CheckCardData.ListBean> mList;
    private ICheckCardItemClickListener mICheckCardItemClickListener;
    /**
     * The item currently picked, or null when none is. It is set or cleared only by row taps and
     * by setList.
     */
    private CheckCardData.ListBean checkCardData;

    /**
     * Returns null until a row is tapped into the checked state, and again after that row is
     * tapped off or the list is replaced.
     */
    public CheckCardData.ListBean getCheckCardData() {
        return checkCardData;
    }

    public GetCardListAdapter() {

        mList = new ArrayList<>();
    }

    /**
     * Replaces the shown cards and forgets the card picked from the earlier ones. A null list
     * throws from addAll.
     */
    public void setList(List<CheckCardData.ListBean> list) {
        this.mList.clear();
        checkCardData = null;
        this.mList.addAll(list);
        // Redraws every row, because the new list may differ in length and in content at any
        // position.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public GetCardListViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Passing false leaves attaching the row view to RecyclerView.
        return new GetCardListViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_check_card, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GetCardListViewHolder getCardListViewHolder, final int position) {

        // The item and the position are captured for the click listener, which is replaced on
        // every bind, so a recycled view acts on the row it now shows.
        final CheckCardData.ListBean data = mList.get(position);
        getCardListViewHolder.mCrardNumber.setText("就诊卡号：" + data.getCardNo());
        getCardListViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon and text color are set here at once; on rebind they come from the
                // item's check flag below.
                if (data.isCheckStatus()) {
                    //选中以后直接取消选中
                    data.setCheckStatus(!data.isCheckStatus());
                    getCardListViewHolder.mCheckStatus.setVisibility(View.GONE);
                    getCardListViewHolder.mCrardNumber.setTextColor(getCardListViewHolder.itemView.getContext().getResources().getColor(R.color.hintTextColor));
                    // Unchecking the picked row leaves nothing picked.
                    checkCardData = null;
                } else {
                    //选中
                    data.setCheckStatus(true);
                    //设置选中效果
                    getCardListViewHolder.mCheckStatus.setVisibility(View.VISIBLE);
                    getCardListViewHolder.mCrardNumber.setTextColor(getCardListViewHolder.itemView.getContext().getResources().getColor(R.color.alwaysTextColor));
                    checkCardData = data;
                    //刷新其他数据，取消选中状态
                    for (int i = 0; i < mList.size(); i++) {
                        // The tapped row was redrawn directly above, so only the other rows are
                        // cleared and notified. Example: with three rows and row 0 checked,
                        // tapping row 1 sets the flags of rows 0 and 2 to false and rebinds them.
                        if (i != position) {
                            mList.get(i).setCheckStatus(false);
                            notifyItemChanged(i);
                        }
                    }
                }
            }
        });
        //判断选择状态
        if (data.isCheckStatus()) {
            // Both branches set the icon and the color, because a recycled holder may still show
            // another row's checked look.
            getCardListViewHolder.mCheckStatus.setVisibility(View.VISIBLE);
            getCardListViewHolder.mCrardNumber.setTextColor(getCardListViewHolder.itemView.getContext().getResources().getColor(R.color.alwaysTextColor));
        } else {
            getCardListViewHolder.mCheckStatus.setVisibility(View.GONE);
            getCardListViewHolder.mCrardNumber.setTextColor(getCardListViewHolder.itemView.getContext().getResources().getColor(R.color.hintTextColor));
        }

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setICheckCardItemClickListener(ICheckCardItemClickListener mICheckCardItemClickListener) {
        this.mICheckCardItemClickListener = mICheckCardItemClickListener;
    }

    /**
     * Callback type that carries a picked card item to whoever registers it.
     */
    public interface ICheckCardItemClickListener {
        void mCardItemClick(CheckCardData.ListBean bean);
    }

    /**
     * Looks up the check icon and card number views once, when the holder is created.
     */
    public class GetCardListViewHolder extends RecyclerView.ViewHolder {

        private ImageView mCheckStatus;
        private TextView mCrardNumber;

        public GetCardListViewHolder(@NonNull View itemView) {
            super(itemView);
            mCheckStatus = itemView.findViewById(R.id.iv_check_card);
            mCrardNumber = itemView.findViewById(R.id.tv_card_number);
        }
    }
}
