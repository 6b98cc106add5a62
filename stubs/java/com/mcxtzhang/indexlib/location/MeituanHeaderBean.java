// Stands in for indexlib's location MeituanHeaderBean (com.mcxtzhang.indexlib.location), which no
// registry serves: a header row of cities with its own group title and index letter.
package com.mcxtzhang.indexlib.location;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

import java.util.List;

public class MeituanHeaderBean extends BaseIndexPinyinBean {
    private final List<String> cityList;
    private final String suspensionTag;

    public MeituanHeaderBean(List<String> cityList, String suspensionTag, String indexBarTag) {
        this.cityList = cityList;
        this.suspensionTag = suspensionTag;
        setBaseIndexTag(indexBarTag);
    }

    public List<String> getCityList() {
        return cityList;
    }

    @Override
    public String getTarget() {
        return null;
    }

    @Override
    public boolean isNeedToPinyin() {
        return false;
    }

    @Override
    public String getSuspensionTag() {
        return suspensionTag;
    }
}
