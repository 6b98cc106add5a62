/*
 * Binds one DetailsBean, an applicant record made of nullable codes plus matching display names,
 * to the views of a details layout. setUiHelperData first calls initView to look up every view by
 * id and keep it in the helper's fields, then writes the rows one by one. A null or zero code
 * becomes placeholder text (未填写 "not filled", 未授权 "not authorized" or 无 "none"), a known code
 * becomes a fixed label, and otherwise the record's own display name is shown. An optional arrow
 * row expands to show up to two key/value entries from cInsuranceModel, with the open state held
 * in its click listener. A final pass for classify types 5010 and 5020 overwrites most rows with
 * placeholders, so it must stay after every other write.
 */
package android.ezframework.leesky.com.tdd.helper;

import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.utils.KeyValue;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stateful binder: the view fields are filled on each setUiHelperData call and keep pointing into
 * the last view passed in, so one instance serves one bound layout at a time.
 */
public class DetailsUiHelper {


    /**
     * Header views; these stay null until initView runs, which is why setUiHelperData calls it
     * before touching any of them.
     */
    private TextView name;
    private TextView time;
    private TextView zone;
    private TextView salary;
    private TextView iv_save;
    private TextView amount;
    private TextView amount_;
    private TextView deadline;
    private TextView sourceTypeName;

    /**
     * Detail rows, as filled below: tv0 occupation, tv1 pay method, tv2 uInsurance, tv3 houseFund,
     * tv4 cInsuranceType, tv5 sesamePoint, tv6 wld, tv7 taobao4, tv8 salary band with tv8_ as its
     * label, tv9 house, tv10 car, tv11 work place, tv12 education, tv13 property, tv14 credit
     * card, tv15 highInterest, tv16 home location, tv17 cInsurance.
     */
    private TextView tv0;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
    private TextView tv5;
    private TextView tv6;
    private TextView tv7;
    private TextView tv8;
    private TextView tv8_;
    private TextView tv9;
    private TextView tv10;
    private TextView tv11;
    /**
     * Expandable rows under tv4; each is read as a RelativeLayout whose child 0 holds an entry's
     * key and child 1 its value, so the layout must keep that child order.
     */
    private RelativeLayout tv4_1;
    private RelativeLayout tv4_0;
    private TextView tv12;
    private TextView tv13;
    private TextView tv14;
    private TextView tv15;
    private TextView tv16;
    private TextView tv17;
    /**
     * Arrow beside tv4; it is rotated 180 degrees while expanded and 0 while collapsed, and its
     * parent view is the click target.
     */
    private ImageView iv4;
    /**
     * talk_root wraps the recording row and is shown only for a non-empty soundUrl; talk is the
     * view that receives the click.
     */
    private View talk_root;
    private View talk;

    /**
     * The only view checked for null before use, so it may be absent from the layout (findViewById
     * returns null for an id the tree lacks).
     */
    private TextView tv_age;
    private TextView businessLicence;

