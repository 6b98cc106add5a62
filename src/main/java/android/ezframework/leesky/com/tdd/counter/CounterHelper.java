package android.ezframework.leesky.com.tdd.counter;

import android.content.Intent;
import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * One loan calculator of CounterActivity: the form of its kind of loan and the button that opens
 * CounterDetialsActivity with the filled Mode. The kinds and what they ask for:
 * 商业贷, 公积金贷 and 组合贷 (two parts, 商业 and 公积金): amount in 万元 at a yearly rate over
 * years, paid 等额本息 or 等额本金; 民间贷: amount at a monthly rate over months; 零用贷: amount at
 * a yearly rate over weeks; 垫资过桥: amount at a daily rate in ‰ over days; 小额贷款: amount at a
 * monthly rate over months, with a monthly service fee rate.
 */
public class CounterHelper {

    /**
     * What CounterDetialsActivity computes, handed to it as JSON.
     */
    public static class Mode {
        String name;
        String type;
        String termUnit;
        Integer term;
        Float serviceRate;
        ArrayList<Chlid> chlids = new ArrayList<>();
    }

    /**
     * One part of the loan: limit is the amount as typed in limitUnit, mathlimit the same in yuan.
     */
    public static class Chlid {
        String showName;
        String limit;
        String limitUnit;
        float rate;
        String rateUnit;
        Integer mathlimit;

        Chlid(String showName, String limitUnit, String rateUnit) {
            this.showName = showName;
            this.limitUnit = limitUnit;
            this.rateUnit = rateUnit;
        }
    }

    Mode mode = new Mode();
    private final BaseActivity activity;
    private final OnSoftKeyboardStateChangedHelper softKeyboardHelper;
    private View view;
    private final ArrayList<View> partViews = new ArrayList<>();

    public CounterHelper(String name, BaseActivity activity) {
        this(name, activity, null);
    }

    public CounterHelper(String name, BaseActivity activity, OnSoftKeyboardStateChangedHelper softKeyboardHelper) {
        this.activity = activity;
        this.softKeyboardHelper = softKeyboardHelper;
        mode.name = name;
        switch (name) {
            case "组合贷":
                mode.chlids.add(new Chlid("商业", "万元", "年"));
                mode.chlids.add(new Chlid("公积金", "万元", "年"));
                mode.termUnit = "年";
                break;
            case "商业贷":
            case "公积金贷":
                mode.chlids.add(new Chlid("贷款", "万元", "年"));
                mode.termUnit = "年";
                break;
            case "民间贷":
            case "小额贷款":
                mode.chlids.add(new Chlid("贷款", "元", "月"));
                mode.termUnit = "月";
                break;
            case "零用贷":
                mode.chlids.add(new Chlid("贷款", "元", "年"));
                mode.termUnit = "周";
                break;
            case "垫资过桥":
                mode.chlids.add(new Chlid("垫资", "元", "日"));
                mode.termUnit = "天";
                break;
        }
    }

    /**
     * The form, made on first use and kept, so the values typed stay when its tab comes back.
     */
    public View getView() {
        if (view != null) {
            return view;
        }
        view = View.inflate(activity, R.layout.counter_helper, null);
        ViewGroup parts = view.findViewById(R.id.counter_parts);
        for (Chlid chlid : mode.chlids) {
            View part = View.inflate(activity, R.layout.counter_helper_part, null);
            ((TextView) part.findViewById(R.id.counter_limit_label)).setText(chlid.showName + "金额");
            ((TextView) part.findViewById(R.id.counter_limit_unit)).setText(chlid.limitUnit);
            ((TextView) part.findViewById(R.id.counter_rate_label)).setText(chlid.showName + chlid.rateUnit + "利率");
            ((TextView) part.findViewById(R.id.counter_rate_unit)).setText(mode.name.equals("垫资过桥") ? "‰" : "%");
            parts.addView(part);
            partViews.add(part);
        }
        ((TextView) view.findViewById(R.id.counter_term_unit)).setText(mode.termUnit);
        if (mode.termUnit.equals("年")) {
            mode.type = "等额本息";
            view.findViewById(R.id.counter_type_row).setVisibility(View.VISIBLE);
            view.findViewById(R.id.counter_type0).setOnClickListener(v -> setType("等额本息"));
            view.findViewById(R.id.counter_type1).setOnClickListener(v -> setType("等额本金"));
            setType(mode.type);
        }
        if (mode.name.equals("小额贷款")) {
            view.findViewById(R.id.counter_service_row).setVisibility(View.VISIBLE);
        }
        view.findViewById(R.id.counter_math).setOnClickListener(v -> math());
        if (softKeyboardHelper != null) {
            // Room under the form while the keyboard is up, so the button can be scrolled above it.
            softKeyboardHelper.setListener((isShow, keyboardHeight) -> view.setPadding(0, 0, 0, keyboardHeight));
        }
        return view;
    }

    private void setType(String type) {
        mode.type = type;
        TextView type0 = view.findViewById(R.id.counter_type0);
        TextView type1 = view.findViewById(R.id.counter_type1);
        type0.setTextColor(activity.getResources().getColor(type.equals("等额本息") ? R.color.mainColor : R.color.black));
        type1.setTextColor(activity.getResources().getColor(type.equals("等额本金") ? R.color.mainColor : R.color.black));
    }

    private static float number(View view, int id) {
        try {
            return Float.parseFloat(((EditText) view.findViewById(id)).getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Reads the form into mode; every amount, rate and the term must be above 0.
     */
    private void math() {
        for (int i = 0; i < mode.chlids.size(); i++) {
            Chlid chlid = mode.chlids.get(i);
            float limit = number(partViews.get(i), R.id.counter_limit);
            chlid.rate = number(partViews.get(i), R.id.counter_rate);
            if (limit <= 0) {
                activity.toast("请输入" + chlid.showName + "金额");
                return;
            }
            if (chlid.rate <= 0) {
                activity.toast("请输入" + chlid.showName + "利率");
                return;
            }
            chlid.limit = ((EditText) partViews.get(i).findViewById(R.id.counter_limit)).getText().toString().trim();
            chlid.mathlimit = Math.round(chlid.limitUnit.equals("万元") ? limit * 10000 : limit);
        }
        mode.term = (int) number(view, R.id.counter_term);
        if (mode.term <= 0) {
            activity.toast("请输入贷款期限");
            return;
        }
        mode.serviceRate = mode.name.equals("小额贷款") ? number(view, R.id.counter_service_rate) : null;
        Intent intent = new Intent(activity, CounterDetialsActivity.class);
        intent.putExtra(CounterDetialsActivity.MODE, new Gson().toJson(mode));
        activity.startActivity(intent);
    }
}
