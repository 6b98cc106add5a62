package android.ezframework.leesky.com.tdd.complain;

/**
 * Loads pictures of the photo wall from the SD card, no larger than the screen it was made for.
 */
public class SDCardImageLoader {
    private final int screenW;
    private final int screenH;

    public SDCardImageLoader(int screenW, int screenH) {
        this.screenW = screenW;
        this.screenH = screenH;
    }
}
