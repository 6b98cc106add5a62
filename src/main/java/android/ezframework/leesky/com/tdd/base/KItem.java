package android.ezframework.leesky.com.tdd.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class KItem<D> {

    public D data;
    // ,占位 ， 原来索引， 预计索引
    protected abstract void bindItem(KHolder kHolder, int positionValue, int index, int k);

    /**
     * -1 marks a data row. For head, foot and inserted items, KAdapter stores the adapter position
     * here.
     */
    int positionFlag = -1;

    protected abstract int creatItemRes(int type);

    protected void bindData(D data) {
        this.data = data;
    }


    public ViewGroup creatItemView(ViewGroup parent, int type) {
        // The layout's root must be a ViewGroup; inflated against the parent, unattached, it keeps its layout_ attributes.
        return (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(creatItemRes(type), parent, false);

    }

    private View.OnClickListener itemClick;

    public View.OnClickListener getItemClick() {

        return itemClick;
    }

    public void setItemClick(View.OnClickListener itemClick) {
        this.itemClick = itemClick;

    }
}
