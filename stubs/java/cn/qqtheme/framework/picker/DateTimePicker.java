// Stands in for AndroidPicker's DateTimePicker (cn.qqtheme.framework.picker), which no registry
// serves: year, month and day wheels (NumberPickers) whose changes go to the OnWheelListener.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateTimePicker {

    public interface OnWheelListener {
        void onYearWheeled(int index, String year);

        void onMonthWheeled(int index, String month);

        void onDayWheeled(int index, String day);

        /**
         * This stub builds no hour or minute wheels, so onHourWheeled and onMinuteWheeled are
         * never called. The library's picker calls them when it shows time wheels.
         */
        void onHourWheeled(int index, String hour);

        void onMinuteWheeled(int index, String minute);
    }

    private final Activity activity;
    private int startYear = Calendar.getInstance().get(Calendar.YEAR);
    private int endYear = startYear;
    private int textColorFocus = Color.BLACK;
    private int labelTextColor = Color.BLACK;
    private boolean dividerVisible = true;
    private OnWheelListener onWheelListener;
    private LinearLayout contentView;
    private NumberPicker yearView;
    private NumberPicker monthView;
    private NumberPicker dayView;

    /**
     * The app asks for year-month-day (0) without time (-1), so only the date wheels are built.
     */
    public DateTimePicker(Activity activity, int dateMode, int timeMode) {
        this.activity = activity;
    }

    public void setRange(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = endYear;
    }

    /**
     * A NumberPicker has one text colour, so the wheels take the focused one.
     */
    public void setTextColor(int textColorFocus, int textColorNormal) {
        this.textColorFocus = textColorFocus;
    }

    public void setLabelTextColor(int labelTextColor) {
        this.labelTextColor = labelTextColor;
    }

    public void setDividerVisible(boolean dividerVisible) {
        this.dividerVisible = dividerVisible;
    }

    public void setOnWheelListener(OnWheelListener onWheelListener) {
        this.onWheelListener = onWheelListener;
    }

    /**
     * The wheels, built on first call and starting at the first day of the range.
     */
    public View getContentView() {
        if (contentView != null) return contentView;
        contentView = new LinearLayout(activity);
        contentView.setOrientation(LinearLayout.HORIZONTAL);
        contentView.setGravity(Gravity.CENTER);
        String[] years = new String[endYear - startYear + 1];
        for (int i = 0; i < years.length; i++) {
            years[i] = String.valueOf(startYear + i);
        }
        yearView = addWheel(years, "年");
        monthView = addWheel(numbers(12), "月");
        dayView = addWheel(numbers(31), "日");
        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (onWheelListener == null) return;
                if (picker == yearView) {
                    onWheelListener.onYearWheeled(newVal, years[newVal]);
                } else if (picker == monthView) {
                    onWheelListener.onMonthWheeled(newVal, picker.getDisplayedValues()[newVal]);
                } else {
                    onWheelListener.onDayWheeled(newVal, picker.getDisplayedValues()[newVal]);
                    return;
                }
                fitDays();
            }
        };
        yearView.setOnValueChangedListener(listener);
        monthView.setOnValueChangedListener(listener);
        dayView.setOnValueChangedListener(listener);
        fitDays();
        return contentView;
    }

    /**
     * Limits the day wheel to the days of the chosen month; a day that no longer exists moves to the
     * month's last day and is reported.
     */
    private void fitDays() {
        int days = new GregorianCalendar(startYear + yearView.getValue(), monthView.getValue(), 1)
                .getActualMaximum(Calendar.DAY_OF_MONTH);
        int day = dayView.getValue();
        dayView.setMaxValue(days - 1);
        if (day >= days && onWheelListener != null) {
            onWheelListener.onDayWheeled(days - 1, dayView.getDisplayedValues()[days - 1]);
        }
    }

    private NumberPicker addWheel(String[] values, String label) {
        NumberPicker wheel = new NumberPicker(activity);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.setMinValue(0);
        wheel.setMaxValue(values.length - 1);
        wheel.setDisplayedValues(values);
        wheel.setWrapSelectorWheel(false);
        // Text colour and the hidden divider reach the wheels only on API 29 and up, where
        // NumberPicker has setTextColor and setSelectionDividerHeight. Below that, the wheels use
        // the platform look, unlike the library's own wheel view, which applies these settings.
        if (Build.VERSION.SDK_INT >= 29) {
            wheel.setTextColor(textColorFocus);
            if (!dividerVisible) wheel.setSelectionDividerHeight(0);
        }
        contentView.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        TextView labelView = new TextView(activity);
        labelView.setText(label);
        labelView.setTextColor(labelTextColor);
        contentView.addView(labelView);
        return wheel;
    }

    /** "01" .. count, zero-padded. */
    private static String[] numbers(int count) {
        String[] values = new String[count];
        for (int i = 0; i < count; i++) {
            values[i] = String.format(Locale.US, "%02d", i + 1);
        }
        return values;
    }
}
