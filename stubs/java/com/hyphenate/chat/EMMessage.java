// Stands in for Hyphenate's EMMessage (com.hyphenate.chat), which no registry serves: a text message to
// one peer.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

public class EMMessage {
    private final String to;
    private final EMMessageBody body;
    EMCallBack callback;

    private EMMessage(String to, EMMessageBody body) {
        this.to = to;
        this.body = body;
    }

    public static EMMessage createTxtSendMessage(String content, String username) {
        return new EMMessage(username, new EMTextMessageBody(content));
    }

    public String getTo() {
        return to;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.callback = callback;
    }
}
