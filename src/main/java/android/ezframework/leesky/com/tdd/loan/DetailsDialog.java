/*
 * Shows a confirmation panel inside a caller-supplied ViewGroup rather than as a system dialog:
 * the layout is inflated once and then attached to or detached from that root on each show. Every
 * show variant stores a numeric code, plus prices, helpers or literal text as needed, then calls
 * setText to fill the title, message and buttons for that code, and re-attaches the view. Confirm
 * first enforces the agreement checkbox when the agreement row is visible, then passes the code to
 * AffirmListener. It detaches the panel for every code except 5. Cancel notifies whichever of the
 * AllListener variants the listener implements, then detaches.
 */
package android.ezframework.leesky.com.tdd.loan;

import android.content.Intent;
import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.common.WebActivity;
import android.ezframework.leesky.com.tdd.helper.DetailsQureyHelper;
import android.ezframework.leesky.com.tdd.helper.PayDuoTouJieDaiHelper;
import android.ezframework.leesky.com.tdd.values.Urls;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class DetailsDialog {

    /**
     * Amount actually charged; it is printed in the messages and compared with yuan to decide
     * whether the "(折扣)" suffix appears.
     */
    private float thisyuan;
    /**
     * Reference price; it is only read in the equality test against thisyuan, never printed.
     */
    private float yuan;
    /**
     * Selects the content branch in setText and is handed to the affirm and cancel callbacks;
     * every show variant overwrites it.
     */
    private int code;
    private ViewGroup root;
    private View dialog;
    private TextView title;
    private View coupon;
    private TextView msg;
    private TextView cancel;
    private TextView affirm;
    private View xieyi;
    private ImageView xieyi_check;
    /**
     * True counts as agreed, so the agreement starts out accepted; each tap on the check image
     * flips it and swaps the image.
     */
    private boolean xieyi_tag=true;
    /**
     * Extra line appended to the code 2 message when non-empty; the credit-fee branches replace
     * the message and drop it.
     */
    private String noChargebackTipsText;
    /**
     * A non-null value reveals the coupon row in code 2; show(int) and show(int,String,String)
     * leave the previous value in place.
     */
    CouponClick couponClick = null;
    /**
     * Both helpers persist between calls; only the show2/8/9/10 variants replace them, so a plain
     * price show reuses earlier ones.
     */
    DetailsQureyHelper detailsQureyHelper;
    PayDuoTouJieDaiHelper payDuoTouJieDaiHelper;
    /**
     * Amount printed in the code 14 message.
     */
    int show14_jindou;
    public String getNoChargebackTipsText() {
        return noChargebackTipsText;
    }

    public void setNoChargebackTipsText(String noChargebackTipsText) {
        this.noChargebackTipsText = noChargebackTipsText;
    }

    /**
     * Views are looked up once here, and the listeners read code and xieyi_tag at click time, so
     * one instance serves every later show call.
     */
    public DetailsDialog(ViewGroup root, final AffirmListener affirmListener) {
        this.root=root;
        dialog=View.inflate(root.getContext(),R.layout.details_dialog,null);
        title= (TextView) dialog.findViewById(R.id.title);
        coupon=dialog.findViewById(R.id.coupon);
        msg= (TextView) dialog.findViewById(R.id.msg);
        cancel= (TextView) dialog.findViewById(R.id.cancel);
        affirm= (TextView) dialog.findViewById(R.id.affirm);
        xieyi=dialog.findViewById(R.id.xieyi); 
        vip_quanxian= (RelativeLayout) dialog.findViewById(R.id.vip_quanxian);
        xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(xieyi.getContext(), WebActivity.class);
                intent.putExtra("TITLE", "淘单单拨号规则");
                intent.putExtra("serviceUrl", Urls.bohao_xieyi());
                xieyi.getContext().startActivity(intent);
            }
        });
        xieyi_check= (ImageView) dialog.findViewById(R.id.tv_check);
        xieyi_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (xieyi_tag){
                    xieyi_check.setImageResource(R.drawable.login_check);
                }else {
                    xieyi_check.setImageResource(R.drawable.login_check_box);
                }
                xieyi_tag=!xieyi_tag;

            }
        });
        // Confirm path: agreement gate, then callback, then detach.
        affirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gate applies only while the agreement row is visible, which setText does for
                // codes 6, 7, 11 and 13; other codes confirm regardless of xieyi_tag.
                if (xieyi.getVisibility() == View.VISIBLE) {
                    if (!xieyi_tag) {
                        Toast.makeText(v.getContext(), "请阅读并同意协议", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if (affirmListener!=null)affirmListener.affirm(code);
                // For code 5 the panel stays attached after confirm; every other code detaches it
                // here.
                if (code != 5) cancel();
            }
        });
        // An empty listener makes the panel consume taps, so touches on its background do not fall
        // through to views behind it in root.
        dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two checks are independent: a listener implementing both interfaces receives
                // both callbacks before the panel is removed.
                if (affirmListener instanceof AllListener) {
                    ((AllListener) affirmListener).cancle();
                }
                if (affirmListener instanceof AllListener_) {
                    ((AllListener_) affirmListener).cancle(code);
                }
                cancel();
            }
        });
    }

    /**
     * After this the cancel button no longer reacts to taps for the rest of this instance's life,
     * since no show call re-registers its listener.
     */
    public void setCancelGray() {
        cancel.setTextColor(Color.WHITE);
        cancel.setBackgroundResource(R.mipmap.loan_button_);
        cancel.setOnClickListener(null);
    }

    /**
     * Only code is set; prices, helpers, coupon callback and custom text keep whatever earlier
     * calls stored.
     */
    public void show(int code) {
        this.code = code;
        setText();

        // A view with a parent cannot be added again, so it is detached first; repeated shows
        // simply re-add it at the end of root's children.
        if (dialog.getParent()!=null)((ViewGroup)dialog.getParent()).removeView(dialog);
        root.addView(dialog);
    }

    /**
     * Passes a null coupon callback, which clears any previous one and keeps the coupon row
     * hidden.
     */
    public void show(int code,float thisyuan,float yuan) {
        show(code, thisyuan, yuan,null);
    }

    /**
     * Price confirmation, code 2, without a coupon row.
     */
    public void show2(float thisyuan,float yuan,DetailsQureyHelper detailsQureyHelper, PayDuoTouJieDaiHelper payDuoTouJieDaiHelper) {
        this.detailsQureyHelper=detailsQureyHelper;
        this.payDuoTouJieDaiHelper=payDuoTouJieDaiHelper;
        show(2, thisyuan, yuan);
    }

    /**
     * Code 2 with a coupon callback, so the coupon row is shown.
     */
    public void show2(float thisyuan,float yuan,CouponClick couponClick, DetailsQureyHelper detailsQureyHelper, PayDuoTouJieDaiHelper payDuoTouJieDaiHelper) {
        this.detailsQureyHelper=detailsQureyHelper;
        this.payDuoTouJieDaiHelper=payDuoTouJieDaiHelper;
        show(2, thisyuan, yuan,couponClick);
    }

    /**
     * Code 8 repeats the code 2 pricing text but never shows tips or a coupon row.
     */
    public void show8(float thisyuan, float yuan, DetailsQureyHelper detailsQureyHelper, PayDuoTouJieDaiHelper payDuoTouJieDaiHelper){
        this.detailsQureyHelper=detailsQureyHelper;
        this.payDuoTouJieDaiHelper=payDuoTouJieDaiHelper;
        show(8, thisyuan, yuan);
    }

    /**
     * Code 9 embeds the charge in a call message.
     */
    public void show9(float thisyuan, float yuan, DetailsQureyHelper detailsQureyHelper, PayDuoTouJieDaiHelper payDuoTouJieDaiHelper){
        this.detailsQureyHelper=detailsQureyHelper;
        this.payDuoTouJieDaiHelper=payDuoTouJieDaiHelper;
        show(9, thisyuan, yuan);
    }

    /**
     * Code 10 embeds the charge in an unlock message.
     */
    public void show10(float thisyuan, float yuan, DetailsQureyHelper detailsQureyHelper, PayDuoTouJieDaiHelper payDuoTouJieDaiHelper){
        this.detailsQureyHelper=detailsQureyHelper;
        this.payDuoTouJieDaiHelper=payDuoTouJieDaiHelper;
        show(10, thisyuan, yuan);
    }

    /*
    * 展示code14
    * */

    public void show14(int show14_jindou){
        // Stored before show(14) because setText reads it while building the message.
        this.show14_jindou=show14_jindou;
        show(14);
    }

    /**
     * All price-based paths end here; values are stored before setText, which reads them.
     */
    public void show(int code,float thisyuan,float yuan,CouponClick couponClick) {
        this.couponClick = couponClick;
        this.code = code;
        this.thisyuan =thisyuan;
        this.yuan =yuan;
        setText();
        if (dialog.getParent()!=null)((ViewGroup)dialog.getParent()).removeView(dialog);
        root.addView(dialog);
    }

    /**
     * Free-text title and message, read only by codes 5 and 15.
     */
    private String s_title,s_msg;
    public void show(int code,String s_title,String s_msg){
        this.code = code;
        this.s_msg=s_msg;
        this.s_title=s_title;
        setText();

        if (dialog.getParent()!=null)((ViewGroup)dialog.getParent()).removeView(dialog);
        root.addView(dialog);
    }

    private RelativeLayout vip_quanxian;

    /**
     * Detaches the panel from root; the inflated view and listeners are kept for the next show.
     */
    private void cancel() {
        root.removeView(dialog);
    }


    /**
     * The optional rows, the button labels and msg gravity (changed by codes 5 and 15) are reset
     * on every call.
     */
    public void setText(){
        xieyi.setVisibility(View.GONE);
        coupon.setVisibility(View.GONE);
        vip_quanxian.setVisibility(View.GONE);
        msg.setGravity(Gravity.CENTER);
        cancel.setText(R.string.loan_cancel);
        affirm.setText(R.string.loan_confirm);
        // A code with no case leaves the title and message from the previous show; only the resets
        // above still apply.
        switch (code){
            case 0:
                title.setText("购买");
                msg.setText("您的余额不足是否立即充值");
                break;
            case 1:
                title.setText("认证");
                msg.setText("您还没有认证信息，是否前往认证");
                break;
            case 2:
                title.setText("购买");
                String tips="";
                // For example, a tips text "X" yields a message ending in a newline followed by X.
                if (!TextUtils.isEmpty(getNoChargebackTipsText()))
                {
                    tips=String.format("\n%s",getNoChargebackTipsText());
                }
                // Exact float comparison; thisyuan 8.0 and yuan 10.0 give "将从您的余额扣除8.0淘币(折扣)",
                // while equal values omit the suffix.
                if (thisyuan==yuan)
                    msg.setText("将从您的余额扣除"+ thisyuan + "淘币"+tips);
                else
                    msg.setText("将从您的余额扣除" + thisyuan + "淘币(折扣)"+ tips);

                // Without braces, the following if/else-if is the body of this condition. Mode 0
                // prints the summed price, e.g. 8.0 plus a creditPrice of 2 gives "10.0". Mode 1
                // prints the base price with the credit fee in a separate note. Any other mode
                // keeps the base message. Either rewrite drops the tips line.
                if (detailsQureyHelper!=null&&payDuoTouJieDaiHelper!=null&&detailsQureyHelper.isMultiple&&payDuoTouJieDaiHelper.creditSwitchStatus==2)
                if (payDuoTouJieDaiHelper.creditOrderPriceShow==0){
                    if (thisyuan==yuan){
                        msg.setText("将从您的余额扣除" + (thisyuan+payDuoTouJieDaiHelper.creditPrice) + "淘币");
                    }else {
                        msg.setText("将从您的余额扣除"+ (thisyuan+payDuoTouJieDaiHelper.creditPrice) + "淘币(折扣)");
                    }
                }else if (payDuoTouJieDaiHelper.creditOrderPriceShow==1){
                    if (thisyuan==yuan){
                        msg.setText("将从您的余额扣除" + (thisyuan) + "淘币"+"(外加"+payDuoTouJieDaiHelper.creditPrice+"淘币多头借贷认证)");
                    }else {
                        msg.setText("将从您的余额扣除"+ (thisyuan) + "淘币(折扣)"+"(外加"+payDuoTouJieDaiHelper.creditPrice+"淘币多头借贷认证)");
                    }
                }

                // The second child of the coupon row must be a TextView. The callback receives it
                // and msg so it can rewrite both after a coupon is picked.
                if (couponClick!=null){
                    coupon.setVisibility(View.VISIBLE);
                    final TextView tv= (TextView) ((ViewGroup) coupon).getChildAt(1);
                    tv.setText("有可用");
                    coupon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            couponClick.couponClick(v,tv,msg);
                        }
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
            // Caller-supplied text is laid out with no gravity, and the buttons are relabelled;
            // the centred gravity and default labels come back on the next setText.
            case 5:
                title.setText(s_title);
                msg.setGravity(Gravity.NO_GRAVITY);
                msg.setText(s_msg);
                cancel.setText("不更新");
                affirm.setText("更新");
                break;
            case 6:
                // Makes the agreement row visible, which activates the confirm-time agreement
                // check.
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
                if (thisyuan==yuan){
                    msg.setText("将从您的余额扣除" + thisyuan + "淘币");
                }else
                    msg.setText("将从您的余额扣除"+ thisyuan + "淘币(折扣)");

                if (detailsQureyHelper!=null&&payDuoTouJieDaiHelper!=null&&detailsQureyHelper.isMultiple&&payDuoTouJieDaiHelper.creditSwitchStatus==2)
                    if (payDuoTouJieDaiHelper.creditOrderPriceShow==0){
                        if (thisyuan==yuan){
                            msg.setText("将从您的余额扣除" + (thisyuan+payDuoTouJieDaiHelper.creditPrice) + "淘币");
                        }else {
                            msg.setText("将从您的余额扣除"+ (thisyuan+payDuoTouJieDaiHelper.creditPrice) + "淘币(折扣)");
                        }
                    }else if (payDuoTouJieDaiHelper.creditOrderPriceShow==1){
                        if (thisyuan==yuan){
                            msg.setText("将从您的余额扣除" + (thisyuan) + "淘币"+"(外加"+payDuoTouJieDaiHelper.creditPrice+"淘币多头借贷认证)");
                        }else {
                            msg.setText("将从您的余额扣除"+ (thisyuan) + "淘币(折扣)"+"(外加"+payDuoTouJieDaiHelper.creditPrice+"淘币多头借贷认证)");
                        }
                    }
                break;
            // Builds only the charge fragment using the same discount and credit-fee rules as code
            // 2, then wraps it in the call sentence.
            case 9:
                String callCharge="";
                if (thisyuan==yuan){
                    callCharge = "" + thisyuan + "淘币";
                }else
                    callCharge = "" + thisyuan + "淘币(折扣)";

                if (detailsQureyHelper!=null&&payDuoTouJieDaiHelper!=null&&detailsQureyHelper.isMultiple&&payDuoTouJieDaiHelper.creditSwitchStatus==2)
                    if (payDuoTouJieDaiHelper.creditOrderPriceShow==0){
                        if (thisyuan==yuan){
                            callCharge = ""+(thisyuan+payDuoTouJieDaiHelper.creditPrice) + "淘币";
                        }else {
                            callCharge = ""+(thisyuan+payDuoTouJieDaiHelper.creditPrice) + "淘币(折扣)";
                        }
                    }else if (payDuoTouJieDaiHelper.creditOrderPriceShow==1){
                        if (thisyuan==yuan){
                            callCharge = "" + (thisyuan) + "淘币"+"(外加"+payDuoTouJieDaiHelper.creditPrice+"淘币多头借贷认证)";
                        }else {
                            callCharge = ""+ (thisyuan) + "淘币(折扣)"+"(外加"+payDuoTouJieDaiHelper.creditPrice+"淘币多头借贷认证)";
                        }
                    }
                title.setText("温馨提示");
                msg.setText("拨打电话，将会扣除"+ callCharge +"\n\n为保证服务质量，您的通话将被录音。");
                break;
            // Same fragment logic as code 9, wrapped in the unlock sentence.
            case 10:
                String unlockCharge="";
                if (thisyuan==yuan){
                    unlockCharge = ""+thisyuan + "淘币";
                }else
                    unlockCharge = ""+thisyuan + "淘币(折扣)";

                if (detailsQureyHelper!=null&&payDuoTouJieDaiHelper!=null&&detailsQureyHelper.isMultiple&&payDuoTouJieDaiHelper.creditSwitchStatus==2)
                    if (payDuoTouJieDaiHelper.creditOrderPriceShow==0){
                        if (thisyuan==yuan){
                            unlockCharge = ""+(thisyuan+payDuoTouJieDaiHelper.creditPrice) + "淘币";
                        }else {
                            unlockCharge = ""+(thisyuan+payDuoTouJieDaiHelper.creditPrice) + "淘币(折扣)";
                        }
                    }else if (payDuoTouJieDaiHelper.creditOrderPriceShow==1){
                        if (thisyuan==yuan){
                            unlockCharge = ""+ (thisyuan) + "淘币"+"(外加"+payDuoTouJieDaiHelper.creditPrice+"淘币多头借贷认证)";
                        }else {
                            unlockCharge = ""+(thisyuan) + "淘币(折扣)"+"(外加"+payDuoTouJieDaiHelper.creditPrice+"淘币多头借贷认证)";
                        }
                    }
                title.setText("温馨提示");
                msg.setText("解锁电话，将会扣除"+ unlockCharge);
                break;
            case 11:
                xieyi.setVisibility(View.VISIBLE);
                title.setText("提示");
                msg.setText("您已抢过该订单，再次购买将不会进行退单，您确定要购买吗？");
                break;
            case 12:
                // The layout must give vip_quanxian at least two children. Child 0 opens the
                // dialer with a fixed number and child 1 opens the rights page. Both listeners are
                // reattached on every code 12 show.
                vip_quanxian.setVisibility(View.VISIBLE);
                vip_quanxian.getChildAt(0).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Uri uri=Uri.parse("tel:"+"05300000000");
                        //用intent启动拨打电话
                        Intent intent=new Intent(Intent.ACTION_DIAL,uri);
                        // The context here is the view's, so a new-task flag is set for the
                        // activity launch.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        v.getContext().startActivity(intent);
                    }
                });
                vip_quanxian.getChildAt(1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        Intent intent = new Intent(v.getContext(), WebActivity.class);
                        intent.putExtra("TITLE", "权限查看");
                        intent.putExtra("serviceUrl", Urls.viprights());
                        v.getContext().startActivity(intent);
                    }
                });
                title.setText("提示");
                msg.setText("您的vip等级不足，是否立即升级vip？");
                break;
            case 13:
                xieyi.setVisibility(View.VISIBLE);
                title.setText("提示");
                msg.setText("（系统检测）您未联系客户，暂不支持退单，请及时联系客户。是否立即联系?");
                break;
            case 14:
                title.setText("提示");
                msg.setText("查询多头借贷信息将扣除"+show14_jindou+"淘币，立即查看。");
                break;
            // The labels are swapped relative to the defaults: the cancel button reads "确定调价", so
            // choosing it goes through the cancel callbacks, including cancle(code) for
            // AllListener_, and then detaches the panel.
            case 15:
                cancel.setText("确定调价");
                affirm.setText("考虑一下");
                title.setText(s_title);
                msg.setText(s_msg);
                break;
        }
    }
    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            cancel();
        }
    };


    /**
     * Receives the current code on confirm, called before the panel is detached.
     */
    public interface AffirmListener{
        void affirm(int code);
    }

    /**
     * Invoked with the tapped coupon row, its label view and the message view.
     */
    public abstract static class CouponClick{
        public abstract void couponClick(View view,TextView tv,TextView msg);
    }


    /**
     * Adds a no-argument cancel callback, run when the cancel button is tapped.
     */
    public interface AllListener extends AffirmListener {
        void cancle();
    }

    /**
     * Cancel callback that also receives the current code, letting one listener tell code 15's
     * "确定调价" apart from other cancels.
     */
    public interface AllListener_ extends AffirmListener {
        void cancle(int code);
    }
}
