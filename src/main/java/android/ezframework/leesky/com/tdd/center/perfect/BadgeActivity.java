/*
 * Opens the BaseActivity camera dialog and hands the chosen image's path back to the caller.
 * onCreate configures a SimpleCameraViewCall with request code 8000, and showCamera opens its
 * dialog. When a result with that code and RESULT_OK arrives, the first path parsed by Durban is
 * returned under the extra "zizhi0" with result code 8000, not RESULT_OK, and the screen closes.
 */
package android.ezframework.leesky.com.tdd.center.perfect;

import android.content.Intent;
import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.yanzhenjie.durban.Durban;

import java.io.File;
import java.util.ArrayList;

public class BadgeActivity extends BaseActivity {

    private ImageView showCamera;
    private String zizhi0;
    private BaseActivity.SimpleCameraViewCall cameraViewCall;

    @Override
    public void back(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_badge);
        cameraViewCall = new BaseActivity.SimpleCameraViewCall();
        // This 8000 is the same code onActivityResult checks.
        cameraViewCall.requestCode = 8000;
        setCamreaViewInit(cameraViewCall);
        showCamera = (ImageView) findViewById(R.id.showCamera);
    }

    public void showCamera(View view) {
        cameraViewCall.showDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 8000 && resultCode == RESULT_OK) {
            ArrayList<String> pathList = Durban.parseResult(data);
            // Another request code, a cancel or an empty list leaves the screen open with nothing
            // returned.
            if (pathList.size() == 0)
                return;
            zizhi0 = pathList.get(0);
            Intent intent = new Intent();
            intent.putExtra("zizhi0", zizhi0);
            setResult(8000, intent);
            finish();
            // finish() does not end this method, so the path and its size in bytes are still
            // printed.
            System.out.println("------crop--------  " + pathList.get(0));
            System.out.println("------crop--------  " + new File(pathList.get(0)).length());
        }
    }
}
