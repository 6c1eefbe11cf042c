/*
 * Binds the generic DAO operations to ChatDialog by returning its class as the entity type.
 */
package com.obvetor.dkeducation.common.db.dao;

import com.obvetor.dkeducation.common.bean.ChatDialog;

public class ChatDialogDao extends BaseDbDao<ChatDialog> {
    @Override
    public Class<ChatDialog> getType() {
        return ChatDialog.class;
    }
}
