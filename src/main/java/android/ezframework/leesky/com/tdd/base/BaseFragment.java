/*
 * Fragment base that keeps its host BaseActivity for toasts and shows the same progress overlay as
 * BaseActivity. Here the overlay is attached to the container that holds this fragment's root
 * view. onAttach and onViewCreated must both have run before myStart or myFinish is called.
 */
package android.ezframework.leesky.com.tdd.base;

import android.content.Context;
import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.utils.MyHttp;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment implements MyHttp.ProgressListener {

    @Override
    public void toast(String content) {
        // Before onAttach there is no activity, so the toast is skipped.
        if (baseActivity == null) return;
        Toast.makeText(baseActivity, content, Toast.LENGTH_SHORT).show();

    }

    public Handler handler;
    public BaseActivity baseActivity;

    private ViewGroup parent;
    private View progressView;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The parent of the fragment's own view, so the overlay sits beside that view inside the
        // same container.
        parent = (ViewGroup) getView().getParent();
        progressView = View.inflate(getContext(), R.layout.progress_layout, null);
        progressView.setOnClickListener(v -> {
        });
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The no-argument Handler binds to the calling thread's looper, which is the main thread
        // during onAttach.
        handler = new Handler();
        // The host must be a BaseActivity, otherwise this cast throws ClassCastException.
        baseActivity = ((BaseActivity) getActivity());
    }

    @Override
    public void myStart() {
        if (progressView.getParent() != null)
            ((ViewGroup) progressView.getParent()).removeView(progressView);
        parent.addView(progressView);
    }

    @Override
    public void myFinish() {
        parent.removeView(progressView);
    }
}
