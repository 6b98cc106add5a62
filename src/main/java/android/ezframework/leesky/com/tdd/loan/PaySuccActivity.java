/*
 * Shows the payment-success screen with two exits. bt0 sets result code 1041 for the caller, opens
 * CustomerActivity and closes this page. bt1 just closes it with no result set.
 */
package android.ezframework.leesky.com.tdd.loan;

import android.content.Intent;
import android.ezframework.leesky.com.tdd.CustomerActivity;
import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.os.Bundle;
import android.view.View;

public class PaySuccActivity extends BaseActivity {

	@Override
	public void back(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_succ);

		boolean isShow = false;
		Intent intent = getIntent();
		if(intent != null) {
			isShow = intent.getBooleanExtra("isShow", false);
		}
		

		View bt0 = findViewById(R.id.bt0);
		bt0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(1041);
				startActivity(new Intent(getActivity(), CustomerActivity.class));
				finish();
			}
		});

		View bt1 = findViewById(R.id.bt1);
		bt1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

}
