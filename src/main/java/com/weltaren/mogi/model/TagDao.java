/*
 * Maps Tag objects to the TAG table with greenDAO, using the same pattern as AreaDao but with six
 * columns. tag_id and tag_num are primitive longs and NOT NULL columns, so they are always bound
 * and read without a null check. The other four columns are nullable and are skipped when null.
 * The ordinals, binding indexes and cursor offsets all follow the column order declared in
 * createTable.
 */
package com.weltaren.mogi.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table TAG.
*/
public class TagDao extends AbstractDao<Tag, Long> {

    public static final String TABLENAME = "TAG";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * long.class, not Long, marks a primitive field; its column is declared NOT NULL.
         */
        public final static Property Tag_id = new Property(1, long.class, "tag_id", false, "TAG_ID");
        public final static Property Tag_name = new Property(2, String.class, "tag_name", false, "TAG_NAME");
        public final static Property Tag_num = new Property(3, long.class, "tag_num", false, "TAG_NUM");
        public final static Property Display_order = new Property(4, Long.class, "display_order", false, "DISPLAY_ORDER");
        public final static Property Create_time = new Property(5, Long.class, "create_time", false, "CREATE_TIME");
    };

    public TagDao(DaoConfig config) {
        super(config);
    }

    public TagDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Two columns are NOT NULL, so binding NULL to either would fail the insert.
        db.execSQL("CREATE TABLE " + constraint + "\"TAG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TAG_ID\" INTEGER NOT NULL ," + // 1: tag_id
                "\"TAG_NAME\" TEXT," + // 2: tag_name
                "\"TAG_NUM\" INTEGER NOT NULL ," + // 3: tag_num
                "\"DISPLAY_ORDER\" INTEGER," + // 4: display_order
                "\"CREATE_TIME\" INTEGER);"); // 5: create_time
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TAG\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Tag entity) {
        // Clearing first makes a skipped nullable field bind NULL rather than the previous
        // entity's value.
        stmt.clearBindings();
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        // A primitive cannot be null, so it is bound unconditionally; an unset field binds 0.
        stmt.bindLong(2, entity.getTag_id());
        if (entity.getTag_name() != null) {
            stmt.bindString(3, entity.getTag_name());
        }
        // tag_num is also primitive and bound without a check.
        stmt.bindLong(4, entity.getTag_num());
        if (entity.getDisplay_order() != null) {
            stmt.bindLong(5, entity.getDisplay_order());
        }
        if (entity.getCreate_time() != null) {
            stmt.bindLong(6, entity.getCreate_time());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read from the first column at the given offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Tag readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order: id, tag_id, tag_name, tag_num, display_order,
        // create_time.
        return new Tag( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // tag_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // tag_name
            cursor.getLong(offset + 3), // tag_num
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // display_order
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // create_time
        );
    }

    @Override
    public void readEntity(Cursor cursor, Tag entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // No null check is needed, since the column is NOT NULL.
        entity.setTag_id(cursor.getLong(offset + 1));
        entity.setTag_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // No null check is needed, since the column is NOT NULL.
        entity.setTag_num(cursor.getLong(offset + 3));
        entity.setDisplay_order(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setCreate_time(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
    }

    @Override
    protected Long updateKeyAfterInsert(Tag entity, long rowId) {
        // Copies the new row id into the entity so later updates find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Tag entity) {
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // true allows the base class to run updates on rows of this table.
        return true;
    }
}
