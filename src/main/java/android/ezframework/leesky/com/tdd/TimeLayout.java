/*
 * Horizontal countdown display of days, hours, minutes and seconds. The four text views are
 * created in init but sized and added only after the first layout pass, because their text size
 * comes from the layout's height; colons are then inserted between them. startCount runs a
 * CountDownTimer that ticks each second, and each tick passes the remaining milliseconds to
 * formatTime, which splits them into two-digit fields. Tapping the layout restarts a ten-second
 * countdown, and endCount stops the timer, which also happens when the host activity is finishing.
 */
package android.ezframework.leesky.com.tdd;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TimeLayout extends LinearLayout {
    public TimeLayout(Context context) {
        super(context);
        init();
    }

    public TimeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TimeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Shared by all three constructors; day is white, and the other three fields share one color.
     */
    public void init(){
        day = new TextView(getContext());
        day.setTextColor(Color.WHITE);
        hour = new TextView(getContext());
        hour.setTextColor(Color.parseColor("#f74343"));
        min = new TextView(getContext());
        min.setTextColor(Color.parseColor("#f74343"));
        second = new TextView(getContext());
        second.setTextColor(Color.parseColor("#f74343"));

        // the views are sized from getHeight(), so add them once the layout is known
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                initTimeViewDay(day);
                day.setPadding(15,0,15,0);
                initTimeView(hour);
                initTimeView(min);
                initTimeView(second);
                second.setPadding(0,0,15,0);
                addSub();

                // Removed after the first call so the views are added only once; later layout
                // passes would otherwise add duplicates.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("------------------------   111111111111");
                startCount(10000);
            }
        });
    }
    TextView day;
    TextView hour;
    TextView min;
    TextView second;
    public void initTimeView(TextView textView){
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT));
        textView.setIncludeFontPadding(false);
        textView.setText("00");
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(2,0,2,8);
        // Text size in pixels is the layout height minus 8, matching the 8 px bottom padding; for
        // example, a 48 px tall layout gives 40 px text.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getHeight()-8);
        addView(textView);
    }

    /**
     * Same as initTimeView, but the day field starts as "00天".
     */
    public void initTimeViewDay(TextView textView){
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT));
        textView.setIncludeFontPadding(false);
        textView.setText("00天");
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(2,0,2,8);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getHeight()-8);
        addView(textView);
    }

    // inserts ":" separators between the day, hour, minute and second views
    public void addSub(){
        // With day, hour, min and second at indices 0–3, inserting at 1, 3 and 5 gives day : hour
        // : min : second, since each insert shifts the later views right.
        for (int i=1;i<4;i++){
            TextView textView = new TextView(getContext());
            textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT));
            textView.setIncludeFontPadding(false);
            textView.setText(":");
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(2,0,2,8);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getHeight()-8);
            textView.setTextColor(Color.parseColor("#f74343"));
            addView(textView,i*2-1);
        }
    }
    CountDownTimer countDownTimer ;

    public void startCount(long time){
        // Only one timer runs at a time: if one exists, it is cancelled and the call repeats,
        // which then creates a fresh timer of length time with a 1000 ms interval.
        if (countDownTimer==null){
            countDownTimer = new CountDownTimer(time, 1000) {

                public void onTick(long millisUntilFinished) {

                    // getContext is cast to Activity, so this layout must be inflated with an
                    // Activity context.
                    if (((Activity) getContext()).isFinishing()) {
                        endCount();
                    }
                    System.out.println("------------------------   "+millisUntilFinished / 1000);
                    second.setText(millisUntilFinished / 1000+"");
                    formatTime(millisUntilFinished);

                }

                public void onFinish() {
                    endCount();
                    // After the last tick, all fields are forced to zeros.
                    textToZreo();
                }

            };
            countDownTimer.start();
        }else {
            endCount();
            startCount(time);
        }
    }

    public void textToZreo(){
        formatTime(0);
    }

    /**
     * Shows "--" in all four fields instead of numbers.
     */
    public void textToNo(){
        day.setText("--");
        hour.setText("--");
        min.setText("--");
        second.setText("--");
    }

    /**
     * Does nothing when no timer is running; clearing the field lets startCount create a new
     * timer.
     */
    public void endCount(){
        if (countDownTimer!=null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Boxed fields that keep the last computed parts between calls.
     */
    Long long_day,long_hour,long_minute,long_second;
    /**
     * Milliseconds per second, minute, hour and day; dd is 86,400,000, which still fits in an int.
     */
    Integer ss = 1000;
    Integer mi = ss * 60;
    Integer hh = mi * 60;
    Integer dd = hh * 24;

    String str_day,str_hour,str_minute,str_second;
    public void formatTime(long millisUntilFinished){
        // Each unit is taken from what the larger units leave. For example, 90,061,000 ms gives 1
        // day, then 3,661,000 left gives 1 h, 61,000 gives 1 min and 1,000 gives 1 s, shown as 01天
        // 01 01 01.
        long_day = millisUntilFinished / dd;
        long_hour = (millisUntilFinished - long_day * dd) / hh;
        long_minute = (millisUntilFinished - long_day * dd - long_hour
                * hh)
                / mi;
        long_second = (millisUntilFinished - long_day * dd - long_hour * hh
                - long_minute * mi)
                / ss;
        // Single digits get a leading 0; values with two or more digits, such as a 120-day span,
        // are shown as they are.
        str_day = String.valueOf(long_day).length() < 2 ? "0"+long_day : String.valueOf(long_day);
        str_hour = String.valueOf(long_hour).length() < 2 ? "0"+long_hour : String.valueOf(long_hour);
        str_minute = String.valueOf(long_minute).length() < 2 ? "0"+long_minute : String.valueOf(long_minute);
        str_second = String.valueOf(long_second).length() < 2 ? "0"+long_second : String.valueOf(long_second);

        if (day!=null) day.setText(str_day+"天");
        if (hour!=null) hour.setText(str_hour);
        if (min!=null) min.setText(str_minute);
        if (second!=null) second.setText(str_second);
    }

}
