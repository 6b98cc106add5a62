package android.ezframework.leesky.com.tdd.complain;

/**
 * One of my complaints (func 1053): the complaint plus its month (1-12) and day for the date
 * header. isShowTime and isCheckDelete are set by MyComplainActivity and MyComplainItem.
 */
public class MyComplainItemBean extends ComplainBean {
    private int mMonth;
    private String mDay;
    public boolean isShowTime;
    public boolean isCheckDelete;

    public int getmMonth() {
        return mMonth;
    }

    public String getmDay() {
        return mDay;
    }
}
