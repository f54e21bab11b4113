/*
 * Maps PolicySubAgent objects to the T_policySubAgent table for greenDAO, with an autoincrement
 * _id primary key followed by three nullable text columns. The bindValues overloads write id,
 * userNo, userName and policyNo into parameters 1 to 4, and the readEntity overloads read them
 * back at cursor offsets 0 to 3. updateKeyAfterInsert copies the new row id into the entity.
 * Properties, createTable, bindValues and readEntity must keep the same column order.
 */
package com.quadalio.payment.threelib.database.greenDao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quadalio.payment.common.bean.PolicySubAgent;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class PolicySubAgentDao extends AbstractDao<PolicySubAgent, Long> {

    public static final String TABLENAME = "T_policySubAgent";

    /**
     * Properties of entity PolicySubAgent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the only property flagged as primary key (true), and it maps to the _id column
         * rather than to an upper-case name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserNo = new Property(1, String.class, "userNo", false, "USER_NO");
        public final static Property UserName = new Property(2, String.class, "userName", false, "USER_NAME");
        public final static Property PolicyNo = new Property(3, String.class, "policyNo", false, "POLICY_NO");
    }


    public PolicySubAgentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because _id is INTEGER PRIMARY KEY AUTOINCREMENT, an insert that leaves the id NULL gets
        // a new rowid, and SQLite never reuses a rowid in this table.
        db.execSQL("CREATE TABLE " + constraint + "\"T_policySubAgent\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_NO\" TEXT," + // 1: userNo
                "\"USER_NAME\" TEXT," + // 2: userName
                "\"POLICY_NO\" TEXT);"); // 3: policyNo
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"T_policySubAgent\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PolicySubAgent entity) {
        // After clearBindings(), a null id leaves parameter 1 NULL so that SQLite assigns the key;
        // a set id, such as 7, is bound and becomes that row's _id.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userNo = entity.getUserNo();
        if (userNo != null) {
            stmt.bindString(2, userNo);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(3, userName);
        }
 
        String policyNo = entity.getPolicyNo();
        if (policyNo != null) {
            stmt.bindString(4, policyNo);
        }
    }

    /** @inheritdoc */
    @Override
    public PolicySubAgent readEntity(Cursor cursor, int offset) {
        PolicySubAgent entity = new PolicySubAgent( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userNo
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // policyNo
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(PolicySubAgent entity, long rowId) {
        // The insert's rowId is written back into the entity, so after an entity with a null id is
        // inserted, getId() returns the new key, for example 12.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PolicySubAgent entity) {
        // Binds the same parameters as the DatabaseStatement overload above; the two must change
        // together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userNo = entity.getUserNo();
        if (userNo != null) {
            stmt.bindString(2, userNo);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(3, userName);
        }
 
        String policyNo = entity.getPolicyNo();
        if (policyNo != null) {
            stmt.bindString(4, policyNo);
        }
    }

    @Override
    public void readEntity(Cursor cursor, PolicySubAgent entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserNo(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPolicyNo(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    public Long getKey(PolicySubAgent entity) {
        // A null entity yields a null key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(PolicySubAgent entity) {
        // An entity that has not been inserted yet, whose id is still null, reports no key.
        return entity.getId() != null;
    }
}
