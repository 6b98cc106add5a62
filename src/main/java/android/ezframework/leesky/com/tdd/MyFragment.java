/*
 * Builds the user-center screen. onViewCreated binds views from fragment_center and wires each
 * entry to one of three things: a direct activity launch, a page shown in WebActivity, or a server
 * check of the user's approval state before going on. Several gated actions post the userId to
 * APP_GET_USER_APPROVE_INFO and branch on result.isCheck: 0 shows detailsDialog, 1 or 3 shows a
 * toast, and any other value opens the target screen. onResume refreshes the approval label,
 * onHiddenChanged refreshes the unread-message dot, and onActivityResult reacts to the settings
 * and coupon screens. EventBus registration in onCreateView is paired with unregistration in
 * onDestroy.
 */
package android.ezframework.leesky.com.tdd;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.ezframework.leesky.com.tdd.base.BaseFragment;
import android.ezframework.leesky.com.tdd.base.MyApp;
import android.ezframework.leesky.com.tdd.bean.Requests;
import android.ezframework.leesky.com.tdd.center.BalanceActivity;
import android.ezframework.leesky.com.tdd.center.CouponListActivity;
import android.ezframework.leesky.com.tdd.center.LeaguerActivity;
import android.ezframework.leesky.com.tdd.center.MembershipTicketsActivity;
import android.ezframework.leesky.com.tdd.center.MyMsgActivity;
import android.ezframework.leesky.com.tdd.center.MySaveActivity;
import android.ezframework.leesky.com.tdd.center.PerfectActivity;
import android.ezframework.leesky.com.tdd.center.SettingActivity;
import android.ezframework.leesky.com.tdd.center.SignActivity;
import android.ezframework.leesky.com.tdd.center.VoiceActivity;
import android.ezframework.leesky.com.tdd.center.YouShiActivity;
import android.ezframework.leesky.com.tdd.center.leaguer.ServiceActivity;
import android.ezframework.leesky.com.tdd.common.WebActivity;
import android.ezframework.leesky.com.tdd.complain.ComplainActivity;
import android.ezframework.leesky.com.tdd.jpush.PushEvent;
import android.ezframework.leesky.com.tdd.loan.DetailsDialog;
import android.ezframework.leesky.com.tdd.pay.DiffBeforeActivity;
import android.ezframework.leesky.com.tdd.pay.PayBeforeActivity;
import android.ezframework.leesky.com.tdd.share.ShareActivity;
import android.ezframework.leesky.com.tdd.utils.CountUtils;
import android.ezframework.leesky.com.tdd.utils.GlideCircleTransform;
import android.ezframework.leesky.com.tdd.utils.HandlerUtils;
import android.ezframework.leesky.com.tdd.utils.MyHttp;
import android.ezframework.leesky.com.tdd.values.Urls;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view fields are assigned in onViewCreated and read later by click handlers and network
 * callbacks, so those callbacks rely on onViewCreated having run first.
 */
public class MyFragment extends BaseFragment {

    private TextView perfect;
    private View setting;
    private View sign;
    private View leaguer;
    private View myMsg;
    private View tv_pay;
    private View share;
    private View youshi;
    private View voice;
    private TextView wenti;
    private View coupon;
    private View msg;
    private TextView vip;
    private TextView name;
    private TextView perfect_tv;
    /**
     * num shows only the integer part of the balance fetched by userBalance; ticket opens the
     * membership tickets screen.
     */
    private TextView num,ticket;
    private View mySave, vip_root, tv_pay_copy;
    private ImageView touxiang;
    private TextView up_vip;
    private View boon;
    private View root;
    private ImageView vip_iv;
    private TextView vip_updata;
    private View balance;
    private View complain;
    private View kefu;
    private View pingjia;
    private TextView closePushButton;

