/*
 * Application that holds the current user, the province/city/district table and a static app
 * Context. onCreate only stores the context; initSdk must be called separately to load the area
 * table, configure OkGo, fetch the public IP and set up the Album image loader. setUserBean keeps
 * the user in memory and writes nine fields to the "user" SharedPreferences. getUserJson reads
 * those preferences back, and exit clears both the memory copy and the preferences. getCityMap and
 * setCitys turn place names into the table's numeric codes.
 */
package android.ezframework.leesky.com.tdd.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.ezframework.leesky.com.tdd.bean.Requests;
import android.ezframework.leesky.com.tdd.bean.UserBean;
import android.ezframework.leesky.com.tdd.utils.GsonTools;
import android.ezframework.leesky.com.tdd.utils.HLog;
import android.ezframework.leesky.com.tdd.utils.MyHttp;
import android.ezframework.leesky.com.tdd.values.Urls;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.multidex.MultiDex;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumConfig;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.AlbumLoader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyApp extends Application {

    private UserBean userBean;
    private ArrayList<Province> provinces;
    /**
     * Set in onCreate and null before it.
     */
    private static Context context;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext, before onCreate, so classes in secondary dex files can
        // be loaded.
        MultiDex.install(base);
    }

    public static Context getContext() {
        return context;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    /**
     * initOkGo must run before getIp, which sends its request through OkGo.
     */
    public void initSdk() {
        initProvince();
        initOkGo();
        getIp();
        initAlbum();
    }

    /** The gallery picker (BaseActivity's photo sheet) draws its thumbnails through Glide. */
    private void initAlbum() {
        Album.initialize(AlbumConfig.newBuilder(this).setAlbumLoader(new AlbumLoader() {
            @Override
            public void load(ImageView imageView, AlbumFile albumFile) {
                // Both overloads load the image through Glide; the AlbumFile overload passes on
                // its path.
                load(imageView, albumFile.getPath());
            }

            @Override
            public void load(ImageView imageView, String url) {
                Glide.with(imageView.getContext()).load(url).into(imageView);
            }
        }).build());
    }

    private void initProvince() {
        String jsonString = "";
        InputStream input;
        try {
            // Each line of the asset is parsed as a whole JSON array, and a later line replaces
            // the list from an earlier one. On IOException provinces stays null.
            input = getResources().getAssets().open("area.txt");
            InputStreamReader isr = new InputStreamReader(input, "utf-8");
            BufferedReader reader = new BufferedReader(isr);
            while ((jsonString = reader.readLine()) != null) {
                provinces = GsonTools.fromJson(jsonString, new TypeToken<ArrayList<Province>>() {
                }.getType());

            }
            reader.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void initOkGo() {
        // A retry count of 0 turns off OkGo's automatic retries.
        OkGo.getInstance().init(this)
                .setOkHttpClient(NetworkConfiguration.INSTANCE.getOkHttpClient())
                .setRetryCount(0);
    }

    public UserBean getUserBean() {

        // With no user set, a placeholder with "-1" phone and id is stored and a toast is shown.
        // Because the placeholder is kept, the toast appears once until setUserBean replaces it,
        // and the placeholder is not written to preferences.
        if (userBean == null) {
            userBean = new UserBean();
            userBean.setTel("-1");
            userBean.setUserId("-1");
            Toast.makeText(context, "登录失效，请重新登录", Toast.LENGTH_SHORT).show();
        }
        return userBean;
    }

    public void setUserBean(UserBean userBean) {
        // A null user skips the preference write but still clears the in-memory user.
        if (userBean != null) {

            SharedPreferences preferences = getSharedPreferences("user", MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("tel", userBean.getTel());
            editor.putString("vip", userBean.getVip());
            editor.putString("userId", userBean.getUserId());
            editor.putString("province", userBean.getProvince());
            editor.putString("provinceCode", userBean.getProvinceCode());
            editor.putString("city", userBean.getCity());
            editor.putString("cityCode", userBean.getCityCode());
            editor.putString("district", userBean.getDistrict());
            editor.putString("districtCode", userBean.getDistrictCode());
            editor.apply();

        }
        this.userBean = userBean;
    }

    public String getUserJson() {
        SharedPreferences preferences = getSharedPreferences("user", MODE_PRIVATE);
        Map<String, ?> map = preferences.getAll();
        // Returns null when no preferences are stored, otherwise a JSON object of every stored
        // key.
        if (map.size() < 1) return null;
        return new JSONObject(map).toString();
    }

    public void exit() {
        setUserBean(null);
        SharedPreferences preferences = getSharedPreferences("user", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
    }

    public ArrayList<Province> getProvinces() {
        return provinces;
    }

    /**
     * Returns null when the table is not loaded. Otherwise the list holds the province, city and
     * district codes in that order, as far as the names match. For example, when the province and
     * city match but the district does not, the list is [provinceCode, cityCode]. Matching stops
     * at the first district found.
     */
    public ArrayList<Integer> getCityMap(String province, String city, String district) {

        if (provinces == null) return null;
        ArrayList<Integer> list = new ArrayList<>();
        for (int i = 0, size = provinces.size(); i < size; i++) {
            if (provinces.get(i).getValue().equals(province)) {
                list.add(provinces.get(i).getKey());
                List<Province.CitysBean> citysBeanList = provinces.get(i).getCitys();
                for (int k = 0, ksize = citysBeanList.size(); k < ksize; k++) {
                    if (citysBeanList.get(k).getValue().equals(city)) {
                        list.add(citysBeanList.get(k).getKey());
                        List<Province.CitysBean.CountysBean> countysBeanList = citysBeanList.get(k).getCountys();
                        for (int j = 0, jsize = countysBeanList.size(); j < jsize; j++) {
                            if (countysBeanList.get(j).getValue().equals(district)) {
                                list.add(countysBeanList.get(j).getKey());
                                return list;
                            }
                        }
                    }
                }
            }
        }
        return list;
    }

    public void updataVip() {
        Map<String, String> map = new HashMap<>();
        map.put("userId", getUserBean().getUserId());
        // Reads result.level from the response and stores it as the vip string through
        // setUserBean, which also writes it to preferences. Parse errors are printed and the user
        // is left unchanged.
        MyHttp.post(new Requests(Urls.APP_GET_BALANCEANDLEVEL_INFO, map), new MyHttp.MyStringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject json = new JSONObject(response.body());
                    int level = json.getJSONObject("result").getInt("level");
                    UserBean userBean = getUserBean();
                    userBean.setVip(level + "");
                    setUserBean(userBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public void setCitys(String province, String city, String district) {
        ArrayList<Integer> list = getCityMap(province, city, district);
        // With no user set, nothing changes, even though the codes were already looked up.
        if (userBean == null) return;

        userBean.setProvince(province);
        userBean.setCity(city);
        userBean.setDistrict(district);
        // Sets codes only for the levels that matched. Levels without a match, or all levels while
        // the table isn't loaded, keep their old codes.
        switch (list == null ? 0 : list.size()) {
            case 1:
                userBean.setProvinceCode(list.get(0) + "");
                break;
            case 2:
                userBean.setProvinceCode(list.get(0) + "");
                userBean.setCityCode(list.get(1) + "");
                break;
            case 3:
                userBean.setProvinceCode(list.get(0) + "");
                userBean.setCityCode(list.get(1) + "");
                userBean.setDistrictCode(list.get(2) + "");

        }
        // When the province and city names are the same, the city code is copied from the province
        // code.
        if (userBean.getProvince().equals(userBean.getCity())) userBean.setCityCode(userBean.getProvinceCode());
        // For these two city names, the city takes the province's name and code.
        if ("县".equals(city) || "市辖区".equals(city)) {
            userBean.setCity(userBean.getProvince());
            userBean.setCityCode(userBean.getProvinceCode());
        }

    }

    /**
     * Stays empty until getIp succeeds.
     */
    public static String globalClientIP = "";

    private void getIp() {
        // Asks the ipinfo.io public service for this device's public address.
        final String url = "http://ipinfo.io/json";
        OkGo.<String>get(url).execute(new MyHttp.MyStringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                try {
                    JSONObject object = new JSONObject(body);
                    if (object.has("ip")) {
                        // Overwritten only when the response has an "ip" field; otherwise the old
                        // value stays.
                        MyApp.globalClientIP = object.optString("ip", "");
                    }
                } catch (Exception e) {
                    HLog.e(e.getMessage());
                }
                HLog.d("获取IP：" + globalClientIP);


            }

        });
    }

}
