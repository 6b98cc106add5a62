package android.ezframework.leesky.com.tdd.base;

import java.util.ArrayList;

/**
 * KAdapter backed by an ArrayList, where a null list counts as empty. Positions past the end of
 * the list throw from ArrayList.get.
 */
public abstract class SimpleKAdapter<Model> extends KAdapter<Model> {

    public ArrayList<Model> als;

    public SimpleKAdapter(ArrayList<Model> als) {
        this.als = als;
    }

    public SimpleKAdapter() {
        this(null);
    }

    @Override
    public int getKItemCount() {

        if (als == null) {
            return 0;
        }
        return als.size();
    }

    @Override
    public Model getData(int position) {
        // With no list, data rows get null.
        if (als == null) {
            return null;
        }
        return als.get(position);
    }

    public void notityData(ArrayList<Model> als) {
        // Stores the caller's list itself, so later outside edits show through but need another
        // notify to be displayed.
        this.als = als;
        notifyDataSetChanged();
    }


}
