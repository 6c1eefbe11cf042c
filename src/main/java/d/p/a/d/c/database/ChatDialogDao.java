/*
 * Binds the inherited database operations to ChatDialog records.
 */
package d.p.a.d.c.database;

import com.obvetor.dkeducation.common.bean.ChatDialog;

public class ChatDialogDao extends BaseDao<ChatDialog> {

    @Override
    public Class<ChatDialog> getType() {
        return ChatDialog.class;
    }
}