    /**
     * Writes every field of data into the views under view; data is final because the expand
     * listener below reads it when clicked, long after this call returns. Each row is reset or
     * rewritten on every call, so a recycled layout does not show values from the previous record.
     */
    public  void setUiHelperData(View view,final DetailsBean data){
        initView(view);
        // Hidden first so that a reused layout with no recording does not keep the previous
        // record's visible row; TextUtils.isEmpty treats null and "" alike.
        talk_root.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(data.soundUrl)) {
            talk_root.setVisibility(View.VISIBLE);
            talk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        // In these code/name rows the null code alone decides the placeholder: a display name
        // present alongside a null code is not shown, and a non-null code shows its name as-is.
        if (data.getOccupation() == null) {
            tv0.setText("未填写");
        } else {
           tv0. setText(data.getOccupationName());
        }

        if (data.getPayMethods() == null) {
            tv1.setText("未填写");
        } else {
            tv1.setText(data.getPayMethodsName());
        }

        if (data.getUInsurance() == null) {
            tv2.setText("未授权");
        } else {
            tv2.setText(data.getUInsuranceName());
        }

        if (data.getHouseFund() == null) {
            tv3.setText("未授权");
        } else {
           tv3. setText(data.getHouseFundName());
        }
        // Null shows 未授权, 0 shows 无 and 1 shows 有; any other value sets no text, so the view keeps
        // whatever it showed before.
        if(data.businessLicence==null){
            businessLicence.setText("未授权");
        }else{
            if(data.businessLicence==0){
                businessLicence.setText("无");
            }else if(data.businessLicence==1){
                businessLicence.setText("有");
            }
        }

        if (data.getCInsurance() == null) {
           tv17. setText("未授权");
        } else {
            tv17.setText(data.getCInsuranceName());
        }

//        CInsuranceType
        if (data.cInsuranceType == null) {
            tv4.setText("未填写");
        } else {
            tv4.setText(data.cInsuranceTypeName);
        }
        // The expand arrow is wired only when there is a non-zero type and at least one entry in
        // cInsuranceModel. A reused layout starts collapsed; without entries the arrow is hidden
        // and its row does nothing.
        tv4_0.setVisibility(View.GONE);
        // Reset to collapsed here as well as in the listener, because a new listener always starts
        // from the collapsed state and the views must agree with it.
        tv4_1.setVisibility(View.GONE);
        iv4.setRotation(0);
        // The checks short-circuit left to right, so cInsuranceType is unboxed only after its null
        // test and size() is reached only when the list is non-null.
        if (data.cInsuranceType == null || data.cInsuranceType == 0 || data.cInsuranceModel == null || data.cInsuranceModel.size() <= 0) {
            // The parent's listener is cleared too, so a toggle installed for an earlier record
            // cannot reopen rows on a reused layout.
            iv4.setVisibility(View.GONE);
            ((View) iv4.getParent()).setOnClickListener(null);
        } else {

            iv4.setVisibility(View.VISIBLE);

            // Toggles the expanded insurance detail rows
            ((View) iv4.getParent()).setOnClickListener(new View.OnClickListener() {
                // The expanded state lives in this listener, not on the view. Each call to
                // setUiHelperData installs a new listener that starts collapsed (false), as the
                // rows do.
                boolean expanded = false;

                // Views are read through the helper's fields at click time, not captured when the
                // listener is built, so if the helper is later bound to another view this listener
                // acts on that view's rows, with this call's data.
                @Override
                public void onClick(View v) {
                    // Collapsing only hides the rows and turns the arrow back; the texts written
                    // on expand stay in the views until the next expand rewrites them.
                    if (expanded) {
                        tv4_0.setVisibility(View.GONE);
                        tv4_1.setVisibility(View.GONE);
                        iv4.setRotation(0);
                    } else {
                        // Entry 0 exists here because the listener is installed only when the list
                        // holds at least one entry; String.valueOf turns the value into text
                        // whatever its type.
                        tv4_0.setVisibility(View.VISIBLE);
                        ((TextView) tv4_0.getChildAt(0)).setText(data.cInsuranceModel.get(0).getKey());
                        ((TextView) tv4_0.getChildAt(1)).setText(String.valueOf(data.cInsuranceModel.get(0).getValue()));
                        // A one-entry list leaves the second row hidden, and entries after index 1
                        // are never shown.
                        if (data.cInsuranceModel.size() > 1) {
                            tv4_1.setVisibility(View.VISIBLE);
                            ((TextView) tv4_1.getChildAt(0)).setText(data.cInsuranceModel.get(1).getKey());
                            ((TextView) tv4_1.getChildAt(1)).setText(String.valueOf(data.cInsuranceModel.get(1).getValue()));
                        }
                        iv4.setRotation(180);
                    }
                    // Flipped after either branch, so clicks alternate: first click expands,
                    // second collapses, third expands again.
                    expanded = !expanded;
                }
            });
        }

        // Codes 1 and 2 map to their thresholds; any other non-null value besides 0, such as 3 or
        // 9, falls to the 700 label.
        if (data.getSesamePoint() == null) {
            tv5.setText("未授权");
        } else {
            if (data.getSesamePoint() == 0) {
               tv5. setText("无");
            } else if (data.getSesamePoint() == 1) {
                tv5.setText("600以上");
            } else if (data.getSesamePoint() == 2) {
                tv5.setText("650以上");
            } else {
                tv5.setText("700分以上");
            }
        }

        // Zero counts as missing just like null; then 1 shows 有 and any other value, such as 2,
        // shows 无.
        if (data.getWld() == null || data.getWld() == 0) {
            tv6.setText("未授权");
        } else {
            tv6.setText(data.getWld() == 1 ? "有" : "无");
        }

        // Same mapping as wld, but a null or 0 value shows 未填写 rather than 未授权.
        if (data.getTaobao4() == null || data.getTaobao4() == 0) {
            tv7.setText("未填写");
        } else {
            tv7.setText(data.getTaobao4() == 1 ? "有" : "无");
        }

        // An empty or null place and the literal 未知 ("unknown") both display as 未填写.
        if(TextUtils.isEmpty(data.getWorkPlace())){
            tv11.setText("未填写");
        }else{
            tv11.setText(data.getWorkPlace().equals("未知")?"未填写":data.getWorkPlace());
        }

        // A present house joins its name, five spaces and a mortgage label; houseMortgage 1 gives
        // 可抵押, any other value 不可抵押, so a name N with mortgage 1 shows "N     可抵押". A name equal
        // to 无 shows alone, with no mortgage label.
        if (data.getHaveHouse() == null) {
            tv9.setText("无");
        } else {
            if ("无".equals(data.getHaveHouseName())) {
                tv9.setText("无");
            } else {
                tv9.setText("" + data.getHaveHouseName() + "     " + (data.getHouseMortgage() == 1 ? "可抵押" : "不可抵押"));
            }
        }

        // Same rule as the house row, using carMortgage.
        if (data.getHaveCar() == null) {
            tv10.setText("无");
        } else {

            if ("无".equals(data.getHaveCarName())) {
                tv10.setText("无");
            } else {
                tv10.setText("" + data.getHaveCarName() + "     " + (data.getCarMortgage() == 1 ? "可抵押" : "不可抵押"));
            }
        }

        // The salary label follows the pay-method name, not its code: only the exact name 打卡
        // selects 打卡工资, and any other name, null included, gives 现金流水.
        if ("打卡".equals(data.getPayMethodsName())) {
            tv8_.setText("打卡工资");
        } else {
            tv8_.setText("现金流水");
        }

        // Bands 1 to 5 write the same text to the tv8 row and the header salary view; 0, the int
        // default, and any other value show 未填写.
        switch (data.getSalary()) {
            case 1:
                tv8.setText("" + "3000以下");
                salary.setText("3000以下");
                break;
            case 2:
                tv8.setText("" + "3000-6000");
                salary.setText("3000-6000");
                break;
            case 3:
                tv8.setText("" + "6000-20000");
                salary.setText("6000-20000");
                break;
            case 4:
                tv8.setText("" + "20000-100000");
                salary.setText("20000-100000");
                break;
            case 5:
                tv8.setText("" + "100000以上");
                salary.setText("100000以上");
                break;
            default:
                tv8.setText("" + "未填写");
                salary.setText("未填写");
        }
        // These three are copied without placeholder handling, unlike the rows above.
        name.setText(data.getName());
        zone.setText(data.getZone());
        sourceTypeName.setText(data.getSourceTypeName());
        // A null or empty apply time is shown as the prefix followed by 暂无 ("none yet").
        if (!TextUtils.isEmpty(data.getApplyTime())) {
            time.setText("申请时间: " + data.getApplyTime());
        } else {
            time.setText("申请时间: " + "暂无");
        }
        // amountStatus 0 shows the integer amount, so 50000 becomes "50000元"; any other status
        // shows the text in amountStr instead, and both amount views always receive the same
        // string.
        if (data.amountStatus == 0) {
            amount.setText(data.getAmount() + "元");
            amount_.setText(data.getAmount() + "元");
        } else {
            amount.setText(data.amountStr + "元");
            amount_.setText(data.amountStr + "元");
        }
        deadline.setText(data.getDeadline());
        // 0 picks the new_details_save icon and any other value the new_details_save_ icon, drawn
        // above the text.
        if (data.getIsFravorite() == 0) {
            Drawable drawable = view.getResources().getDrawable(R.mipmap.new_details_save);
            // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
            // minimum size first; without bounds the icon would have no size to draw at.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            iv_save.setCompoundDrawables(null, drawable, null, null);
        } else {
            Drawable drawable = view.getResources().getDrawable(R.mipmap.new_details_save_);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            iv_save.setCompoundDrawables(null, drawable, null, null);
        }
        // The education name is shown whenever the code is non-null, even if the name itself is
        // null or empty.
        if (data.education == null) {
            tv12.setText("未授权");
        } else {
            tv12.setText(data.educationName);
        }

        // The server-supplied name wins; the code table below is used only when the name is null
        // or empty.
        if (TextUtils.isEmpty(data.propertyName)) {
            // A null code becomes 0 and lands in default, as do 6 and any unlisted value; for
            // example property 3 with no name shows 住房装修.
            int property = data.property == null ? 0 : data.property;
            switch (property) {
                case 1:
                    tv13.setText("教育深造");
                    break;
                case 2:
                    tv13.setText("购房购车");
                    break;
                case 3:
                    tv13.setText("住房装修");
                    break;
                case 4:
                    tv13.setText("经营贷");
                    break;
                case 5:
                    tv13.setText("旅游");
                    break;
                default:
                    tv13.setText("其他");
                    break;
            }
        } else {
            // A name of 未知 ("unknown") is shown as 其他, the same text the code table uses for its
            // default.
            tv13.setText(data.propertyName.equals("未知")?"其他":data.propertyName);
        }

        if (data.creditCard == null) {
            tv14.setText("未填写");
        } else {
            tv14.setText(data.creditCardName);
        }

        if (data.highInterest == null) {
            tv15.setText("未填写");
        } else {
            tv15.setText(data.highInterestName);
        }

        // A null age shows 暂无; the age is stored as text, so it is shown unchanged.
        if (tv_age != null) tv_age.setText(data.age == null ? "暂无" : data.age);
        // The placeholder is used only when all three parts are null or empty; otherwise the
        // non-empty ones are joined in province, city, district order.
        if (TextUtils.isEmpty(data.localProvince) && TextUtils.isEmpty(data.localCity) && TextUtils.isEmpty(data.localDistrict)) {
            tv16.setText("未填写");
        } else {
            List<String> arr = new ArrayList<>();
            if (!TextUtils.isEmpty(data.localProvince)) {
                arr.add(data.localProvince);
            }
            if (!TextUtils.isEmpty(data.localCity)) {
                arr.add(data.localCity);
            }
            if (!TextUtils.isEmpty(data.localDistrict)) {
                arr.add(data.localDistrict);
            }
            // Each part gets a trailing space, the last one is trimmed away and the remaining
            // spaces become hyphens; province A, empty city and district C give "A C " then "A C"
            // then "A-C". A space inside a part's own text also becomes a hyphen.
            StringBuffer sb = new StringBuffer();
            for (String s : arr) {
                sb.append(s + " ");
            }
            tv16.setText(sb.toString().trim().replace(" ", "-"));
        }

        // Classify types 5010 and 5020 hide the applicant's details
        if (data.classifyType == 5010 || data.classifyType == 5020) {


            // These overwrite values written above, so this block must stay last. The header
            // salary, tv8_ label, tv13 purpose, age, amounts, deadline, zone, source name, apply
            // time, favorite icon, recording row and the expand arrow with its entries keep their
            // earlier values.
            tv12.setText("未授权");
            businessLicence.setText("未授权");
            tv2.setText("未授权");
            tv3.setText("未授权");
            tv5.setText("未授权");
            tv6.setText("未授权");

            tv0.setText("未填写");
            tv1.setText("未填写");
            tv4.setText("未填写");
            tv17.setText("未填写");

            tv14.setText("未填写");
            tv7.setText("未填写");
            tv8.setText("未填写");
            tv11.setText("未填写");
            tv16.setText("未填写");
            tv15.setText("未填写");

            tv9.setText("无");
            tv10.setText("无");
            // Only type 5020 also replaces the applicant name; 5010 keeps it.
            if(data.classifyType ==5020)name.setText("未填写");
        }

    }


