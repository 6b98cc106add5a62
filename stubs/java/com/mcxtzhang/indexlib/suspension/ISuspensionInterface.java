// Stands in for indexlib's ISuspensionInterface (com.mcxtzhang.indexlib.suspension), which no registry
// serves: what a list item tells SuspensionDecoration about its group title.
package com.mcxtzhang.indexlib.suspension;

public interface ISuspensionInterface {
    boolean isShowSuspension();

    String getSuspensionTag();
}
