/*
 * Checks the shared base under the screens: MyHttp.post with its loading overlay and callback
 * thread, the error path when no server answers, MyApp's area table and saved user, DateKit's
 * timestamp round trip, and SimpleKAdapter's row positions. Host is a minimal BaseActivity that
 * the request and adapter tests attach to. Each test reads the application after initSdk, and the
 * After hook passes remaining work to TestUtil.settle.
 */
package android.ezframework.leesky.com.tdd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.ezframework.leesky.com.tdd.base.KHolder;
import android.ezframework.leesky.com.tdd.base.KItem;
import android.ezframework.leesky.com.tdd.base.MyApp;
import android.ezframework.leesky.com.tdd.base.SimpleKAdapter;
import android.ezframework.leesky.com.tdd.bean.Requests;
import android.ezframework.leesky.com.tdd.bean.UserBean;
import android.ezframework.leesky.com.tdd.utils.DateKit;
import android.ezframework.leesky.com.tdd.utils.GsonTools;
import android.ezframework.leesky.com.tdd.utils.MyHttp;
import android.ezframework.leesky.com.tdd.values.Urls;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lzy.okgo.model.Response;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** The parts every screen stands on: the request path, its error path, and the application's start. */
@RunWith(RobolectricTestRunner.class)
public class BaseLayerTest {

    /**
     * A concrete BaseActivity whose back does nothing, so Robolectric can build it as the owner of
     * request callbacks and their overlay.
     */
    public static class Host extends BaseActivity {
        @Override
        public void back(View v) {
        }
    }

    private MyApp app;

    @After
    public void settle() {
        TestUtil.settle();
    }

    @Before
    public void setUp() {
        TestUtil.server();
        app = (MyApp) RuntimeEnvironment.getApplication();
        app.initSdk();
    }

