/*
 * Shows a horizontal strip of eleven fixed face images and reports a tap on one to an
 * OnOperationListener through selectedMyFace. onViewCreated builds the list and fills it with
 * mipmap resource ids; each item binds one id as its image background.
 */
package android.ezframework.leesky.com.tdd.complain;

import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.base.BaseFragment;
import android.ezframework.leesky.com.tdd.base.KHolder;
import android.ezframework.leesky.com.tdd.base.KItem;
import android.ezframework.leesky.com.tdd.base.SimpleKAdapter;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import org.kymjs.chat.OnOperationListener;

public class MyFaceFragment extends BaseFragment {
    View root;
    RecyclerView rv;
    ArrayList<Integer> faces = new ArrayList<>();
    private OnOperationListener listener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflates without a parent, so no container layout parameters are applied to the layout's
        // root.
        root = inflater.inflate(R.layout.my_face_fragment, null);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rv = (RecyclerView) root.findViewById(R.id.rv);
        LinearLayoutManager manager = new LinearLayoutManager(baseActivity);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv.setLayoutManager(manager);
        // Every row uses MyItem; viewType does not change the item type.
        SimpleKAdapter adapter = new SimpleKAdapter() {
            @Override
            public KItem createKItem(ViewGroup parent, int viewType) {
                return new MyItem();
            }
        };
        rv.setAdapter(adapter);

        faces.add(R.mipmap.face0);
        faces.add(R.mipmap.face1);
        faces.add(R.mipmap.face2);
        faces.add(R.mipmap.face3);
        faces.add(R.mipmap.face4);
        faces.add(R.mipmap.face5);
        faces.add(R.mipmap.face6);
        faces.add(R.mipmap.face7);
        faces.add(R.mipmap.face8);
        faces.add(R.mipmap.face9);
        faces.add(R.mipmap.face10);
        // Hands the list to the adapter after it is attached, so the strip shows faces in
        // insertion order, face0 first.
        adapter.notityData(faces);
    }

    class MyItem extends KItem<Integer>{

        /**
         * Uses the bound value as a drawable resource id, and on click passes that id and the item
         * position to the listener.
         */
        @Override
        protected void bindItem(KHolder holder,final int position, int itemPosition, int allItemCount) {
            ((ImageView)holder.getView(R.id.iv)).setBackgroundResource(data);
            ((ImageView)holder.getView(R.id.iv)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are dropped while no listener has been set.
                    if (listener != null) {
                        listener.selectedMyFace(data,position);
                    }
                }
            });
        }

        @Override
        protected int creatItemRes(int viewType) {
            return R.layout.my_face_fragment_item;
        }
    }

    /**
     * Read at click time, so setting it after the view exists still takes effect.
     */
    public void setOnOperationListener(OnOperationListener listener) {
        this.listener = listener;
    }

}
