// Stands in for indexlib's location MeituanTopHeaderBean (com.mcxtzhang.indexlib.location), which no
// registry serves: the text of the list's top row.
package com.mcxtzhang.indexlib.location;

public class MeituanTopHeaderBean {
    private final String txt;

    public MeituanTopHeaderBean(String txt) {
        this.txt = txt;
    }

    public String getTxt() {
        return txt;
    }
}
