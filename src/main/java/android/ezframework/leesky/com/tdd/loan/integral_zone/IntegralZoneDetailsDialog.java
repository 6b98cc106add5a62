/*
 * Builds one in-place confirmation panel, inflated once from details_dialog, that is attached to a
 * caller-supplied root ViewGroup rather than shown as a window. Each show or showN method stores a
 * code plus any amounts, texts or helpers in fields. Then setText rebuilds the title, message,
 * buttons and optional rows for that code, and the panel is re-added to root. Confirm and cancel
 * presses report the stored code to the listener and detach the panel, except that confirming code
 * 5 leaves it attached. Helper, amount and text fields persist between shows, so a later show
 * reuses whatever an earlier call stored unless it overwrites it.
 */
package android.ezframework.leesky.com.tdd.loan.integral_zone;

import android.content.Intent;
import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.common.WebActivity;
import android.ezframework.leesky.com.tdd.values.Urls;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class IntegralZoneDetailsDialog {
    /**
     * Set only by show2, show8, show9 and show10; setText reads its creditSwitchStatus,
     * creditOrderPriceShow and creditPrice when pricing codes 2, 8, 9 and 10.
     */
    IntegralZonePayDuoTouJieDaiHelper payDuoTouJieDaiHelper;
    /**
     * Amount placed in the code 14 message; show14 stores it before calling show(14).
     */
    int show14_jindou;

    /**
     * Receives the code that was active when the confirm button was pressed.
     */
    public interface AffirmListener {
        void affirm(int code);
    }

    /**
     * A listener implementing this also hears cancel-button presses, without the code.
     */
    public interface AllListener extends AffirmListener {
        void cancle();
    }

    /**
     * Cancel callback that receives the active code; the cancel handler tests both interfaces
     * independently, so a listener implementing both gets both calls.
     */
    public interface AllListener_ extends AffirmListener {
        void cancle(int code);
    }

    private ViewGroup root;
    private View coupon;
    private RelativeLayout vip_quanxian;
    private View dialog;
    private TextView title;
    private TextView msg;
    private TextView cancel;
    private TextView affirm;
    /**
     * Selects the content in setText and is passed back to the listener callbacks; it keeps the
     * value from the last show call.
     */
    private int code;
    /**
     * Read only by codes 5 and 15 and set only by show(int, String, String).
     */
    private String s_title;
    private String s_msg;
    /**
     * Charged amount; setText compares it with yuan using float ==, and any difference adds the
     * discount marker, e.g. thisyuan 8.0 and yuan 10.0 give 将扣除8.0积分(折扣).
     */
    private float thisyuan;
    private float yuan;
    private View xieyi;
    private ImageView xieyi_check;
    /**
     * Agreement checkbox state; it starts true, so confirm is not blocked until the user unticks
     * it.
     */
    private boolean xieyi_tag = true;

    /**
     * Inflates the panel without a parent and wires every button once; a null listener means
     * confirm and cancel only close the panel.
     */
    public IntegralZoneDetailsDialog(ViewGroup root, final AffirmListener listener) {
        this.root = root;

        dialog = View.inflate(root.getContext(), R.layout.details_dialog, null);

        title = dialog.findViewById(R.id.title);
        coupon = dialog.findViewById(R.id.coupon);

        msg = dialog.findViewById(R.id.msg);
        cancel = dialog.findViewById(R.id.cancel);
        affirm = dialog.findViewById(R.id.affirm);
        xieyi = dialog.findViewById(R.id.xieyi);
        vip_quanxian = dialog.findViewById(R.id.vip_quanxian);
        // Tapping the agreement row opens WebActivity with a fixed title and the page from
        // Urls.bohao_xieyi().
        xieyi.setOnClickListener(view -> {
            Intent intent = new Intent(xieyi.getContext(), WebActivity.class);
            intent.putExtra("TITLE", "淘单单拨号规则");
            intent.putExtra("serviceUrl", Urls.bohao_xieyi());
            xieyi.getContext().startActivity(intent);
        });
        xieyi_check = dialog.findViewById(R.id.tv_check);
        // The icon chosen depends on the state before the flip: login_check when xieyi_tag was
        // true, login_check_box when it was false.
        xieyi_check.setOnClickListener(view -> {

            if (xieyi_tag) {
                xieyi_check.setImageResource(R.drawable.login_check);
            } else {
                xieyi_check.setImageResource(R.drawable.login_check_box);
            }
            xieyi_tag = !xieyi_tag;
        });

        affirm.setOnClickListener(v -> {
            // Confirm is blocked only while the agreement row is visible, which setText does for
            // codes 6, 7, 11 and 13, and the box is unticked.
            if (xieyi.getVisibility() == View.VISIBLE && !xieyi_tag) {
                Toast.makeText(v.getContext(), "请阅读并同意协议", Toast.LENGTH_SHORT).show();
                return;
            }
            if (listener != null) {
                listener.affirm(code);
            }
            // the update dialog (code 5) stays open after confirming
            if (code != 5) {
                cancel();
            }
        });

        // An empty handler makes the panel clickable, so taps on it are consumed and do not reach
        // views beneath it in root.
        dialog.setOnClickListener(v -> {
        });

        // Callbacks run before the panel is detached, so a listener can still read the panel's
        // views.
        cancel.setOnClickListener(v -> {
            if (listener instanceof AllListener) {
                ((AllListener) listener).cancle();
            }
            if (listener instanceof AllListener_) {
                ((AllListener_) listener).cancle(code);
            }
            cancel();
        });
    }

    private View.OnClickListener cancelListener = v -> cancel();

    /**
     * Removes the cancel handler; no show or setText call reattaches it, so cancel stays inert for
     * the rest of this object's life.
     */
    public void setCancelGray() {
        cancel.setTextColor(Color.WHITE);
        cancel.setBackgroundResource(R.mipmap.loan_button_);
        cancel.setOnClickListener(null);
    }

    /**
     * Keeps previously stored amounts, texts, helpers and couponClick. The panel is removed from
     * any parent first, since addView refuses a child that already has one.
     */
    public void show(int code) {

        this.code = code;
        setText();

        if (dialog.getParent() != null) {
            ((ViewGroup) (dialog.getParent())).removeView(dialog);
        }
        root.addView(dialog);
    }

    /**
     * Passes null, so any coupon callback from an earlier show is dropped.
     */
    public void show(int code, float thisyuan, float yuan) {
        show(code, thisyuan, yuan, null);
    }

    /**
     * Stores both helpers so code 2 can add the credit price; passing either as null keeps the
     * plain charge text.
     */
    public void show2(float thisyuan, float yuan, IntegralZoneDetailsQureyHelper detailsQureyHelper, IntegralZonePayDuoTouJieDaiHelper payDuoTouJieDaiHelper) {
        this.detailsQureyHelper = detailsQureyHelper;
        this.payDuoTouJieDaiHelper = payDuoTouJieDaiHelper;
        show(2, thisyuan, yuan);
    }

    public void show2(float thisyuan, float yuan, CouponClick click, IntegralZoneDetailsQureyHelper detailsQureyHelper, IntegralZonePayDuoTouJieDaiHelper payDuoTouJieDaiHelper) {
        this.detailsQureyHelper = detailsQureyHelper;
        this.payDuoTouJieDaiHelper = payDuoTouJieDaiHelper;
        show(2, thisyuan, yuan, click);
    }

    public void show8(float thisyuan, float yuan, IntegralZoneDetailsQureyHelper detailsQureyHelper, IntegralZonePayDuoTouJieDaiHelper payDuoTouJieDaiHelper) {
        this.detailsQureyHelper = detailsQureyHelper;
        this.payDuoTouJieDaiHelper = payDuoTouJieDaiHelper;
        show(8, thisyuan, yuan);
    }

    public void show9(float thisyuan, float yuan, IntegralZoneDetailsQureyHelper detailsQureyHelper, IntegralZonePayDuoTouJieDaiHelper payDuoTouJieDaiHelper) {
        this.detailsQureyHelper = detailsQureyHelper;
        this.payDuoTouJieDaiHelper = payDuoTouJieDaiHelper;
        show(9, thisyuan, yuan);
    }

    public void show10(float thisyuan, float yuan, IntegralZoneDetailsQureyHelper detailsQureyHelper, IntegralZonePayDuoTouJieDaiHelper payDuoTouJieDaiHelper) {
        this.detailsQureyHelper = detailsQureyHelper;
        this.payDuoTouJieDaiHelper = payDuoTouJieDaiHelper;
        show(10, thisyuan, yuan);
    }

    /**
     * Only this path sets show14_jindou; a plain show(14) reuses the last stored value, initially
     * 0.
     */
    public void show14(int show14_jindou) {
        this.show14_jindou = show14_jindou;
        show(14);
    }

    IntegralZoneDetailsQureyHelper detailsQureyHelper;

    /**
     * Main entry for priced codes; couponClick is only acted on by code 2.
     */
    public void show(int code, float thisyuan, float yuan, CouponClick couponClick) {

        this.couponClick = couponClick;
        this.code = code;
        this.thisyuan = thisyuan;
        this.yuan = yuan;
        setText();

        if (dialog.getParent() != null) {
            ((ViewGroup) (dialog.getParent())).removeView(dialog);
        }
        root.addView(dialog);
    }

    /**
     * Supplies s_title and s_msg, which only codes 5 and 15 display.
     */
    public void show(int code, String t, String m) {

        this.code = code;
        s_msg = m;
        s_title = t;
        setText();

        if (dialog.getParent() != null) {
            ((ViewGroup) (dialog.getParent())).removeView(dialog);
        }
        root.addView(dialog);
    }


    private void cancel() {
        root.removeView(dialog);
    }

    /**
     * Public, so a caller can re-render after changing fields while the panel is attached.
     */
    public void setText() {
        // Extra rows are hidden and the button labels and message gravity reset first, so only
        // what the current code sets shows. A code with no case changes no other text.
        xieyi.setVisibility(View.GONE);
        coupon.setVisibility(View.GONE);
        vip_quanxian.setVisibility(View.GONE);
        msg.setGravity(Gravity.CENTER);
        cancel.setText(R.string.loan_cancel);
        affirm.setText(R.string.loan_confirm);
        switch (code) {
            case 0:
  title.setText("兑换");
  msg.setText("您的余额不足是否立即充值");
			break;
            case 1:
                title.setText("认证");
                msg.setText("您还没有认证信息，是否前往认证");
                break;
            case 2:
                title.setText("兑换");
                // Base charge text; the block below overwrites it only when both helpers exist,
                // the query helper reported multiple and creditSwitchStatus is 2.
                if (thisyuan == yuan) {
                    msg.setText("将扣除" + thisyuan + "积分");
                } else {
                    msg.setText("将扣除" + thisyuan + "积分(折扣)");
                }
                if (detailsQureyHelper != null && payDuoTouJieDaiHelper != null) {
                    if (detailsQureyHelper.isMultiple && payDuoTouJieDaiHelper.creditSwitchStatus == 2) {
                        // creditOrderPriceShow 0 folds creditPrice into the total and 1 lists it
                        // separately; any other value keeps the base text. Example: thisyuan 10,
                        // yuan 10, creditPrice 2 with 0 gives 将扣除12.0积分.
                        if (payDuoTouJieDaiHelper.creditOrderPriceShow == 0) {
                            if (thisyuan == yuan) {
                                msg.setText("将扣除" + (thisyuan + payDuoTouJieDaiHelper.creditPrice) + "积分");
                            } else {
                                msg.setText("将扣除" + (thisyuan + payDuoTouJieDaiHelper.creditPrice) + "积分(折扣)");
                            }
                        } else if (payDuoTouJieDaiHelper.creditOrderPriceShow == 1) {
                            if (thisyuan == yuan) {
                                msg.setText("将扣除" + thisyuan + "积分(外加" + payDuoTouJieDaiHelper.creditPrice + "积分多头借贷认证)");
                            } else {
                                msg.setText("将扣除" + thisyuan + "积分(折扣)(外加" + payDuoTouJieDaiHelper.creditPrice + "积分多头借贷认证)");
                            }
                        }
                    }
                }
                // The coupon row's second child is its label; the callback gets that label and msg
                // so it can rewrite both after a coupon is picked.
                if (couponClick != null) {
                    coupon.setVisibility(View.VISIBLE);
                    TextView textView = (TextView) ((ViewGroup) coupon).getChildAt(1);
                    textView.setText("有可用");
                    coupon.setOnClickListener(v -> {
                        couponClick.couponClick(v, textView, msg);
                    });
                }
                break;
            case 3:
                title.setText("退单申请");
                msg.setText("您确定要进行退单操作吗？");
                break;
            case 4:
                title.setText("置换客户");
                msg.setText("你确定置换该客户吗?");
                break;
            case 5:
                title.setText(s_title);
                msg.setGravity(Gravity.NO_GRAVITY);
                msg.setText(s_msg);
                cancel.setText("不更新");
                affirm.setText("更新");
                break;
            case 6:
                xieyi.setVisibility(View.VISIBLE);
                title.setText("温馨提示");
                msg.setText("友情提示：所合作经理不得主动询问客户的联系方式和提供自己的联系方式。\n\n为保证服务质量，您的通话将被录音。");
                break;
            case 7:
                xieyi.setVisibility(View.VISIBLE);
                title.setText("温馨提示");
                msg.setText("小淘在这里温馨提示您：退单时需要通话录音以及截图，请妥善保存哦");
                break;
            case 8:
                title.setText("温馨提示");
                // Same charge rules as code 2, without the coupon row.
                if (thisyuan == yuan) {
                    msg.setText("将扣除" + thisyuan + "积分");
                } else {
                    msg.setText("将扣除" + thisyuan + "积分(折扣)");
                }
                if (detailsQureyHelper != null && payDuoTouJieDaiHelper != null) {
                    if (detailsQureyHelper.isMultiple && payDuoTouJieDaiHelper.creditSwitchStatus == 2) {
                        if (payDuoTouJieDaiHelper.creditOrderPriceShow == 0) {
                            if (thisyuan == yuan) {
                                msg.setText("将扣除" + (thisyuan + payDuoTouJieDaiHelper.creditPrice) + "积分");
                            } else {
                                msg.setText("将扣除" + (thisyuan + payDuoTouJieDaiHelper.creditPrice) + "积分(折扣)");
                            }
                        } else if (payDuoTouJieDaiHelper.creditOrderPriceShow == 1) {
                            if (thisyuan == yuan) {
                                msg.setText("将扣除" + thisyuan + "积分(外加" + payDuoTouJieDaiHelper.creditPrice + "积分多头借贷认证)");
                            } else {
                                msg.setText("将扣除" + thisyuan + "积分(折扣)(外加" + payDuoTouJieDaiHelper.creditPrice + "积分多头借贷认证)");
                            }
                        }
                    }
                }
                break;
            case 9:
                // Same charge rules as code 2, built into a phrase; in the sum branches the
                // leftmost two operands are numeric, so Java adds them before concatenating.
                String callCharge = thisyuan == yuan ? (thisyuan + "积分") : (thisyuan + "积分(折扣)");
                if (detailsQureyHelper != null && payDuoTouJieDaiHelper != null) {
                    if (detailsQureyHelper.isMultiple && payDuoTouJieDaiHelper.creditSwitchStatus == 2) {
                        if (payDuoTouJieDaiHelper.creditOrderPriceShow == 0) {
                            callCharge = thisyuan == yuan ? (thisyuan + payDuoTouJieDaiHelper.creditPrice + "积分") : (thisyuan + payDuoTouJieDaiHelper.creditPrice + "积分(折扣)");
                        } else if (payDuoTouJieDaiHelper.creditOrderPriceShow == 1) {
                            callCharge = thisyuan == yuan ? (thisyuan + "积分(外加" + payDuoTouJieDaiHelper.creditPrice + "积分多头借贷认证)") : (thisyuan + "积分(折扣)(外加" + payDuoTouJieDaiHelper.creditPrice + "积分多头借贷认证)");
                        }
                    }
                }
                title.setText("温馨提示");
                msg.setText("拨打电话，将会扣除" + callCharge + "\n\n为保证服务质量，您的通话将被录音。");
                break;
            case 10:
                // Identical charge rules to code 9, embedded in the unlock message instead.
                String unlockCharge = thisyuan == yuan ? (thisyuan + "积分") : (thisyuan + "积分(折扣)");
                if (detailsQureyHelper != null && payDuoTouJieDaiHelper != null) {
                    if (detailsQureyHelper.isMultiple && payDuoTouJieDaiHelper.creditSwitchStatus == 2) {
                        if (payDuoTouJieDaiHelper.creditOrderPriceShow == 0) {
                            unlockCharge = thisyuan == yuan ? (thisyuan + payDuoTouJieDaiHelper.creditPrice + "积分") : (thisyuan + payDuoTouJieDaiHelper.creditPrice + "积分(折扣)");
                        } else if (payDuoTouJieDaiHelper.creditOrderPriceShow == 1) {
                            unlockCharge = thisyuan == yuan ? (thisyuan + "积分(外加" + payDuoTouJieDaiHelper.creditPrice + "积分多头借贷认证)") : (thisyuan + "积分(折扣)(外加" + payDuoTouJieDaiHelper.creditPrice + "积分多头借贷认证)");
                        }
                    }
                }
                title.setText("温馨提示");
                msg.setText("解锁电话，将会扣除" + unlockCharge);
                break;
            case 11:
                xieyi.setVisibility(View.VISIBLE);
                title.setText("提示");
                msg.setText("您已兑换过该订单，再次兑换将不会进行退单，您确定要兑换吗？");
                break;
            case 12:
                vip_quanxian.setVisibility(View.VISIBLE);
                // Listeners on the VIP row's first two children are replaced on each code 12
                // render: the first opens the dialer in a new task, the second a WebActivity page
                // from Urls.viprights().
                vip_quanxian.getChildAt(0).setOnClickListener(v -> {
                    Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:01012345678"));
                    phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    v.getContext().startActivity(phoneIntent);
                });
                vip_quanxian.getChildAt(1).setOnClickListener(v -> {
                    Intent intent = new Intent(v.getContext(), WebActivity.class);
                    intent.putExtra("TITLE", "权限查看");
                    intent.putExtra("serviceUrl", Urls.viprights());
                    v.getContext().startActivity(intent);
                });
                title.setText("提示");
                msg.setText("您的vip等级不足，是否立即升级vip？");
                break;
            case 13:
                xieyi.setVisibility(View.VISIBLE);
                title.setText("提示");
                msg.setText("（系统检测）您未联系客户，暂不支持退单，请及时联系客户。"
			  + "是否立即联系?");
                break;
            case 14:
                title.setText("提示");
                msg.setText("查询多头借贷信息将扣除" + show14_jindou + "积分，立即查看。");
                break;
            case 15:
                // Button texts are set here rather than left at the reset defaults; a cancel press
                // still reaches AllListener_ with code 15.
                cancel.setText("确定调价");
                affirm.setText("考虑一下");
                title.setText(s_title);
                msg.setText(s_msg);
                break;
        }
    }

    /**
     * Overwritten on every four-argument show, so the three-argument overloads clear it.
     */
    CouponClick couponClick = null;

    /**
     * Implemented by callers that react to a tap on the coupon row.
     */
    public interface CouponClick {
        public abstract void couponClick(View v, TextView coupon, TextView msg);
    }
}