    /**
     * Looks every view up again on each call, so the fields always match the view passed to
     * setUiHelperData; each cast assumes the layout gives that id a view of the cast type, and a
     * different type throws ClassCastException.
     */
    private void initView(View view){
        name = (TextView) view.findViewById(R.id.name);
        time = (TextView) view.findViewById(R.id.time);
        zone = (TextView) view.findViewById(R.id.zone);
        salary = (TextView) view.findViewById(R.id.salary);
        iv_save = (TextView) view.findViewById(R.id.iv_save);
        amount = (TextView) view.findViewById(R.id.amount);
        amount_ = (TextView) view.findViewById(R.id.amount_);
        deadline = (TextView) view.findViewById(R.id.deadline);
        sourceTypeName = (TextView) view.findViewById(R.id.sourceTypeName);
        tv0 = (TextView) view.findViewById(R.id.tv0);
        tv1 = (TextView) view.findViewById(R.id.tv1);
        tv2 = (TextView) view.findViewById(R.id.tv2);
        tv3 = (TextView) view.findViewById(R.id.tv3);
        tv4 = (TextView) view.findViewById(R.id.tv4);
        iv4 = (ImageView) view.findViewById(R.id.iv4);
        tv5 = (TextView) view.findViewById(R.id.tv5);
        tv6 = (TextView) view.findViewById(R.id.tv6);
        tv7 = (TextView) view.findViewById(R.id.tv7);
        tv8 = (TextView) view.findViewById(R.id.tv8);
        tv8_ = (TextView) view.findViewById(R.id.tv8_);
        tv9 = (TextView) view.findViewById(R.id.tv9);
        tv10 = (TextView) view.findViewById(R.id.tv10);
        tv11 = (TextView) view.findViewById(R.id.tv11);
        tv4_0 = (RelativeLayout) view.findViewById(R.id.tv4_0);
        tv4_1 = (RelativeLayout) view.findViewById(R.id.tv4_1);
        tv12 = (TextView) view.findViewById(R.id.tv12);
        tv13 = (TextView) view.findViewById(R.id.tv13);
        tv14 = (TextView) view.findViewById(R.id.tv14);
        tv15 = (TextView) view.findViewById(R.id.tv15);
        tv16 = (TextView) view.findViewById(R.id.tv16);
        tv17 = (TextView) view.findViewById(R.id.tv17);
        talk_root = view.findViewById(R.id.talk_root);
        talk = view.findViewById(R.id.talk);
        tv_age = (TextView) view.findViewById(R.id.tv_age);
        businessLicence = (TextView) view.findViewById(R.id.businessLicence);
    }
    /**
     * Plain record read by setUiHelperData. Integer fields use null for "absent", while int fields
     * default to 0, which the binder treats as a distinct code (for example salary 0 shows 未填写).
     * The enclosing class reads several private fields such as cInsuranceType and education
     * directly, which Java allows for a nested class.
     */
    public  static  class  DetailsBean {
        private int amount;
        public String applyId;
        private String applyTime;
        /**
         * Nullable code; null shows 未授权 in the tv17 row and a non-null code shows cInsuranceName.
         */
        private Integer cInsurance;
        private String cInsuranceName;
        private int carMortgage;
        private String city;
        private String deadline;
        private float discountRate;
        private float disPrice;

