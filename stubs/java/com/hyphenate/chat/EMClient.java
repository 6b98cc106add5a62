// Stands in for Hyphenate's EMClient (com.hyphenate.chat), which no registry serves: a chat stand-in
// with no server behind it that keeps its accounts in memory. Registration checks the name; login
// answers on a background thread through the callback, as the service does; its chat manager keeps the
// conversations.
package com.hyphenate.chat;

import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.Map;

public class EMClient {
    private static final EMClient INSTANCE = new EMClient();
    /** Registered user names and their passwords. */
    private final Map<String, String> accounts = new HashMap<>();
    private volatile String currentUser;
    private final EMChatManager chatManager = new EMChatManager();

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public synchronized void createAccount(String username, String password) throws HyphenateException {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            throw new HyphenateException(EMError.USER_ILLEGAL_ARGUMENT, "illegal user name or password");
        }
        if (accounts.containsKey(username)) {
            throw new HyphenateException(EMError.USER_ALREADY_EXIST, "user already exists");
        }
        accounts.put(username, password);
    }

    public void login(final String username, final String password, final EMCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String known;
                synchronized (EMClient.this) {
                    known = accounts.get(username);
                }
                if (known == null) {
                    callback.onError(EMError.USER_NOT_FOUND, "user not found");
                } else if (!known.equals(password)) {
                    callback.onError(EMError.USER_AUTHENTICATION_FAILED, "wrong password");
                } else {
                    currentUser = username;
                    callback.onSuccess();
                }
            }
        }).start();
    }
}
