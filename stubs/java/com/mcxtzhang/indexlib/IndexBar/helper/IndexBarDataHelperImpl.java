// Stands in for indexlib's data helper (com.mcxtzhang.indexlib.IndexBar.helper), which no registry
// serves: gives items their pinyin index letter and sorts them by it.
package com.mcxtzhang.indexlib.IndexBar.helper;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class IndexBarDataHelperImpl {
    /**
     * A common character at the start of each initial letter in the Chinese (pinyin) collation order;
     * a character takes the letter of the last one not after it. No syllable starts with I, U or V.
     */
    private static final String FIRST_CHARS = "阿八擦搭鹅发嘎哈机咖拉妈拿哦趴七然撒他挖西压扎";
    private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";
    private final Collator collator = Collator.getInstance(Locale.CHINA);

    /**
     * Sets each item's index letter ("#" when none) from its target and sorts the items by letter,
     * "#" last, then by target in pinyin order.
     */
    public IndexBarDataHelperImpl sortSourceDatas(List<? extends BaseIndexPinyinBean> datas) {
        for (BaseIndexPinyinBean bean : datas) {
            if (bean.isNeedToPinyin()) bean.setBaseIndexTag(letterOf(bean.getTarget()));
        }
        Collections.sort(datas, new Comparator<BaseIndexPinyinBean>() {
            @Override
            public int compare(BaseIndexPinyinBean a, BaseIndexPinyinBean b) {
                String tagA = a.getBaseIndexTag();
                String tagB = b.getBaseIndexTag();
                if (!tagA.equals(tagB)) {
                    if (tagA.equals("#")) return 1;
                    if (tagB.equals("#")) return -1;
                    return tagA.compareTo(tagB);
                }
                return collator.compare(String.valueOf(a.getTarget()), String.valueOf(b.getTarget()));
            }
        });
        return this;
    }

    private String letterOf(String target) {
        if (target == null || target.isEmpty()) return "#";
        char c = target.charAt(0);
        if (c < 128) {
            return Character.isLetter(c) ? String.valueOf(Character.toUpperCase(c)) : "#";
        }
        if (Character.UnicodeScript.of(c) != Character.UnicodeScript.HAN) return "#";
        for (int i = FIRST_CHARS.length() - 1; i >= 0; i--) {
            if (collator.compare(String.valueOf(c), String.valueOf(FIRST_CHARS.charAt(i))) >= 0) {
                return String.valueOf(LETTERS.charAt(i));
            }
        }
        return "#";
    }
}