        public String getWorkPlace() {
            return workPlace;
        }

        public void setWorkPlace(String workPlace) {
            this.workPlace = workPlace;
        }

        private String fullAddress;
        private Integer haveCar;
        private String haveCarName;
        private Integer haveHouse;
        private String haveHouseName;
        private Integer houseFund;
        private String houseFundName;
        private int houseMortgage;
        /**
         * 0 selects the first favorite icon and any other value the second.
         */
        private int isFravorite;
        private String name;
        private Integer occupation;
        private String occupationName;
        private Integer payMethods;
        private String payMethodsName;
        private String phone;
        private float price;
        private float thisPrice;
        /**
         * Salary band code; only 1 to 5 have labels in the binder.
         */
        private int salary;
        private String province;
        /**
         * Nullable; 0 to 2 map to explicit labels and any higher value to the top band.
         */
        private Integer sesamePoint;
        private int sex;
        private String sexName;
        private int sourceType;
        private String sourceTypeName;
        public int status;

        public int getDiscount() {
            return discount;
        }

        public void setDiscount(int discount) {
            this.discount = discount;
        }

        private int discount;
        private String statusName;
        private Integer uInsurance;
        private String uInsuranceName;
        private String zone;


        private int haveVouchers;
        public int revisePriceStatus;

