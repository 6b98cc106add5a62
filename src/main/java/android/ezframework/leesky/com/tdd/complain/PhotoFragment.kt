/*
 * Lets the user pick photos from a horizontal strip. On creation it queries MediaStore for up to
 * 100 of the most recently modified jpg, jpeg or png images and feeds them to PhotoAdapter, which
 * relabels the send button whenever the selection becomes empty or non-empty. Send hands the
 * adapter's selected paths to listener. Back reopens PhotoAlbumActivity. updateView refills list
 * in place, so the adapter sees the new paths because it holds that same ArrayList.
 */
package android.ezframework.leesky.com.tdd.complain

import android.content.Intent
import android.ezframework.leesky.com.tdd.R
import android.os.Bundle
import android.provider.MediaStore
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import java.io.File

import org.kymjs.chat.OnOperationListener

class PhotoFragment : Fragment() {
    /**
     * When null, tapping send does nothing.
     */
    var listener: OnOperationListener? = null
    var root: View? = null
    private var mPhotoWall: RecyclerView? = null
    private var adapter: PhotoAdapter? = null
    private var currentFolder: String? = null
    private var list: ArrayList<String>? = null

    fun setOnOperationListener(onOperationListener: OnOperationListener) {
        this.listener = onOperationListener
    }
    private var isLatest = true
    private var firstIn = true
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        root = inflater.inflate(R.layout.fragment_my_photo, null)
        val back = root?.findViewById(R.id.topbar_left_btn) as Button
        val send = root?.findViewById(R.id.topbar_right_btn) as Button
        send.visibility = View.VISIBLE
        mPhotoWall = root?.let { it.findViewById(R.id.photo_wall_grid) as RecyclerView }
        // Null when the query returns no rows. The adapter then gets its own empty list, and a
        // later updateView would fail on list!!.
        list = getLatestImagePaths(100)

        adapter = PhotoAdapter(getContext()!!, list?: ArrayList(),{
            if (it.size == 0) {
                send.text = "选择"
            } else {
                send.text = "上传"
            }
        })
        val layoutManager = LinearLayoutManager(getActivity())
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        mPhotoWall!!.layoutManager = layoutManager
        mPhotoWall!!.adapter = adapter
        send.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Passes the adapter's live selection list itself, not a snapshot of it.
                listener?.sendPhoto(adapter!!.getIsCheck())
            }
        })
        back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                backAction()
            }
        })
        return root
    }

    private fun backAction() {
        // 点击返回按钮后，会再次进入相册主目录
        val intent = Intent(getActivity(), PhotoAlbumActivity::class.java)
        // Brings an existing album activity forward instead of stacking a new one on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        // 如果一进来就点击返回，将携带是最新相片的信息给PhotoAlbumActivity以做提示
        if (firstIn) {
            // For example, with 42 latest images, latest_count is 42 and latest_first_img is the
            // most recently modified path.
            if (list != null && list!!.size > 0) {
                intent.putExtra("latest_count", list!!.size)
                intent.putExtra("latest_first_img", list!![0])
            }
        }
        activity?.startActivity(intent)
        activity?.overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right)
    }

    /**
     * Code 100 loads folderPath's images and code 200 reloads the latest images. Any other code
     * leaves the strip empty. The list is cleared and the adapter notified before refilling.
     */
    private fun updateView(code: Int, folderPath: String?) {
        list!!.clear()
        adapter!!.notifyDataSetChanged()
        // 显示文件夹下的内容显示
        if (code == 100) {
            val folderName = folderPath!!.substring(folderPath.lastIndexOf(File.separator) + 1)
            val filePaths = getAllImagePathsByFolder(folderPath)
            if (filePaths != null) list!!.addAll(filePaths)
        } else if (code == 200) {
            val latest = getLatestImagePaths(100)
            if (latest != null) list!!.addAll(latest)
        }
        adapter!!.notifyDataSetChanged()
        // 当列表有内容后，滚动到第一个
        if (list!!.size > 0) {
            mPhotoWall!!.smoothScrollToPosition(0)
        }
    }

    /**
     * 根据传入的文件夹路径，列出此文件夹下的所有图片
     * @param folderPath
     */
    private fun getAllImagePathsByFolder(folderPath: String): ArrayList<String>? {
        val folder = File(folderPath)
        // Returns null when the path is not a readable directory or holds no entries. A folder
        // with entries but no images gives an empty list.
        val allFilePaths = folder.list() ?: return null
        if (allFilePaths.isEmpty()) {
            return null
        }
        val filePaths = ArrayList<String>()
        // Walks the names from last to first, so paths come out in the reverse of File.list order.
        var i = allFilePaths.size - 1
        while (i >= 0) {
            val filename = allFilePaths[i]
            if (Utility.isImage(filename)) {
                filePaths.add(folderPath + File.separator + filename)
            }
            i--
        }
        return filePaths
    }

    /**
     * 获取最近的已经添加到手机的图片路径
     * @param maxCount
     */
    private fun getLatestImagePaths(maxCount: Int): ArrayList<String>? {
        var filePaths: ArrayList<String>? = null
        val latestUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // Requires the fragment to be attached to an activity.
        val cr = activity!!.contentResolver
        val projection = arrayOf(MediaStore.Images.Media.DATA)
        // Three MIME types are ORed together, each bound to a ? from selectionArgs.
        val selection = (MediaStore.Images.Media.MIME_TYPE + "=?" + " or "
                + MediaStore.Images.Media.MIME_TYPE + "=?" + " or "
                + MediaStore.Images.Media.MIME_TYPE + "=?")
        val selectionArgs = arrayOf("image/jpg", "image/jpeg", "image/png")
        // Sorts ascending by modification time, so the loop reads from the last row backwards to
        // get the newest images first.
        val sortOrder = MediaStore.Images.Media.DATE_MODIFIED
        val cursor = cr.query(latestUri, projection, selection, selectionArgs,
                sortOrder)
        if (cursor != null) {
            var moveToLast = cursor.moveToLast()
            if (moveToLast) {
                filePaths = ArrayList()
                // Adds the current row before checking the limit. With maxCount 100, 250 matching
                // rows give the 100 newest, and 30 rows give all 30.
                do {
                    val path = cursor.getString(0)
                    filePaths.add(path)
                } while (filePaths!!.size < maxCount && cursor
                        .moveToPrevious())
            }
            cursor.close()
        }
        return filePaths
    }

}