    @Test
    public void postSendsTheFuncEnvelopeAndAnswersOnTheMainThreadBehindTheOverlay() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ViewGroup content = host.findViewById(android.R.id.content);
        int before = content.getChildCount();
        // One-element arrays let the anonymous callback write results that the test reads
        // afterwards.
        String[] body = new String[1];
        boolean[] onMain = new boolean[1];
        Map<String, String> map = new HashMap<>();
        map.put("os", "1");
        // Requests wraps the func code and the parameter map; the callback is bound to host, which
        // receives the overlay.
        MyHttp.post(new Requests("1039", map), new MyHttp.MyStringCallback(host) {
            @Override
            public void onSuccess(Response<String> response) {
                onMain[0] = Looper.myLooper() == Looper.getMainLooper();
                body[0] = response.body();
            }
        });
        // The overlay is added to the content view synchronously, before the answer, so the child
        // count rises by one at once.
        assertEquals("overlay shown while the request runs", before + 1, content.getChildCount());
        TestUtil.waitFor(() -> body[0] != null);
        assertTrue(onMain[0]);
        // The body is the raw JSON string, so code 0 and the preVer field are matched as text.
        assertTrue(body[0].contains("\"code\":0"));
        assertTrue(body[0].contains("preVer"));
        // The overlay is removed after the answer, which brings the count back to where it
        // started.
        TestUtil.waitFor(() -> content.getChildCount() == before);
    }

    @Test
    public void noAnswerReachesOnErrorWithMinusOneAndTheNetworkToast() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // serviceRoot is static and shared by every test, so it is restored in finally even when
        // an assertion fails.
        String root = Urls.serviceRoot;
        // Nothing listens at this address, so the request fails without any HTTP status.
        Urls.serviceRoot = "http://127.0.0.1:9/service";
        try {
            int[] code = {0};
            MyHttp.post(new Requests("1039"), new MyHttp.MyStringCallback(host) {
                @Override
                public void onSuccess(Response<String> response) {
                }

                @Override
                public void onError(Response<String> response) {
                    // super.onError raises the network toast checked below, and the code is
                    // recorded after it.
                    super.onError(response);
                    code[0] = response.code();
                }
            });
            TestUtil.waitFor(() -> code[0] != 0);
            // A failure with no HTTP answer reports code -1.
            assertEquals(-1, code[0]);
            assertEquals("网络不给力..", ShadowToast.getTextOfLatestToast());
        } finally {
            Urls.serviceRoot = root;
        }
    }

    @Test
    public void startLoadsTheAreaTableAndKeepsTheUserAcrossARestart() throws Exception {
        // initSdk has loaded the area table: at least one province, and the first one has cities.
        assertFalse(app.getProvinces().isEmpty());
        assertFalse(app.getProvinces().get(0).getCitys().isEmpty());
        // exit removes the saved user, so getUserJson returns null.
        app.exit();
        assertNull(app.getUserJson());
        UserBean user = new UserBean();
        user.setUserId("42");
        user.setTel("13800000042");
        user.setCity("杭州市");
        app.setUserBean(user);
        // What SplashActivity reads on the next start: the "user" preferences, not the bean in memory.
        String json = app.getUserJson();
        assertNotNull(json);
        UserBean restored = GsonTools.fromJson(json, UserBean.class);
        assertEquals("42", restored.getUserId());
        assertEquals("13800000042", restored.getTel());
        // The city is also read straight from the JSON under the key city.
        assertEquals("杭州市", new JSONObject(json).getString("city"));
    }

    @Test
    public void timestampsFormatAsTheirDate() {
        // dateOne parses the text into a timestamp; formatting it back with datetime gives the
        // same text, and the second pattern keeps only the date.
        String ts = String.valueOf(DateKit.dateOne("2014-05-03 16:20:52"));
        assertEquals("2014-05-03 16:20:52", DateKit.datetime(ts));
        assertEquals("2014-05-03", DateKit.datetime(ts, "yyyy-MM-dd"));
    }

    @Test
    public void cityIsKeptWhileTheAreaTableIsNotLoaded() {
        // Clears the loaded area table, so setCitys runs with no provinces to match against.
        ReflectionHelpers.setField(app, "provinces", null);
        app.setUserBean(new UserBean());
        app.setCitys("湖南省", "长沙市", "岳麓区");
        // The city name is still stored on the user without a table.
        assertEquals("长沙市", app.getUserBean().getCity());
    }

    /**
     * A row that records the data it is bound with at the index it is bound at, so the test can
     * see which data row a position maps to.
     */
    static class Row extends KItem<String> {
        final String[] bound;

        Row(String[] bound) {
            this.bound = bound;
        }

        @Override
        protected void bindItem(KHolder holder, int positionValue, int index, int k) {
            bound[index] = data;
        }

        @Override
        protected int creatItemRes(int type) {
            // Any layout serves here, since only binding is checked.
            return R.layout.item_mine_activity;
        }
    }

    @Test
    public void kAdapterBindsDataRowsPastItsHeadAndInsertsBeforeEarlierInserts() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        String[] bound = new String[5];
        // Two data rows, a and b; createKItem gives every data row a Row.
        SimpleKAdapter<String> adapter = new SimpleKAdapter<String>(new ArrayList<>(Arrays.asList("a", "b"))) {
            @Override
            public KItem createKItem(ViewGroup parent, int viewType) {
                return new Row(bound);
            }
        };
        // One head row moves the data down by one position.
        adapter.addHead(new Row(bound));
        // H a b: the last row is data row 1.
        KHolder holder = adapter.createViewHolder(new FrameLayout(host), adapter.getItemViewType(2));
        adapter.bindViewHolder(holder, 2);
        assertEquals("b", bound[2]);
        // H a y x b: y inserted at x's place moves x down one.
        adapter.insertKItem(1, new Row(bound));
        adapter.insertKItem(1, new Row(bound));
        // The two inserted rows report view types of 100000 or more, while the data row b after
        // them reports 0.
        assertTrue(adapter.getItemViewType(2) >= 100000);
        assertTrue(adapter.getItemViewType(3) >= 100000);
        assertEquals(0, adapter.getItemViewType(4));
    }
}
