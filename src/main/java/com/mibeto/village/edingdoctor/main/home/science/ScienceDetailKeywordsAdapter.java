/*
 * Shows keyword strings as text rows in a RecyclerView. setKeywords appends to the backing list
 * and redraws every row, and each row shows one string.
 */
package com.mibeto.village.edingdoctor.main.home.science;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mibeto.village.edingdoctor.R;

import java.util.ArrayList;
import java.util.List;

public class ScienceDetailKeywordsAdapter extends RecyclerView.Adapter<ScienceDetailKeywordsAdapter.ScienceDetailKeywordsViewHolder> {

    private static final String TAG = "ScienceDetailKeyordsAda";

    /**
     * There is no clear method, so repeated setKeywords calls accumulate, e.g. two calls with 3
     * keywords each give 6 rows.
     */
    private List<String> mKeywords = new ArrayList<>();

    public void setKeywords(List<String> keywords) {
        mKeywords.addAll(keywords);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ScienceDetailKeywordsViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        Context context = viewGroup.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.item_science_keyord, viewGroup,
                false);
        return new ScienceDetailKeywordsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ScienceDetailKeywordsViewHolder viewHolder, int position) {
        String keyword = mKeywords.get(position);
        // The row shows the keyword as-is, with no trimming or formatting.
        viewHolder.mTextView.setText(keyword);
    }

    @Override
    public int getItemCount() {
        return mKeywords.size();
    }

    public class ScienceDetailKeywordsViewHolder extends RecyclerView.ViewHolder {

        private TextView mTextView;

        public ScienceDetailKeywordsViewHolder(@NonNull View itemView) {
            super(itemView);
            mTextView = itemView.findViewById(R.id.tv_science_keyword);
        }
    }

}
