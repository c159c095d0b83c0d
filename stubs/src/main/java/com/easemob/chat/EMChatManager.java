// Stand-in for the Easemob chat SDK's chat manager. There is no chat server here: this keeps, in this
// process and for each logged-in user, the conversations (one object per name, made on demand), the
// contacts, and the event listeners. Sending completes at once; deliverMessage is the way in for a
// message from someone else, through the same store and events as the SDK's own receiving.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMError;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EMChatManager {

    /** Error of a send whose message has no content. */
    private static final int ERROR_INVALID_CONTENT = -2001;

    private static final EMChatManager instance = new EMChatManager();

    /** What one user has: conversations by name, contacts, blocked users. */
    static class Store {
        final Map<String, EMConversation> conversations = new LinkedHashMap<>();
        final Set<String> contacts = new LinkedHashSet<>();
        final Set<String> blackList = new LinkedHashSet<>();
    }

    private final Map<String, Store> stores = new HashMap<>();
    private final Map<EMEventListener, List<EMNotifierEvent.Event>> listeners = new LinkedHashMap<>();
    private final List<EMConnectionListener> connectionListeners = new ArrayList<>();
    private String currentUser;

    private EMChatManager() {
    }

    public static EMChatManager getInstance() {
        return instance;
    }

    public void login(String userName, String password, EMCallBack callback) {
        if (userName == null || userName.isEmpty() || password == null || password.isEmpty()) {
            callback.onError(EMError.CONNECTION_CLOSED, "user name or password is empty");
            return;
        }
        List<EMConnectionListener> toTell;
        synchronized (this) {
            currentUser = userName;
            toTell = new ArrayList<>(connectionListeners);
        }
        for (EMConnectionListener listener : toTell) {
            listener.onConnected();
        }
        callback.onSuccess();
    }

    public synchronized void logout() {
        currentUser = null;
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    synchronized boolean isLoggedIn() {
        return currentUser != null;
    }

    /** The current user's things (or those kept while nobody is logged in). */
    synchronized Store store() {
        String key = currentUser == null ? "" : currentUser;
        Store store = stores.get(key);
        if (store == null) {
            store = new Store();
            stores.put(key, store);
        }
        return store;
    }

    void checkLoggedIn() throws EaseMobException {
        if (!isLoggedIn()) {
            throw new EaseMobException("not logged in to the chat server");
        }
    }

    /** The one-to-one conversation with that user. */
    public EMConversation getConversation(String userName) {
        return getConversationByType(userName, EMConversation.EMConversationType.Chat);
    }

    /** The conversation of that name, made with the given type the first time it is asked for. */
    public synchronized EMConversation getConversationByType(String userName, EMConversation.EMConversationType type) {
        Map<String, EMConversation> conversations = store().conversations;
        EMConversation conversation = conversations.get(userName);
        if (conversation == null) {
            conversation = new EMConversation(userName, type);
            conversations.put(userName, conversation);
        }
        return conversation;
    }

    public synchronized boolean deleteConversation(String userName, boolean isGroup, boolean deleteMessages) {
        EMConversation conversation = store().conversations.remove(userName);
        if (conversation != null && deleteMessages) {
            conversation.clear();
        }
        return conversation != null;
    }

    public synchronized boolean clearConversation(String userName) {
        EMConversation conversation = store().conversations.get(userName);
        if (conversation == null) {
            return false;
        }
        conversation.clear();
        return true;
    }

    /** Keeps the message in its conversation: the sender's for one received from one user, else the receiver's. */
    public void saveMessage(EMMessage message) {
        conversationOf(message).addMessage(message);
    }

    private EMConversation conversationOf(EMMessage message) {
        boolean fromOther = message.direct == EMMessage.Direct.RECEIVE && message.getChatType() == EMMessage.ChatType.Chat;
        EMConversation.EMConversationType type = EMConversation.EMConversationType.valueOf(message.getChatType().name());
        return getConversationByType(fromOther ? message.getFrom() : message.getTo(), type);
    }

    /**
     * Sends the message: it goes INPROGRESS, then SUCCESS with progress 100 (or FAIL with an error
     * code when nobody is logged in or it has no content), is kept in its conversation, and the
     * callback, if any, hears the outcome.
     */
    public void sendMessage(EMMessage message, EMCallBack callback) {
        message.status = EMMessage.Status.INPROGRESS;
        int error = 0;
        String reason = null;
        if (!isLoggedIn()) {
            error = EMError.CONNECTION_CLOSED;
            reason = "not logged in to the chat server";
        } else if (message.getBody() == null || message.getTo() == null) {
            error = ERROR_INVALID_CONTENT;
            reason = "the message has no content or no receiver";
        }
        if (error != 0) {
            message.setError(error);
            message.status = EMMessage.Status.FAIL;
            if (callback != null) {
                callback.onError(error, reason);
            }
            return;
        }
        saveMessage(message);
        message.setError(0);
        message.progress = 100;
        if (callback != null) {
            callback.onProgress(100, null);
        }
        message.status = EMMessage.Status.SUCCESS;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** The message of that id in any of the current user's conversations, or null. */
    public synchronized EMMessage getMessage(String msgId) {
        for (EMConversation conversation : store().conversations.values()) {
            for (EMMessage message : conversation.getAllMessages()) {
                if (message.getMsgId() != null && message.getMsgId().equals(msgId)) {
                    return message;
                }
            }
        }
        return null;
    }

    /** Tells the sender that the message was read; here it marks it read in its conversation. */
    public void ackMessageRead(String from, String msgId) throws EaseMobException {
        checkLoggedIn();
        getConversation(from).markMessageAsRead(msgId);
    }

    /** Accepts a friend request from that user, who becomes a contact. */
    public void acceptInvitation(String userName) throws EaseMobException {
        checkLoggedIn();
        synchronized (this) {
            store().contacts.add(userName);
        }
    }

    /** Refuses a friend request from that user, who does not become a contact. */
    public void refuseInvitation(String userName) throws EaseMobException {
        checkLoggedIn();
    }

    /** Hears every event. Registering a listener again replaces its filter; it is held once. */
    public void registerEventListener(EMEventListener listener) {
        registerEventListener(listener, null);
    }

    /** Hears only the given events. */
    public synchronized void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
        listeners.put(listener, events == null ? null : Arrays.asList(events));
    }

    public synchronized void unregisterEventListener(EMEventListener listener) {
        listeners.remove(listener);
    }

    public synchronized void addConnectionListener(EMConnectionListener listener) {
        if (!connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    /**
     * A message from someone else arrives: a command message goes to the listeners only
     * (EventNewCMDMessage); any other is kept in its conversation, unread, then told as
     * EventNewMessage. One from a blocked user is dropped.
     */
    public void deliverMessage(EMMessage message) {
        synchronized (this) {
            if (store().blackList.contains(message.getFrom())) {
                return;
            }
        }
        message.direct = EMMessage.Direct.RECEIVE;
        message.status = EMMessage.Status.SUCCESS;
        if (message.getType() == EMMessage.Type.CMD) {
            notifyListeners(EMNotifierEvent.Event.EventNewCMDMessage, message);
            return;
        }
        message.setUnread(true);
        saveMessage(message);
        notifyListeners(EMNotifierEvent.Event.EventNewMessage, message);
    }

    private void notifyListeners(EMNotifierEvent.Event event, Object data) {
        List<EMEventListener> toTell = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<EMEventListener, List<EMNotifierEvent.Event>> entry : listeners.entrySet()) {
                if (entry.getValue() == null || entry.getValue().contains(event)) {
                    toTell.add(entry.getKey());
                }
            }
        }
        EMNotifierEvent notifierEvent = new EMNotifierEvent(event, data);
        for (EMEventListener listener : toTell) {
            listener.onEvent(notifierEvent);
        }
    }
}
