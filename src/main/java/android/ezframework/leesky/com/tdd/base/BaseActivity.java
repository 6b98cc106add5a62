/*
 * Base class for the app's activities. On creation it locks portrait orientation, records the
 * screen size and status bar height, and creates a main-thread Handler. It also inflates a
 * progress overlay that myStart and myFinish add to and remove from the content frame. It builds
 * two overlay views, a cancel/confirm view and a camera/album view, whose buttons call back into
 * CancelViewCall or CameraViewCall subclasses. SimpleCameraViewCall runs the Album camera or
 * picker, can crop through Durban, and reports the file path through onCameraCallback or
 * onAlbumCallback. EventBus registration in onCreate and unregistration in onDestroy both depend
 * on useEvent.
 */
package android.ezframework.leesky.com.tdd.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.bean.UserBean;
import android.ezframework.leesky.com.tdd.event.BaseEvent;
import android.ezframework.leesky.com.tdd.utils.MyHttp;
import android.ezframework.leesky.com.tdd.utils.StatusBarCompat;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.api.widget.Widget;
import com.yanzhenjie.durban.Controller;
import com.yanzhenjie.durban.Durban;
import com.zhy.autolayout.AutoLayoutActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AutoLayoutActivity implements MyHttp.ProgressListener {

    public Context context = this;

    /**
     * Created on the main looper in onCreate and set to null in onDestroy, so code posting to it
     * must check for null.
     */
    private Handler handler;

    private ViewGroup parent;

    public Handler getHandler() {
        return handler;
    }

    private View progressView;

    /**
     * Screen height in pixels, filled by getHeigthAndWidth during onCreate; it stays 0 until then.
     */
    public int h = 0;

    public int w = 0;

    public int statusHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        StatusBarCompat.compat(this, 0);

        getHeigthAndWidth();
        // useEvent must return the same value here and in onDestroy, since both register and
        // unregister are guarded by it.
        if (useEvent()) {
            EventBus.getDefault().register(this);
        }
        statusHeight = getStatusBarHeight();
        handler = new Handler(getMainLooper());
        // This content frame is where myStart attaches the progress overlay.
        parent = findViewById(android.R.id.content);
        // Inflated without a parent, so myStart can attach it to the content frame later.
        progressView = View.inflate(context, R.layout.progress_layout, null);
        // Giving the overlay a click listener makes it consume taps, so touches on it do not reach
        // the views underneath.
        progressView.setOnClickListener(v -> System.out.println("--------progressView---------"));
        // From API 23 the status bar icons are dark and content is laid out under the status bar;
        // statusHeight gives the height that is covered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //沉浸式状态栏，深色状态栏图标
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
        }
    }


    public void handlerToast(final String content) {
        // Read once, since onDestroy may clear the field meanwhile on the main thread.
        Handler h = handler;
        if (h != null) {
            h.post(() -> toast(content));
        }
    }

    public MyApp getMyApp() {
        return ((MyApp) getApplication());
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handleEventCallback(BaseEvent event) {
    }

    /**
     * Delegates to MyApp, which may create a placeholder user and show a toast when none is set.
     */
    public UserBean getUserBean() {
        return getMyApp().getUserBean();
    }

    @Override
    public void toast(String str) {
        Toast.makeText(getBaseContext(), str, Toast.LENGTH_SHORT).show();
    }

    public abstract void back(View v);

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }

    public int getW() {
        return w;
    }

    /**
     * Looks up the framework dimension by name and returns 0 when the resource id is not found.
     */
    public int getStatusBarHeight() {


        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;

    }

    public void setW(int w) {
        this.w = w;
    }

    private View cancelView;
    private View cameraView;


    /**
     * Reads the default display's metrics into h and w, overwriting any values set through setH or
     * setW.
     */
    public void getHeigthAndWidth() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        h = outMetrics.heightPixels;
        w = outMetrics.widthPixels;
    }

    private void initCancelView() {
        cancelView = LayoutInflater.from(this).inflate(R.layout.base_cancel, null, false);
    }

    private void initCameraView() {
        cameraView = LayoutInflater.from(this).inflate(R.layout.base_camera, null, false);
    }

    /**
     * Prefers the content frame and falls back to the window's decor view when it is not found.
     */
    public ViewGroup getDecorView() {
        ViewGroup decorView = (ViewGroup) getWindow().findViewById(Window.ID_ANDROID_CONTENT);
        if (decorView == null) {
            decorView = (ViewGroup) getWindow().getDecorView();
        }
        return decorView;
    }


    /**
     * decorView is captured when an instance is created. showDialog needs cancelView to have been
     * inflated by setCancelViewInit first. It must not be called twice without hiteDialog in
     * between, because a view that already has a parent cannot be added again.
     */
    public abstract class CancelViewCall {
        abstract void makeSure();

        ViewGroup decorView = getDecorView();

        public void showDialog() {
            decorView.addView(cancelView);
        }

        public void hiteDialog() {
            decorView.removeView(cancelView);
        }
    }


    /**
     * Each call inflates a new cancelView and replaces the field. The background and cancel button
     * only hide the view. The confirm button runs makeSure and then hides the view.
     */
    public void setCancelViewInit(CancelViewCall cancelView) {
        initCancelView();
        View bgView = this.cancelView.findViewById(R.id.bg);
        View cancelButton = this.cancelView.findViewById(R.id.cancel);
        View makesure = this.cancelView.findViewById(R.id.make_sure);
        bgView.setOnClickListener(v -> cancelView.hiteDialog());
        cancelButton.setOnClickListener(v -> cancelView.hiteDialog());
        makesure.setOnClickListener(v -> {
            cancelView.makeSure();
            cancelView.hiteDialog();
        });
    }


    /**
     * Default no-op hook. It receives the photo path when SimpleCameraViewCall has isCrop set to
     * false.
     */
    public void onCameraCallback(final int requestCode, final String filePath) {
    }

    public void onAlbumCallback(final int requestCode, final String filePath) {
    }

    /**
     * Works like CancelViewCall but shows cameraView, which setCamreaViewInit must inflate first.
     */
    public abstract class CameraViewCall {

        public abstract void camera();

        public abstract void album();


        ViewGroup decorView = getDecorView();

        public void showDialog() {
            decorView.addView(cameraView);
        }

        public void hiteDialog() {
            decorView.removeView(cameraView);
        }

    }

    /**
     * requestCode, 4001 by default, is passed to the callbacks or to Durban. When isCrop is true,
     * neither callback is called here and the path goes to cropImage instead.
     */
    public class SimpleCameraViewCall extends CameraViewCall {

        public int requestCode = 4001;
        public boolean isCrop = true;

        @Override

        public void camera() {
            // Opens the camera for one image. On success the file path goes either to the cropper
            // or to onCameraCallback, and a cancel does nothing.
            Album.camera(getActivity())
                    .image()
                    .onResult(path -> {
                        if (isCrop) cropImage(path);
                        else onCameraCallback(requestCode, path);

                    })
                    .onCancel(path -> {
                    })
                    .start();
        }

        @Override
        public void album() {
            Toast.makeText(getActivity(), "选择相册", Toast.LENGTH_SHORT).show();
            // Single-choice picker with no camera tile, so only result.get(0) is read.
            Album.image(getActivity())
                    .singleChoice()
                    .widget(getWidget())
                    .camera(false)
                    .onResult(result -> {
                        System.out.println("------album-------- " + " " + result.get(0).getPath());
                        System.out.println("------album-------- " + " " + result.get(0).getSize());
                        if (isCrop) cropImage(result.get(0).getPath());
                        else onAlbumCallback(requestCode, result.get(0).getPath());
                    })
                    .onCancel(path -> {
                    })
                    .start();

        }

        public void cropImage(final String path) {

            // Crops to a 1:1 ratio capped at 500 by 500 pixels at full quality, and tags the
            // result with requestCode.
            Durban.with(getActivity())
                    .title("Crop")
                    // 状态栏颜色。
                    .statusBarColor(ContextCompat.getColor(getActivity(), R.color.black))
                    // Toolbar 颜色。
                    .toolBarColor(ContextCompat.getColor(getActivity(), R.color.black))
                    // 导航栏颜色。
                    .navigationBarColor(ContextCompat.getColor(getActivity(), R.color.black))
                    // 配置输入的图片路径。
                    .inputImagePaths(path)
                    // 配置最大宽高(单位像素)。
                    .maxWidthHeight(500, 500)
                    // 宽和高的比例。
                    .aspectRatio(1f, 1f)
                    // 配置输出图片格式。
                    .compressFormat(0)
                    // 配置输出图片压缩质量，参考 Bitmap#compress()。
                    .compressQuality(100)
                    // 配置手势。
                    .gesture(3)
                    // 功能控制，也可以在界面上手动点击配置。
                    .controller(
                            Controller.newBuilder()
                                    .enable(false)
                                    .rotation(true)
                                    .rotationTitle(true)
                                    .scale(true)
                                    .scaleTitle(true)
                                    .build()
                    )
                    // 请求代码。
                    .requestCode(requestCode)
                    // 开始裁剪！
                    .start();
        }

        /**
         * Dark-themed picker look with black bars, an empty title and white buttons.
         */
        public Widget getWidget() {
            return Widget.newDarkBuilder(getBaseContext())
                    .title("")
                    .statusBarColor(getResources().getColor(R.color.black))
                    .toolBarColor(getResources().getColor(R.color.black))
                    .buttonStyle(
                            Widget.ButtonStyle.newLightBuilder(getBaseContext())
                                    .setButtonSelector(Color.WHITE, Color.WHITE)
                                    .build())
                    .build();
        }
    }

    /**
     * Each call inflates a new cameraView. Camera and album start their action and then hide the
     * view; the background and cancel button only hide it.
     */
    public void setCamreaViewInit(CameraViewCall cameraViewCall) {
        initCameraView();
        View bgView = this.cameraView.findViewById(R.id.bg);
        View cancelButton = this.cameraView.findViewById(R.id.cancel);
        View camera = this.cameraView.findViewById(R.id.camera);
        View album = this.cameraView.findViewById(R.id.album);
        bgView.setOnClickListener(v -> cameraViewCall.hiteDialog());
        cancelButton.setOnClickListener(v -> cameraViewCall.hiteDialog());
        camera.setOnClickListener(v -> {
            cameraViewCall.camera();
            cameraViewCall.hiteDialog();
        });
        album.setOnClickListener(v -> {
            cameraViewCall.album();
            cameraViewCall.hiteDialog();
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (useEvent()) {
            EventBus.getDefault().unregister(this);
        }
        // Removing pending posts keeps queued toasts from running after destroy. Nulling the field
        // makes handlerToast skip later calls.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        handler = null;
        System.gc();
        System.runFinalization();
    }


    /**
     * Returns false by default; subclasses override it to return true so they are registered with
     * EventBus.
     */
    public boolean useEvent() {
        return false;
    }

    /**
     * Gives the inner classes and lambdas the outer activity instance.
     */
    public BaseActivity getActivity() {
        return BaseActivity.this;
    }

    @Override
    public void myStart() {

        // Detaching the overlay from any current parent first keeps a repeated myStart from
        // throwing.
        if (progressView.getParent() != null)
            ((ViewGroup) progressView.getParent()).removeView(progressView);
        parent.addView(progressView);
    }

    @Override
    public void myFinish() {
        // Removing a view that is not attached leaves the frame unchanged.
        parent.removeView(progressView);
    }
}
