/*
 * ViewHolder that records its view type and the BaseHolderD that binds it. It caches child views
 * by id so that repeated binds skip findViewById.
 */
package android.ezframework.leesky.com.tdd.complain

import android.util.SparseArray
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class BaseHolder : RecyclerView.ViewHolder {

    private val sparseArray = SparseArray<View>()
    var holderD: BaseHolderD? = null
    var viewtype: Int = 0

    constructor(itemview: ViewGroup, type: Int) : super(itemview) {
        viewtype = type
    }

    /**
     * The view is looked up once and cached, then passed to m and returned. The cast to E is
     * unchecked. A missing id caches null, so the next call searches again.
     */
    fun <E : View> getView(resId: Int, m: (E) -> Unit = {}): E {
        var view: View?
        view = sparseArray.get(resId)
        if (view == null) {
            view = itemView.findViewById(resId)
            sparseArray.put(resId, view)
        }
        m(view as E)
        return view as E
    }
}
