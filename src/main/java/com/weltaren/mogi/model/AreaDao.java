/*
 * Maps Area objects to the AREA table with greenDAO. Four columns sit in a fixed order, and each
 * column's property ordinal, its binding index minus one and its cursor offset all refer to the
 * same column. bindValues writes an entity's fields into a reused statement. The two readEntity
 * methods and readKey read them back from a cursor at a given offset. After an insert,
 * updateKeyAfterInsert copies the new row id into the entity.
 */
package com.weltaren.mogi.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table AREA.
*/
public class AreaDao extends AbstractDao<Area, Long> {

    public static final String TABLENAME = "AREA";

    public static class Properties {
        /**
         * The first argument is the column index. true marks the primary key, which is stored in
         * _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Area_id = new Property(1, Long.class, "area_id", false, "AREA_ID");
        public final static Property Area_name = new Property(2, String.class, "area_name", false, "AREA_NAME");
        public final static Property Parent_id = new Property(3, Long.class, "parent_id", false, "PARENT_ID");
    };

    public AreaDao(DaoConfig config) {
        super(config);
    }

    public AreaDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes _id an alias of the rowid, so inserting with a null id gets a
        // fresh row id.
        db.execSQL("CREATE TABLE " + constraint + "\"AREA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"AREA_ID\" INTEGER," + // 1: area_id
                "\"AREA_NAME\" TEXT," + // 2: area_name
                "\"PARENT_ID\" INTEGER);"); // 3: parent_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AREA\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Area entity) {
        // The statement is reused across entities, so clearing it first makes a null field bind
        // NULL rather than the previous entity's value.
        stmt.clearBindings();
        if (entity.getId() != null) {
            // Statement binding indexes start at 1, while cursor columns here start at offset plus
            // 0.
            stmt.bindLong(1, entity.getId());
        }
        if (entity.getArea_id() != null) {
            stmt.bindLong(2, entity.getArea_id());
        }
        if (entity.getArea_name() != null) {
            stmt.bindString(3, entity.getArea_name());
        }
        if (entity.getParent_id() != null) {
            stmt.bindLong(4, entity.getParent_id());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets these columns be read where they start after other columns, for example in a
        // join.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Area readEntity(Cursor cursor, int offset) {
        return new Area( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // area_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // area_name
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // parent_id
        );
    }

    @Override
    public void readEntity(Cursor cursor, Area entity, int offset) {
        // Fills an existing entity, so every field is overwritten, with null for SQL NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setArea_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setArea_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setParent_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(Area entity, long rowId) {
        // The assigned row id goes back into the entity, so later updates and deletes can find the
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Area entity) {
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // true allows the base class to run updates on rows of this table.
        return true;
    }
}
