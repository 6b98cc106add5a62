/*
 * Opens the BaseActivity camera dialog and returns the chosen image's path to the caller. onCreate
 * configures a SimpleCameraViewCall with request code 8001, and showCamera opens its dialog. When
 * a result with that code and RESULT_OK comes back, the first path parsed by Durban is sent back
 * under the extra "zizhi1" with result code 8001, which the caller must test instead of RESULT_OK,
 * and the screen closes.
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

public class CardActivity extends BaseActivity {

    private ImageView showCamera;
    private String zizhi1;
    private BaseActivity.SimpleCameraViewCall cameraViewCall;

    @Override
    public void back(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card);
        cameraViewCall = new BaseActivity.SimpleCameraViewCall();
        // onActivityResult checks for this same 8001.
        cameraViewCall.requestCode = 8001;
        setCamreaViewInit(cameraViewCall);
        showCamera = (ImageView) findViewById(R.id.showCamera);
    }

    public void showCamera(View view) {
        cameraViewCall.showDialog();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 8001 && resultCode == RESULT_OK) {
            ArrayList<String> pathList = Durban.parseResult(data);
            // An empty path list returns early, so the screen stays open and no result is set.
            if (pathList.size() == 0)
                return;
            zizhi1 = pathList.get(0);
            Intent intent = new Intent();
            intent.putExtra("zizhi1", zizhi1);
            setResult(8001, intent);
            finish();
            // These prints still run after finish(), logging the path and the file size in bytes.
            System.out.println("------crop--------  " + pathList.get(0));
            System.out.println("------crop--------  " + new File(pathList.get(0)).length());
        }
    }
}
