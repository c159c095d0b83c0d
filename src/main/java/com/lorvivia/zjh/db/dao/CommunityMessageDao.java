/*
 * Reads and updates CommunityMessageBean rows owned by the logged-in user, and forwards change
 * lists to the observers kept in DataObserverList. The queries filter ownerID by the login user id
 * and sort create_time newest first. markAllRead rewrites rows and notifies with INSERT or UPDATE
 * entries, while notifyTopicChanged notifies without touching the database.
 */
package com.lorvivia.zjh.db.dao;

import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.CommunityTopicBean;
import com.lorvivia.zjh.db.DatabaseHelper;
import com.lorvivia.zjh.db.bean.CommunityMessageBean;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class CommunityMessageDao extends DataObserverList {
    private Dao<CommunityMessageBean, Long> dao;

    private static class InstanceHolder {
        private static CommunityMessageDao instance = new CommunityMessageDao();
    }

    public static CommunityMessageDao getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Unlike the unread query, errors are not caught here and go to the caller.
     */
    public List<CommunityMessageBean> queryAllForCurrentUser() throws Exception{
        long id = ZJHApplication.getInstance().getLoginUserId();
        Where<CommunityMessageBean, Long> where = dao.queryBuilder().orderBy("create_time", false).where();
        {
            where.eq("ownerID", id);
        }
        return where.query();
    }

    public List<CommunityMessageBean> queryUnreadForCurrentUser(){
        List<CommunityMessageBean> result = null;
        try {
            long id = ZJHApplication.getInstance().getLoginUserId();
            Where<CommunityMessageBean, Long> where = dao.queryBuilder().orderBy("create_time", false).where();
            {
                where.eq("ownerID", id).and().eq("status", false);
            }
            result = where.query();
        }catch (SQLException e){
            e.printStackTrace();
        }
        return result;
    }

    public void markAllRead(final List<CommunityMessageBean> beans){
        if (beans == null) return;
        final List<DataObserver.ChangeEntry> changeEntries = new ArrayList<>();
        final long userId = ZJHApplication.getInstance().getLoginUserId();
        try {
            // Each bean gets read set to true and ownerID set to the current user before
            // createOrUpdate, so a bean missing from the table is inserted as already read. One
            // notifyObservers call follows the whole loop; a failure part way through skips it and
            // is only printed.
            dao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (CommunityMessageBean b : beans){
                        b.setRead(true);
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

    public void notifyTopicChanged(CommunityTopicBean topic){
        if (topic == null) return;
        List<DataObserver.ChangeEntry> changeEntries = new ArrayList<>();
        DataObserver.ChangeEntry entry = new DataObserver.ChangeEntry();
        // REFRESH carries the topic as payload so observers can update from the given object. The
        // entry id is the topic id: a topic with id 7 yields one entry of REFRESH, 7 and the
        // topic.
        DataObserver.DataOperation operation = DataObserver.DataOperation.REFRESH;
        entry.operation = operation;
        entry.payload = topic;
        entry.entryID = topic.getTopic_id();
        changeEntries.add(entry);
        notifyObservers(changeEntries);
    }

    private CommunityMessageDao() {
        try {
            dao = DatabaseHelper.getInstance().getDao(CommunityMessageBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
