/*
 * Connects the app's numeric user IDs with the Easemob chat SDK's contact list and keeps a local
 * user table in step with the business server. IDs become chat usernames through
 * AppUtils.encodeUserId and are turned back with AppUtils.parseIdFromCode. Contact changes run on
 * a new thread or on TaskExecutor and report through ResultCallback.CallbackInfo, while server
 * lookups go through BusinessApi and ResponseCallback. syncContacts reads the chat contacts,
 * fetches those users with queryUsers and saves them through the shared UserDao. Chat login first
 * logs out any current chat session, and logout clears local state only after the server confirms
 * the login token.
 */
package com.lorvivia.zjh.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.data.ResultCallback;
import com.lorvivia.zjh.data.TaskExecutor;
import com.lorvivia.zjh.db.bean.User;
import com.lorvivia.zjh.db.dao.UserDao;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.webview.NoTitleBrowserActivity;
import com.lorvivia.zjh.utils.AppConstants;
import com.lorvivia.zjh.utils.AppUtils;
import com.lorvivia.zjh.utils.SPUtils;
import com.lorvivia.zjh.utils.ZjhLogger;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chatui.activity.VillagePersonsActivity;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class ChatContactManager {
    public static final String TAG = "b";

    /**
     * Created on the first getInstance call; no code here resets it.
     */
    private static ChatContactManager instance;

    private UserDao userDao;

    /**
     * Set while a token check started by logout is pending, so further logout calls return at once
     * until the server answers; it is cleared on both success and error.
     */
    private boolean logoutInProgress;

    private ChatContactManager() {
        userDao = UserDao.getInstance();
    }

    public static ChatContactManager getInstance() {
        if (instance == null) {
            instance = new ChatContactManager();
        }

        return instance;
    }

    /**
     * Sends a chat friend request on a new thread, and the callback runs on that thread. Any
     * exception from the SDK gives error true. IDs of zero or below return at once, and in that
     * case the callback is never called.
     */
    public void addContact(final Long userID, final String reason, final ResultCallback callback) {
        if (userID <= 0) {
            return;
        }

        final String username = AppUtils.encodeUserId(userID);
        final ResultCallback.CallbackInfo info = new ResultCallback.CallbackInfo<>();
        new Thread(new Runnable() {
            public void run() {
                try {
                    EMContactManager.getInstance().addContact(username, reason);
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

    /**
     * Removes rows only from the local user table; the chat contact list is not touched.
     */
    public void deleteLocalUsers(List<Long> userIDList) {
        userDao.deleteUsers(userIDList);
    }

    /**
     * Removes the contact on the chat server first, and the local user row only after that call
     * returns, so a failed chat deletion leaves the local row in place. Only EaseMobException is
     * caught, and the callback runs on the worker thread.
     */
    public void deleteContact(final Long userID, final ResultCallback callback) {
        final ResultCallback.CallbackInfo info = new ResultCallback.CallbackInfo<>();
        new Thread(new Runnable() {
            public void run() {
                try {
                    EMContactManager.getInstance().deleteContact(AppUtils.encodeUserId(userID));
                    info.error = false;
                    List<Long> userIDList = new ArrayList<>();
                    userIDList.add(userID);
                    deleteLocalUsers(userIDList);

                    if (callback != null) {
                        callback.callback(info);
                    }
                } catch (EaseMobException e) {
                    e.printStackTrace();
                    info.error = true;
                    if (callback != null) {
                        callback.callback(info);
                    }
                }
            }
        }).start();
    }

    /**
     * Decodes every chat contact username back to an ID and checks whether userID is among them.
     * List.contains uses Long.equals, so IDs match by value. On success info.data is true or
     * false. On an SDK error, error is true and data is false. The callback runs on the
     * TaskExecutor task.
     */
    public void isContact(final Long userID, final ResultCallback callback) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final ResultCallback.CallbackInfo info = new ResultCallback.CallbackInfo<>();
                try {
                    List<String> contacts = EMContactManager.getInstance().getContactUserNames();
                    List<Long> userIDList = new ArrayList<>();
                    // A null contact list counts as empty, so the answer is data false.
                    if (contacts != null) {
                        for (String username : contacts) {
                            userIDList.add(AppUtils.parseIdFromCode(username));
                        }
                    }
                    if (userIDList.contains(userID)) {
                        info.error = false;
                        info.data = true;
                    } else {
                        info.error = false;
                        info.data = false;
                    }
                    if (callback != null) {
                        callback.callback(info);
                    }
                } catch (EaseMobException e) {
                    e.printStackTrace();
                    info.error = true;
                    info.data = false;
                    if (callback != null) {
                        callback.callback(info);
                    }
                }
            }
        });
    }

    /**
     * Logs into chat under the username derived from userID. Any existing chat session is logged
     * out first, even when the checks below then reject the input. A null userID, password or
     * encoded username reports error with a message and makes no login attempt; these early
     * callbacks run on the caller's thread. The SDK result arrives later through EMCallBack.
     */
    public void loginEasemob(final Long userID, final String password, final ResultCallback callback) {
        final ResultCallback.CallbackInfo info = new ResultCallback.CallbackInfo<>();

        // 如果已登录环信，先退出原有账号
        if (EMChat.getInstance().isLoggedIn()) {
            EMChatManager.getInstance().logout();
        }

        if (userID == null) {
            ZjhLogger.debug("loginEasemob", "userID is null");
            info.error = true;
            info.errorMsg = "userID is null";
            if (callback != null) {
                callback.callback(info);
            }
            return;
        }

        if (password == null) {
            ZjhLogger.debug("loginEasemob", "password is null");
            info.error = true;
            info.errorMsg = "password is null";
            if (callback != null) {
                callback.callback(info);
            }
            return;
        }

        final String username = AppUtils.encodeUserId(userID);
        if (username == null) {
            ZjhLogger.debug("loginEasemob", "username is null");
            info.error = true;
            info.errorMsg = "username is null";
            if (callback != null) {
                callback.callback(info);
            }
            return;
        }

        ZjhLogger.debug(TAG, ZjhLogger.getCallerThreadInfo() + " username = " + username);

        EMChatManager.getInstance().login(username, password, new EMCallBack() {
            @Override
            public void onSuccess() {
                ZjhLogger.debug(TAG, ZjhLogger.getCallerThreadInfo() + "easemob login success");

                // Auto-login follows the outcome of the attempt: it is switched on here and
                // switched off again in onError.
                EMChat.getInstance().setAutoLogin(true);
                info.error = false;
                if (callback != null) {
                    callback.callback(info);
                }
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                ZjhLogger.debug(TAG, ZjhLogger.getCallerThreadInfo() + "easemob login fail errorCode = " + code + " errorMsg = " + message);

                EMChat.getInstance().setAutoLogin(false);
                info.error = true;
                // The SDK's error code and message are passed on to the caller unchanged.
                info.errorCode = code;
                info.errorMsg = message;
                if (callback != null) {
                    callback.callback(info);
                }
            }
        });
    }

    /**
     * Logs the user out only when the server reports the current login token as valid. It empties
     * the saved password and token, clears the application's user data and session, logs out the
     * village session and then opens the login page in a web activity. A false result or a request
     * error only ends the pending state and clears nothing.
     */
    public void logout(final Context context) {
        if (logoutInProgress) {
            return;
        }

        logoutInProgress = true;
        BusinessApi.getInstance().checkLoginToken(new ResponseCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean valid) {
                // Cleared before any other work, so a later logout call can start a new check even
                // if something below throws.
                logoutInProgress = false;
                if (valid) {
                    SPUtils.getDefault().putString("last_input_passwod", "");
                    SPUtils.getDefault().putString("java_login_token", "");
                    ZJHApplication.getInstance().clearUserData();
                    ZJHApplication.getInstance().logout();
                    VillageManager.getInstance().logout();
                    Intent intent = new Intent(context, NoTitleBrowserActivity.class);
                    // 请求后台登录页面
                    intent.putExtra("extra_url", AppConstants.ApiUrls.cdnBaseUrl + "/#/login");
                    if (!(context instanceof Activity)) {
                        // 如果管理类使用了ApplicationContext 这里需要设置flag:Intent.FLAG_ACTIVITY_NEW_TASK;
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                    ZjhLogger.debug(TAG, ZjhLogger.getCallerThreadInfo());
                }
            }

            @Override
            public void onError(Request call, ResponseException exception) {
                logoutInProgress = false;
            }
        });
    }

    /**
     * Reads all stored users on an AsyncTask and calls back from doInBackground, so the callback
     * runs on a background thread, not the UI thread. This path never sets error.
     */
    public void loadLocalUsers(final ResultCallback callback) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                List<User> userList = userDao.getUsers();
                ResultCallback.CallbackInfo info = new ResultCallback.CallbackInfo<>();
                info.error = false;
                info.dataList = userList;
                if (callback != null) {
                    callback.callback(info);
                }
                return null;
            }
        }.execute();
    }

    /**
     * Searches the server by keyword with no ID filter and passes on only the first match. A null
     * or empty result gives onSuccess(null) rather than an error.
     */
    public void searchFirstUser(String keyword, final ResponseCallback<User> callback) {
        queryUsers(null, keyword, new ResponseCallback<List<User>>() {
            @Override
            public void onError(Request call, ResponseException exception) {
                if (callback != null) {
                    callback.onError(call, exception);
                }
            }

            @Override
            public void onSuccess(List<User> users) {
                User user = null;
                if (users != null && users.size() > 0) {
                    user = users.get(0);
                }
                if (callback != null) {
                    callback.onSuccess(user);
                }
            }
        });
    }

    /**
     * A synchronous lookup in the local table only; no server request is made.
     */
    public User getUser(Long userID) {
        return userDao.getUser(userID);
    }

    /**
     * Copies the profiles of the current chat contacts into the local user table: it reads the
     * contact usernames, decodes them to IDs, fetches those users with queryUsers and saves the
     * reply. No local rows are deleted, so users who are no longer contacts keep their rows.
     * Errors are printed and dropped, and the caller gets no callback.
     */
    public void syncContacts() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    List<String> usernames = EMContactManager.getInstance()
                            .getContactUserNames();
                    ZjhLogger.info("EMlog", "contact list is "
                            + AppUtils.listToString(usernames));
                    // 防止此线程执行时，已logout
                    if (!EMChat.getInstance().isLoggedIn()) {
                        return;
                    }

                    List<Long> IDList = new ArrayList<Long>();
                    for (String username : usernames) {
                        IDList.add(AppUtils.parseIdFromCode(username));
                    }

                    // With no contacts, no request is made and the local table stays as it is.
                    if (IDList.size() > 0) {
                        queryUsers(IDList, null, new ResponseCallback<List<User>>() {
                            @Override
                            public void onError(Request call, ResponseException exception) {
                                ZjhLogger.errorInModule("im", "queryContactsFromServer", "sync contact failure");
                            }

                            @Override
                            public void onSuccess(List<User> data) {
                                // An empty or null server reply leaves the table unchanged;
                                // otherwise the returned users are saved.
                                if (data != null && data.size() > 0) {
                                    userDao.saveUsers(data);
                                }
                            }
                        });
                    }
                } catch (EaseMobException e) {
                    e.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Fetches the users of the given villages and fills in each user's nickname spelling with
     * convertNickNameSpell before passing the list on. Null entries are skipped, and a null list
     * is passed on as null.
     */
    public void fetchUsersByVillages(List<Long> villageIds, final ResponseCallback<List<User>> callback) {
        BusinessApi.getInstance().getUsersByVillages(villageIds, new ResponseCallback<List<User>>() {
            @Override
            public void onError(Request call, ResponseException exception) {
                if (callback != null) {
                    callback.onError(call, exception);
                }
            }

            @Override
            public void onSuccess(List<User> users) {
                if (users != null) {
                    for (User user : users) {
                        if (user != null) {
                            user.convertNickNameSpell();
                        }
                    }
                }
                if (callback != null) {
                    callback.onSuccess(users);
                }
            }
        });
    }

    /**
     * Marks which village users are already chat contacts. Each non-null user is wrapped in a
     * UserExVo whose isMyFriend is true when its userID is among the decoded contact IDs. Example:
     * contacts that decode to 5 and 9, with village users 5 and 7, give true for 5 and false for
     * 7. Null users are dropped from the result.
     */
    public void getUsersWithFriendStatus(final List<Long> villageIds, final ResponseCallback<List<VillagePersonsActivity.UserExVo>> callback) {
        fetchUsersByVillages(villageIds, new ResponseCallback<List<User>>() {
            @Override
            public void onError(Request call, ResponseException exception) {
                if (callback != null) {
                    callback.onError(call, exception);
                }
            }

            @Override
            public void onSuccess(List<User> users) {
                try {
                    List<String> usernames = EMContactManager.getInstance()
                            .getContactUserNames();
                    List<Long> myFriendIDList = new ArrayList<>();
                    if (usernames != null) {
                        for (String username : usernames) {
                            myFriendIDList.add(AppUtils.parseIdFromCode(username));
                        }
                    }
                    List<VillagePersonsActivity.UserExVo> userExVoList = new ArrayList<VillagePersonsActivity.UserExVo>();
                    if (users != null) {
                        for (User user : users) {
                            if (user == null) {
                                continue;
                            }
                            VillagePersonsActivity.UserExVo userExVo = new VillagePersonsActivity.UserExVo(user);
                            userExVo.isMyFriend = myFriendIDList.contains(user.userID);
                            userExVoList.add(userExVo);
                        }
                    }
                    if (callback != null) {
                        callback.onSuccess(userExVoList);
                    }
                } catch (EaseMobException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        // No HTTP request belongs to this failure, so the Request passed on is
                        // null and the exception carries only the SDK message.
                        callback.onError(null, new ResponseException(e.getMessage()));
                    }
                }
            }
        });
    }

    /**
     * Asks the server for users by an ID list, a keyword or both; the callers here pass null for
     * the one they do not use. Nickname spellings are filled in on the returned users themselves,
     * and the same list is passed on.
     */
    public void queryUsers(List<Long> userIDList, String keyword, final ResponseCallback<List<User>> callback) {
        BusinessApi.getInstance().getUsers(userIDList, keyword, new ResponseCallback<List<User>>() {
            @Override
            public void onError(Request call, ResponseException exception) {
                if (callback != null) {
                    callback.onError(call, exception);
                }
            }

            @Override
            public void onSuccess(List<User> users) {
                if (users != null) {
                    for (User user : users) {
                        user.convertNickNameSpell();
                    }
                }

                if (callback != null) {
                    callback.onSuccess(users);
                }
            }
        });

    }

    /**
     * Asks the server to send a chat message for the application's current village id. The
     * callback is handed through without wrapping.
     */
    public void sendWelcomeMessage(final ResponseCallback<String> callback) {
        BusinessApi.getInstance().sendImMessage(ZJHApplication.getInstance().getVillageId(), callback);
    }

}
