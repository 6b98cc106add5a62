/*
 * Fills a coupon view's time and number text and chooses its background image and text colors from
 * a CouponBean. setViewData finds three child views by id, resets both text colors to white, and
 * writes the expiry date and amount. It then picks an expired or valid background from valid,
 * whether, type and vouchersAmount. The nested CouponBean is a plain holder with getters and
 * setters.
 */
package android.ezframework.leesky.com.tdd.helper;

import android.ezframework.leesky.com.tdd.R;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class CouponDialogHelper {
    public static void setViewData(View v, CouponBean couponBean) {
        TextView tv_time = v.findViewById(R.id.time);
        TextView tv_number = v.findViewById(R.id.number);
        View bg = v.findViewById(R.id.bg);

        // Colors start white on every call; only the branches for a type other than 6 with an
        // amount other than 88 override them with gray or pink.
        tv_time.setTextColor(ContextCompat.getColor(v.getContext(), R.color.white));
        tv_number.setTextColor(ContextCompat.getColor(v.getContext(), R.color.white));

        tv_time.setText(couponBean.getExpiryDate() + "");

        // The amount text is emptied only when type is not 6 and the amount is 88; for example,
        // type 6 with amount 88 still shows "88".
        if (couponBean.getType() == 6) {
            tv_number.setText(couponBean.getVouchersAmount() + "");
        } else {
            if (couponBean.getVouchersAmount() == 88) {
                tv_number.setText("");
            } else {
                tv_number.setText(couponBean.getVouchersAmount() + "");
            }
        }

        // The expired look applies when valid is 2 or whether is nonzero; for example, valid 1
        // with whether 1 still gets an expired background.
        if (couponBean.getValid() == 2 || couponBean.getWhether() != 0) {
            if (couponBean.getType() == 6) {
                bg.setBackgroundResource(R.mipmap.bg_cp_cash_expired);
            } else {
                if (couponBean.getVouchersAmount() == 88) {
                    bg.setBackgroundResource(R.mipmap.bg_cp_mian_expired);
                } else {
                    tv_time.setTextColor(ContextCompat.getColor(v.getContext(), R.color.gray_999));
                    tv_number.setTextColor(ContextCompat.getColor(v.getContext(), R.color.gray_999));
                    bg.setBackgroundResource(R.mipmap.bg_cp_coupon_expired);
                }
            }
        } else {
            // whether is already 0 here because the outer condition failed, so this branch always
            // runs and pink text marks a valid coupon that is neither type 6 nor amount 88.
            if (couponBean.getWhether() == 0) {
                if (couponBean.getType() == 6) {
                    bg.setBackgroundResource(R.mipmap.bg_cp_cash_valid);
                } else {
                    if (couponBean.getVouchersAmount() == 88) {
                        bg.setBackgroundResource(R.mipmap.bg_cp_mian_valid);
                    } else {
                        tv_time.setTextColor(ContextCompat.getColor(v.getContext(), R.color.pink_pressed));
                        tv_number.setTextColor(ContextCompat.getColor(v.getContext(), R.color.pink_pressed));
                        bg.setBackgroundResource(R.mipmap.bg_cp_coupon_valid);
                    }
                }
            }
        }
    }

    /**
     * Data holder for one coupon; setViewData reads expiryDate, vouchersAmount, valid, type and
     * whether, but not id or effectiveDate.
     */
    public static class CouponBean {
        //优惠券Id
        String id;
        //优惠券金额
        private int vouchersAmount;
        //有效期 开始
        private String effectiveDate;
        //有效期 结束
        private String expiryDate;
        /**
         * 1、有效
         * 2、无效
         */
        private int valid;
        /**
         * setViewData compares this with 6 to choose the cash backgrounds and to always show the
         * amount.
         */
        private int type;
        /**
         * Any nonzero value forces the expired look, whatever valid holds.
         */
        private int whether;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getVouchersAmount() {
            return vouchersAmount;
        }

        public void setVouchersAmount(int vouchersAmount) {
            this.vouchersAmount = vouchersAmount;
        }

        public String getEffectiveDate() {
            return effectiveDate;
        }

        public void setEffectiveDate(String effectiveDate) {
            this.effectiveDate = effectiveDate;
        }

        public String getExpiryDate() {
            return expiryDate;
        }

        public void setExpiryDate(String expiryDate) {
            this.expiryDate = expiryDate;
        }

        public int getValid() {
            return valid;
        }

        public void setValid(int valid) {
            this.valid = valid;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getWhether() {
            return whether;
        }

        public void setWhether(int whether) {
            this.whether = whether;
        }
    }
}
