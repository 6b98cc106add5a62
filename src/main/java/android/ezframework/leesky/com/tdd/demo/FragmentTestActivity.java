/*
 * Activity that, on creation, inflates its layout and puts a new TestFragment into the frame
 * container through one fragment transaction.
 */
package android.ezframework.leesky.com.tdd.demo;

import android.ezframework.leesky.com.tdd.R;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.AppCompatActivity;

public class FragmentTestActivity extends AppCompatActivity {

    private FragmentManager mFragmentManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragmenttest);
        mFragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        ft.replace(R.id.frame_activity_main,new TestFragment());
        // Commits even if state was already saved, so a commit after onSaveInstanceState does not
        // throw.
        ft.commitAllowingStateLoss();
    }
}
