/*
 * Maps ChatMsgDM entities to rows of CHAT_MSG_DM for greenDAO, with the same column, ordinal,
 * cursor-offset and parameter-index alignment as the other DAO. The primary key is localId, stored
 * in "_id" and filled in after insert. The entity's string id is an ordinary indexed TEXT column
 * that may repeat or be null. createTable also builds a composite index on GROUP_ID then
 * CREATED_AT.
 */
package com.app.model.dao.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CHAT_MSG_DM" (entity ChatMsgDM), in the form greenDAO generates.
 */
public class ChatMsgDMDao extends AbstractDao<ChatMsgDM, Long> {

    /**
     * Must match the name written out in createTable and dropTable.
     */
    public static final String TABLENAME = "CHAT_MSG_DM";

    /**
     * Properties of entity ChatMsgDM.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * LocalId is the primary key. Id, at ordinal 1, is a separate text column and is not the
         * key.
         */
        public final static Property LocalId = new Property(0, Long.class, "localId", true, "_id");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property Action = new Property(2, String.class, "action", false, "ACTION");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property Status = new Property(4, int.class, "status", false, "STATUS");
        public final static Property Type = new Property(5, int.class, "type", false, "TYPE");
        /**
         * Stored as a NOT NULL INTEGER. readEntity reads it with getLong.
         */
        public final static Property Created_at = new Property(6, long.class, "created_at", false, "CREATED_AT");
        public final static Property GroupId = new Property(7, int.class, "groupId", false, "GROUP_ID");
        public final static Property Sender_id = new Property(8, int.class, "sender_id", false, "SENDER_ID");
        public final static Property Read_status = new Property(9, int.class, "read_status", false, "READ_STATUS");
        public final static Property Description = new Property(10, String.class, "description", false, "DESCRIPTION");
    }


    public ChatMsgDMDao(DaoConfig config) {
        super(config);
    }

    public ChatMsgDMDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The clause applies to the table and to both indexes.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Primitive fields map to NOT NULL columns. Id, action, content and description are
        // nullable TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_MSG_DM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: localId
                "\"ID\" TEXT," + // 1: id
                "\"ACTION\" TEXT," + // 2: action
                "\"CONTENT\" TEXT," + // 3: content
                "\"STATUS\" INTEGER NOT NULL ," + // 4: status
                "\"TYPE\" INTEGER NOT NULL ," + // 5: type
                "\"CREATED_AT\" INTEGER NOT NULL ," + // 6: created_at
                "\"GROUP_ID\" INTEGER NOT NULL ," + // 7: groupId
                "\"SENDER_ID\" INTEGER NOT NULL ," + // 8: sender_id
                "\"READ_STATUS\" INTEGER NOT NULL ," + // 9: read_status
                "\"DESCRIPTION\" TEXT);"); // 10: description
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_CHAT_MSG_DM_ID ON \"CHAT_MSG_DM\"" +
                " (\"ID\" ASC);");
        // Column order matters: the index fits queries that filter on GROUP_ID and sort or range
        // on CREATED_AT, but not queries on CREATED_AT alone.
        db.execSQL("CREATE INDEX " + constraint + "IDX_CHAT_MSG_DM_GROUP_ID_CREATED_AT ON \"CHAT_MSG_DM\"" +
                " (\"GROUP_ID\" ASC,\"CREATED_AT\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_MSG_DM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatMsgDM entity) {
        // Clearing the reused statement makes every skipped null field bind as NULL.
        stmt.clearBindings();

        Long localId = entity.getLocalId();
        // A null localId leaves _id unbound, so AUTOINCREMENT assigns the row id on insert.
        if (localId != null) {
            stmt.bindLong(1, localId);
        }

        // The string id is bound as parameter 2. Null leaves the column NULL.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }

        String action = entity.getAction();
        if (action != null) {
            stmt.bindString(3, action);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
        // The primitive fields take parameters 5 to 10, in the same order as their ordinals 4 to
        // 9.
        stmt.bindLong(5, entity.getStatus());
        stmt.bindLong(6, entity.getType());
        stmt.bindLong(7, entity.getCreated_at());
        stmt.bindLong(8, entity.getGroupId());
        stmt.bindLong(9, entity.getSender_id());
        stmt.bindLong(10, entity.getRead_status());

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(11, description);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatMsgDM entity) {
        // Mirrors the DatabaseStatement overload, and the two must stay in the same column order.
        stmt.clearBindings();

        Long localId = entity.getLocalId();
        if (localId != null) {
            stmt.bindLong(1, localId);
        }

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }

        String action = entity.getAction();
        if (action != null) {
            stmt.bindString(3, action);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
        stmt.bindLong(5, entity.getStatus());
        stmt.bindLong(6, entity.getType());
        stmt.bindLong(7, entity.getCreated_at());
        stmt.bindLong(8, entity.getGroupId());
        stmt.bindLong(9, entity.getSender_id());
        stmt.bindLong(10, entity.getRead_status());

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(11, description);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads _id at offset + 0. A NULL gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ChatMsgDM readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column order. Only the TEXT columns and the key can
        // come back null.
        ChatMsgDM entity = new ChatMsgDM( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // localId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // action
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
                cursor.getInt(offset + 4), // status
                cursor.getInt(offset + 5), // type
                cursor.getLong(offset + 6), // created_at
                cursor.getInt(offset + 7), // groupId
                cursor.getInt(offset + 8), // sender_id
                cursor.getInt(offset + 9), // read_status
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // description
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ChatMsgDM entity, int offset) {
        // Overwrites every field of an existing entity from the row at this offset.
        entity.setLocalId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAction(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStatus(cursor.getInt(offset + 4));
        entity.setType(cursor.getInt(offset + 5));
        entity.setCreated_at(cursor.getLong(offset + 6));
        entity.setGroupId(cursor.getInt(offset + 7));
        entity.setSender_id(cursor.getInt(offset + 8));
        entity.setRead_status(cursor.getInt(offset + 9));
        entity.setDescription(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    @Override
    protected final Long updateKeyAfterInsert(ChatMsgDM entity, long rowId) {
        // Stores the generated row id as localId, so the entity counts as persisted afterwards.
        entity.setLocalId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ChatMsgDM entity) {
        // A null entity gives a null key.
        if (entity != null) {
            return entity.getLocalId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChatMsgDM entity) {
        // True only after the entity has a localId, from an insert or a read.
        return entity.getLocalId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Rows may be updated in place through this DAO.
        return true;
    }

}
