/*
 * Builds one list of text rows, each "name (count)": an optional latest-pictures row taken from
 * the intent extras, then one row per folder, counted from the MediaStore image table. The
 * LinkedHashMap keeps folders in the order of their first hit, and the query is sorted
 * newest-modified first, so the folder with the most recent picture comes first. Any row tap and
 * back both just finish.
 */
package android.ezframework.leesky.com.tdd.complain;

import android.database.Cursor;
import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The album main page of the photo wall: the latest pictures (the int extra latest_count, headed by
 * the picture in latest_first_img) and every folder holding pictures, with their counts. A tap
 * returns to the photo wall.
 */
public class PhotoAlbumActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_album);
        ArrayList<String> albums = new ArrayList<>();
        int latestCount = getIntent().getIntExtra("latest_count", 0);
        // A missing extra or a count of 0 adds no latest row and loads no picture into latest_iv.
        if (latestCount > 0) {
            albums.add("最近照片 (" + latestCount + ")");
            Glide.with(this).load(new File(getIntent().getStringExtra("latest_first_img"))).into((ImageView) findViewById(R.id.latest_iv));
        }
        Map<String, Integer> folders = new LinkedHashMap<>();
        // Only the file path column is read.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows without a path, or with a path not ending in .jpg, .jpeg or .png, count
                // toward no folder.
                if (path == null || !Utility.isImage(path)) continue;
                // The key is the parent directory's name alone, so same-named directories in
                // different places share one count.
                String folder = new File(path).getParentFile().getName();
                // Three pictures in one folder named Camera end up as the row "Camera (3)".
                folders.put(folder, folders.containsKey(folder) ? folders.get(folder) + 1 : 1);
            }
            cursor.close();
        }
        for (Map.Entry<String, Integer> e : folders.entrySet()) {
            albums.add(e.getKey() + " (" + e.getValue() + ")");
        }
        ListView list = findViewById(R.id.album_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, albums));
        // The position is not read, so every row does the same thing.
        list.setOnItemClickListener((parent, view, position, id) -> finish());
    }

    @Override
    public void back(View view) {
        finish();
    }
}
