// Stands in for the kymjs chat keyboard's FacePageFragment (org.kymjs.chat), which no registry serves:
// a grid of the images in the folder named by the "face_folder_path" argument; a tap sends that image
// through the listener.
package org.kymjs.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import org.kymjs.kjframe.bitmap.BitmapCreate;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists image files from the folder argument, sorted by full path, and decodes each one at 120 by
 * 120 every time a cell is drawn. A tap sends a one-item list to sendPhoto.
 */
public class FacePageFragment extends Fragment {
    private OnOperationListener listener;

    public void setOnOperationListener(OnOperationListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final List<String> faces = new ArrayList<>();
        String folder = getArguments().getString("face_folder_path");
        String[] names = new File(folder).list();
        // File.list gives null for a folder that is missing or can't be read, which leaves the
        // grid empty.
        for (int i = 0; names != null && i < names.length; i++) {
            String name = names[i].toLowerCase();
            if (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg")) {
                faces.add(folder + "/" + names[i]);
            }
        }
        Collections.sort(faces);
        GridView grid = new GridView(inflater.getContext());
        grid.setNumColumns(4);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return faces.size();
            }

            @Override
            public Object getItem(int position) {
                return faces.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = convertView == null ? new ImageView(parent.getContext()) : (ImageView) convertView;
                view.setImageBitmap(BitmapCreate.bitmapFromFile(faces.get(position), 120, 120));
                return view;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) listener.sendPhoto(Collections.singletonList(faces.get(position)));
            }
        });
        return grid;
    }
}
