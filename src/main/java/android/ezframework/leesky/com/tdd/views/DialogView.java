/*
 * In-window list picker. The dialog layout is inflated once; each show call swaps in a list of
 * strings and a caller key, then attaches the layout to the given ViewGroup as an overlay. Tapping
 * an item passes its text, position and key to the ClickListener, then detaches the layout. The
 * cancel view calls cancel, then detaches it. The adapter reads the shared als list and showCode,
 * so show sets both before calling notifyDataSetChanged.
 */
package android.ezframework.leesky.com.tdd.views;

import android.ezframework.leesky.com.tdd.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

public class DialogView {
    private ClickListener clickListener;
    private ArrayList<String> als = new ArrayList<>();
    /**
     * Key passed back with every item click; -1 when show was called without one.
     */
    private int showCode = -1;
    private MyAdapter adapter = new MyAdapter();
    private RecyclerView recyclerView;
    private ViewGroup viewGroup;
    private View dialogView;

    public DialogView(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
        dialogView = View.inflate(viewGroup.getContext(), R.layout.dialog, null);
        // Setting a click listener makes the overlay root clickable, so taps on its background are
        // consumed instead of reaching the views underneath.
        dialogView.setOnClickListener(v->{});
        recyclerView = dialogView.findViewById(R.id.rv);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(viewGroup.getContext()));
        dialogView.findViewById(R.id.cancel).setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.cancel();
            }
            hide();
        });
    }

    public void show(ArrayList<String> als) {
        show(als, -1);
    }

    public void show(ArrayList<String> als, int showCode) {
        this.showCode = showCode;
        // Keeps the caller's own list, so a later show(String[]) clears and refills that same
        // list.
        this.als = als;
        adapter.notifyDataSetChanged();
        // addView throws if the view already has a parent, so a dialog that is still showing, or
        // attached elsewhere, is detached before being added again.
        if (dialogView.getParent() != null) {
            ((ViewGroup) dialogView.getParent()).removeView(dialogView);
        }
        viewGroup.addView(dialogView);
    }

    public void show(String[] strings) {
        show(strings, -1);
    }

    public void show(String[] strings, int key) {
        showCode = key;
        als.clear();
        for (String s : strings) {
            als.add(s);
        }
        adapter.notifyDataSetChanged();
        if (dialogView.getParent() != null) {
            ((ViewGroup) dialogView.getParent()).removeView(dialogView);
        }
        viewGroup.addView(dialogView);
    }

    private void hide() {
        viewGroup.removeView(dialogView);
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyHolder> {
        @NonNull
        @Override
        public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_item, parent, false);
            return new MyHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyHolder holder, final int position) {
            holder.tv.setText(als.get(position));
            // position is fixed at bind time, and the item's text is read from als when tapped.
            // The listener runs before hide, with the current showCode.
            holder.tv.setOnClickListener(v -> {
                if (clickListener != null) {
                    clickListener.click(als.get(position), position, showCode);
                }
                hide();
            });
        }

        @Override
        public int getItemCount() {
            return als.size();
        }

        class MyHolder extends RecyclerView.ViewHolder {
            TextView tv;

            public MyHolder(@NonNull View itemView) {
                super(itemView);
                AutoUtils.autoSize(itemView);
                tv = itemView.findViewById(R.id.tv);
            }
        }
    }

    public interface ClickListener {
        void click(String str, int position, int key);

        void cancel();
    }

    /**
     * Base class for callers that only need item clicks; its cancel does nothing.
     */
    public static abstract class SimpleListener implements ClickListener {
        @Override
        public void cancel() {
        }
    }

}
