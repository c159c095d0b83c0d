package com.lorvivia.zjh.db.dao;

import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.BluetoothKeyBean;
import com.lorvivia.zjh.db.DatabaseHelper;
import com.lorvivia.zjh.utils.LogUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Singleton DAO for BluetoothKeyBean rows. Every SQLException is printed and swallowed, so callers
 * never see a failure.
 */
public class BluetoothKeyDao {

    private Dao<BluetoothKeyBean, Long> dao;

    /**
     * Holder idiom: the instance and its DAO lookup are created on the first getInstance call, and
     * class initialization keeps that thread-safe.
     */
    private static class InstanceHolder {
        private static BluetoothKeyDao instance = new BluetoothKeyDao();
    }

    public static BluetoothKeyDao getInstance() {
        return InstanceHolder.instance;
    }

    public void saveAll(final List<BluetoothKeyBean> beans) {
        if (beans == null) return;
        try {
            // All saves run as one transaction. Null entries are skipped and do not abort it.
            TransactionManager.callInTransaction(dao.getConnectionSource(), new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (BluetoothKeyBean b : beans) {
                        if (b == null) continue;  //skip null object
                        dao.createOrUpdate(b);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * delete all records of {@link BluetoothKeyBean}.
     */
    public void clearAll(){
        try {
            // Removes the rows of every village, unlike deleteByVillageId.
            TableUtils.clearTable(dao.getConnectionSource(), BluetoothKeyBean.class);
            LogUtils.log("BluetoothKeyDao", "clearTable success");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * delete records of {@link BluetoothKeyBean} for village id.
     */
    public void deleteByVillageId(long villageId){
        try {
            DeleteBuilder<BluetoothKeyBean, Long> builder = dao.deleteBuilder();
            builder.where().eq("village_id",villageId);
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteForCurrentUser() {
        deleteByVillageId(ZJHApplication.getInstance().getVillageId());
    }

    /**
     * query all {@link BluetoothKeyBean} for the current village.
     *
     * @return
     */
    public List<BluetoothKeyBean> queryForCurrentUser() {
        return queryByVillageId(ZJHApplication.getInstance().getVillageId());
    }


    /**
     * createOrUpdate inserts when the id is new and updates otherwise, so saving the same bean
     * twice leaves one row.
     */
    public void save(BluetoothKeyBean bean) {
        if (bean == null) return;
        try {
            dao.createOrUpdate(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * find the {@link BluetoothKeyBean} if villageId match the param
     *
     * @param villageId
     * @return
     */
    public List<BluetoothKeyBean> queryByVillageId(Long villageId) {
        try {
            return dao.queryForEq("village_id", villageId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Returns null, not an empty list, when the query fails.
        return null;
    }

    /**
     * The delete and the save run in one transaction. A null list only deletes, and if a save fails
     * after the delete, the old keys of this village are kept.
     */
    public void replaceAll(final List<BluetoothKeyBean> list) {
        try {
            TransactionManager.callInTransaction(dao.getConnectionSource(), new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    DeleteBuilder<BluetoothKeyBean, Long> builder = dao.deleteBuilder();
                    builder.where().eq("village_id", ZJHApplication.getInstance().getVillageId());
                    builder.delete();
                    if (list == null) return null;
                    for (BluetoothKeyBean b : list) {
                        if (b == null) continue;  //skip null object
                        dao.createOrUpdate(b);
                    }
                    return null;
                }
            });
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * If the lookup fails, dao stays null and every later call on this singleton throws
     * NullPointerException.
     */
    private BluetoothKeyDao() {
        try {
            dao = DatabaseHelper.getInstance().getDao(BluetoothKeyBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