        private String workPlace;
        /**
         * Read only through the field; 5010 and 5020 trigger the placeholder overwrite at the end
         * of setUiHelperData.
         */
        public int classifyType;
        public int alert_status;

        public int iHave;
        private Integer wld;

        public int getCreditSwitchStatus() {
            return creditSwitchStatus;
        }

        public void setCreditSwitchStatus(int creditSwitchStatus) {
            this.creditSwitchStatus = creditSwitchStatus;
        }

        public int creditSwitchStatus;

        public int getCreditOrderPriceShow() {
            return creditOrderPriceShow;
        }

        public void setCreditOrderPriceShow(int creditOrderPriceShow) {
            this.creditOrderPriceShow = creditOrderPriceShow;
        }

        public int creditOrderPriceShow;

        public int getCreditPrice() {
            return creditPrice;
        }

        public void setCreditPrice(int creditPrice) {
            this.creditPrice = creditPrice;
        }

        public int creditPrice;


        public int getHaveVouchers() {
            return haveVouchers;
        }

        public void setHaveVouchers(int haveVouchers) {
            this.haveVouchers = haveVouchers;
        }

        private Integer taobao4;
        public Integer getTaobao4() {
            return taobao4;
        }

        public void setTaobao4(Integer taobao4) {
            this.taobao4 = taobao4;
        }




