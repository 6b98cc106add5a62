/*
 * Demo screen for the two custom views. It loads five labels into a DialView and spins it toward
 * index 2 when the start view is clicked; button shows a DialogView listing three strings.
 */
package android.ezframework.leesky.com.tdd.views;

import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

public class DemoActivity extends BaseActivity {
    DialView dv;

    View start;

    @Override
    public void back(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);
        dv = (DialView) findViewById(R.id.dv);
        start = findViewById(R.id.start);
        // setTexts puts spaces between each label's characters and sets five sectors, so start(2)
        // stops on the third.
        dv.setTexts(new String[]{"123", "1234", "12345", "123456", "1234567",});
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dv.start(2);
            }
        });
    }

    public void button(View v) {
        // Each call builds a new DialogView, which inflates its own layout into the ViewGroup
        // returned by getDecorView.
        DialogView dialogView = new DialogView(getDecorView());
        ArrayList<String> data = new ArrayList<>();
        data.add("123");
        data.add("456");
        data.add("哈哈哈");
        dialogView.show(data);
    }
}
