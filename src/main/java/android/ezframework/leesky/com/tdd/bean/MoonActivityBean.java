package android.ezframework.leesky.com.tdd.bean;

/**
 * The activity popup of func 1093 ("result"): the picture to show and where its button leads.
 * type 1 coupons, 2 recharge, 3 certification, 4 invite, 5 service, 6 the web page at url.
 */
public class MoonActivityBean {
    private String imgUrl;
    private int type;
    private String url;

    public String getImgUrl() {
        return imgUrl;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
