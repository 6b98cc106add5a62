// Stands in for indexlib's location MeiTuanBean (com.mcxtzhang.indexlib.location), which no registry
// serves: one city of the list, indexed by the pinyin of its name.
package com.mcxtzhang.indexlib.location;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

public class MeiTuanBean extends BaseIndexPinyinBean {
    private String city;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    @Override
    public String getTarget() {
        return city;
    }
}
