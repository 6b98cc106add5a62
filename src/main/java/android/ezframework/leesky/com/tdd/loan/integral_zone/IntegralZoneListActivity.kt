/*
 * Shows a paged list of items and the user's remaining points, loaded from a server request
 * through a pull-to-refresh layout. Each time the screen resumes, it refreshes automatically. A
 * refresh resets the page counter to one and replaces the list, while pulling up loads the next
 * page and appends it. Refresh and load-more share the page counter, which advances only when a
 * page returns items. A button opens a web page with the activity rules.
 */
package android.ezframework.leesky.com.tdd.loan.integral_zone

import android.content.Intent
import android.ezframework.leesky.com.tdd.HomeFragment
import android.ezframework.leesky.com.tdd.R
import android.ezframework.leesky.com.tdd.base.BaseActivity
import android.ezframework.leesky.com.tdd.bean.Requests
import android.ezframework.leesky.com.tdd.common.WebActivity
import android.ezframework.leesky.com.tdd.utils.GsonTools
import android.ezframework.leesky.com.tdd.utils.MyHttp
import android.ezframework.leesky.com.tdd.values.Urls
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.reflect.TypeToken
import com.lzy.okgo.model.Response
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener

import org.json.JSONObject

class IntegralZoneListActivity : BaseActivity() {

    /**
     * Sets a static field on the library class, so this failed-load label applies to every
     * ClassicsFooter in the app once this activity is constructed.
     */
    init {
        ClassicsFooter.REFRESH_FOOTER_FAILED = "没有更多数据了"
    }

    private val refreshLayout: SmartRefreshLayout by lazy { findViewById(R.id.refreshLayout) }
    private val tvIntegral: TextView by lazy { findViewById(R.id.tv_integral) }
    private val noticeText: TextView by lazy { findViewById(R.id.noticeText) }
    private val mAdapter: IntegralZoneAdapter by lazy { IntegralZoneAdapter() }
    /**
     * Next page to request, starting at 1. A refresh resets it, and it grows by one only after a
     * page that returns items.
     */
    private var pageNo = 1
    override fun back(v: View?) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_integral_zone)

        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.btn_activity_rule).setOnClickListener {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra("TITLE", "活动规则")
            intent.putExtra("serviceUrl", Urls.integral_activity_rule())
            startActivity(intent)
        }

        val rv = findViewById<RecyclerView>(R.id.rv)
        rv.adapter = mAdapter
        rv.layoutManager = LinearLayoutManager(rv.context)
        rv.addItemDecoration(MyItemDecoration(this))

        refreshLayout.setOnRefreshLoadmoreListener(object : OnRefreshLoadmoreListener {
            override fun onLoadmore(refreshlayout: RefreshLayout) {
                requestData(false)
            }

            override fun onRefresh(refreshlayout: RefreshLayout) {
                requestData(true)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Fires the refresh listener, so every return to this screen reloads page 1 and replaces
        // the list.
        refreshLayout.autoRefresh()
    }

    private fun requestData(isRefresh: Boolean) {
        // Load-more keeps the current value, which already points one past the last page that
        // returned items.
        if (isRefresh) pageNo = 1

        val params = mapOf(
            "city" to userBean.city,
            "cityCode" to userBean.cityCode,
            "userId" to userBean.userId,
            "pageIndex" to pageNo,
            "pageSize" to 10,
        )

        MyHttp.post(
            Requests(
                "1109", params
            ), object : MyHttp.MyStringCallback() {
                override fun onSuccess(response: Response<String>?) {
                    // The spinner is stopped before parsing, so a parse failure below still ends
                    // the animation. finishLoadmore(false) reports the load as unsuccessful.
                    response?.body()?.let { body ->
                        if(isRefresh) refreshLayout.finishRefresh()
                        else refreshLayout.finishLoadmore(false)

                        try {

                            val jsonObject = JSONObject(body)

                            val result = jsonObject.getJSONObject("result")
                            tvIntegral.text = String.format("您当前积分剩余：${result.getInt("integral")}")

                            noticeText.text = result.optString("noticeText", "积分将于2022年3月10日清零")


                            // applyList arrives as a JSON string and is converted with Gson into a
                            // list of HomeFragment.Applylist.
                            val list = GsonTools.fromJson<List<HomeFragment.Applylist>>(
                                result.getString("applyList"),
                                object : TypeToken<List<HomeFragment.Applylist>>() {}.type
                            )

                            // With a page size of 10, a refresh that returns 10 items sets the
                            // list and moves pageNo to 2. An empty load-more shows a toast and
                            // leaves pageNo unchanged, so the same page is asked for again. An
                            // empty refresh clears the list.
                            if (list.isNotEmpty()){
                              if(isRefresh)  mAdapter.setData(list)
                                else mAdapter.addData(list)
                                pageNo ++
                            } else if (!isRefresh){
                                toast("暂无更多数据")
                            } else mAdapter.setData(list)
                        } catch (e: Exception) {
                            // Parse errors are only logged, and the list keeps whatever it showed
                            // before.
                            Log.e("积分专区", "数据解析失败：${e.message}")
                        }

                    }
                }


                // Ends whichever animation was running, so the layout does not stay in its loading
                // state after a failed request.
                override fun onError(response: Response<String>?) {
                    super.onError(response)
                    if(isRefresh) refreshLayout.finishRefresh()
                    else refreshLayout.finishLoadmore()
                }
            })


    }

    inner class MyItemDecoration(private val activity: BaseActivity) :
        RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State,
        ) {

            // Adds spacing only below each item, equal to activity.w divided by 37.5 and
            // truncated. For a w of 750, that is 20 pixels.
            outRect.set(0, 0, 0, (activity.w / 37.5).toInt())
        }
    }
}
