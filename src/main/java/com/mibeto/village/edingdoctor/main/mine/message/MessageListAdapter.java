/*
 * Holds a list of messages that only grows until it is cleared, and binds each row's title, date,
 * content and unread marker. A row tap marks the item read locally before passing it to the read
 * listener. The delete button passes the item and its bind-time position to the delete listener,
 * then closes the swipe menu. The activity controls the list contents through setList, clearList,
 * deleteItem and readAllMessage.
 */
package com.mibeto.village.edingdoctor.main.mine.message;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.data.entity.system.MessageListData;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.MessageListViewHolder> {

    /**
     * Created once in the constructor and never replaced; it only changes through the methods the
     * activity calls.
     */
    private List<MessageListData.ListBean> mList;
    private IMessageReadItemClickListener mMessageReadItemClickListener;
    private IMessageDeleteItemClickListener mMessageDeleteItemClickListener;

    public MessageListAdapter() {
        mList = new ArrayList<>();
    }

    /**
     * Appends rather than replaces, so callers clear the list first when restarting at offset 0.
     * Every row is redrawn afterward.
     */
    public void setList(List<MessageListData.ListBean> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public MessageListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final MessageListViewHolder holder, final int position) {
        // Both click listeners capture this item and the position it had at bind time, and the
        // activity later uses that position to delete the row.
        final MessageListData.ListBean listBean = mList.get(position);
        holder.setData(listBean);
        holder.mBody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens while no listener is set. Otherwise the item is marked read and
                // the marker hidden before the listener runs, so the change shows without waiting
                // for the server.
                if (mMessageReadItemClickListener != null) {
                    listBean.setRead(1);
                    holder.mReadStatus.setVisibility(View.GONE);
                    mMessageReadItemClickListener.mItemClick(listBean, position);
                }
            }
        });
        holder.mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMessageDeleteItemClickListener != null) {
                    mMessageDeleteItemClickListener.mItemClick(listBean, position);
                    // Closes the swipe menu after the listener runs so the row is not left open.
                    holder.mSwipeMenuLayout.quickClose();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * @description：自定义RecyclerView--ViewHolder
     */
    public class MessageListViewHolder extends RecyclerView.ViewHolder {
        private TextView mTitle;//消息标题
        private TextView mDate;//消息时间
        private TextView mMessage;//消息内容
        private ImageView mReadStatus;//已读状态
        private Button mDelete;
        private ConstraintLayout mBody;//消息Item内容
        private SwipeMenuLayout mSwipeMenuLayout;

        public MessageListViewHolder(View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.tv_message_title);
            mDate = itemView.findViewById(R.id.tv_message_date);
            mMessage = itemView.findViewById(R.id.tv_message_text);
            mReadStatus = itemView.findViewById(R.id.iv_message_read_status);
            mDelete = itemView.findViewById(R.id.bt_delete_message);
            mBody = itemView.findViewById(R.id.cl_message_body);
            mSwipeMenuLayout = itemView.findViewById(R.id.sml_delete);
        }

        public void setData(MessageListData.ListBean data) {
            mTitle.setText(data.getTitle());
            mDate.setText(data.getCreateDate());
            mMessage.setText(data.getContent());
            // A read value of 0 shows the unread marker and any other value hides it. Both
            // branches set the visibility because holders are reused for different rows.
            if (data.getRead() == 0) {//未读
                mReadStatus.setVisibility(View.VISIBLE);
            } else {//已读
                mReadStatus.setVisibility(View.GONE);
            }
        }
    }
    //----------------------自定义的方法接口--------------------------------------------------------------------

    /**
     * @description：点击查看
     */
    public interface IMessageReadItemClickListener {
        void mItemClick(MessageListData.ListBean listBean, int position);
    }

    /**
     * @description：删除
     */
    public interface IMessageDeleteItemClickListener {
        void mItemClick(MessageListData.ListBean listBean, int position);
    }

    /**
     * Empties the list without notifying the RecyclerView. In the activity, a fetch follows, and
     * its setList call triggers the redraw.
     */
    public void clearList() {
        mList.clear();
    }

    /**
     * Removes the row by position and redraws every row.
     */
    public void deleteItem(MessageListData.ListBean listBean, int position) {
        mList.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Marks every loaded item read in place. Items loaded later keep the read state the server
     * sends.
     */
    public void readAllMessage() {
        for (int i = 0; i < mList.size(); i++) {
            mList.get(i).setRead(1);
        }
        notifyDataSetChanged();
    }

    public void setMessageReadItemClickListener(IMessageReadItemClickListener messageReadItemClickListener) {
        this.mMessageReadItemClickListener = messageReadItemClickListener;
    }

    public void setMessageDeleteItemClickListener(IMessageDeleteItemClickListener messageDeleteItemClickListener) {
        this.mMessageDeleteItemClickListener = messageDeleteItemClickListener;
    }
}
