/*
 * RecyclerView adapter that hands item creation and binding to a BaseHolderD. onCreateViewHolder
 * gets a delegate from createHolderD, uses it to build the item view, and stores it on the holder
 * so that onBindViewHolder can route binding back to it.
 */
package android.ezframework.leesky.com.tdd.complain

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

abstract class BaseAdapter : RecyclerView.Adapter<BaseHolder> {

    var context: Context

    constructor(c: Context) {
        context = c
    }

    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        // If a holder has no delegate set, binding is skipped.
        holder.holderD?.bindHolder(holder, position)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        var holderD = createHolderD(parent, viewType)
        var holder = BaseHolder(holderD.creatHolderView(parent, viewType), viewType)
        holder.holderD = holderD
        return holder
    }


    abstract fun createHolderD(parent: ViewGroup, viewType: Int): BaseHolderD
}