        public float getDisPrice() {
            return disPrice;
        }

        public void setDisPrice(float disPrice) {
            this.disPrice = disPrice;
        }

        public float getDiscountRate() {
            return discountRate;
        }

        public void setDiscountRate(float discountRate) {
            this.discountRate = discountRate;
        }



        public Integer getWld() {
            return wld;
        }

        public void setWld(Integer wld) {
            this.wld = wld;
        }

        public int getiHave() {
            return iHave;
        }

        public void setiHave(int iHave) {
            this.iHave = iHave;
        }





        public float getThisPrice() {
            return thisPrice;
        }

        /**
         * Takes an int and widens it into the float field, so only whole values can be set through
         * this setter while the getter returns float.
         */
        public void setThisPrice(int thisPrice) {
            this.thisPrice = thisPrice;
        }


        public int getSalary() {
            return salary;
        }

        public void setSalary(int salary) {
            this.salary = salary;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public String getApplyId() {
            return applyId;
        }

        public void setApplyId(String applyId) {
            this.applyId = applyId;
        }

        public String getApplyTime() {
            return applyTime;
        }

        public void setApplyTime(String applyTime) {
            this.applyTime = applyTime;
        }

        public Integer getCInsurance() {
            return cInsurance;
        }

        public void setCInsurance(Integer cInsurance) {
            this.cInsurance = cInsurance;
        }

        public String getCInsuranceName() {
            return cInsuranceName;
        }

        public void setCInsuranceName(String cInsuranceName) {
            this.cInsuranceName = cInsuranceName;
        }

        public int getCarMortgage() {
            return carMortgage;
        }

        public void setCarMortgage(int carMortgage) {
            this.carMortgage = carMortgage;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getDeadline() {
            return deadline;
        }

        public void setDeadline(String deadline) {
            this.deadline = deadline;
        }

        public String getFullAddress() {
            return fullAddress;
        }

        public void setFullAddress(String fullAddress) {
            this.fullAddress = fullAddress;
        }

        public Integer getHaveCar() {
            return haveCar;
        }

        public void setHaveCar(Integer haveCar) {
            this.haveCar = haveCar;
        }

        public String getHaveCarName() {
            return haveCarName;
        }

        public void setHaveCarName(String haveCarName) {
            this.haveCarName = haveCarName;
        }

        public Integer getHaveHouse() {
            return haveHouse;
        }

        public void setHaveHouse(Integer haveHouse) {
            this.haveHouse = haveHouse;
        }

        public String getHaveHouseName() {
            return haveHouseName;
        }

        public void setHaveHouseName(String haveHouseName) {
            this.haveHouseName = haveHouseName;
        }

        public Integer getHouseFund() {
            return houseFund;
        }

        public void setHouseFund(Integer houseFund) {
            this.houseFund = houseFund;
        }

        public String getHouseFundName() {
            return houseFundName;
        }

        public void setHouseFundName(String houseFundName) {
            this.houseFundName = houseFundName;
        }

        public int getHouseMortgage() {
            return houseMortgage;
        }

        public void setHouseMortgage(int houseMortgage) {
            this.houseMortgage = houseMortgage;
        }

        public int getIsFravorite() {
            return isFravorite;
        }

        public void setIsFravorite(int isFravorite) {
            this.isFravorite = isFravorite;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Integer getOccupation() {
            return occupation;
        }

        public void setOccupation(Integer occupation) {
            this.occupation = occupation;
        }

        public String getOccupationName() {
            return occupationName;
        }

        public void setOccupationName(String occupationName) {
            this.occupationName = occupationName;
        }

        public Integer getPayMethods() {
            return payMethods;
        }

        public void setPayMethods(Integer payMethods) {
            this.payMethods = payMethods;
        }

        public String getPayMethodsName() {
            return payMethodsName;
        }

        public void setPayMethodsName(String payMethodsName) {
            this.payMethodsName = payMethodsName;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public float getPrice() {
            return price;
        }

        /**
         * Like setThisPrice, the int argument is widened into the float price field.
         */
        public void setPrice(int price) {
            this.price = price;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public Integer getSesamePoint() {
            return sesamePoint;
        }

        public void setSesamePoint(Integer sesamePoint) {
            this.sesamePoint = sesamePoint;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public String getSexName() {
            return sexName;
        }

        public void setSexName(String sexName) {
            this.sexName = sexName;
        }

        public int getSourceType() {
            return sourceType;
        }

        public void setSourceType(int sourceType) {
            this.sourceType = sourceType;
        }

        public String getSourceTypeName() {
            return sourceTypeName;
        }

        public void setSourceTypeName(String sourceTypeName) {
            this.sourceTypeName = sourceTypeName;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getStatusName() {
            return statusName;
        }

        public void setStatusName(String statusName) {
            this.statusName = statusName;
        }

        public Integer getUInsurance() {
            return uInsurance;
        }

        public void setUInsurance(Integer uInsurance) {
            this.uInsurance = uInsurance;
        }

        public String getUInsuranceName() {
            return uInsuranceName;
        }

        public void setUInsuranceName(String uInsuranceName) {
            this.uInsuranceName = uInsuranceName;
        }

        public String getZone() {
            return zone;
        }

        public void setZone(String zone) {
            this.zone = zone;
        }

        private String tips;

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        /**
         * amountStatus 0 means the binder shows the integer amount; any other value makes it show
         * amountStr.
         */
        public int amountStatus;
        public String amountStr;

        /**
         * cInsuranceType drives both the tv4 text and whether the arrow appears: null or 0 hides
         * the arrow.
         */
        private Integer cInsuranceType;
        private String cInsuranceTypeName;
        private Integer cInsurancePrice;
        private Integer cInsuranceYear;
        private String educationName;

        public int hide_status;

        /**
         * Only the first two entries are ever displayed, each through getKey and getValue; null or
         * empty leaves the arrow hidden.
         */
        private List<KeyValue> cInsuranceModel;

        private Integer education;
        /**
         * Only null, 0 and 1 produce text in the binder.
         */
        private Integer businessLicence;

        private Integer creditCard;
        private String creditCardName;
        private Integer highInterest;
        private String highInterestName;
        /**
         * Each location part has a numeric code and a name; the binder builds tv16 from the names
         * alone.
         */
        private Integer localProvinceCode;
        private String localProvince;
        private Integer localCityCode;
        private String localCity;
        private Integer localDistrictCode;
        private String localDistrict;

        /**
         * Kept as text, so the binder shows it without formatting and uses 暂无 only for null.
         */
        public String age;
        /**
         * Purpose code 1 to 5 maps to a fixed label when propertyName is empty; 6 and unlisted
         * codes fall to 其他, matching the list below.
         */
        private Integer property;
        private String propertyName;
//        1. 教育深造
//        2. 购房购车
//        3. 住房装修
//        4. 经营贷
//        5. 旅游
//        6. 其他

        public String reason;

        /**
         * Non-empty value makes the recording row visible.
         */
        public String soundUrl;



    }
}
