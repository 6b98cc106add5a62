package android.ezframework.leesky.com.tdd.base;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zhy.autolayout.utils.AutoUtils;

/**
 * ViewHolder that scales its item view with AutoUtils and caches child views by id.
 */
public class KHolder extends RecyclerView.ViewHolder {

    public KItem kItem;
    private SparseArray<View> sparseArray;

    public KHolder(View itemView) {
        super(itemView);
        AutoUtils.autoSize(itemView);
        sparseArray = new SparseArray<>();
    }


    /**
     * The cast is unchecked, so asking for the wrong type fails at the call site. An id that is
     * not found is cached as null and looked up again on the next call.
     */
    public <E extends View> E getView(int id) {
        View view = sparseArray.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            sparseArray.put(id, view);

        }
        return (E) view;
    }
}
