/*
 * Builds and shows dialogs. Builder creates a BaseDialog with the base style and a scale
 * animation, and each setter changes that same dialog and returns the builder for chaining.
 * Lookups by id need setContentView to have run first. show displays the dialog and returns it.
 * Click listeners receive the dialog along with the view, so a handler can dismiss it.
 */
package android.ezframework.leesky.com.tdd.base;

import android.content.Context;
import android.ezframework.leesky.com.tdd.R;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatDialog;

import com.bumptech.glide.Glide;

/**
 * A dialog built from a layout, whose views get click handlers that are handed the dialog.
 */
public class BaseDialog extends AppCompatDialog {

    public interface OnClickListener<V extends View> {
        void onClick(BaseDialog dialog, V view);
    }

    public BaseDialog(Context context) {
        super(context, R.style.BaseDialogStyle);
    }

    /**
     * setContentView must come before the calls that look up views in it.
     */
    public static class Builder {
        private final Context context;
        /**
         * This is the one dialog the builder edits, so calling show again shows the same dialog.
         */
        private final BaseDialog dialog;

        public Builder(Context context) {
            this.context = context;
            dialog = new BaseDialog(context);
            // The window exists as soon as the dialog is constructed, so the animation is set
            // before any content.
            dialog.getWindow().setWindowAnimations(R.style.ScaleAnimStyle);
        }

        public Builder setContentView(@LayoutRes int layoutId) {
            dialog.setContentView(layoutId);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            dialog.setCanceledOnTouchOutside(cancel);
            return this;
        }

        /**
         * Loads the picture at url into the ImageView with this id.
         */
        public Builder setImageUrl(@IdRes int id, String url) {
            ImageView imageView = dialog.findViewById(id);
            Glide.with(context).load(url).into(imageView);
            return this;
        }

        public <V extends View> Builder setOnClickListener(@IdRes int id, OnClickListener<V> listener) {
            // V is inferred from the listener, so the handler gets the view already typed,
            // together with the dialog.
            V view = dialog.findViewById(id);
            view.setOnClickListener(v -> listener.onClick(dialog, view));
            return this;
        }

        public BaseDialog show() {
            dialog.show();
            return dialog;
        }
    }
}
