/*
 * Maps UserSpell objects to the USER_SPELL SQLite table through greenDAO's AbstractDao. On a
 * write, AbstractDao hands the entity to bindValues, which fills a prepared statement, and after
 * an insert calls updateKeyAfterInsert so the entity learns its row id; on a read, readKey and
 * readEntity turn cursor columns back into fields. Properties, createTable, bindValues and both
 * readEntity methods share one column order, id at 0 through spell_unit at 26, so adding, removing
 * or moving a column means changing every one of them together.
 */
package com.weltaren.mogi.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table USER_SPELL.
*/
public class UserSpellDao extends AbstractDao<UserSpell, Long> {

    /**
     * Unquoted table name; createTable and dropTable spell the same name in quotes inside their
     * SQL, so all three must change together.
     */
    public static final String TABLENAME = "USER_SPELL";

    /**
     * Properties of entity UserSpell.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column ordinal: it equals the cursor offset used in readEntity
         * and is one less than the parameter index in bindValues, e.g. Us_id is ordinal 1, read at
         * offset + 1 and bound at index 2. Only Id is flagged as the primary key, mapped to the
         * _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Us_id = new Property(1, long.class, "us_id", false, "US_ID");
        public final static Property Spell_id = new Property(2, Long.class, "spell_id", false, "SPELL_ID");
        public final static Property User_id = new Property(3, Long.class, "user_id", false, "USER_ID");
        public final static Property Begin_number = new Property(4, long.class, "begin_number", false, "BEGIN_NUMBER");
        public final static Property Read_total = new Property(5, long.class, "read_total", false, "READ_TOTAL");
        public final static Property Read_today = new Property(6, long.class, "read_today", false, "READ_TODAY");
        public final static Property Read_last = new Property(7, long.class, "read_last", false, "READ_LAST");
        public final static Property Read_lasttime = new Property(8, Long.class, "read_lasttime", false, "READ_LASTTIME");
        public final static Property Schedule_total = new Property(9, long.class, "schedule_total", false, "SCHEDULE_TOTAL");
        public final static Property Schedule_day = new Property(10, long.class, "schedule_day", false, "SCHEDULE_DAY");
        public final static Property Con_hold_days = new Property(11, int.class, "con_hold_days", false, "CON_HOLD_DAYS");
        public final static Property Hold_days = new Property(12, int.class, "hold_days", false, "HOLD_DAYS");
        public final static Property Around_txt = new Property(13, String.class, "around_txt", false, "AROUND_TXT");
        /**
         * Declared Float.class to match the Float field and REAL column; each property type
         * follows its entity field, boxed where the column is nullable.
         */
        public final static Property Display_order = new Property(14, Float.class, "display_order", false, "DISPLAY_ORDER");
        public final static Property Privacy = new Property(15, Integer.class, "privacy", false, "PRIVACY");
        public final static Property Create_time = new Property(16, Long.class, "create_time", false, "CREATE_TIME");
        public final static Property Last_edit_time = new Property(17, Long.class, "last_edit_time", false, "LAST_EDIT_TIME");
        public final static Property Whole_total_read = new Property(18, long.class, "whole_total_read", false, "WHOLE_TOTAL_READ");
        public final static Property Us_description = new Property(19, String.class, "us_description", false, "US_DESCRIPTION");
        public final static Property Spell_name = new Property(20, String.class, "spell_name", false, "SPELL_NAME");
        public final static Property Spell_type = new Property(21, Long.class, "spell_type", false, "SPELL_TYPE");
        public final static Property Total_user = new Property(22, long.class, "total_user", false, "TOTAL_USER");
        public final static Property Total_user_today = new Property(23, long.class, "total_user_today", false, "TOTAL_USER_TODAY");
        public final static Property Total_read = new Property(24, long.class, "total_read", false, "TOTAL_READ");
        public final static Property Total_read_today = new Property(25, long.class, "total_read_today", false, "TOTAL_READ_TODAY");
        public final static Property Spell_unit = new Property(26, String.class, "spell_unit", false, "SPELL_UNIT");
    };

    /**
     * Builds the DAO without a session, so no DaoSession is attached; DaoSession itself uses the
     * two-argument form below.
     */
    public UserSpellDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The form DaoSession calls, passing its own cloned config, so this DAO works with that
     * session's identity scope.
     */
    public UserSpellDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so a repeated
        // call does nothing instead of failing; with false an existing table makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, which SQLite treats as the rowid, so inserting it as NULL
        // makes SQLite assign the next row id. Primitive entity fields become NOT NULL columns and
        // boxed or String ones plain nullable columns.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_SPELL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"US_ID\" INTEGER NOT NULL ," + // 1: us_id
                "\"SPELL_ID\" INTEGER," + // 2: spell_id
                "\"USER_ID\" INTEGER," + // 3: user_id
                "\"BEGIN_NUMBER\" INTEGER NOT NULL ," + // 4: begin_number
                "\"READ_TOTAL\" INTEGER NOT NULL ," + // 5: read_total
                "\"READ_TODAY\" INTEGER NOT NULL ," + // 6: read_today
                "\"READ_LAST\" INTEGER NOT NULL ," + // 7: read_last
                "\"READ_LASTTIME\" INTEGER," + // 8: read_lasttime
                "\"SCHEDULE_TOTAL\" INTEGER NOT NULL ," + // 9: schedule_total
                "\"SCHEDULE_DAY\" INTEGER NOT NULL ," + // 10: schedule_day
                "\"CON_HOLD_DAYS\" INTEGER NOT NULL ," + // 11: con_hold_days
                "\"HOLD_DAYS\" INTEGER NOT NULL ," + // 12: hold_days
                "\"AROUND_TXT\" TEXT," + // 13: around_txt
                "\"DISPLAY_ORDER\" REAL," + // 14: display_order
                "\"PRIVACY\" INTEGER," + // 15: privacy
                "\"CREATE_TIME\" INTEGER," + // 16: create_time
                "\"LAST_EDIT_TIME\" INTEGER," + // 17: last_edit_time
                "\"WHOLE_TOTAL_READ\" INTEGER NOT NULL ," + // 18: whole_total_read
                "\"US_DESCRIPTION\" TEXT," + // 19: us_description
                "\"SPELL_NAME\" TEXT," + // 20: spell_name
                "\"SPELL_TYPE\" INTEGER," + // 21: spell_type
                "\"TOTAL_USER\" INTEGER NOT NULL ," + // 22: total_user
                "\"TOTAL_USER_TODAY\" INTEGER NOT NULL ," + // 23: total_user_today
                "\"TOTAL_READ\" INTEGER NOT NULL ," + // 24: total_read
                "\"TOTAL_READ_TODAY\" INTEGER NOT NULL ," + // 25: total_read_today
                "\"SPELL_UNIT\" TEXT);"); // 26: spell_unit
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists true adds IF EXISTS, so dropping a missing table does nothing; false makes that
        // case fail in execSQL.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_SPELL\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserSpell entity) {
        // The statement is reused across entities and null fields below are simply not bound, so
        // without this reset a null field would keep the previous entity's value; after clearing,
        // any unbound parameter is written as NULL.
        stmt.clearBindings();
 
        // Parameter indexes are 1-based, one more than the property ordinal. A null id is left
        // unbound, so the key goes in as NULL and SQLite picks the row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Primitive fields are bound unconditionally, so an unset value is stored as 0 and
        // satisfies the NOT NULL column.
        stmt.bindLong(2, entity.getUs_id());
 
        Long spell_id = entity.getSpell_id();
        if (spell_id != null) {
            stmt.bindLong(3, spell_id);
        }
 
        Long user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindLong(4, user_id);
        }
        stmt.bindLong(5, entity.getBegin_number());
        stmt.bindLong(6, entity.getRead_total());
        stmt.bindLong(7, entity.getRead_today());
        stmt.bindLong(8, entity.getRead_last());
 
        Long read_lasttime = entity.getRead_lasttime();
        if (read_lasttime != null) {
            stmt.bindLong(9, read_lasttime);
        }
        stmt.bindLong(10, entity.getSchedule_total());
        stmt.bindLong(11, entity.getSchedule_day());
        // The int counters widen to long for bindLong; readEntity reads them back with getInt.
        stmt.bindLong(12, entity.getCon_hold_days());
        stmt.bindLong(13, entity.getHold_days());
 
        String around_txt = entity.getAround_txt();
        if (around_txt != null) {
            stmt.bindString(14, around_txt);
        }
 
        // The Float is unboxed and widened to double for bindDouble; null leaves parameter 15 as
        // NULL.
        Float display_order = entity.getDisplay_order();
        if (display_order != null) {
            stmt.bindDouble(15, display_order);
        }
 
        Integer privacy = entity.getPrivacy();
        if (privacy != null) {
            stmt.bindLong(16, privacy);
        }
 
        Long create_time = entity.getCreate_time();
        if (create_time != null) {
            stmt.bindLong(17, create_time);
        }
 
        Long last_edit_time = entity.getLast_edit_time();
        if (last_edit_time != null) {
            stmt.bindLong(18, last_edit_time);
        }
        stmt.bindLong(19, entity.getWhole_total_read());
 
        String us_description = entity.getUs_description();
        if (us_description != null) {
            stmt.bindString(20, us_description);
        }
 
        String spell_name = entity.getSpell_name();
        if (spell_name != null) {
            stmt.bindString(21, spell_name);
        }
 
        Long spell_type = entity.getSpell_type();
        if (spell_type != null) {
            stmt.bindLong(22, spell_type);
        }
        stmt.bindLong(23, entity.getTotal_user());
        stmt.bindLong(24, entity.getTotal_user_today());
        stmt.bindLong(25, entity.getTotal_read());
        stmt.bindLong(26, entity.getTotal_read_today());
 
        String spell_unit = entity.getSpell_unit();
        if (spell_unit != null) {
            // Index 27 is the last parameter, matching the 27 columns of createTable; lastest_user
            // has no parameter and is never stored.
            stmt.bindString(27, spell_unit);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the same position readEntity uses for id, so both agree on which
        // column is the key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserSpell readEntity(Cursor cursor, int offset) {
        // offset is where this table's columns begin in the cursor row, and column i is read at
        // offset + i, e.g. spell_name (ordinal 20) at offset + 20. Nullable columns are checked
        // with isNull so a NULL cell becomes a null field, while NOT NULL columns are read
        // directly. Arguments must stay in the constructor's order, and lastest_user is left null.
        UserSpell entity = new UserSpell( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // us_id
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // spell_id
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // user_id
            cursor.getLong(offset + 4), // begin_number
            cursor.getLong(offset + 5), // read_total
            cursor.getLong(offset + 6), // read_today
            cursor.getLong(offset + 7), // read_last
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // read_lasttime
            cursor.getLong(offset + 9), // schedule_total
            cursor.getLong(offset + 10), // schedule_day
            cursor.getInt(offset + 11), // con_hold_days
            cursor.getInt(offset + 12), // hold_days
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // around_txt
            cursor.isNull(offset + 14) ? null : cursor.getFloat(offset + 14), // display_order
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // privacy
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16), // create_time
            cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17), // last_edit_time
            cursor.getLong(offset + 18), // whole_total_read
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // us_description
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // spell_name
            cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21), // spell_type
            cursor.getLong(offset + 22), // total_user
            cursor.getLong(offset + 23), // total_user_today
            cursor.getLong(offset + 24), // total_read
            cursor.getLong(offset + 25), // total_read_today
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26) // spell_unit
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserSpell entity, int offset) {
        // Refills an existing instance in place, with the same offsets and null handling as the
        // constructor-based readEntity; a change to one must be made in the other.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUs_id(cursor.getLong(offset + 1));
        entity.setSpell_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setUser_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setBegin_number(cursor.getLong(offset + 4));
        entity.setRead_total(cursor.getLong(offset + 5));
        entity.setRead_today(cursor.getLong(offset + 6));
        entity.setRead_last(cursor.getLong(offset + 7));
        entity.setRead_lasttime(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setSchedule_total(cursor.getLong(offset + 9));
        entity.setSchedule_day(cursor.getLong(offset + 10));
        entity.setCon_hold_days(cursor.getInt(offset + 11));
        entity.setHold_days(cursor.getInt(offset + 12));
        entity.setAround_txt(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setDisplay_order(cursor.isNull(offset + 14) ? null : cursor.getFloat(offset + 14));
        entity.setPrivacy(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setCreate_time(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
        entity.setLast_edit_time(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
        entity.setWhole_total_read(cursor.getLong(offset + 18));
        entity.setUs_description(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setSpell_name(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setSpell_type(cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21));
        entity.setTotal_user(cursor.getLong(offset + 22));
        entity.setTotal_user_today(cursor.getLong(offset + 23));
        entity.setTotal_read(cursor.getLong(offset + 24));
        entity.setTotal_read_today(cursor.getLong(offset + 25));
        // lastest_user is not touched here, so a refreshed entity keeps whatever value that field
        // already had.
        entity.setSpell_unit(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UserSpell entity, long rowId) {
        // Writes the row id SQLite assigned back into the entity, e.g. rowId 42 after inserting
        // with a null id makes getId() return 42.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserSpell entity) {
        // A null entity gives a null key instead of throwing; otherwise the id may still be null
        // for an entity never inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Reports UserSpell as updateable to AbstractDao, in line with the settable id that
        // updateKeyAfterInsert relies on.
        return true;
    }

}
