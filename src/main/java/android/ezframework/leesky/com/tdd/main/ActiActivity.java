package android.ezframework.leesky.com.tdd.main;

/**
 * The time-limited area (限时开放区), opened from the home board with orderType 5 while the area
 * is open (request 1058): its orders, bought as they are (the details get the "miaosha" extra).
 */
public class ActiActivity extends ListActivity {
}
