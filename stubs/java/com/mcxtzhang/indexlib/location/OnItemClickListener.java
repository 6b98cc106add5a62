// Stands in for indexlib's location OnItemClickListener (com.mcxtzhang.indexlib.location), which no
// registry serves: row taps of a CommonAdapter, with the row's item and position.
package com.mcxtzhang.indexlib.location;

import android.view.View;
import android.view.ViewGroup;

public interface OnItemClickListener {
    void onItemClick(ViewGroup parent, View view, Object o, int position);

    boolean onItemLongClick(ViewGroup parent, View view, Object o, int position);
}
