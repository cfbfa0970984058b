/*
 * Shows a horizontal row of dates, each with a morning and an afternoon button, and reports a tap
 * on a half-day together with that half-day's full slot list. setList appends entries. Binding
 * sets the date label to today, in the theme colour, or to the weekday. Each button shows its
 * layout text and background when slots exist, and otherwise shows a no-slot label on a greyed
 * background. The ViewHolder keeps the layout's original text, backgrounds and day colours from
 * creation so that recycled rows can be put back after showing the no-slot or today state.
 */
package com.mibeto.village.edingdoctor.main.home.zhuanzhen.check.doctor;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.data.entity.zhuanzhen.CheckDateData;
import com.mibeto.village.edingdoctor.utils.DateFormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * FileName: CheckDateAdapter
 * Profile: 点检查，日期和时间
 */
public class CheckDateAdapter extends RecyclerView.Adapter<CheckDateAdapter.CheckDateViewHolder> {

    private List<CheckDateData.ListBean> mList;
    private AppointmentForenoonItemClickListener mForenoonItemClickListener;
    private AppointmentAfternoonItemClickListener mAfternoonItemClickListener;

    public CheckDateAdapter() {
        mList = new ArrayList<>();
    }

    /**
     * Appends to the current entries rather than replacing them, then redraws every row.
     */
    public void setList(List<CheckDateData.ListBean> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CheckDateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_check_time, parent, false);
        return new CheckDateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CheckDateViewHolder holder, int position) {
        CheckDateData.ListBean checkDateData = mList.get(position);
        holder.setData(checkDateData);
        List<CheckDateData.ListBean.AfternoonBean> afternoon = checkDateData.getAfternoon();
        List<CheckDateData.ListBean.ForenoonBean> forenoon = checkDateData.getForenoon();
        // A half-day counts as bookable only when its list is non-null and has at least one slot;
        // a null list, as left by CheckDateActivity.initDate for dates without server data, falls
        // to the no-slot branch.
        if (forenoon != null && forenoon.size()>0) {
            // The cached layout text and background are restored because a recycled holder may
            // have shown the no-slot state for another date.
            holder.mForenoon.setText(holder.mForenoonText);
            holder.mForenoon.setBackground(holder.mForenoonBackground);
            holder.mForenoon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mForenoonItemClickListener != null) {
                        // The whole morning list for this date is passed, so the listener can show
                        // every slot in one popup.
                        mForenoonItemClickListener.mItemClick(forenoon);
                    }
                }
            });
        } else {
            // Without slots the button is made non-clickable and shows the no-slot label on the
            // greyed background.
            holder.mForenoon.setClickable(false);
            holder.mForenoon.setText("无号");
            holder.mForenoon.setBackground(holder.itemView.getContext().getResources().getDrawable(R.drawable.bg_theme_5dp_button_not));
        }

        if (afternoon != null && afternoon.size()>0) {
            holder.mAfternoon.setText(holder.mAfternoonText);
            holder.mAfternoon.setBackground(holder.mAfternoonBackground);
            holder.mAfternoon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unlike the morning handler, this one calls the listener without a null
                    // check, so setAfternoonItemClickListener must be called before rows can be
                    // tapped.
                    mAfternoonItemClickListener.mItemClick(afternoon);
                }
            });
        } else {
            holder.mAfternoon.setText("无号");
            holder.mAfternoon.setClickable(false);
            holder.mAfternoon.setBackground(holder.itemView.getContext().getResources().getDrawable(R.drawable.bg_theme_5dp_button_not));
        }

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class CheckDateViewHolder extends RecyclerView.ViewHolder {

        private TextView mDate;
        private TextView mDay;
        private TextView mForenoon;
        private TextView mAfternoon;
        private CharSequence mForenoonText;
        private CharSequence mAfternoonText;
        private Drawable mForenoonBackground;
        private Drawable mAfternoonBackground;
        private ColorStateList mDayColors;

        /**
         * Reads the views' initial text, backgrounds and text colours once, before any bind
         * changes them, so that later binds can restore the layout defaults.
         */
        public CheckDateViewHolder(View view) {
            super(view);
            mDate = view.findViewById(R.id.tv_date);
            mDay = view.findViewById(R.id.tv_day);
            mForenoon = view.findViewById(R.id.tv_appointment_forenoon);
            mAfternoon = view.findViewById(R.id.tv_appointment_afternoon);
            mForenoonText = mForenoon.getText();
            mAfternoonText = mAfternoon.getText();
            mForenoonBackground = mForenoon.getBackground();
            mAfternoonBackground = mAfternoon.getBackground();
            mDayColors = mDay.getTextColors();
        }

        public void setData(CheckDateData.ListBean checkDateData) {
            String seeDate = checkDateData.getSeeDate();
            // Drops the first five characters, so a seeDate shaped yyyy-MM-dd leaves MM-dd to
            // compare with today's MM-dd; a string shorter than five characters throws.
            String substring = seeDate.substring(5, seeDate.length());
            String curDate = DateFormatUtils.getCurDate("MM-dd");
            mDate.setText(seeDate);
            if (curDate.equals(substring)) {
                mDay.setText("今天");
                // Today is labelled as such in the theme colour. Other dates show their weekday in
                // the cached original colours, because a recycled row may still carry the theme
                // colour.
                mDay.setTextColor(itemView.getContext().getResources().getColor(R.color.themeColor));
            } else {
                mDay.setText(DateFormatUtils.getWeek(seeDate));
                mDay.setTextColor(mDayColors);
            }
        }
    }

    public void setForenoonItemClickListener(AppointmentForenoonItemClickListener mForenoonItemClickListener) {
        this.mForenoonItemClickListener = mForenoonItemClickListener;
    }

    public void setAfternoonItemClickListener(AppointmentAfternoonItemClickListener mAfternoonItemClickListener) {
        this.mAfternoonItemClickListener = mAfternoonItemClickListener;
    }

    public interface AppointmentForenoonItemClickListener {

        void mItemClick(List<CheckDateData.ListBean.ForenoonBean> forenoonBean);
    }

    public interface AppointmentAfternoonItemClickListener {
        void mItemClick(List<CheckDateData.ListBean.AfternoonBean> afternoonBean);
    }
}
