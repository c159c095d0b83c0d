/*
 * Handles incoming chat friend invitations. Accepting or refusing goes through the Easemob chat
 * manager, and afterwards the matching stored InviteMessage is marked AGREED or REFUSED. Stored
 * invitations are read and saved through InviteMessageDao, and loading runs on TaskExecutor.
 * Instances are made with new, and each construction makes sure the ChatContactManager singleton
 * exists.
 */
package com.lorvivia.zjh.api;

import com.lorvivia.zjh.data.ResultCallback;
import com.lorvivia.zjh.data.TaskExecutor;
import com.lorvivia.zjh.db.bean.InviteMessage;
import com.lorvivia.zjh.db.dao.InviteMessageDao;
import com.lorvivia.zjh.utils.AppUtils;
import com.easemob.chat.EMChatManager;

import java.util.List;

public class InviteManager {
    private InviteMessageDao inviteMessageDao;

    public InviteManager() {
        // Creates the ChatContactManager singleton if it does not exist yet; the returned value is
        // not kept.
        ChatContactManager.getInstance();
        inviteMessageDao = InviteMessageDao.getInstance();
    }

    /**
     * Accepts the invitation on a new thread. The stored invitation is updated only after the chat
     * call succeeds. Any exception, including one from the DAO, gives error true in a callback on
     * that thread. A missing stored invitation is not an error.
     */
    public void acceptInvitation(final Long userID, final ResultCallback callback) {
        final ResultCallback.CallbackInfo info = new ResultCallback.CallbackInfo<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    EMChatManager.getInstance().acceptInvitation(AppUtils.encodeUserId(userID));

                    // 修改 invite_message的status
                    InviteMessage msg = findInviteByUser(userID);
                    if (msg != null) {
                        msg.status = InviteMessage.InviteMesageStatus.AGREED;
                        saveInvite(msg);
                    }

                    info.error = false;
                    if (callback != null) {
                        callback.callback(info);
                    }
                } catch (Exception e) {
                    info.error = true;
                    if (callback != null) {
                        callback.callback(info);
                    }
                }
            }
        }).start();
    }

    public void saveInvite(InviteMessage message) {
        inviteMessageDao.save(message);
    }

    /**
     * Loads the current user's invitations on TaskExecutor and delivers them as dataList; this
     * path never sets error.
     */
    public void loadInvites(final ResultCallback callback) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final ResultCallback.CallbackInfo info = new ResultCallback.CallbackInfo<>();
                List<InviteMessage> inviteMessages = inviteMessageDao.queryAllForCurrentUser();
                info.error = false;
                info.dataList = inviteMessages;
                if (callback != null) {
                    callback.callback(info);
                }
            }
        });
    }

    /**
     * Returns the stored invitation sent by this user, as the DAO looks it up; callers here treat
     * null as none found.
     */
    public InviteMessage findInviteByUser(Long userID) {
        return inviteMessageDao.queryByFromUser(userID);
    }

    /**
     * Follows the same thread and error rules as acceptInvitation, but marks the stored invitation
     * REFUSED.
     */
    public void refuseInvitation(final Long userID, final ResultCallback callback) {
        final ResultCallback.CallbackInfo info = new ResultCallback.CallbackInfo<>();
        new Thread(new Runnable() {
            public void run() {
                try {
                    EMChatManager.getInstance().refuseInvitation(AppUtils.encodeUserId(userID));

                    // 更新inviteMessage的status
                    InviteMessage msg = findInviteByUser(userID);
                    if (msg != null) {
                        msg.status = InviteMessage.InviteMesageStatus.REFUSED;
                        saveInvite(msg);
                    }

                    info.error = false;
                    if (callback != null) {
                        callback.callback(info);
                    }
                } catch (Exception e) {
                    info.error = true;
                    if (callback != null) {
                        callback.callback(info);
                    }
                }
            }
        }).start();
    }
}
