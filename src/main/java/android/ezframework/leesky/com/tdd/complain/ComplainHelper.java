/*
 * Builds a blurred full-screen overlay that holds a floating action menu with four
 * complaint-category buttons and shows it over the given view group. Tapping the trigger view
 * calls show, which snapshots the view group, blurs the snapshot as the overlay background, adds
 * the overlay and expands the menu. Tapping the overlay calls hide, which collapses the menu and
 * removes the overlay. menuHidden is the shared state that keeps show from running twice. Each
 * category button first posts a request for the user's approval status, and only a passing status
 * opens SetComplainActivity.
 */
package android.ezframework.leesky.com.tdd.complain;

import android.content.Intent;
import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.ezframework.leesky.com.tdd.base.MyApp;
import android.ezframework.leesky.com.tdd.bean.Requests;
import android.ezframework.leesky.com.tdd.center.PerfectActivity;
import android.ezframework.leesky.com.tdd.loan.DetailsDialog;
import android.ezframework.leesky.com.tdd.utils.MyHttp;
import android.ezframework.leesky.com.tdd.values.Urls;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

import net.qiujuer.genius.blur.StackBlur;

import org.json.JSONObject;

public class ComplainHelper {
    BaseActivity context;
    FloatingActionsMenu menu;
    View root;
    /**
     * True while the overlay is off screen; show clears it and hide sets it.
     */
    boolean menuHidden = true;
    ViewGroup viewGroup;

    public ComplainHelper(BaseActivity context, final ViewGroup viewGroup, View view) {
        this.viewGroup = viewGroup;
        this.context = context;
        // Inflated once and reused for every show, so it has to be detached from any parent before
        // it is added again.
        root = View.inflate(context, R.layout.floating_bt, null);

        menu = root.findViewById(R.id.multiple_actions);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide(viewGroup);
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuHidden) {
                    show();
                }
            }
        });
        FloatingActionButton floatingActionButton0 = root.findViewById(R.id.action_a);
        // Tags hold the category numbers that are later read back as the TYPE extra: action_a
        // carries 4, down to action_d, which carries 1.
        floatingActionButton0.setTag(4);
        FloatingActionButton floatingActionButton1 = root.findViewById(R.id.action_b);
        floatingActionButton1.setTag(3);
        FloatingActionButton floatingActionButton2 = root.findViewById(R.id.action_c);
        floatingActionButton2.setTag(2);
        FloatingActionButton floatingActionButton3 = root.findViewById(R.id.action_d);
        floatingActionButton3.setTag(1);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("userId", ((MyApp) context.getApplication()).getUserBean().getUserId());
                MyHttp.post(new Requests(Urls.APP_GET_USER_APPROVE_INFO, map), new MyHttp.MyStringCallback(context) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            System.out.println("----------------  " + response.body());
                            JSONObject jsonObject = new JSONObject(response.body());
                            // Only a code of 0 is handled, and other codes do nothing. With code
                            // 0, isCheck 0 offers the profile screen, 1 and 3 show toasts, and any
                            // other value opens the complaint form.
                            if (jsonObject.getInt("code") == 0) {
                                JSONObject result = jsonObject.getJSONObject("result");
                                int isCheck = result.getInt("isCheck");
                                if (isCheck == 0) {
                                    DetailsDialog dialog = new DetailsDialog(viewGroup, new DetailsDialog.AffirmListener() {
                                        @Override
                                        public void affirm(int which) {
                                            // Only choice 1 in the dialog leads to
                                            // PerfectActivity; any other choice just closes it.
                                            if (which == 1) {
                                                context.startActivity(new Intent(context, PerfectActivity.class));
                                            }
                                        }
                                    });
                                    dialog.show(1);
                                } else if (isCheck == 1) {
                                    context.toast("您的认证信息正在审核中...不能执行此操作");
                                } else if (isCheck == 3) {
                                    context.toast("您的认证信息未通过...不能执行此操作");
                                } else {
                                    // view is the tapped button, so its title and integer tag
                                    // become the form's TITLE and TYPE; e.g. action_b sends TYPE
                                    // 3.
                                    FloatingActionButton button = (FloatingActionButton) view;
                                    Intent intent = new Intent(context, SetComplainActivity.class);
                                    intent.putExtra("TITLE", button.getTitle());
                                    intent.putExtra("TYPE", (int) button.getTag());
                                    context.startActivity(intent);
                                }
                            }
                        } catch (Exception e) {
                            // Any parse failure or missing key is only printed, so the tap has no
                            // visible effect.
                            e.printStackTrace();
                        }
                    }
                });

            }
        };
        floatingActionButton0.setOnClickListener(clickListener);
        floatingActionButton1.setOnClickListener(clickListener);
        floatingActionButton2.setOnClickListener(clickListener);
        floatingActionButton3.setOnClickListener(clickListener);
    }

    /**
     * 展示菜单
     */
    private void show() {
        if (menuHidden) {
            menuHidden = false;
            // Draws the view group into its drawing cache and copies that into a new bitmap, so
            // the blur works on a snapshot even though the cache is released right after.
            viewGroup.setDrawingCacheEnabled(true);
            viewGroup.buildDrawingCache();
            Bitmap bitmap = Bitmap.createBitmap(viewGroup.getDrawingCache());
            viewGroup.setDrawingCacheEnabled(false);
            int radius = 20;
            boolean canReuseInBitmap = false;
            // Radius 20, and with reuse off the blur goes into a new bitmap rather than
            // overwriting the snapshot.
            Bitmap blurBitmap = StackBlur.blurNatively(bitmap, radius, canReuseInBitmap);
            root.setBackground(new BitmapDrawable(blurBitmap));
            // Adding a view that still has a parent throws IllegalStateException, so root is first
            // removed from any earlier parent.
            if (root.getParent() != null) {
                ((ViewGroup) root.getParent()).removeView(root);
            }
            viewGroup.addView(root);
            // The menu is expanded 100 ms after the overlay is added rather than in the same step.
            menu.postDelayed(new Runnable() {
                @Override
                public void run() {
                    menu.toggle();
                }
            }, 100);
        }
    }

    /**
     * 隐藏菜单
     *
     * @param viewGroup
     */
    private void hide(final ViewGroup viewGroup) {
        // The flag is set at once, so the trigger can show the menu again, while the overlay's
        // removal waits 100 ms after the collapse starts.
        menuHidden = true;
        menu.toggle();
        menu.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewGroup.removeView(root);
                // Clears the blurred background so the overlay does not keep the old snapshot
                // between shows.
                root.setBackgroundColor(Color.TRANSPARENT);
            }
        }, 100);
    }
}
