/*
 * Names the database file and lists the entity classes registered with it.
 */
package app.database;

import com.obvetor.dkeducation.common.bean.ChatDialog;
import com.obvetor.dkeducation.common.bean.MessageInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Database name and the entity classes registered with it.
 */
public class DatabaseConfig {
    public static final String DATABASE_NAME = "dkeducation.db";
    /**
     * The static block below fills this list when the class loads, so it holds both entities in
     * the order they are added.
     */
    public static final List<Class<?>> ENTITY_CLASSES = new ArrayList<>();

    static {
        ENTITY_CLASSES.add(MessageInfoBean.class);
        ENTITY_CLASSES.add(ChatDialog.class);
    }
}