    /**
     * Unread-message dot, toggled through showRedc and hidden directly when the message entry is
     * clicked.
     */
    View red_c;
    /**
     * Content view of the most recently opened city dialog, kept so onDestroyView can detach it
     * from its parent.
     */
    View views;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registering here lets onPushEvent receive events until onDestroy unregisters the
        // fragment.
        EventBus.getDefault().register(MyFragment.this);
        // Kept in a field because several lookups in onViewCreated go through root instead of the
        // view parameter; both refer to this same inflated layout.
        root = inflater.inflate(R.layout.fragment_center, container, false);
        return root;
    }

    /**
     * Created in onViewCreated and shown with state 1 whenever the approval check returns isCheck
     * 0; its callback maps state 0 to PayBeforeActivity and state 1 to PerfectActivity.
     */
    DetailsDialog detailsDialog;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The dialog is anchored to the host activity's decor view, so baseActivity must already
        // be attached when the view is created.
        detailsDialog = new DetailsDialog(baseActivity.getDecorView(), state -> {
            if (state == 0) {
                startActivity(new Intent(getContext(), PayBeforeActivity.class));
            } else if (state == 1) {
                startActivity(new Intent(getContext(), PerfectActivity.class));
            }
        });
        perfect = view.findViewById(R.id.perfect);
        red_c = view.findViewById(R.id.red_c);
        setting = view.findViewById(R.id.setting);
        balance = view.findViewById(R.id.balance);
        sign = view.findViewById(R.id.sign);
        leaguer = view.findViewById(R.id.leaguer);
        myMsg = view.findViewById(R.id.myMsg);
        mySave = view.findViewById(R.id.mySave);
        wenti = view.findViewById(R.id.wenti);
        tv_pay = view.findViewById(R.id.tv_pay);
        tv_pay_copy = view.findViewById(R.id.tv_pay_copy);
        share = view.findViewById(R.id.share);
        youshi = view.findViewById(R.id.youshi);
        coupon = view.findViewById(R.id.coupon);
        vip = view.findViewById(R.id.vip);
        boon = view.findViewById(R.id.boon);
        vip_iv = view.findViewById(R.id.vip_iv);
        up_vip = view.findViewById(R.id.up_vip);
        kefu = view.findViewById(R.id.kefu);
        pingjia = view.findViewById(R.id.pingjia);
        perfect_tv = view.findViewById(R.id.perfect_tv);
        vip_root = view.findViewById(R.id.vip_root);
        vip_updata = view.findViewById(R.id.vip_updata);
        complain = view.findViewById(R.id.complain);
        voice = view.findViewById(R.id.voice);
        // These four lookups go through root, which is the same view passed into this method, so
        // they find the same ids either way.
        msg = root.findViewById(R.id.msg_update);
        num = root.findViewById(R.id.num);
        ticket = root.findViewById(R.id.ticket);
        closePushButton = root.findViewById(R.id.close_push);
        // Confirming shows one toast at once and posts a second toast 3000 ms later on the shared
        // HandlerUtils.handler. onDestroy clears that handler's pending messages, so the delayed
        // toast is dropped if the fragment is destroyed first.
        closePushButton.setOnClickListener(v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
            builder.setTitle("关闭推送")
                    .setMessage("您是否要清除保留的个人资料，推送信息等，会影响到您正在使用的正常功能。")
                    .setNegativeButton("确定", (dialog, which) -> {
                        dialog.dismiss();
                        toast("正在清除个人信息");
                        HandlerUtils.handler.postDelayed(() -> toast("清除完毕"), 3000);
                    }).setPositiveButton("取消", (dialog, which) -> {
                dialog.dismiss();
            }).show();
        });
        //常见问题
        wenti.setOnClickListener(v -> {
            startActivity(new Intent(getContext(), WebActivity.class)
                    .putExtra("TITLE", "常见问题")
                    .putExtra("serviceUrl", "http://mobile.helpdesk.example/pages/webpage/layxyk/problem.html"));
        });
        root.findViewById(R.id.customer).setOnClickListener(v -> {
            startActivity(new Intent(getContext(), CustomerActivity.class));
        });
        msg.setOnClickListener(v -> {
            startActivity(new Intent(baseActivity, MyMsgActivity.class));
        });
        //渠道预约
        TextView channel_reservation = view.findViewById(R.id.channel_reservation);
        // Delegates entirely to CountUtils with the current user's id; no result is handled here.
        channel_reservation.setOnClickListener(v -> CountUtils.checkPushMember(baseActivity, baseActivity.getUserBean().getUserId()));
        // Called only when the view is created, not in onResume, so the balance shown in num is
        // refreshed only when the view is rebuilt.
        userBalance();
        // Both the vip text and its container route to perfect(), which opens PayBeforeActivity
        // only after the approval check passes.
        vip.setOnClickListener(v -> perfect());
        vip_root.setOnClickListener(v -> perfect());
        //客服
        kefu.setOnClickListener(v -> {
            startActivity(new Intent(getContext(), ServiceActivity.class));
        });
        ticket.setOnClickListener(v -> startActivity(new Intent(getContext(), MembershipTicketsActivity.class)));
        //评价
        pingjia.setOnClickListener(v -> {
            startActivity(new Intent(baseActivity, WebActivity.class).putExtra("TITLE", "评价").putExtra("serviceUrl", Urls.pingjia()));
        });
        // Runs the same approval check as perfect(), but a passing isCheck opens
        // DiffBeforeActivity instead. A response whose code is not 0 is ignored silently here,
        // unlike perfect(), which shows the server message.
        up_vip.setOnClickListener(v -> {
            Map map = new HashMap();
            map.put("userId", baseActivity.getMyApp().getUserBean().getUserId());
            MyHttp.post(new Requests(Urls.APP_GET_USER_APPROVE_INFO, map), new MyHttp.MyStringCallback() {
                @Override
                public void onSuccess(Response<String> strResponse) {
                    try {
                        JSONObject json = new JSONObject(strResponse.body());
                        if (json.getInt("code") == 0) {
                            int isCheck = json.getJSONObject("result").getInt("isCheck");
                            if (isCheck == 0) {
                                detailsDialog.show(1);
                            } else {
                                if (isCheck == 1) {//审核中
                                    toast("您的认证信息正在审核中...不能执行此操作");
                                } else if (isCheck == 3) {//审核驳回
                                    toast("您的认证信息未通过...不能执行此操作");
                                } else {
                                    startActivity(new Intent(baseActivity, DiffBeforeActivity.class));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        });
        boon.setOnClickListener(v -> {
            startActivity(new Intent(getContext(), WebActivity.class).putExtra("TITLE", "推送规则")
                    .putExtra("serviceUrl", Urls.push_rule()));
        });
        youshi.setOnClickListener(v -> {
            startActivity(new Intent(baseActivity, YouShiActivity.class));
        });
        voice.setOnClickListener(v -> {
            startActivity(new Intent(baseActivity, VoiceActivity.class));
        });
        coupon.setOnClickListener(v -> {
            // Request code 1005 is matched in onActivityResult, where an identical result code
            // switches the MainActivity tab.
            startActivityForResult(new Intent(baseActivity, CouponListActivity.class), 1005);
        });
        touxiang = view.findViewById(R.id.touxiang);
        // The avatar source is read from a SharedPreferences file named after the user id, under
        // the key TOUXIANG. It is cropped to a circle, with the default avatar shown until loading
        // finishes. onActivityResult repeats this load when the settings screen returns.
        Glide.with(baseActivity).load(baseActivity.getSharedPreferences(baseActivity.getMyApp().getUserBean().getUserId(), Context.MODE_PRIVATE).getString("TOUXIANG", ""))
                .centerCrop().transform(new GlideCircleTransform(getContext()))
                .placeholder(R.mipmap.center_touxiang_def).into(touxiang);
        name = view.findViewById(R.id.name);
        // This reads the user from the Application object cast to MyApp, while the other handlers
        // go through baseActivity.getMyApp(); both calls are followed by getUserBean().
        MyApp myApp = (MyApp) baseActivity.getApplication();
        name.setText(myApp.getUserBean().getTel());
        balance.setOnClickListener(v -> startActivity(new Intent(baseActivity, BalanceActivity.class)));

        // Shared by perfect_tv and perfect. Unlike the other gated handlers, isCheck 3 does not
        // show a toast: both 3 and any other non-0, non-1 value open PerfectActivity.
        View.OnClickListener onClickListener = v -> {
            Map map = new HashMap();
            map.put("userId", baseActivity.getMyApp().getUserBean().getUserId());
            MyHttp.post(new Requests(Urls.APP_GET_USER_APPROVE_INFO, map), new MyHttp.MyStringCallback(baseActivity) {
                @Override
                public void onSuccess(Response<String> strResponse) {
                    try {
                        JSONObject json = new JSONObject(strResponse.body());
                        if (json.getInt("code") == 0) {
                            int isCheck = json.getJSONObject("result").getInt("isCheck");
                            if (isCheck == 0) {
                                detailsDialog.show(1);
                            } else {
                                if (isCheck == 1) {//审核中
                                    toast("您的认证信息正在审核中...不能执行此操作");
                                } else if (isCheck == 3) {
                                    startActivity(new Intent(getContext(), PerfectActivity.class));
                                } else {
                                    startActivity(new Intent(getContext(), PerfectActivity.class));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        };
        perfect_tv.setOnClickListener(onClickListener);
        perfect.setOnClickListener(onClickListener);
        //设置
        setting.setOnClickListener(v -> startActivityForResult(new Intent(baseActivity, SettingActivity.class), 2000));
        //签到
        sign.setOnClickListener(v -> {
            Map map = new HashMap();
            map.put("userId", baseActivity.getMyApp().getUserBean().getUserId());
            MyHttp.post(new Requests(Urls.APP_GET_USER_APPROVE_INFO, map), new MyHttp.MyStringCallback() {
                @Override
                public void onSuccess(Response<String> strResponse) {
                    try {
                        JSONObject json = new JSONObject(strResponse.body());
                        if (json.getInt("code") == 0) {
                            int isCheck = json.getJSONObject("result").getInt("isCheck");
                            if (isCheck == 0) {
                                detailsDialog.show(1);
                            } else {
                                if (isCheck == 1) {//审核中
                                    toast("您的认证信息正在审核中...不能执行此操作");
                                } else if (isCheck == 3) {//审核驳回
                                    toast("您的认证信息未通过...不能执行此操作");
                                } else {
                                    startActivity(new Intent(baseActivity, SignActivity.class));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        });
        leaguer.setOnClickListener(v -> {
            startActivity(new Intent(baseActivity, LeaguerActivity.class));
        });
        //我的消息
        myMsg.setOnClickListener(v -> {
            startActivity(new Intent(baseActivity, MyMsgActivity.class));
            // The dot is hidden at once on opening messages; the next onHiddenChanged with hidden
            // false recomputes it from the server's message count.
            red_c.setVisibility(View.GONE);
        });
        mySave.setOnClickListener(v -> {
            startActivity(new Intent(baseActivity, MySaveActivity.class));
        });

        tv_pay.setOnClickListener(v -> {
            perfect();
        });
        //多城市预约
        tv_pay_copy.setOnClickListener(v -> {
            // A new Dialog is built on every click, and views is overwritten with the newly
            // inflated content each time.
            final Dialog dialog = new Dialog(requireContext());
            views = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_city, null);
            dialog.setCancelable(true);
            dialog.setContentView(views);
            // Window attributes are applied after setContentView and before show, so the dialog
            // opens centered and full width.
            setDialogWindowAttr(dialog, getActivity());
            dialog.show();
            // Each choice starts its own approval check and closes the dialog without waiting for
            // the response.
            views.findViewById(R.id.multiple).setOnClickListener(v1 -> {
                multipleCities();
                dialog.dismiss();
            });
            views.findViewById(R.id.single).setOnClickListener(v1 -> {
                singleCity();
                dialog.dismiss();
            });
        });
        share.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), ShareActivity.class);
            intent.putExtra("TITLE", "分享有礼");
            // The invite page address is built from the current user's id.
            intent.putExtra("serviceUrl", Urls.getInviteFriends(baseActivity.getMyApp().getUserBean().getUserId()));
            startActivity(intent);
        });
        complain.setOnClickListener(v -> startActivity(new Intent(baseActivity, ComplainActivity.class)));

        //隐私政策
        TextView tv_privacy = view.findViewById(R.id.tv_privacy);
        tv_privacy.setOnClickListener(v -> {
            Intent intent = new Intent(baseActivity, WebActivity.class);
            intent.putExtra("TITLE", "隐私政策");
            intent.putExtra("serviceUrl", Urls.login_item3());
            startActivity(intent);
        });
        //服务协议
        TextView tv_service = view.findViewById(R.id.tv_service);
        tv_service.setOnClickListener(v -> {
            Intent intent = new Intent(baseActivity, WebActivity.class);
            intent.putExtra("TITLE", "服务协议");
            intent.putExtra("serviceUrl", Urls.login_item0());
            startActivity(intent);
        });
    }

    /**
     * Fetches the balance from APP_GET_BALANCEANDLEVEL_INFO and writes its integer part to num.
     * For example, "12.50" is split at the dot and shows "12", while "30" is shown as is. A
     * missing result or balance throws JSONException, which is caught and only logged.
     */
    public void userBalance() {
        Map map = new HashMap();
        map.put("userId", baseActivity.getMyApp().getUserBean().getUserId());
        MyHttp.post(new Requests(Urls.APP_GET_BALANCEANDLEVEL_INFO, map), new MyHttp.MyStringCallback(this) {
            @Override
            public void onSuccess(Response<String> strResponse) {
                try {
                    JSONObject json = new JSONObject(strResponse.body());
                    JSONObject object = json.getJSONObject("result");
                    String balance = object.getString("balance");
                    if (balance.contains(".")) {
                        // The dot is escaped because split takes a regular expression, in which an
                        // unescaped dot matches any character.
                        String[] split = balance.split("\\.");
                        num.setText(split[0]);
                    } else {
                        num.setText(balance);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Refreshes the perfect_tv label on every resume from isCheck: 0 gives "未认证", 1 gives "认证审核中",
     * 3 gives "认证被拒", and any other value gives "已认证". A non-zero code leaves the label unchanged.
     */
    @Override
    public void onResume() {
        super.onResume();
        Map map = new HashMap();
        map.put("userId", baseActivity.getMyApp().getUserBean().getUserId());
        MyHttp.post(new Requests(Urls.APP_GET_USER_APPROVE_INFO, map), new MyHttp.MyStringCallback() {
            @Override
            public void onSuccess(Response<String> strResponse) {
                try {
                    JSONObject json = new JSONObject(strResponse.body());
                    if (json.getInt("code") == 0) {
                        int isCheck = json.getJSONObject("result").getInt("isCheck");
                        if (isCheck == 0) {
                            perfect_tv.setText("未认证");
                        } else {
                            if (isCheck == 1) {//审核中
                                perfect_tv.setText("认证审核中");
                            } else if (isCheck == 3) {//审核驳回
                                perfect_tv.setText("认证被拒");
                            } else {
                                perfect_tv.setText("已认证");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Gate for PayBeforeActivity. isCheck 0 shows detailsDialog, 1 and 3 show toasts, and any
     * other value opens the screen. A code other than 0 shows the server's message field as a
     * toast.
     */
    public void perfect() {
        Map map = new HashMap();
        map.put("userId", baseActivity.getMyApp().getUserBean().getUserId());
        MyHttp.post(new Requests(Urls.APP_GET_USER_APPROVE_INFO, map), new MyHttp.MyStringCallback(this) {
            @Override
            public void onSuccess(Response<String> strResponse) {
                try {
                    JSONObject json = new JSONObject(strResponse.body());
                    if (json.getInt("code") == 0) {
                        int isCheck = json.getJSONObject("result").getInt("isCheck");
                        if (isCheck == 0) {
                            detailsDialog.show(1);
                        } else {
                            if (isCheck == 1) {//审核中
                                toast("您的认证信息正在审核中...不能执行此操作");
                            } else if (isCheck == 3) {//审核驳回
                                toast("您的认证信息未通过...不能执行此操作");
                            } else {
                                startActivity(new Intent(baseActivity, PayBeforeActivity.class));
                            }
                        }
                    } else {
                        String msgText = json.getString("message");
                        toast(msgText);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 单个城市
     */
    public void singleCity() {
        // Same gate and message handling as perfect(), but a passing check opens PartnerActivity.
        Map map = new HashMap();
        map.put("userId", baseActivity.getMyApp().getUserBean().getUserId());
        MyHttp.post(new Requests(Urls.APP_GET_USER_APPROVE_INFO, map), new MyHttp.MyStringCallback(this) {
            @Override
            public void onSuccess(Response<String> strResponse) {
                try {
                    JSONObject json = new JSONObject(strResponse.body());
                    if (json.getInt("code") == 0) {
                        int isCheck = json.getJSONObject("result").getInt("isCheck");
                        if (isCheck == 0) {
                            detailsDialog.show(1);
                        } else {
                            if (isCheck == 1) {//审核中
                                toast("您的认证信息正在审核中...不能执行此操作");
                            } else if (isCheck == 3) {//审核驳回
                                toast("您的认证信息未通过...不能执行此操作");
                            } else {
                                startActivity(new Intent(baseActivity, PartnerActivity.class));
                            }
                        }
                    } else {
                        String msgText = json.getString("message");
                        toast(msgText);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 全部城市
     */
    public void multipleCities() {
        // Same gate and message handling as perfect(), but a passing check opens a fixed partner
        // page in WebActivity titled "多城市".
        Map map = new HashMap();
        map.put("userId", baseActivity.getMyApp().getUserBean().getUserId());
        MyHttp.post(new Requests(Urls.APP_GET_USER_APPROVE_INFO, map), new MyHttp.MyStringCallback(this) {
            @Override
            public void onSuccess(Response<String> strResponse) {
                try {
                    JSONObject json = new JSONObject(strResponse.body());
                    if (json.getInt("code") == 0) {
                        int isCheck = json.getJSONObject("result").getInt("isCheck");
                        if (isCheck == 0) {
                            detailsDialog.show(1);
                        } else {
                            if (isCheck == 1) {//审核中
                                toast("您的认证信息正在审核中...不能执行此操作");
                            } else if (isCheck == 3) {//审核驳回
                                toast("您的认证信息未通过...不能执行此操作");
                            } else {
                                startActivity(new Intent(getContext(), WebActivity.class).putExtra("TITLE", "多城市")
                                        .putExtra("serviceUrl", " http://www.partner-site.example/app/"));
                            }
                        }
                    } else {
                        String msgText = json.getString("message");
                        toast(msgText);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The avatar is reloaded only when the settings screen returned result code 2000, equal to
        // its request code, so other results from that screen skip the reload.
        if (requestCode == resultCode && requestCode == 2000) {
            Glide.with(baseActivity).load(baseActivity.getSharedPreferences(baseActivity.getMyApp().getUserBean().getUserId(), Context.MODE_PRIVATE).getString("TOUXIANG", ""))
                    .centerCrop().transform(new GlideCircleTransform(getContext()))
                    .placeholder(R.mipmap.center_touxiang_def).into(touxiang);
        }
        // Result 1001 from the settings screen finishes the host activity.
        if (requestCode == 2000 && resultCode == 1001) {
            baseActivity.finish();
        }
        // The cast requires the host to be MainActivity; any other host throws ClassCastException
        // here.
        if (requestCode == resultCode && requestCode == 1005) {
            ((MainActivity) requireActivity()).change(1);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // MSG_TAG stores a message count to compare against. It defaults to 0 when absent, so
            // any message from the server then shows the dot.
            SharedPreferences msg_shared = baseActivity.getSharedPreferences("MSG_TAG", Context.MODE_PRIVATE);
            int msg_tag = msg_shared.getInt("MSG_TAG", 0);
            Map map = new HashMap();
            map.put("userId", baseActivity.getMyApp().getUserBean().getUserId());
            // Runs each time the fragment becomes visible again; hiding it sends no request.
            MyHttp.post(new Requests(Urls.APP_GET_USER_MESSAGE_NOTIFY, map), new MyHttp.MyStringCallback() {
                @Override
                public void onSuccess(Response<String> strResponse) {
                    try {
                        JSONObject json = new JSONObject(strResponse.body());
                        if (json.getInt("code") == 0) {
                            ArrayList<MyMsgActivity.Reqs> msgs = new Gson().fromJson(json.getJSONArray("result").toString(), new TypeToken<ArrayList<MyMsgActivity.Reqs>>() {
                            }.getType());
                            int size = msgs.size();
                            // The dot shows only when the server has more messages than the stored
                            // count. For example, with 3 stored and 5 returned it becomes visible,
                            // and with 5 returned it stays gone.
                            if (size > msg_tag) {
                                showRedc(View.VISIBLE);
                            } else {
                                showRedc(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Public so code outside this method can also toggle the unread dot; it assumes onViewCreated
     * has already set red_c.
     */
    public void showRedc(int visibility) {
        red_c.setVisibility(visibility);
    }

    @Override
    public void onDestroy() {
        // Unregistering balances the registration in onCreateView.
        // removeCallbacksAndMessages(null) clears every pending item on the shared handler,
        // including the delayed toast posted by the close-push dialog.
        EventBus.getDefault().unregister(this);
        HandlerUtils.handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Subscribe
    public void onPushEvent(PushEvent event) {
        // Integer.parseInt throws NumberFormatException when the event type is not numeric; only
        // type 12 is acted on, by opening PerfectActivity.
        int type = Integer.parseInt(event.type);
        if (type == 12) {
            startActivity(new Intent(getContext(), PerfectActivity.class));
        }
    }

    @Override
    public void onDestroyView() {
        // Detaches the last city dialog's content from its parent, if it has one, before the
        // fragment's view is torn down.
        if (views != null) {
            ViewGroup parent = (ViewGroup) views.getParent();
            if (parent != null) {
                parent.removeView(views);
            }
        }
        super.onDestroyView();
    }

    /**
     * 设置弹窗的显示位置和大小
     */
    public static void setDialogWindowAttr(Dialog dialog, Context context) {
        // Centers the dialog, makes it as wide as the screen and as tall as its content; it must
        // run after setContentView so the window exists with the dialog's layout.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;  //居中显示
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
    }
}
