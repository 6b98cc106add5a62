/*
 * Hosts a CustomerFragment in the vessel container. When the launching intent carries a "page"
 * extra, the fragment is moved to that page plus one, so page "0" calls change(1).
 */
package android.ezframework.leesky.com.tdd;

import android.content.Intent;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class CustomerActivity extends BaseActivity {

    private FragmentManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer);
        manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        CustomerFragment customerFragment = new CustomerFragment();
        transaction.add(R.id.vessel,customerFragment);
        transaction.show(customerFragment);
        transaction.commit();
        Intent intent = getIntent();
        if (intent != null) {
            String page = intent.getStringExtra("page");
            // Without the extra, the fragment stays on whatever page it starts on.
            if (page != null) {
                // Posted, since the fragment's views are made only once the activity has started.
                getWindow().getDecorView().post(() -> customerFragment.change(Integer.valueOf(page) + 1));
            }
        }
    }

    /**
     * The body is empty, so the back control does nothing on this screen.
     */
    @Override
    public void back(View view) {

    }
}
