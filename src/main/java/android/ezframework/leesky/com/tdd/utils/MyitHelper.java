/*
 * Supplies an ItemTouchHelper that lets RecyclerView rows be swiped left or right, fading each row
 * as it slides and reporting the finished swipe to a RemoveCall listener set through getHelper.
 */
package android.ezframework.leesky.com.tdd.utils;

import android.graphics.Canvas;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

public class MyitHelper {
  private RemoveCall removeCall;

  private ItemTouchHelper.Callback callback = new ItemTouchHelper.SimpleCallback(
      0,ItemTouchHelper.RIGHT|ItemTouchHelper.LEFT
  ) {

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
      return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
      viewHolder.getAdapterPosition();
      // Without a listener the swipe still finishes, but nothing is notified.
      if(removeCall!=null){
        removeCall.onSwiped(viewHolder,direction);
      }
    }

    /**
     * 移动过程中离开屏幕
     */
    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

      if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
        // Alpha falls linearly with distance: on a 400 pixel wide row, dX of 100 or -100 gives
        // 0.75, and a full-width swipe gives 0.
        float alpha = 1 - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
        viewHolder.itemView.setAlpha(alpha);
        viewHolder.itemView.setTranslationX(dX);
      } else {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
      }

    }

    /**
     * 是否启用长按拖动
     */
    @Override
    public boolean isLongPressDragEnabled() {
      return true;
    }
  };

  /**
   * Each call replaces the stored listener that the shared callback reads, and returns a new
   * helper the caller must attach to a RecyclerView.
   */
  public ItemTouchHelper getHelper(RemoveCall removeCall){
    this.removeCall = removeCall;
    return new ItemTouchHelper(callback);
  }

  public interface RemoveCall{
    void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);
  }
}
