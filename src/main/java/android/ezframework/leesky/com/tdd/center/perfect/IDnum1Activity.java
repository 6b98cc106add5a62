/*
 * Opens the BaseActivity camera dialog and returns the chosen image's path to the caller. onCreate
 * sets up a SimpleCameraViewCall with request code 8001, and showCamera shows its dialog. On a
 * result with that code and RESULT_OK, the first path parsed by Durban is sent back under the
 * extra "id1" with result code 8001 rather than RESULT_OK, and the screen closes.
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

public class IDnum1Activity extends BaseActivity {

    private ImageView showCamera;
    private String id1;
    private BaseActivity.SimpleCameraViewCall cameraViewCall;

    @Override
    public void back(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idnum1);
        cameraViewCall = new BaseActivity.SimpleCameraViewCall();
        // Kept equal to the 8001 tested in onActivityResult.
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
            // With no path the method returns, leaving the screen open and no result set.
            if (pathList.size() == 0)
                return;
            id1 = pathList.get(0);
            Intent intent = new Intent();
            intent.putExtra("id1", id1);
            setResult(8001, intent);
            finish();
            // Still executes after finish(), printing the path and the file size in bytes.
            System.out.println("------crop--------  " + pathList.get(0));
            System.out.println("------crop--------  " + new File(pathList.get(0)).length());
        }
    }
}
