/*
 * Shows a loan repayment summary and schedule for one Mode passed in as JSON. onCreate parses the
 * mode and fixes rate_right. initView then calls math() to pick a MathMode strategy by loan name
 * and type and to relabel headers, builds the per-part list (rv0) and the per-period list (rv1),
 * and fills the totals. Each strategy gives per-period payment, principal and interest, its total
 * interest and its period count. Every total and schedule row sums these over all of mode.chlids.
 */
package android.ezframework.leesky.com.tdd.counter;

import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.ezframework.leesky.com.tdd.base.KHolder;
import android.ezframework.leesky.com.tdd.base.KItem;
import android.ezframework.leesky.com.tdd.base.SimpleKAdapter;
import android.ezframework.leesky.com.tdd.counter.CounterHelper.Chlid;
import android.ezframework.leesky.com.tdd.counter.CounterHelper.Mode;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;

public class CounterDetialsActivity extends BaseActivity {
    Mode mode;
    /**
     * Intent extra key; its value must be a Mode serialised as JSON, which onCreate parses with
     * Gson.
     */
    public static final String MODE = "MODE";

    RecyclerView rv0, rv1;
    SimpleKAdapter adapter0, adapter1;
    TextView tv, tv0, tv1, tv2, tv3, item_tv1, item_tv4;

