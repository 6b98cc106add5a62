/*
 * Shows a list of image file paths as tappable cells, each with a thumbnail and a check icon, and
 * keeps a selection of at most three paths. A tap on a cell toggles its path in paths, passes that
 * same list to onPathsChanged and redraws every cell. The inner holder builds each cell's views in
 * code and binds them by id.
 */
package android.ezframework.leesky.com.tdd.complain

import android.content.Context
import android.ezframework.leesky.com.tdd.R
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import java.io.File
import java.util.ArrayList

import com.bumptech.glide.Glide

import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.onClick
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.toast
import org.jetbrains.anko.wrapContent

class PhotoAdapter(c: Context, private var list: ArrayList<String>,
                   var onPathsChanged: (ArrayList<String>) -> Unit) : BaseAdapter(c) {
    /**
     * Holds the selected paths in the order they were tapped. Matching is by string equality, so
     * entries of list with the same path are checked and unchecked together.
     */
    var paths = ArrayList<String>()
    var c: Context? = c

    override fun createHolderD(parent: ViewGroup, viewType: Int): BaseHolderD {
        // Throws if c has been set to null after construction.
        return holderD(c!!)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun getIsCheck(): ArrayList<String> {
        return paths
    }

    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    private val loader = SDCardImageLoader(ScreenUtils.getScreenW(), ScreenUtils.getScreenH())

    inner class holderD(c: Context) : BaseHolderD(c) {
        override fun bindHolder(holder: BaseHolder, position: Int) {
            holder.getView(R.id.iv0) { iv: ImageView ->
                Glide.with(this@PhotoAdapter.c).load(File(list[position])).asBitmap().centerCrop().into(iv)
            }
            // The icon is set on both branches because holders are reused, and a stale check would
            // otherwise remain.
            holder.getView(R.id.iv1) { iv: ImageView ->
                if (paths.contains(list[position])) {
                    iv.setImageResource(R.mipmap.check)
                } else {
                    iv.setImageResource(R.mipmap.check_)
                }
            }
            // Position is captured at bind time and stays correct only because every tap redraws
            // all cells. With three paths already selected, tapping a fourth cell leaves paths
            // unchanged and only shows the toast. The callback still fires in that case.
            holder.itemView.onClick { view ->
                if (paths.contains(list[position])) {
                    paths.remove(list[position])
                } else {
                    if (paths.size < 3) {
                        paths.add(list[position])
                    } else {
                        view!!.context.toast("最多选择3张")
                    }
                }
                onPathsChanged.invoke(paths)
                notifyDataSetChanged()
            }
        }

        override fun creatHolderView(parent: ViewGroup, viewType: Int): ViewGroup {
            // Padding and margins are raw pixels, while the width is converted from dip. The check
            // icon sits at the top right, above the full-size thumbnail.
            return parent.context.relativeLayout {
                padding = 2
                layoutParams = ViewGroup.LayoutParams(dip(86.666664f), matchParent)
                imageView {
                    layoutParams = RelativeLayout.LayoutParams(matchParent, matchParent)
                    id = R.id.iv0
                    scaleType = ImageView.ScaleType.FIT_CENTER
                }
                imageView {
                    id = R.id.iv1
                    layoutParams = RelativeLayout.LayoutParams(wrapContent, wrapContent).apply {
                        margin = 4
                        addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    }
                }
            }
        }
    }
}
