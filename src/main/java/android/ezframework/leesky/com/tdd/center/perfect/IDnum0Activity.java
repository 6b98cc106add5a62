/*
 * Opens the BaseActivity camera dialog and passes the chosen image's path back to the caller.
 * onCreate sets up a SimpleCameraViewCall with request code 8000, and showCamera shows its dialog.
 * On a result with that code and RESULT_OK, the first path parsed by Durban is returned under the
 * extra "id0" with result code 8000 rather than RESULT_OK, and the screen closes.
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

public class IDnum0Activity extends BaseActivity {

    private ImageView showCamera;
    private String id0;
    private BaseActivity.SimpleCameraViewCall cameraViewCall;

    @Override
    public void back(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idnum0);
        cameraViewCall = new BaseActivity.SimpleCameraViewCall();
        // Must stay equal to the 8000 tested in onActivityResult.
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
        // Other request codes or a cancelled pick are ignored and the screen stays open.
        if (requestCode == 8000 && resultCode == RESULT_OK) {
            ArrayList<String> pathList = Durban.parseResult(data);
            if (pathList.size() == 0)
                return;
            id0 = pathList.get(0);
            Intent intent = new Intent();
            intent.putExtra("id0", id0);
            setResult(8000, intent);
            finish();
            // Runs even after finish(), printing the path and its file length in bytes.
            System.out.println("------crop--------  " + pathList.get(0));
            System.out.println("------crop--------  " + new File(pathList.get(0)).length());
        }
    }
}