    /**
     * Divisor that turns the entered rate into a fraction: 100 reads it as percent, 1000 (set for
     * 垫资过桥) as per mille, matching the % and ‰ shown in KItem0.
     */
    int rate_right = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.counter_layout);
        mode = new Gson().fromJson(getIntent().getStringExtra(MODE), Mode.class);
        // A missing service rate becomes 0 so that math5 and the service-fee total in initView,
        // which unbox it, never meet null.
        if (mode.serviceRate == null) {
            mode.serviceRate = 0f;
        }

        if(mode.name.equals("垫资过桥")){
            rate_right=1000;
        }
        initView();
    }

    public void initView() {
        tv = (TextView) findViewById(R.id.tv);
        tv0 = (TextView) findViewById(R.id.tv0);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        item_tv1 = (TextView) findViewById(R.id.item_tv1);
        item_tv4 = (TextView) findViewById(R.id.item_tv4);

        rv0 = (RecyclerView) findViewById(R.id.rv0);
        rv1 = (RecyclerView) findViewById(R.id.rv1);


        // Must run before the adapters and totals below, which all call through math.
        math();


        adapter0 = new SimpleKAdapter() {
            @Override
            public KItem createKItem(ViewGroup parent, int viewType) {
                return new KItem0();
            }
        };

        adapter1 = new SimpleKAdapter() {
            @Override
            public KItem createKItem(ViewGroup parent, int viewType) {
                return new KItem1();
            }

            // Row count comes from the strategy, not from mode.chlids: a 30-year equal-installment
            // loan gives 360 rows however many parts it has.
            @Override
            public int getKItemCount() {
                return math.getItemCount();
            }

            // Rows carry no data item; KItem1 works from its position alone.
            @Override
            public Object getData(int position) {
                return null;
            }
        };


        rv0.setLayoutManager(new LinearLayoutManager(this));
        rv0.setAdapter(adapter0);
        adapter0.notityData(mode.chlids);

        rv1.setLayoutManager(new LinearLayoutManager(this));
        rv1.setAdapter(adapter1);
        adapter1.notityData(mode.chlids);


        // zc sums first-period payments, zi total interest and zb principal over all parts; parts
        // of 100000 and 50000 give zb 150000.
        float zc = 0, zi = 0, zb = 0;
        float totalServiceFee = 0;
        for (Chlid chlid : mode.chlids) {
            zc = zc + math.once(1, chlid).get(0);
            zi = zi + math.allRate(chlid);
            zb = zb + chlid.mathlimit.intValue();
        }

        // 民间贷 shows interest per month, for example total interest 1200 over a term of 6 gives
        // 200; other loans show the first payment.
        if (mode.name.equals("民间贷")) {
            tv0.setText("¥ " + mathFloat(zi / mode.term.intValue()) + " 元");
        } else {
            tv0.setText("¥ " + mathFloat(zc) + " 元");
        }


        tv1.setText("累计利息：" + mathFloat(zi) + "元");
        tv2.setText("累计还款金额：" + mathFloat(zb + zi) + "元");


        if (mode.name.equals("小额贷款")) {
            tv3.setVisibility(View.VISIBLE);
            for (Chlid chlid : mode.chlids) {
                // Fee per period is principal × serviceRate / 100, times the number of periods:
                // 10000 at 0.5 over 12 gives 600, the same fee math5 adds to each row.
                totalServiceFee = totalServiceFee + chlid.mathlimit.intValue() * mode.serviceRate / 100 * mode.term.intValue();
            }
            tv3.setText("累计服务费：" + mathFloat(totalServiceFee) + "元");
            tv2.setText("累计还款金额：" + mathFloat(zb + zi + totalServiceFee) + "元");
        }
    }

    MathMode math;

    /**
     * One calculation strategy per loan kind; once(i, chlid) gives part chlid's amounts for period
     * i, counted from 1.
     */
    interface MathMode {
        ArrayList<Float> once(int i, Chlid chlid);

        float allRate(Chlid chlid);

        int getItemCount();
    }


    public void math() {
        // Only relabels headers by term unit; 月 and 年 keep the layout's own labels.
        switch (mode.termUnit) {
            case "月":
            case "年":
                break;
            case "天":
                tv.setText("首供(元)");
                break;
            case "周":
                item_tv1.setText("周供(元)");
                tv.setText("首周周供");
                break;
        }

        // mode.name must be one of these seven names, or math stays null and the first call on it
        // throws.
        switch (mode.name) {
            case "商业贷": {
                // The inner break leaves the switch, so 等额本息 selects math0 and any other type
                // reaches math1.
                if (mode.type.equals("等额本息")) {
                    math = math0;
                    break;
                }
                math = math1;
            }
            break;
            case "公积金贷": {
                if (mode.type.equals("等额本息")) {
                    math = math0;
                    break;
                }
                math = math1;
            }
            break;
            case "组合贷": {
                if (mode.type.equals("等额本息")) {
                    math = math0;
                    break;
                }
                math = math1;
            }
            break;
            case "民间贷":
                tv.setText("每月利息");
                math = math2;
                break;
            case "零用贷":
                item_tv1.setText("周供(元)");
                math = math3;
                break;
            case "垫资过桥":
                math = math4;
                break;
            case "小额贷款":
                item_tv4.setVisibility(View.VISIBLE);
                math = math5;
                break;
        }

    }


    /**
     * Equal monthly installments: returns payment, principal and interest for month i, with the
     * annual rate split over 12 months and the term in years.
     */
    MathMode math0 = new MathMode() {
        @Override
        public ArrayList<Float> once(int i, Chlid chlid) {
            ArrayList<Float> d = new ArrayList<>();

            float lilv = chlid.rate / 12 / rate_right;
            float n = mode.term.intValue() * 12;

            // Annuity payment P·r·(1+r)^n/((1+r)^n−1): 120000 at rate 12 for 1 year gives r 0.01,
            // n 12 and about 10661.85 a month.
            float d0 = (float) (chlid.mathlimit.intValue() * lilv * Math.pow(1 + lilv, n) / (Math.pow(1 + lilv, n) - 1));
            d.add(d0);


            // Principal in month i grows by a factor of (1+r) each month; month 1 of the example
            // is about 9461.85.
            float d1 = (float) (Math.pow(1 + lilv, i - 1) * chlid.mathlimit.intValue() * lilv / (Math.pow(1 + lilv, n) - 1));
            d.add(d1);

            // Interest in month i; month 1 of the example is 1200, which with the principal adds
            // up to the payment.
            float d2 = (float) ((Math.pow(1 + lilv, n) - Math.pow(1 + lilv, i - 1)) * chlid.mathlimit.intValue() * lilv / (Math.pow(1 + lilv, n) - 1));
            d.add(d2);
            Log.v("aaaaa", "d0" + d0 + "     d1" + d1 + "     d2" + d2);
            return d;
        }

        @Override
        public float allRate(Chlid chlid) {
            float lilv = chlid.rate / 12 / rate_right;
            float n = mode.term.intValue() * 12;
            float averagePayment = (float) (chlid.mathlimit.intValue() * lilv * Math.pow(1 + lilv, n) / (Math.pow(1 + lilv, n) - 1));
            // Total interest is all payments minus principal: 12 × 10661.85 − 120000 ≈ 7942.
            return n * averagePayment - chlid.mathlimit.intValue();
        }

        @Override
        public int getItemCount() {
            return mode.term.intValue() * 12;
        }
    };


    /**
     * Equal principal: each month repays P/n plus interest on what is still owed, so payments
     * shrink; the list order is payment, principal, interest.
     */
    MathMode math1 = new MathMode() {
        @Override
        public ArrayList<Float> once(int i, Chlid chlid) {
            ArrayList<Float> d = new ArrayList<>();
            float lilv = chlid.rate / 12 / rate_right;
            float n = mode.term.intValue() * 12;
            float d0 = chlid.mathlimit.intValue() / n;

            // Interest on the balance left after i−1 principal parts: 120000 at r 0.01 over 12
            // months gives 11200 in month 1 and 10100 in month 12.
            float d1 = d0 + lilv * (chlid.mathlimit.intValue() - d0 * (i - 1));
            d.add(d1);
            d.add(d0);
            float d2 = d1 - d0;
            d.add(d2);
            Log.v("aaaaa", "d0" + d1 + "     d1" + d0 + "     d2" + d2);
            return d;
        }

        @Override
        public float allRate(Chlid chlid) {
            float lilv = chlid.rate / 12 / rate_right;
            float n = mode.term.intValue() * 12;
            float d0 = chlid.mathlimit.intValue() / n;
            // Average of the first payment d0 + P·r and the last d0·(1+r): (11200 + 10100) / 2 =
            // 10650, so total interest is 10650 × 12 − 120000 = 7800.
            float averagePayment = (d0 + chlid.mathlimit.intValue() * lilv + d0 * (1 + lilv)) / 2f;
            return averagePayment * n - chlid.mathlimit.intValue();
        }

        @Override
        public int getItemCount() {
            return mode.term.intValue() * 12;
        }
    };

    MathMode math2 = new MathMode() {
        @Override
        public ArrayList<Float> once(int i, Chlid chlid) {
            ArrayList<Float> d = new ArrayList<>();
            // Simple interest for the whole term, paid in one row with the principal: 10000 at
            // rate 2 over a term of 6 gives 1200 interest and a payment of 11200.
            float d0 = chlid.mathlimit.intValue() * chlid.rate / rate_right * mode.term.intValue();
            d.add(d0 + chlid.mathlimit.intValue());
            d.add(chlid.mathlimit.intValue() * 1f);
            d.add(d0);
            return d;
        }

        @Override
        public float allRate(Chlid chlid) {
            return chlid.mathlimit.intValue() * chlid.rate / rate_right * mode.term.intValue();
        }

        @Override
        public int getItemCount() {
            return 1;
        }
    };

    /**
     * Weekly rows: equal principal parts over term rows plus a fixed weekly interest from the
     * annual rate over 365 days times 7.
     */
    MathMode math3 = new MathMode() {
        @Override
        public ArrayList<Float> once(int i, Chlid chlid) {
            ArrayList<Float> d = new ArrayList<>();
            // 10000 at rate 36.5 gives 10000 × (36.5 / 365 × 7 / 100) = 70 interest a week.
            float d0 = chlid.mathlimit.intValue() * (chlid.rate / (365f) * 7f / rate_right);
            // Float division: 10000 over 3 gives 3333.33, and a term of 0 gives infinity.
            float d1 = chlid.mathlimit.intValue() / (float) mode.term.intValue();
            d.add(d1 + d0);
            d.add(d1);
            d.add(d0);
            Log.v("aaaaa", "d0" + (d1 + d0) + "     d1" + d1 + "     d2" + d0);
            return d;
        }

        @Override
        public float allRate(Chlid chlid) {
            // Weekly interest times the term: 70 × 10 = 700 for a term of 10.
            return chlid.mathlimit.intValue() * chlid.rate / 365f * 7f / rate_right * mode.term.intValue();
        }

        @Override
        public int getItemCount() {
            return mode.term;
        }
    };

    /**
     * Per-mille rate per term unit, with interest and principal repaid in a single row.
     */
    MathMode math4 = new MathMode() {
        @Override
        public ArrayList<Float> once(int i, Chlid chlid) {
            ArrayList<Float> d = new ArrayList<>();
            // 100000 at rate 2 over a term of 10 gives 100000 × 2 × 10 / 1000 = 2000 interest.
            float d0 = chlid.mathlimit.intValue() * chlid.rate * mode.term.intValue() / rate_right;
            d.add(d0 + chlid.mathlimit.intValue());
            d.add(chlid.mathlimit.intValue() * 1f);
            d.add(d0);
            return d;
        }

        @Override
        public float allRate(Chlid chlid) {
            return chlid.mathlimit.intValue() * chlid.rate / rate_right * mode.term.intValue();
        }

        @Override
        public int getItemCount() {
            return 1;
        }
    };


    /**
     * Equal installments where the rate applies per period as entered and n is the term itself,
     * plus a fixed fee; the list order is payment plus fee, principal, interest, fee.
     */
    MathMode math5 = new MathMode() {
        @Override
        public ArrayList<Float> once(int i, Chlid chlid) {
            ArrayList<Float> d = new ArrayList<>();


            float lilv = chlid.rate / rate_right;
            float n = mode.term.intValue();

            // Fee per period: 10000 at serviceRate 0.5 gives 50.
            float serviceFee = chlid.mathlimit.intValue() * mode.serviceRate / 100;

            float d0 = (float) (chlid.mathlimit.intValue() * lilv * Math.pow(1 + lilv, n) / (Math.pow(1 + lilv, n) - 1));
            d.add(d0 + serviceFee);


            float d1 = (float) (Math.pow(1 + lilv, i - 1) * chlid.mathlimit.intValue() * lilv / (Math.pow(1 + lilv, n) - 1));
            d.add(d1);

            float d2 = (float) ((Math.pow(1 + lilv, n) - Math.pow(1 + lilv, i - 1)) * chlid.mathlimit.intValue() * lilv / (Math.pow(1 + lilv, n) - 1));
            d.add(d2);
            // The fourth element exists only here; KItem1 reads index 3 only for 小额贷款, the one
            // name mapped to math5.
            d.add(serviceFee);
            Log.v("aaaaa", "d0" + d0 + serviceFee + d2 + "     d1" + d1 + "     d2" + d2 + "      d3" + serviceFee);
            return d;
        }

        @Override
        public float allRate(Chlid chlid) {
            float lilv = chlid.rate / rate_right;
            float n = mode.term.intValue();
            float averagePayment = (float) (chlid.mathlimit.intValue() * lilv * Math.pow(1 + lilv, n) / (Math.pow(1 + lilv, n) - 1));
            return n * averagePayment - chlid.mathlimit.intValue();
        }

        @Override
        public int getItemCount() {
            return mode.term;
        }
    };


    @Override
    public void back(View view) {
        finish();
    }

    /**
     * Truncates toward zero to two decimals: 10661.857 gives 10661.85 and −1.239 gives −1.23;
     * values above about 21.4 million saturate at the int limit.
     */
    public float mathFloat(float f) {
        return ((int) (f * 100)) / (float) 100;
    }


    /**
     * One row per loan part showing its amount, its rate and the term shared by all parts.
     */
    class KItem0 extends KItem<Chlid> {

        @Override
        protected int creatItemRes(int viewType) {
            return R.layout.counter_layout_item0;
        }

        @Override
        protected void bindItem(KHolder holder, int position, int itemPosition, int allItemCount) {
            ((TextView) holder.getView(R.id.tvTop0)).setText(data.showName + "总金额");
            ((TextView) holder.getView(R.id.tvBottom0)).setText(data.limit + data.limitUnit);
            ((TextView) holder.getView(R.id.tvTop1)).setText(data.showName + data.rateUnit + "利率");

            // 垫资过桥 rates are per mille, matching rate_right 1000.
            if (mode.name.equals("垫资过桥")) {
                ((TextView) holder.getView(R.id.tvBottom1)).setText(data.rate + "‰");
            } else {
                ((TextView) holder.getView(R.id.tvBottom1)).setText(data.rate + "%");
            }


            ((TextView) holder.getView(R.id.tvTop2)).setText(data.showName + "期限");
            ((TextView) holder.getView(R.id.tvBottom2)).setText(mode.term + mode.termUnit);
        }
    }

    /**
     * One row per period; position 0 is period 1, and each figure sums once() over all parts, so a
     * combined loan shows the total of its parts.
     */
    class KItem1 extends KItem {

        @Override
        protected int creatItemRes(int viewType) {
            return R.layout.counter_layout_item1;
        }

        @Override
        protected void bindItem(KHolder holder, int position, int itemPosition, int allItemCount) {
            ((TextView) holder.getView(R.id.tv0)).setText("第" + (position + 1) + "期");
            float payment=0,principal=0,interest=0,serviceFee=0;
            for(Chlid chlid:mode.chlids){
                ArrayList<Float> list=math.once(position+1,chlid);
                payment=payment+list.get(0);
                principal=principal+list.get(1);
                interest=interest+list.get(2);
            }

            ((TextView) holder.getView(R.id.tv1)).setText(""+mathFloat(payment));
            ((TextView) holder.getView(R.id.tv2)).setText(""+mathFloat(principal));
            ((TextView) holder.getView(R.id.tv3)).setText(""+mathFloat(interest));

            // Only 小额贷款 uses math5, whose lists carry the service fee at index 3.
            if(mode.name.equals("小额贷款")){
                ((TextView) holder.getView(R.id.tv4)).setVisibility(View.VISIBLE);
                for(Chlid chlid:mode.chlids){
                    serviceFee=serviceFee+math.once(position+1,chlid).get(3);
                }
                ((TextView) holder.getView(R.id.tv4)).setText(""+mathFloat(serviceFee));
            }
        }
    }
}
