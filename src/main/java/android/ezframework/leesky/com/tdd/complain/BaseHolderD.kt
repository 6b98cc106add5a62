/*
 * Delegate for one view type that builds an item's root view and binds data into a BaseHolder. Its
 * helper methods create a RelativeLayout or a CstSwipeDelMenuViewGroup on the stored context, let
 * a lambda configure it, and return it.
 */
package android.ezframework.leesky.com.tdd.complain

import android.content.Context
import android.view.ViewGroup
import android.widget.RelativeLayout

abstract class BaseHolderD{

    var context: Context

    constructor(c: Context){
        context = c
    }

    abstract fun creatHolderView(parent: ViewGroup, viewType: Int): ViewGroup

    abstract fun bindHolder(holder: BaseHolder, position: Int)

    open fun  getRelativeLayout(m: (RelativeLayout) -> Unit):RelativeLayout{
        var layout = RelativeLayout(context)
        m(layout)
        return layout
    }


    open fun getDeleteLayout(m: (CstSwipeDelMenuViewGroup) -> Unit): CstSwipeDelMenuViewGroup {
        var layout = CstSwipeDelMenuViewGroup(context)
        m(layout)
        return layout
    }

}
