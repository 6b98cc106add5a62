/*
 * Supplies the pages of a chat keyboard panel to a ViewPager with icon tabs. In mode 1 it shows an
 * emoji page followed by one face page per folder path passed to refresh; other modes show a
 * single page chosen by comparing mode with MyKJChatKeyboard's layout type constants. The listener
 * stored by setOnOperationListener is handed to each fragment when getItem creates it.
 */
package android.ezframework.leesky.com.tdd.complain;

import android.ezframework.leesky.com.tdd.R;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import android.widget.ImageView;

import java.io.File;
import java.util.List;

import org.kymjs.chat.FacePageFragment;
import org.kymjs.chat.OnOperationListener;
import org.kymjs.chat.emoji.EmojiPageFragment;
import org.kymjs.chat.widget.PagerSlidingTabStrip;
import org.kymjs.kjframe.bitmap.BitmapCreate;

public  class MyFaceCategroyAdapter extends FragmentStatePagerAdapter implements
        PagerSlidingTabStrip.IconTabProvider {
    private final int mode;
    /**
     * Null until refresh is called; until then getCount reports a single emoji page.
     */
    private List<String> datas;
    /**
     * Only read in getItem; pages that already exist keep the listener they were given.
     */
    private OnOperationListener listener;

    public MyFaceCategroyAdapter(FragmentManager fm, int mode) {
        super(fm);
        this.mode =mode;
    }

    @Override
    public void setPageIcon(int position, ImageView iconTab) {
        // Tab 0 is the emoji tab, so tab n shows the folder datas[n - 1].
        if (position == 0) {
            iconTab.setImageResource(R.drawable.icon_face_click);
        } else {
            String path = null;
            File file = new File(datas.get(position - 1));
            // falls back to the last entry when no image file is found
            for (int j = 0; j < file.list().length; j++) {
                path = file.list()[j];
                if (path.endsWith(".png") || path.endsWith(".jpg")
                        || path.endsWith(".jpeg")) {
                    break;
                }
            }
            // Decodes the chosen file scaled to 40 by 40 pixels for the tab icon.
            Bitmap bitmap = BitmapCreate.bitmapFromFile(file.getAbsolutePath()
                    + "/" + path, 40, 40);
            iconTab.setImageBitmap(bitmap);
        }
    }

    @Override
    public int getCount() {
        if (mode == 1) {
            // For three folders this returns 4: position 0 is emoji and positions 1 to 3 map to
            // folders 0 to 2.
            return datas == null ? 1 : (datas.size() + 1);
        } else {
            return 1;
        }
    }

    @Override
    public Fragment getItem(int position) {
        Fragment result = null;
        if (mode == 1) {
            if (position == 0) {
                result = new EmojiPageFragment();
                ((EmojiPageFragment) result)
                        .setOnOperationListener(listener);
            } else {
                result = new FacePageFragment();
                ((FacePageFragment) result)
                        .setOnOperationListener(listener);
                Bundle bundle = new Bundle();
                // Passes the folder as the "face_folder_path" argument, which the fragment gets
                // back through getArguments even after being recreated from saved state.
                bundle.putString("face_folder_path", datas.get(position - 1));
                result.setArguments(bundle);
            }
        } else if (mode == MyKJChatKeyboard.Companion.getLAYOUT_TYPE_MORE()) {
            result = new MyFaceFragment();
            ((MyFaceFragment) result).setOnOperationListener(listener);
        }  else if (mode == MyKJChatKeyboard.Companion.getLAYOUT_TYPE_VIOCE()) {
            result = new VoiceFragment();
            ((VoiceFragment) result) .setOnOperationListener(listener);
        }else if (mode == MyKJChatKeyboard.Companion.getLAYOUT_TYPE_PHOTO()) {
            result = new PhotoFragment();
            ((PhotoFragment) result).setOnOperationListener(listener);
        }
        return result;
    }

    public void setOnOperationListener(OnOperationListener listener) {
        this.listener = listener;
    }

    public void refresh(List<String> datas) {
        this.datas = datas;
        // notifyDataSetChanged makes the pager call getCount again, so added or removed folders
        // show up as pages.
        notifyDataSetChanged();
    }
}
