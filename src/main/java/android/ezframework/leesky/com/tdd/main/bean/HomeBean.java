package android.ezframework.leesky.com.tdd.main.bean;

/**
 * A home link: its title and its icon.
 */
public class HomeBean {
    private final String name;
    private final int iconResource;

    public HomeBean(String name, int iconResource) {
        this.name = name;
        this.iconResource = iconResource;
    }

    public String getName() {
        return name;
    }

    public int getIconResource() {
        return iconResource;
    }
}
