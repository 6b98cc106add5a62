/*
 * Builds a card view from a layout and places it inside a given ViewGroup, so it acts as an
 * in-layout dialog rather than a separate window. The constructor uses isDialed to choose what the
 * main button opens. show and hide only add or remove the same view, so one instance can be shown
 * and hidden again and again.
 */
package android.ezframework.leesky.com.tdd.main.jump;

import android.content.Intent;
import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.main.dial.MyDialActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class DialJumpForMainDialog {
    ViewGroup viewGroup;
    View dialog;
    public DialJumpForMainDialog(final ViewGroup viewGroup,boolean isDialed){
        this.viewGroup=viewGroup;
        dialog=View.inflate(viewGroup.getContext(), R.layout.dial_jump_for_main_dialog,null);
        // With isDialed false, the title and message are overwritten and the button opens
        // JumpActivity. With true, the layout's own texts stay and the button opens
        // MyDialActivity. Either way, the card removes itself after starting the activity.
        if (!isDialed){
            ((TextView)dialog.findViewById(R.id.title)).setText("- 插队 -");
            ((TextView)dialog.findViewById(R.id.msg)).setText("您的插队成功率已到达\n100%，赶快去获取优质订单吧");
            dialog.findViewById(R.id.bt).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(viewGroup.getContext(),JumpActivity.class);
                    viewGroup.getContext().startActivity(intent);
                    hide();
                }
            });
        }else {
            dialog.findViewById(R.id.bt).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(viewGroup.getContext(), MyDialActivity.class);
                    viewGroup.getContext().startActivity(intent);
                    hide();
                }
            });
        }
        // 拦截点击，避免穿透到下层视图
        dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }
    public void show(){
        // Removing first keeps a repeated show from failing, because addView throws when the view
        // already has a parent, while removeView on a view that is not a child does nothing. The
        // card is then re-added as the last child.
        viewGroup.removeView(dialog);
        viewGroup.addView(dialog);
    }
    public void hide(){
        viewGroup.removeView(dialog);
    }
}
