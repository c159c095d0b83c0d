/*
 * Saves and looks up invite messages scoped to the logged-in user, and notifies DataObserverList
 * observers after each save. The login info decides the scope: save puts its userID into ownerID,
 * and the queries add an ownerID filter only when it is present.
 */
package com.lorvivia.zjh.db.dao;

import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.db.DatabaseHelper;
import com.lorvivia.zjh.db.bean.InviteMessage;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class InviteMessageDao extends DataObserverList {
    /**
     * Kept from the constructor, where it is used to obtain the Dao.
     */
    private DatabaseHelper databaseHelper;
    private Dao<InviteMessage, Long> dao;

    private static class InstanceHolder {
        private static InviteMessageDao instance = new InviteMessageDao();
    }

    public static InviteMessageDao getInstance() {
        return InstanceHolder.instance;
    }

    public synchronized void save(InviteMessage message) {
        try {
            LoginJsonBean loginInfo = ZJHApplication.getInstance().getLoginInfo();
            if(loginInfo != null) {
                message.ownerID = loginInfo.userID;
            }
            //update db
            Dao.CreateOrUpdateStatus result = dao.createOrUpdate(message);
            //notify observers
            List<DataObserver.ChangeEntry> changeEntries = new ArrayList<>();
            DataObserver.ChangeEntry entry = new DataObserver.ChangeEntry();
            DataObserver.DataOperation operation = result.isCreated() ? DataObserver.DataOperation.INSERT : DataObserver.DataOperation.UPDATE;
            entry.operation = operation;
            // The id is read from the message after the write; if it is still null, the entry
            // carries only the operation and entryID stays null.
            if (message.id != null) {
                entry.entryID = message.id;
            }
            changeEntries.add(entry);
            notifyObservers(changeEntries);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<InviteMessage> queryAllForCurrentUser() {
        try {
            LoginJsonBean loginInfo = ZJHApplication.getInstance().getLoginInfo();
            Where<InviteMessage, Long> where = dao.queryBuilder().where();
            // No login info gives null, the same result as a query error.
            if(loginInfo != null) {
                where.eq("ownerID", loginInfo.userID);
                return where.query();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public InviteMessage queryByFromUser(Long from){
        try {
            Where<InviteMessage, Long> where = dao.queryBuilder().where();
            where.eq("fromUserID", from);
            LoginJsonBean loginInfo = ZJHApplication.getInstance().getLoginInfo();
            if(loginInfo != null) {
                where.and();
                where.eq("ownerID", loginInfo.userID);
            }
            return where.queryForFirst();
        }catch (SQLException e){    e.printStackTrace(); }
        return null;
    }


    /**
     * If getDao throws, dao stays null and the error is only printed.
     */
    private InviteMessageDao() {
        try {
            databaseHelper = DatabaseHelper.getInstance();
            dao = databaseHelper.getDao(InviteMessage.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
