// Stands in for indexlib's BaseIndexPinyinBean (com.mcxtzhang.indexlib.IndexBar.bean), which no
// registry serves: a list item indexed by the first pinyin letter of its target text.
package com.mcxtzhang.indexlib.IndexBar.bean;

import com.mcxtzhang.indexlib.suspension.ISuspensionInterface;

public abstract class BaseIndexPinyinBean implements ISuspensionInterface {
    private String baseIndexTag;

    /** The text whose pinyin gives the index letter. */
    public abstract String getTarget();

    /** False for items that bring their own index tag. */
    public boolean isNeedToPinyin() {
        return true;
    }

    public String getBaseIndexTag() {
        return baseIndexTag;
    }

    public void setBaseIndexTag(String baseIndexTag) {
        this.baseIndexTag = baseIndexTag;
    }

    @Override
    public boolean isShowSuspension() {
        return true;
    }

    @Override
    public String getSuspensionTag() {
        return baseIndexTag;
    }
}
