/*
 * Opens the SQLite file zanjiahao.db through ORMLite and creates the entity tables on first open.
 * It also migrates older schemas one version step at a time. Callers share one helper from
 * getInstance, which builds it from the application context and reuses it until close() clears it.
 * DAOs from getDao are cached under each entity's simple class name, so repeated lookups return
 * the same object. Most migration steps drop and recreate their tables instead of altering
 * columns, so rows in those tables are lost. SQL failures during creation and migration are
 * printed and swallowed, never rethrown.
 */
package com.lorvivia.zjh.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.BluetoothKeyBean;
import com.lorvivia.zjh.bridge.ServiceBean;
import com.lorvivia.zjh.db.bean.CommunityMessageBean;
import com.lorvivia.zjh.db.bean.CommunityMessageBean2;
import com.lorvivia.zjh.db.bean.DynamicMessageBean;
import com.lorvivia.zjh.db.bean.InviteMessage;
import com.lorvivia.zjh.db.bean.MainServiceCardBean;
import com.lorvivia.zjh.db.bean.OpenDoorRecordBean;
import com.lorvivia.zjh.db.bean.PraiseBean;
import com.lorvivia.zjh.db.bean.User;
import com.lorvivia.zjh.utils.ZjhLogger;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * 数据库管理类
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Name of the database file. Changing it makes the helper open a different, empty file, and
     * onCreate then builds every table from scratch.
     */
    private static final String DB_NAME = "zanjiahao.db";
    /**
     * 数据库版本，发生变化要修改该版本
     */
	private static final int DB_VERSION = 16;

    /**
     * Maps an entity's simple class name to the DAO already built for it. It is read and written
     * only inside the synchronized getDao, so concurrent callers do not build two DAOs for the
     * same class.
     */
    private Map<String, Dao> daoCache;

    /**
     * Passing null as the cursor factory selects SQLite's default cursor. DB_VERSION is the schema
     * version compared against the one stored in the file to decide whether onUpgrade runs.
     */
    private DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		daoCache = new HashMap<String, Dao>();
	}

    /**
     * Shared helper. It is null before the first getInstance call and again after close(), so the
     * next getInstance builds a fresh helper.
     */
    private static DatabaseHelper instance;

    /**
     * 返回单例
     *
     * @return
     */
    public static synchronized DatabaseHelper getInstance() {
        // The method is already synchronized, so only one thread at a time can reach the null
        // check and the constructor.
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                if (instance == null) {
                    instance = new DatabaseHelper(ZJHApplication.getInstance());
                }
            }
        }
        return instance;
    }

    /**
     * Closes the connections and then forgets the singleton, so a later getInstance reopens the
     * database instead of returning a closed helper.
     */
    @Override
    public void close() {
        super.close();
        instance = null;
    }

    /**
     * 获取实体类dao
     *
     * @param clazz 实体类类型
     * @return dao
     * @throws java.sql.SQLException
     */
    @Override
    @SuppressWarnings("unchecked")
    public synchronized Dao getDao(Class clazz) throws SQLException {
        // Looks up the cache first and falls back to ORMLite only when no non-null DAO is stored.
        // For example, the first call with InviteMessage.class builds the DAO and stores it under
        // "InviteMessage", and later calls return that same object.
        Dao dao = null;
        String className = clazz.getSimpleName();

        if (daoCache.containsKey(className)) {
            dao = daoCache.get(className);
        }
        if (dao == null) {
            dao = super.getDao(clazz);
            daoCache.put(className, dao);
        }
        return dao;
    }

    /**
     * 初次创建数据库时执行，建表
     *
     * @param database
     * @param connectionSource
     */
	@Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // Creation order does not matter because no table references another here. If one creation
        // fails, the rest of this block is skipped and the exception is only printed.
        try {
            TableUtils.createTableIfNotExists(connectionSource, InviteMessage.class);
            TableUtils.createTableIfNotExists(connectionSource, User.class);
            TableUtils.createTableIfNotExists(connectionSource, OpenDoorRecordBean.class);
            TableUtils.createTableIfNotExists(connectionSource, PraiseBean.class);
            TableUtils.createTableIfNotExists(connectionSource, DynamicMessageBean.class);
            TableUtils.createTableIfNotExists(connectionSource, CommunityMessageBean.class);
            TableUtils.createTableIfNotExists(connectionSource, MainServiceCardBean.class);
            TableUtils.createTableIfNotExists(connectionSource, ServiceBean.class);
            TableUtils.createTableIfNotExists(connectionSource, CommunityMessageBean2.class);
            TableUtils.createTableIfNotExists(connectionSource, BluetoothKeyBean.class);
            ZjhLogger.debug("createTableIfNotExists", "onCreate:****Succeed****");
        } catch (SQLException e) {
            e.printStackTrace();
        }
	}

    /**
     * 表中比如要添加字段位置值age类时可以这样调用：
     * ALTER TABLE person ADD COLUMN agechar(3) NULL;
     * 重命名表名的sql语句为：
     * ALTER TABLE person RENAME TO t_person;
     *
     * @param database
     * @param connectionSource
     * @param oldVersion
     * @param newVersion
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {

        // The checks are independent and in ascending order, so a device skipping several versions
        // runs every step it missed. For example, oldVersion 12 runs upgradeToVersion13 and then
        // recreateBluetoothKeyTable, while oldVersion 5 runs every block. Raising DB_VERSION needs
        // a matching guard here, or existing installs will not get the new schema.
        if (oldVersion < 6) {
            dropAllTablesAndRecreate(database, connectionSource);
        }

        if (oldVersion < 7) {
            createBluetoothKeyTable(connectionSource);
        }
        if (oldVersion < 8) {
            createServiceTables(connectionSource);
        }
        if (oldVersion < 9) {
            recreateServiceTables(connectionSource, database);
        }
        if (oldVersion < 10) {
            upgradeToVersion10(connectionSource, database);
        }
        if (oldVersion < 11) {
            upgradeToVersion11(connectionSource, database);
        }
        if (oldVersion < 12) {
            upgradeToVersion12(connectionSource, database);
        }
        if (oldVersion < 13) {
            upgradeToVersion13(connectionSource, database);
        }
        // There are no separate steps for versions 14 and 15. Any oldVersion from 13 to 15 lands
        // only in this block.
        if (oldVersion < 16) {
            recreateBluetoothKeyTable(connectionSource, database);
        }
    }

    /**
     * Uses createTable, which fails when the table already exists. That failure is printed and
     * onUpgrade continues with the next step.
     */
    private void createBluetoothKeyTable(ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, BluetoothKeyBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dropping with ignoreErrors true lets the drop pass even if the table is missing, so the
     * create that follows always starts from no table. All stored key rows are discarded.
     */
    private void recreateBluetoothKeyTable(ConnectionSource connectionSource, SQLiteDatabase database) {
        try {
            TableUtils.dropTable(connectionSource, BluetoothKeyBean.class, true);
            TableUtils.createTable(connectionSource, BluetoothKeyBean.class);
            ZjhLogger.debug("createTableIfNotExists", "updateDBOnVersion13:****Succeed****");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds only the service card table from its current entity definition, discarding its
     * rows.
     */
    private void upgradeToVersion13(ConnectionSource connectionSource, SQLiteDatabase database) {
        try {
            TableUtils.dropTable(connectionSource, MainServiceCardBean.class, true);
            TableUtils.createTable(connectionSource, MainServiceCardBean.class);
            ZjhLogger.debug("createTableIfNotExists", "updateDBOnVersion13:****Succeed****");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds only the service table, discarding its rows.
     */
    private void upgradeToVersion12(ConnectionSource connectionSource, SQLiteDatabase database) {
        try {
            TableUtils.dropTable(connectionSource, ServiceBean.class, true);
            TableUtils.createTable(connectionSource, ServiceBean.class);
            ZjhLogger.debug("createTableIfNotExists", "updateDBOnVersion12:****Succeed****");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The drop removes the table that the version 10 step may just have created. The create then
     * uses the current column set.
     */
    private void upgradeToVersion11(ConnectionSource connectionSource, SQLiteDatabase database) {
        try {
            TableUtils.dropTable(connectionSource, CommunityMessageBean2.class, true);
            TableUtils.createTableIfNotExists(connectionSource, CommunityMessageBean2.class);
            ZjhLogger.debug("createTableIfNotExists", "updateDBOnVersion11:****Succeed****");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses createTableIfNotExists, so running on a database that already has this table leaves it
     * and its rows untouched.
     */
    private void upgradeToVersion10(ConnectionSource connectionSource, SQLiteDatabase database) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, CommunityMessageBean2.class);
            ZjhLogger.debug("createTableIfNotExists", "updateDBOnVersion10:****Succeed****");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both tables are dropped before either is recreated. Each drop ignores a missing table, so
     * this works whether or not the version 8 step succeeded.
     */
    private void recreateServiceTables(ConnectionSource connectionSource, SQLiteDatabase database) {
        try {
            TableUtils.dropTable(connectionSource, MainServiceCardBean.class, true);
            TableUtils.dropTable(connectionSource, ServiceBean.class, true);
            TableUtils.createTable(connectionSource, MainServiceCardBean.class);
            TableUtils.createTable(connectionSource, ServiceBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain createTable fails if either table already exists. A failure on the first table skips
     * creating the second.
     */
    private void createServiceTables(ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, MainServiceCardBean.class);
            TableUtils.createTable(connectionSource, ServiceBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the same ten tables that onCreate creates, then calls onCreate last so every table is
     * rebuilt from the current entity definitions with no rows kept.
     */
    private void dropAllTablesAndRecreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.dropTable(connectionSource, InviteMessage.class, true);
            TableUtils.dropTable(connectionSource, User.class, true);
            TableUtils.dropTable(connectionSource, OpenDoorRecordBean.class, true);
            TableUtils.dropTable(connectionSource, PraiseBean.class, true);
            TableUtils.dropTable(connectionSource, DynamicMessageBean.class, true);
            TableUtils.dropTable(connectionSource, CommunityMessageBean.class, true);

            TableUtils.dropTable(connectionSource, BluetoothKeyBean.class, true);

            TableUtils.dropTable(connectionSource, MainServiceCardBean.class, true);
            TableUtils.dropTable(connectionSource, ServiceBean.class, true);

            TableUtils.dropTable(connectionSource, CommunityMessageBean2.class, true);
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
