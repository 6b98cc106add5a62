package android.ezframework.leesky.com.tdd.complain;

/**
 * File name checks of the photo wall.
 */
public class Utility {

    /**
     * True for the picture types the photo wall lists: .jpg, .jpeg and .png, in any case.
     */
    public static boolean isImage(String fileName) {
        String name = fileName.toLowerCase();
        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
    }
}
