/*
 * Opens the BaseActivity camera dialog and hands the chosen image's path back to the caller.
 * onCreate sets up a SimpleCameraViewCall with request code 8002, and showCamera shows its dialog.
 * On a result with that code and RESULT_OK, the first path parsed by Durban is returned under the
 * extra "id2" with result code 8002 rather than RESULT_OK, and the screen closes.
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

public class IDnum2Activity extends BaseActivity {

    private ImageView showCamera;
    private String id2;
    private BaseActivity.SimpleCameraViewCall cameraViewCall;

    @Override
    public void back(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idnum2);
        cameraViewCall = new BaseActivity.SimpleCameraViewCall();
        // Matches the 8002 tested in onActivityResult.
        cameraViewCall.requestCode = 8002;
        setCamreaViewInit(cameraViewCall);
        showCamera = (ImageView) findViewById(R.id.showCamera);
    }

    public void showCamera(View view) {
        cameraViewCall.showDialog();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 8002 && resultCode == RESULT_OK) {
            ArrayList<String> pathList = Durban.parseResult(data);
            // An empty list returns early, so the screen stays open with no result set.
            if (pathList.size() == 0)
                return;
            id2 = pathList.get(0);
            Intent intent = new Intent();
            intent.putExtra("id2", id2);
            setResult(8002, intent);
            finish();
            // finish() does not stop this method, so the path and its byte size are still printed.
            System.out.println("------crop--------  " + pathList.get(0));
            System.out.println("------crop--------  " + new File(pathList.get(0)).length());
        }
    }
}
