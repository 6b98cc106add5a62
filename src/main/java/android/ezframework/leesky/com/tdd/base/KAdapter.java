/*
 * RecyclerView adapter that mixes the subclass's data rows with extra KItem rows: a head, a foot
 * and inserted items. Extra rows live in map under view types of ruleType and above, and each
 * keeps its adapter position in positionFlag. getItemCount adds the extras to the data count.
 * getItemViewType returns a map key when a flag matches the position, otherwise the subclass type.
 * onBindViewHolder turns an adapter position into a data index by subtracting the extras placed
 * before it.
 */
package android.ezframework.leesky.com.tdd.base;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public abstract class KAdapter<T> extends RecyclerView.Adapter<KHolder> {

    /**
     * Maps view type to extra item. ruleType is the head, ruleType + 1 the foot, and higher keys
     * are inserted items.
     */
    private HashMap<Integer, KItem> map;
    /**
     * Counts binds for each kind type. The first bind of a type gets 1, and the count is passed to
     * bindItem as its last argument.
     */
    private HashMap<Integer, Integer> typePosition;

    /**
     * Subclass view types must stay below this value, because keys from here upward belong to the
     * extra rows.
     */
    final int ruleType = 100000;


    public KAdapter() {
        map = new HashMap<>();
        typePosition = new HashMap<>();
    }

    public abstract KItem createKItem(ViewGroup parent, int viewType);

    public abstract int getKItemCount();

    protected int getKItemType(int position) {
        return 0;
    }

    public abstract T getData(int position);

    @Override
    public int getItemCount() {

        return getKItemCount() + map.size();
    }


    @Override
    public void onBindViewHolder(KHolder holder, int position) {

        int kindType = getKItemType(position);
        if (!typePosition.containsKey(kindType)) {
            typePosition.put(kindType, -1);
        }
        int index = typePosition.get(getKItemType(position));
        int indx = index + 1;
        typePosition.put(kindType, indx);

        // A positionFlag of -1 marks a data row made by createKItem, since extra rows always have
        // their flag set.
        if (holder.kItem.positionFlag == -1) {
            int dataPosition = position;
            //循环左值小于右值，H0 k0 k1 F0 k2
            //如果索引值小于右占位，而且大于左占位，位置就放过，达成一个数字衔接
            Iterator<Integer> it = map.keySet().iterator();
            // For example, with a head at 0 and an inserted item at 3, position 4 passes both
            // flags, so dataPosition becomes 2.
            while (it.hasNext()) {
                Integer key = it.next();
                if (position > map.get(key).positionFlag) dataPosition--;
            }
            holder.kItem.data = getData(dataPosition);
            holder.kItem.bindItem(holder, dataPosition, position, indx);
        } else {
            holder.kItem.data = getData(position);
            holder.kItem.bindItem(holder, position, position, indx);

        }
    }

    @Override
    public KHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        KItem item;
        KHolder holder;
        // Extra types reuse the stored KItem instance, so every holder of that type shares it.
        if (viewType >= ruleType) {
            item = map.get(viewType);
            holder = new KHolder(item.creatItemView(parent, viewType));
        } else {
            item = createKItem(parent, viewType);
            holder = new KHolder(item.creatItemView(parent, viewType));
        }
        holder.kItem = item;
        // The listener comes from the KItem and may be null.
        holder.itemView.setOnClickListener(holder.kItem.getItemClick());
        return holder;
    }


    @Override
    public int getItemViewType(int position) {
        Iterator<Integer> it = map.keySet().iterator();
        while (it.hasNext()) {
            Integer key = it.next();
            // When more than one flag matches, which one is returned depends on HashMap iteration
            // order.
            if (map.get(key).positionFlag == position) return key;
        }
        int kType = getKItemType(position);
        if (kType < ruleType) {
            // Data rows are read by their index among the data, as in onBindViewHolder.
            int dataPosition = position;
            for (KItem kItem : map.values()) if (position > kItem.positionFlag) dataPosition--;
            getData(dataPosition);
        } else
            throw new KAdapterItemTypeException(ruleType);
        return kType;

    }

    /**
     * Moves the foot down one row before the head takes position 0.
     */
    public void addHead(KItem kItem) {
        foot_plus_one();
        kItem.positionFlag = 0;
        map.put(ruleType, kItem);

    }

    public void addFoot(KItem kItem) {
        // Places the foot at the current count, which is the last row once it is added. For
        // example, with 5 data rows and no extras the foot gets flag 5 and the count becomes 6.
        kItem.positionFlag = getItemCount();
        map.put(ruleType + 1, kItem);


    }


    //当头部大于0的时候，脚走一步
    private void foot_plus_one() {
        if (map.keySet().contains(ruleType + 1)) {
            map.get(ruleType + 1).positionFlag++;
        }
    }


    /**
     * indexSize counts data positions and is rejected when greater than the data count plus one.
     * With a head present it is shifted by one row. The key skips the slots used by the head and
     * foot: with head, foot and one insert already present, the size is 3, so the key is 100005 -
     * 2 = 100003.
     */
    public void insertKItem(int indexSize, KItem kItem) {
        if (indexSize > getKItemCount() + 1) return;
        foot_plus_one();
        //把所有的底下都+1，
        Set<Integer> set = map.keySet();
        int key = set.size() + 2 + ruleType;
        if (set.contains(ruleType)) {
            key--;
            indexSize++;
        }
        if (set.contains(ruleType + 1)) {     //存在就-1
            key--;
        }
        // Inserted items at or after the new one move down one, as the foot does.
        for (Integer k : set) if (k > ruleType + 1 && map.get(k).positionFlag >= indexSize) map.get(k).positionFlag++;
        map.put(key, kItem);
        kItem.positionFlag = indexSize;

    }


}
