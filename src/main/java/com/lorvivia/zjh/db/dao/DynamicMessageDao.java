/*
 * Persists DynamicMessageBean rows per logged-in user and announces each change to the observers
 * of DataObserverList. Ownership comes from the login info. When it is present, save puts
 * loginInfo.userID into ownerID and the queries filter on it; when it is absent, save keeps the
 * bean's own ownerID and each query falls back in its own way. Writes report INSERT or UPDATE
 * entries with the row id.
 */
package com.lorvivia.zjh.db.dao;

import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.db.DatabaseHelper;
import com.lorvivia.zjh.db.bean.DynamicMessageBean;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class DynamicMessageDao extends DataObserverList {
    private Dao<DynamicMessageBean, Long> dao;

    private static class InstanceHolder {
        private static DynamicMessageDao instance = new DynamicMessageDao();
    }

    public static DynamicMessageDao getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Synchronized on the singleton, so two save calls never run at the same time.
     */
    public synchronized void save(DynamicMessageBean bean) {
        Dao.CreateOrUpdateStatus result;
        try {
            LoginJsonBean loginInfo = ZJHApplication.getInstance().getLoginInfo();
            // With no login info, the bean is saved with whatever ownerID it already holds.
            if (loginInfo != null) {
                bean.ownerID = loginInfo.userID;
            }
            result = dao.createOrUpdate(bean);
            //notify observables
            List<DataObserver.ChangeEntry> changeEntries = new ArrayList<>();
            DataObserver.ChangeEntry entry = new DataObserver.ChangeEntry();
            // INSERT when createOrUpdate created a new row, UPDATE when it changed an existing
            // one.
            DataObserver.DataOperation operation = result.isCreated() ? DataObserver.DataOperation.INSERT : DataObserver.DataOperation.UPDATE;
            entry.operation = operation;
            entry.entryID = dao.extractId(bean);
            changeEntries.add(entry);
            notifyObservers(changeEntries);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<DynamicMessageBean> queryAllForCurrentUser() throws Exception {
        LoginJsonBean loginInfo = ZJHApplication.getInstance().getLoginInfo();
        Where<DynamicMessageBean, Long> where = dao.queryBuilder().orderBy("create_time", false).where();
        if (loginInfo != null) {
            where.eq("ownerID", loginInfo.userID);
            return where.query();
        }
        // Without login info the filter is skipped and every row is returned, newest first. A
        // fresh builder is used because the where built above is not used on this path.
        return dao.queryBuilder().orderBy("create_time", false).query();
    }

    public List<DynamicMessageBean> queryUnreadForCurrentUser() throws Exception {
        LoginJsonBean loginInfo = ZJHApplication.getInstance().getLoginInfo();
        Where<DynamicMessageBean, Long> where = dao.queryBuilder().orderBy("create_time", false).where();
        if (loginInfo != null) {
            where.eq("ownerID",loginInfo.userID).and().eq("status",false);
            return where.query();
        }
        // Unlike queryAllForCurrentUser, no login info gives null rather than all rows.
        return null;
    }

    public void markAllRead(final List<DynamicMessageBean> beans){
        if (beans == null) return;
        final List<DataObserver.ChangeEntry> changeEntries = new ArrayList<>();
        try {
            // Null beans are skipped, and ownerID is left as it is; only read is set to true.
            // Entries for every saved bean go out in one notifyObservers call after the loop, and
            // that call is not made if any save throws.
            dao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (DynamicMessageBean b : beans){
                        if (b == null) continue;
                        b.setRead(true);
                        Dao.CreateOrUpdateStatus result = dao.createOrUpdate(b);
                        DataObserver.ChangeEntry entry = new DataObserver.ChangeEntry();
                        DataObserver.DataOperation operation = result.isCreated() ? DataObserver.DataOperation.INSERT : DataObserver.DataOperation.UPDATE;
                        entry.operation = operation;
                        entry.entryID = dao.extractId(b);
                        changeEntries.add(entry);
                    }
                    notifyObservers(changeEntries);
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private DynamicMessageDao() {
        try {
            dao = DatabaseHelper.getInstance().getDao(DynamicMessageBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


}
