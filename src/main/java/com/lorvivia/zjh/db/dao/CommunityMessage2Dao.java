/*
 * Stores CommunityMessageBean2 rows for the logged-in user through one shared ORMLite Dao, and
 * reports each write to the observers held by DataObserverList. The writing methods put the login
 * user id into ownerID before saving, and the query filters on that column, so rows saved under
 * one login are read back only under the same id. After a write, one ChangeEntry per saved row
 * carries the row id and INSERT or UPDATE, chosen from the status that createOrUpdate returns.
 */
package com.lorvivia.zjh.db.dao;

import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.db.DatabaseHelper;
import com.lorvivia.zjh.db.bean.CommunityMessageBean2;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class CommunityMessage2Dao extends DataObserverList {
    /**
     * Set once in the constructor; it stays null if getDao threw.
     */
    private Dao<CommunityMessageBean2, Long> dao;

    /**
     * Holder idiom: the JVM creates the single instance lazily, on the first getInstance call,
     * during class initialization.
     */
    private static class InstanceHolder {
        private static CommunityMessage2Dao instance = new CommunityMessage2Dao();
    }

    public static CommunityMessage2Dao getInstance() {
        return InstanceHolder.instance;
    }

    public synchronized void save(CommunityMessageBean2 bean) {
        try {
            bean.setOwnerID(ZJHApplication.getInstance().getLoginUserId());
            //create or update bean.
            Dao.CreateOrUpdateStatus result = dao.createOrUpdate(bean);

            //notify observer.
            List<DataObserver.ChangeEntry> changeEntries = new ArrayList<>();
            DataObserver.ChangeEntry entry = new DataObserver.ChangeEntry();
            // Example: a bean whose id is not yet in the table is inserted, so isCreated is true
            // and the entry says INSERT; saving the same bean again gives UPDATE.
            DataObserver.DataOperation operation = result.isCreated() ? DataObserver.DataOperation.INSERT : DataObserver.DataOperation.UPDATE;
            entry.operation = operation;
            entry.entryID = dao.extractId(bean);
            changeEntries.add(entry);
            notifyObservers(changeEntries);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<CommunityMessageBean2> queryAllForCurrentUser() {
        long id = ZJHApplication.getInstance().getLoginUserId();
        // Passing false to orderBy sorts create_time descending, so the newest messages come
        // first; null is returned if the query throws.
        Where<CommunityMessageBean2, Long> where = dao.queryBuilder().orderBy("create_time", false).where();
        try {
            where.eq("ownerID", id);
            return where.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void saveAll(final List<CommunityMessageBean2> beans){
        if (beans == null) return;
        final List<DataObserver.ChangeEntry> changeEntries = new ArrayList<>();
        final long userId = ZJHApplication.getInstance().getLoginUserId();
        try {
            // Entries are gathered across the batch and sent in one notifyObservers call after the
            // last bean. If a save throws, the batch ends before notifying, and the exception is
            // only printed.
            dao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (CommunityMessageBean2 b : beans){
                        b.setOwnerID(userId);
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

    private CommunityMessage2Dao() {
        try {
            dao = DatabaseHelper.getInstance().getDao(CommunityMessageBean2.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
