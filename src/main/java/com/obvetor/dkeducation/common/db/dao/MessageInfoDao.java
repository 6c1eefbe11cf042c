/*
 * Message-specific wrappers over the base DAO: single or list inserts, deletion by message time,
 * and fetching one page of older messages in a dialog, returned oldest first.
 */
package com.obvetor.dkeducation.common.db.dao;

import android.content.Context;

import com.obvetor.dkeducation.common.bean.MessageInfoBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 对消息进行添加
 *
 */
public class MessageInfoDao extends BaseDbDao {
    @Override
    public Class getType() {

        return MessageInfoBean.class;
    }
    /**
     * 增加新消息
     */
    public long Addupsert(Context context, MessageInfoBean messageInfoBean) {
        // Wraps the single bean in a one-element list because the base upsert only accepts lists.
        ArrayList<MessageInfoBean> list =new ArrayList<>();
        list.add(messageInfoBean);
        return super.upsert(context,list);
    }
    /**
     * 增加新消息list
     */
    public long AddupsertList(Context context, ArrayList<MessageInfoBean> list) {
        return  super.upsert(context,list);
    }

    /**
     * 删除图文  两条信息 时间相同
     */
    public long DeleteMESSAGE(Context context, String messageTime) {
        // Removes every row whose MESSAGE_TIME equals the argument, so all messages sharing that
        // time are deleted together.
        return super.delete(context,"MESSAGE_TIME = ?",new String[]{messageTime},null);
    }

    /**
     * 查询最新的聊天记录，根据时间DESC 降序排序
     */
    public List<MessageInfoBean> querryMessageInfo(Context context, String Fromdocid, String messageTime, int limit) {
        // Takes up to limit rows with STATE TRUE older than messageTime, newest first, then
        // reverses them; with times 1 to 5, messageTime 5 and limit 2, the query yields 4,3 and
        // the caller gets 3,4.
        List<MessageInfoBean> list = super.querry(context,"DIALOGID = ? "+" AND STATE= ? AND MESSAGE_TIME < ? ", new String[]{Fromdocid,"TRUE",messageTime}, "MESSAGE_TIME DESC", 0, limit);
        Collections.reverse(list);
        return list;
    }


}
