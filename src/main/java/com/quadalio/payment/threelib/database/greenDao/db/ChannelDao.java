/*
 * Maps Channel objects to the T_channelList table for greenDAO. Properties names the four columns,
 * createTable and dropTable issue the DDL, the two bindValues overloads write an entity into
 * statement parameters 1 to 4, and the two readEntity overloads read the same columns back from a
 * cursor at a given offset. The table has no key column, so the key type is Void, and getKey,
 * readKey and updateKeyAfterInsert return null while hasKey returns false. Column order must stay
 * identical across Properties, createTable, bindValues and readEntity.
 */
package com.quadalio.payment.threelib.database.greenDao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quadalio.payment.common.bean.Channel;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class ChannelDao extends AbstractDao<Channel, Void> {

    /**
     * The same name is written literally into the SQL of createTable and dropTable; changing only
     * one of them points the DAO and the DDL at different tables.
     */
    public static final String TABLENAME = "T_channelList";

    /**
     * Properties of entity Channel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 3 must match the column order in createTable and the offset + N reads in
         * readEntity; reordering one without the others shifts every field.
         */
        public final static Property ChannelCode = new Property(0, String.class, "channelCode", false, "CHANNEL_CODE");
        public final static Property ChannelName = new Property(1, String.class, "channelName", false, "CHANNEL_NAME");
        public final static Property ChnDescription = new Property(2, String.class, "chnDescription", false, "CHN_DESCRIPTION");
        public final static Property ChnPriority = new Property(3, int.class, "chnPriority", false, "CHN_PRIORITY");
    }


    public ChannelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left as it is; with false, SQLite rejects
        // CREATE TABLE on an existing table and execSQL fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CHN_PRIORITY is NOT NULL to match the primitive int field, while the three TEXT columns
        // accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"T_channelList\" (" + //
                "\"CHANNEL_CODE\" TEXT," + // 0: channelCode
                "\"CHANNEL_NAME\" TEXT," + // 1: channelName
                "\"CHN_DESCRIPTION\" TEXT," + // 2: chnDescription
                "\"CHN_PRIORITY\" INTEGER NOT NULL );"); // 3: chnPriority
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"T_channelList\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Channel entity) {
        // clearBindings() resets every parameter to NULL, so a null String field is simply skipped
        // and stored as NULL. For example, a Channel with code A, a null name, description d and
        // priority 5 binds 1=A, 3=d and 4=5, and leaves 2 NULL.
        stmt.clearBindings();
 
        String channelCode = entity.getChannelCode();
        if (channelCode != null) {
            stmt.bindString(1, channelCode);
        }
 
        String channelName = entity.getChannelName();
        if (channelName != null) {
            stmt.bindString(2, channelName);
        }
 
        String chnDescription = entity.getChnDescription();
        if (chnDescription != null) {
            stmt.bindString(3, chnDescription);
        }
        // Priority is a primitive, so it is always bound, which keeps the NOT NULL column
        // satisfied.
        stmt.bindLong(4, entity.getChnPriority());
    }

    /** @inheritdoc */
    @Override
    public Channel readEntity(Cursor cursor, int offset) {
        // Text columns are checked with isNull so that SQL NULL comes back as Java null; priority
        // uses getInt with no check, because its column cannot hold NULL.
        Channel entity = new Channel( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // channelCode
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // channelName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // chnDescription
            cursor.getInt(offset + 3) // chnPriority
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(Channel entity, long rowId) {
        // Returns null instead of storing rowId, because Channel has no key field to receive it.
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Channel entity) {
        // Binds the same parameters as the DatabaseStatement overload above; a change to one must
        // be made to both.
        stmt.clearBindings();
 
        String channelCode = entity.getChannelCode();
        if (channelCode != null) {
            stmt.bindString(1, channelCode);
        }
 
        String channelName = entity.getChannelName();
        if (channelName != null) {
            stmt.bindString(2, channelName);
        }
 
        String chnDescription = entity.getChnDescription();
        if (chnDescription != null) {
            stmt.bindString(3, chnDescription);
        }
        stmt.bindLong(4, entity.getChnPriority());
    }

    @Override
    public void readEntity(Cursor cursor, Channel entity, int offset) {
        // Same columns and offsets as the constructor read above, written into an existing entity.
        entity.setChannelCode(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setChannelName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setChnDescription(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setChnPriority(cursor.getInt(offset + 3));
    }

    @Override
    public Void getKey(Channel entity) {
        return null;
    }

    @Override
    public boolean hasKey(Channel entity) {
        // No key column, so no row can be found or updated by key.
        return false;
    }
}
