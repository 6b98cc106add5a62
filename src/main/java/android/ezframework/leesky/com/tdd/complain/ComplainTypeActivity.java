package android.ezframework.leesky.com.tdd.complain;

import android.ezframework.leesky.com.tdd.R;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The page of one complaint topic: ComplainActivity's paged list and new-complaint menu, limited
 * to the topic in the String extra TYPE ("1" to "4") and headed by the TITLE extra and the
 * topic's icon.
 */
public class ComplainTypeActivity extends ComplainActivity {

    private static final int[] ICONS = {R.mipmap.com_iv0, R.mipmap.com_iv1, R.mipmap.com_iv2, R.mipmap.com_iv3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("TITLE");
        ((TextView) findViewById(R.id.title)).setText(title);
        ((TextView) findViewById(R.id.title_tv)).setText(title);
        int type = Integer.parseInt(getIntent().getStringExtra("TYPE"));
        ((ImageView) findViewById(R.id.title_iv)).setImageResource(ICONS[type - 1]);
    }

    /**
     * ComplainActivity sets its own layout; this page shows the same views under a topic header.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.activity_complain_type);
    }

    /**
     * Every page request (first load, refresh, load-more) asks for this topic only.
     */
    @Override
    public void getData() {
        map.put("type", getIntent().getStringExtra("TYPE"));
        super.getData();
    }
}
