/*
 * Registers both DAO classes under schema version 2, and creates or drops both tables together.
 * newSession builds a DaoSession from the registered configs, using a Session identity scope
 * unless another type is given. OpenHelper creates all tables when the database is first created,
 * and DevOpenHelper handles an upgrade by dropping and recreating them.
 */
package com.quadalio.payment.threelib.database.greenDao.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        ChannelDao.createTable(db, ifNotExists);
        PolicySubAgentDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        ChannelDao.dropTable(db, ifExists);
        PolicySubAgentDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            // Version 2 here must match the version in the DaoMaster constructor; raising it makes
            // an existing database go through onUpgrade.
            super(context, name, 2);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version 2");
            // false is passed because onCreate runs on a new database, where neither table exists
            // yet.
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // On any version change, every row in both tables is lost. IF EXISTS tolerates a
            // missing table before onCreate(db) recreates both.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
    
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, 2);
        // Each DAO class registered here gets a DaoConfig in daoConfigMap, which DaoSession looks
        // up by class; a class left unregistered makes that lookup return null.
        registerDaoClass(ChannelDao.class);
        registerDaoClass(PolicySubAgentDao.class);
    }
    
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
