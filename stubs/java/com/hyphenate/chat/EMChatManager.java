// Stands in for Hyphenate's EMChatManager (com.hyphenate.chat), which no registry serves: with no chat
// server behind it, a message sent by the signed-in user goes into the local conversation with its peer
// and is reported sent on a background thread, as the service does; nobody answers.
package com.hyphenate.chat;

import com.hyphenate.EMError;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {
    private final Map<String, EMConversation> conversations = new HashMap<>();

    EMChatManager() {
    }

    public synchronized EMConversation getConversation(String username, EMConversation.EMConversationType type, boolean createIfNotExists) {
        EMConversation conversation = conversations.get(username);
        if (conversation == null && createIfNotExists) {
            conversation = new EMConversation();
            conversations.put(username, conversation);
        }
        return conversation;
    }

    public void sendMessage(final EMMessage message) {
        final boolean signedIn = EMClient.getInstance().isLoggedInBefore();
        if (signedIn) getConversation(message.getTo(), EMConversation.EMConversationType.Chat, true).add(message);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (message.callback == null) return;
                if (signedIn) message.callback.onSuccess();
                else message.callback.onError(EMError.USER_NOT_LOGIN, "not signed in");
            }
        }).start();
    }
}
