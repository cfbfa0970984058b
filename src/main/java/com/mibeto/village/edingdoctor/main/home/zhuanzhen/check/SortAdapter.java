/*
 * Feeds a ListView of users, showing each name and, on the row where a first letter first appears,
 * that letter upper-cased as a header. getView reuses rows through a ViewHolder kept in the view's
 * tag. It asks getPositionForSection whether the current row starts its letter group, so headers
 * mark groups only when the list is grouped by first letter.
 */
package com.mibeto.village.edingdoctor.main.home.zhuanzhen.check;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.data.entity.User;

import java.util.List;

public class SortAdapter extends BaseAdapter {
    private List<User> list = null;
    private Context mContext;

    public SortAdapter(Context mContext, List<User> list) {
        this.mContext = mContext;
        this.list = list;
    }


    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Only a null view is inflated. A recycled view brings its holder in its tag, so the header
     * visibility and the name are set on every call to clear what the previous item left there.
     */
    public View getView(final int position, View view, ViewGroup arg2) {
        ViewHolder viewHolder = null;
        final User mContent = list.get(position);
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item, null);
            viewHolder.name = (TextView) view.findViewById(R.id.name);
            viewHolder.catalog = (TextView) view.findViewById(R.id.catalog);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Show the letter header only on the first item of each letter group
        if(position == getPositionForSection(list.get(position).getFirstLetter())){
            viewHolder.catalog.setVisibility(View.VISIBLE);
            viewHolder.catalog.setText(mContent.getFirstLetter().toUpperCase());
        }else{
            viewHolder.catalog.setVisibility(View.GONE);
        }

        viewHolder.name.setText(this.list.get(position).getName());

        return view;
    }

    static final class ViewHolder {
        TextView catalog;
        TextView name;
    }


    /**
     * Scans from index 0 and returns the first row whose first letter matches ignoring case, or -1
     * when none does. For letters a, A, b, the call with "a" returns 0, so row 1 gets no header,
     * and the call with "b" returns 2. A null argument throws a NullPointerException from
     * equalsIgnoreCase.
     */
    public int getPositionForSection(String firstLetter) {
        for (int i=0;i<getCount();i++) {
            if (firstLetter.equalsIgnoreCase(list.get(i).getFirstLetter())) {
                return i;
            }
        }
        return -1;
    }


}
