// Stand-in for the Easemob chat SDK's contact manager: the logged-in user's contacts and blocked
// users, kept by EMChatManager. Every call needs a logged-in user.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {

    private static final EMContactManager instance = new EMContactManager();

    private EMContactManager() {
    }

    public static EMContactManager getInstance() {
        return instance;
    }

    /** Asks that user to be a contact; with nobody else to answer here, the user is one at once. */
    public void addContact(String userName, String reason) throws EaseMobException {
        EMChatManager chat = EMChatManager.getInstance();
        chat.checkLoggedIn();
        if (userName == null || userName.equals(chat.getCurrentUser())) {
            throw new EaseMobException("can't add " + userName + " as a contact");
        }
        synchronized (chat) {
            chat.store().contacts.add(userName);
        }
    }

    public void deleteContact(String userName) throws EaseMobException {
        EMChatManager chat = EMChatManager.getInstance();
        chat.checkLoggedIn();
        synchronized (chat) {
            chat.store().contacts.remove(userName);
        }
    }

    public List<String> getContactUserNames() throws EaseMobException {
        EMChatManager chat = EMChatManager.getInstance();
        chat.checkLoggedIn();
        synchronized (chat) {
            return new ArrayList<>(chat.store().contacts);
        }
    }

    /** Blocks that user, who stops being a contact; both: whether the user is blocked both ways. */
    public void addUserToBlackList(String userName, boolean both) throws EaseMobException {
        EMChatManager chat = EMChatManager.getInstance();
        chat.checkLoggedIn();
        synchronized (chat) {
            chat.store().contacts.remove(userName);
            chat.store().blackList.add(userName);
        }
    }
}
