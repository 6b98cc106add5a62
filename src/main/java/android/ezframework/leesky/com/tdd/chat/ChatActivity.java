/*
 * Shows a one-to-one text chat through the Hyphenate EMClient chat manager. onCreate reads the
 * peer id and title from the intent, binds a string adapter to the list and fills it from the
 * stored conversation. send creates a text message to the peer, hands it to the chat manager,
 * clears the box and redraws the whole conversation from the manager. Send failures arrive later
 * through the status callback and only show a toast.
 */
package android.ezframework.leesky.com.tdd.chat;

import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

/**
 * The chat with one peer of the chat service: extra "userId" is the peer's chat id (the service
 * agent from loan.ChatHelper), "name" its name, shown as the title. The callers sign in to the chat
 * service first. Shows the conversation with the peer and sends text messages.
 */
public class ChatActivity extends BaseActivity {

    /**
     * The peer's chat id, used both for the conversation lookup and as the receiver of each sent
     * message.
     */
    private String userId;
    private EditText input;
    private ArrayAdapter<String> messages;

    @Override
    public void back(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        userId = getIntent().getStringExtra("userId");
        String name = getIntent().getStringExtra("name");
        ((TextView) findViewById(R.id.title)).setText(TextUtils.isEmpty(name) ? userId : name);
        input = findViewById(R.id.input);
        messages = new ArrayAdapter<>(this, R.layout.chat_message_item, R.id.text);
        ((ListView) findViewById(R.id.messages)).setAdapter(messages);
        showMessages();
    }

    private void showMessages() {
        // The list is rebuilt from scratch on each call, so calling it again does not duplicate
        // lines.
        messages.clear();
        // Passing true creates an empty conversation when none exists yet, so the loop sees an
        // empty list.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(userId, EMConversation.EMConversationType.Chat, true);
        for (EMMessage message : conversation.getAllMessages()) {
            // Every body is cast to a text body, so the list expects the conversation to hold only
            // text messages.
            messages.add(((EMTextMessageBody) message.getBody()).getMessage());
        }
    }

    public void send(View view) {
        String text = input.getText().toString().trim();
        // Blank input sends nothing.
        if (text.isEmpty()) return;
        EMMessage message = EMMessage.createTxtSendMessage(text, userId);
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String error) {
                // Only errors are reported; success and progress are ignored.
                handlerToast(getString(R.string.chat_send_failed));
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        EMClient.getInstance().chatManager().sendMessage(message);
        input.setText("");
        // The list is redrawn right away, so the sent text shows before its delivery status is
        // known.
        showMessages();
    }
}
