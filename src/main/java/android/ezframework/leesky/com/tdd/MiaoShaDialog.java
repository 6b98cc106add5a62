/*
 * Shows a title and message in a view inflated once and laid over a caller-supplied container.
 * show fills both texts and attaches the view, first detaching it from any current parent, and
 * hite removes it again.
 */
package android.ezframework.leesky.com.tdd;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class MiaoShaDialog {
    ViewGroup root;
    View view ;
    TextView title,content;
    View img_x;

    public MiaoShaDialog(ViewGroup root) {
        this.root = root;
        view = View.inflate(root.getContext(),R.layout.miaosha_dialog,null);
        // swallow clicks so they don't reach the views underneath
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        content = (TextView)view.findViewById(R.id.content);
        title = (TextView)view.findViewById(R.id.title);
        // The close control (id hite) dismisses the dialog through hite().
        img_x = view.findViewById(R.id.hite);
        img_x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hite();
            }
        });
    }
    public void show(String title,String content){
        this.title.setText(title);
        this.content.setText(content);
        // A view can have only one parent, so it is detached first; adding it while still
        // attached, even to root itself, would throw IllegalStateException.
        if(view.getParent()!=null)
            ((ViewGroup) view.getParent()).removeView(view);
        root.addView(view);
    }

    public void hite(){
        root.removeView(view);
    }
}
