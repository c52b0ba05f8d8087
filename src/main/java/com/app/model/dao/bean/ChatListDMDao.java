/*
 * Maps ChatListDM entities to rows of CHAT_LIST_DM for greenDAO. Each Properties ordinal, column
 * position in createTable, cursor offset in readEntity and statement parameter index minus one
 * describe the same column, so all four must change together. bindValues writes an entity into an
 * insert or update statement, the readEntity overloads turn cursor rows back into entities, and
 * updateKeyAfterInsert stores the generated _id on the entity. A unique index on GROUP_ID allows
 * at most one row per group id.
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
 * DAO for table "CHAT_LIST_DM" (entity ChatListDM), in the form greenDAO generates.
 */
public class ChatListDMDao extends AbstractDao<ChatListDM, Long> {

    /**
     * Must match the table name written out in createTable and dropTable.
     */
    public static final String TABLENAME = "CHAT_LIST_DM";

    /**
     * Properties of entity ChatListDM.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 14 follow the column order. Id is the primary key, mapped to the "_id"
         * column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GroupId = new Property(1, int.class, "groupId", false, "GROUP_ID");
        public final static Property UserId = new Property(2, int.class, "userId", false, "USER_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Avatar_url = new Property(4, String.class, "avatar_url", false, "AVATAR_URL");
        public final static Property Sex = new Property(5, int.class, "sex", false, "SEX");
        public final static Property Remark = new Property(6, String.class, "remark", false, "REMARK");
        public final static Property Content = new Property(7, String.class, "content", false, "CONTENT");
        public final static Property Type = new Property(8, int.class, "type", false, "TYPE");
        public final static Property MsgStatus = new Property(9, int.class, "msgStatus", false, "MSG_STATUS");
        public final static Property UnReadCount = new Property(10, int.class, "unReadCount", false, "UN_READ_COUNT");
        public final static Property Status = new Property(11, int.class, "status", false, "STATUS");
        public final static Property UpdatedAt = new Property(12, long.class, "updatedAt", false, "UPDATED_AT");
        /**
         * Stored as an INTEGER 0 or 1, because SQLite has no boolean type.
         */
        public final static Property Family = new Property(13, boolean.class, "family", false, "FAMILY");
        /**
         * The property name is extInfo, but the entity side is read and written through
         * getExtInfoJson and setExtInfoJson.
         */
        public final static Property ExtInfo = new Property(14, String.class, "extInfo", false, "EXT_INFO");
    }


    public ChatListDMDao(DaoConfig config) {
        super(config);
    }

    public ChatListDMDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The clause applies to both the table and its unique GROUP_ID index. Inserting a second
        // row with an existing group id fails unless the insert uses a replace mode.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Primitive fields map to NOT NULL INTEGER columns. String fields map to nullable TEXT
        // columns.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_LIST_DM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GROUP_ID\" INTEGER NOT NULL ," + // 1: groupId
                "\"USER_ID\" INTEGER NOT NULL ," + // 2: userId
                "\"NAME\" TEXT," + // 3: name
                "\"AVATAR_URL\" TEXT," + // 4: avatar_url
                "\"SEX\" INTEGER NOT NULL ," + // 5: sex
                "\"REMARK\" TEXT," + // 6: remark
                "\"CONTENT\" TEXT," + // 7: content
                "\"TYPE\" INTEGER NOT NULL ," + // 8: type
                "\"MSG_STATUS\" INTEGER NOT NULL ," + // 9: msgStatus
                "\"UN_READ_COUNT\" INTEGER NOT NULL ," + // 10: unReadCount
                "\"STATUS\" INTEGER NOT NULL ," + // 11: status
                "\"UPDATED_AT\" INTEGER NOT NULL ," + // 12: updatedAt
                "\"FAMILY\" INTEGER NOT NULL ," + // 13: family
                "\"EXT_INFO\" TEXT);"); // 14: extInfo
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_CHAT_LIST_DM_GROUP_ID ON \"CHAT_LIST_DM\"" +
                " (\"GROUP_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_LIST_DM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatListDM entity) {
        // Statements are reused, so old bindings are cleared first. Otherwise a null field would
        // keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id is left unbound, which writes NULL into _id, and SQLite's AUTOINCREMENT then
        // assigns the next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // SQL parameters are 1-based, so the parameter index is the property ordinal plus one.
        stmt.bindLong(2, entity.getGroupId());
        stmt.bindLong(3, entity.getUserId());

        String name = entity.getName();
        // Null strings are skipped, so the column stores NULL and readEntity returns null for it.
        if (name != null) {
            stmt.bindString(4, name);
        }

        String avatar_url = entity.getAvatar_url();
        if (avatar_url != null) {
            stmt.bindString(5, avatar_url);
        }
        stmt.bindLong(6, entity.getSex());

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(7, remark);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(8, content);
        }
        stmt.bindLong(9, entity.getType());
        stmt.bindLong(10, entity.getMsgStatus());
        stmt.bindLong(11, entity.getUnReadCount());
        stmt.bindLong(12, entity.getStatus());
        stmt.bindLong(13, entity.getUpdatedAt());
        // Stored as 1L or 0L, which readEntity reads back with a non-zero test.
        stmt.bindLong(14, entity.isFamily() ? 1L : 0L);

        String extInfo = entity.getExtInfoJson();
        if (extInfo != null) {
            stmt.bindString(15, extInfo);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatListDM entity) {
        // Same binding as the DatabaseStatement overload. Both must list the columns in the same
        // order.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getGroupId());
        stmt.bindLong(3, entity.getUserId());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String avatar_url = entity.getAvatar_url();
        if (avatar_url != null) {
            stmt.bindString(5, avatar_url);
        }
        stmt.bindLong(6, entity.getSex());

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(7, remark);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(8, content);
        }
        stmt.bindLong(9, entity.getType());
        stmt.bindLong(10, entity.getMsgStatus());
        stmt.bindLong(11, entity.getUnReadCount());
        stmt.bindLong(12, entity.getStatus());
        stmt.bindLong(13, entity.getUpdatedAt());
        stmt.bindLong(14, entity.isFamily() ? 1L : 0L);

        String extInfo = entity.getExtInfoJson();
        if (extInfo != null) {
            stmt.bindString(15, extInfo);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is where this entity's columns start in the cursor, with the key at offset +
        // 0. A NULL key gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ChatListDM readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column order: nullable columns are tested with isNull,
        // while primitive columns are read directly.
        ChatListDM entity = new ChatListDM( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // groupId
                cursor.getInt(offset + 2), // userId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // avatar_url
                cursor.getInt(offset + 5), // sex
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // remark
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // content
                cursor.getInt(offset + 8), // type
                cursor.getInt(offset + 9), // msgStatus
                cursor.getInt(offset + 10), // unReadCount
                cursor.getInt(offset + 11), // status
                cursor.getLong(offset + 12), // updatedAt
                cursor.getShort(offset + 13) != 0, // family
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // extInfo
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ChatListDM entity, int offset) {
        // Refreshes an existing object in place from the same column layout, instead of creating a
        // new entity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupId(cursor.getInt(offset + 1));
        entity.setUserId(cursor.getInt(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAvatar_url(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSex(cursor.getInt(offset + 5));
        entity.setRemark(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setContent(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setType(cursor.getInt(offset + 8));
        entity.setMsgStatus(cursor.getInt(offset + 9));
        entity.setUnReadCount(cursor.getInt(offset + 10));
        entity.setStatus(cursor.getInt(offset + 11));
        entity.setUpdatedAt(cursor.getLong(offset + 12));
        // Any non-zero stored value counts as true.
        entity.setFamily(cursor.getShort(offset + 13) != 0);
        entity.setExtInfoJson(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
    }

    @Override
    protected final Long updateKeyAfterInsert(ChatListDM entity, long rowId) {
        // Writes the generated row id back, so that later updates and deletes of this object find
        // its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ChatListDM entity) {
        // A null entity gives a null key rather than throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChatListDM entity) {
        // A null id means the entity has not been inserted yet. A null entity is not checked here.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows existing rows to be updated through this DAO.
        return true;
    }

}
