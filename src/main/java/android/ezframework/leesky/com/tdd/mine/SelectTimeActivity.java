/*
 * Screen that shows a year-month-day picker and mirrors every wheel change into a text view as
 * year-month-day. Each wheel listener stores its part in a field and rebuilds the whole text, so
 * parts that have not been moved keep their start values. select returns the shown text under the
 * key text with result code 1001 and closes; delete empties the text.
 */
package android.ezframework.leesky.com.tdd.mine;

import android.content.Intent;
import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DateTimePicker;

public class SelectTimeActivity extends BaseActivity {
    LinearLayout root;
    TextView time;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_time);
        root = (LinearLayout) findViewById(R.id.root);
        time = (TextView) findViewById(R.id.time);
        // date wheels only, time wheels hidden
        DateTimePicker picker = new DateTimePicker(this, 0, -1);

        picker.setRange(2010, 2019);
        picker.setTextColor(Color.BLACK, Color.parseColor("#9e9e9e"));
        picker.setLabelTextColor(Color.BLACK);
        picker.setDividerVisible(false);
        View contentView = picker.getContentView();
        root.addView(contentView);

        picker.setOnWheelListener(new DateTimePicker.OnWheelListener() {
            @Override
            public void onYearWheeled(int index, String year) {
                SelectTimeActivity.this.year = year;
                setTimeText();
            }

            @Override
            public void onMonthWheeled(int index, String month) {
                SelectTimeActivity.this.month = month;
                setTimeText();
            }

            @Override
            public void onDayWheeled(int index, String day) {
                SelectTimeActivity.this.day = day;
                setTimeText();
            }

            // Hour and minute changes are ignored.
            @Override
            public void onHourWheeled(int index, String hour) {
            }

            @Override
            public void onMinuteWheeled(int index, String minute) {
            }
        });
    }

    StringBuffer sb = new StringBuffer();
    /**
     * Start values used until the matching wheel moves; turning only the month to 03 shows
     * 2010-03-01.
     */
    String year = "2010";
    String month = "01";
    String day = "01";


    /**
     * Returns whatever text is shown, which is an empty string after delete.
     */
    public void select(View view) {
        Intent intent = new Intent();
        intent.putExtra("text",time.getText().toString());
        setResult(1001, intent);
        finish();
    }

    public void delete(View view) {
        time.setText("");
    }

    public void setTimeText() {
        time.setText(year + "-" + month + "-" + day);
    }

    @Override
    public void back(View view) {
        finish();
    }
}
