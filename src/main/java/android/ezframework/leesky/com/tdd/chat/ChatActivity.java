package android.ezframework.leesky.com.tdd.chat;

import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * The chat with one peer of the chat service: extra "userId" is the peer's chat id (the service
 * agent from loan.ChatHelper), "name" its name, shown as the title. Only the screen so far: the
 * conversation itself is not written yet.
 */
public class ChatActivity extends BaseActivity {

    @Override
    public void back(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        String name = getIntent().getStringExtra("name");
        ((TextView) findViewById(R.id.title)).setText(TextUtils.isEmpty(name) ? getIntent().getStringExtra("userId") : name);
    }
}
