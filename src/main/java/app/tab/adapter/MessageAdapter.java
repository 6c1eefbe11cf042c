/*
 * Binds a list of MessageBean to list rows showing a type label, a title and a month-day creation
 * date. Each row gets the same notification label and color from applyNotificationStyle. Rows are
 * recycled, with their three text views cached in a MessageViewHolder stored as the row's tag.
 * getItem and getItemId return fixed values, so row data is read from messages directly.
 */
package app.tab.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvetor.dkeducation.R;
import com.obvetor.dkeducation.common.bean.TabMessageListBean.MessageBean;

import app.util.date.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {

    /**
     * 上下文
     */
    public Context context;

    /**
     * 数据源
     */
    public List<MessageBean> messages = new ArrayList<MessageBean>();

    /**
     * 构造函数
     *
     * @param context,data
     */
    public MessageAdapter(Context context, List<MessageBean> messages) {
        this.context = context;
        // The caller's list is kept by reference, and its size is the row count.
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so code handling a row must index messages itself.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageViewHolder holder;
        // A row is inflated only when no recycled view is offered. Later rows reuse the tagged
        // holder.
        if (convertView == null) {
            holder = new MessageViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.msg_index_list_item, null);
            holder.typeText = (TextView) convertView.findViewById(R.id.msg_item_type_tv);
            holder.titleText = (TextView) convertView.findViewById(R.id.msg_item_title_tv);
            holder.dateText = (TextView) convertView.findViewById(R.id.msg_item_date_tv);

            convertView.setTag(holder);
        }
        else {
            holder = (MessageViewHolder)convertView.getTag();
        }

        MessageBean msgBean = messages.get(position);
        msgBean.getType();
        // The label is the same for every row, whatever the message's type.
        applyNotificationStyle(holder);
        holder.titleText.setText(msgBean.getTitle());
        holder.dateText.setText(DateUtils.formatMonthDayChinese(msgBean.getCreateTime()));
        return convertView;
    }

    /**
     * Reads the color through context, so the adapter needs the non-null context given to the
     * constructor.
     */
    public void applyNotificationStyle(MessageViewHolder holder) {
        holder.typeText.setText("【消息通知】");
        holder.typeText.setTextColor(context.getResources().getColor(R.color.app_b));
    }

    public class MessageViewHolder {
        public TextView typeText;
        public TextView titleText;
        public TextView dateText;
    }
}
