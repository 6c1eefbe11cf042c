/*
 * Stores and reads MessageInfoBean rows through BaseDao's inherited operations. It adds a
 * single-row insert, delete by timestamp, and backward paging through one dialog's messages.
 */
package d.p.a.d.c.database;

import android.content.Context;

import com.obvetor.dkeducation.common.bean.MessageInfoBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessageInfoDao extends BaseDao{
    public long insert(Context context, MessageInfoBean localMessage) {
        ArrayList<MessageInfoBean> localMessageList = new ArrayList<MessageInfoBean>();
        localMessageList.add(localMessage);
        return super.insertAll(context, localMessageList);
    }

    @Override
    public Class getType() {
        return MessageInfoBean.class;
    }

    public long insertList(Context context,
                           ArrayList<MessageInfoBean> messageList) {
        return super.insertAll(context, messageList);
    }

    public long deleteByTime(Context context, String time) {
        // Deletes every row whose MESSAGE_TIME equals time exactly, in all dialogs.
        return super.delete(context, "MESSAGE_TIME = ?",
                new String[] {time}, null);
    }
    @SuppressWarnings("unchecked")
    public List<MessageInfoBean> queryBefore(Context context, String dialog,
                                            String time, int offset) {
        // Sorted newest first and capped at offset rows. For example, offset 20 returns the 20
        // latest messages earlier than time, in that dialog, with STATE "TRUE".
        List<MessageInfoBean> list = super.queryPaged(context,
                "DIALOGID = ?  AND STATE= ? AND MESSAGE_TIME < ? ",
                new String[] { dialog, "TRUE", time }, "MESSAGE_TIME DESC", 0, offset);

            // Reversed so the returned page runs from oldest to newest.
            Collections.reverse(list);
            return list;

    }
}
