/*
 * Builds a three-level picker. The province wheel is filled once from the list. A settled change
 * of province refills the city wheel, which in turn refills the county wheel, and each refill
 * resets the lower wheels to their first item. The view is added to the activity's content frame
 * by showView and removed by any close. getCities reads the three selected indices back into the
 * list, which is kept by reference, so it must not change while the picker is in use.
 */
package android.ezframework.leesky.com.tdd.views;

import android.app.Activity;
import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.base.Province;
import android.ezframework.leesky.com.tdd.views.loopview.LoopView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Province, city and county wheels over the area table, laid over the screen's content. 确定 hands
 * the choice to the CityListener as "province-city-county".
 */
public class PickerViewHelper {

    public interface CityListener {
        void choseCity(String cities);
    }

    private final ArrayList<Province> provinces;
    private final ViewGroup root;
    private final View view;
    private final LoopView provinceView;
    private final LoopView cityView;
    private final LoopView countyView;
    private CityListener cityListener;

    public PickerViewHelper(Activity activity, ArrayList<Province> provinces) {
        this.provinces = provinces;
        // The activity's content frame, so the picker is laid over all of the screen's content.
        root = activity.findViewById(android.R.id.content);
        view = View.inflate(activity, R.layout.picker_view, null);
        // a tap beside the wheels closes them
        view.setOnClickListener(v -> hide());
        provinceView = view.findViewById(R.id.loop_province);
        cityView = view.findViewById(R.id.loop_city);
        countyView = view.findViewById(R.id.loop_county);
        // The index argument is not used: showCitys reads the selection back from the wheel, and
        // showCitys also refills the counties.
        provinceView.setListener(index -> showCitys());
        cityView.setListener(index -> showCountys());
        view.findViewById(R.id.picker_cancel).setOnClickListener(v -> hide());
        view.findViewById(R.id.picker_sure).setOnClickListener(v -> {
            // The picker is removed before the listener runs; the wheels keep their selection, so
            // getCities still reads it afterwards.
            hide();
            if (cityListener != null) cityListener.choseCity(getCities());
        });
        // With a null or empty list the wheels stay empty and showView refuses to show, so citys()
        // never indexes an empty list.
        if (provinces != null && !provinces.isEmpty()) {
            List<String> names = new ArrayList<>();
            for (Province province : provinces) names.add(province.getValue());
            provinceView.setItems(names);
            showCitys();
        }
    }

    public void setCityListener(CityListener cityListener) {
        this.cityListener = cityListener;
    }

    /**
     * Does nothing while the area table isn't loaded.
     */
    public void showView() {
        if (provinces == null || provinces.isEmpty()) return;
        // Adding only while detached keeps a second showView from adding the same view twice,
        // which ViewGroup refuses with an exception.
        if (view.getParent() == null) root.addView(view);
    }

    private void hide() {
        root.removeView(view);
    }

    /**
     * Cities of the province in the middle of the province wheel; getSelectedItem clamps to the
     * wheel's items, which match the province list.
     */
    private List<Province.CitysBean> citys() {
        return provinces.get(provinceView.getSelectedItem()).getCitys();
    }

    private void showCitys() {
        List<String> names = new ArrayList<>();
        for (Province.CitysBean city : citys()) names.add(city.getValue());
        cityView.setItems(names);
        showCountys();
    }

    private void showCountys() {
        List<String> names = new ArrayList<>();
        // A province without cities leaves the county wheel empty instead of indexing an empty
        // list.
        if (!citys().isEmpty()) {
            for (Province.CitysBean.CountysBean county : citys().get(cityView.getSelectedItem()).getCountys())
                names.add(county.getValue());
        }
        countyView.setItems(names);
    }

    /**
     * Province P, city C and county D give "P-C-D". A province without cities gives "P-", and a
     * city without counties gives "P-C-", each keeping its trailing dash.
     */
    private String getCities() {
        Province province = provinces.get(provinceView.getSelectedItem());
        String cities = province.getValue() + "-";
        if (!citys().isEmpty()) {
            Province.CitysBean city = citys().get(cityView.getSelectedItem());
            cities += city.getValue() + "-";
            if (!city.getCountys().isEmpty())
                cities += city.getCountys().get(countyView.getSelectedItem()).getValue();
        }
        return cities;
    }
}
