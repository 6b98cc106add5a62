// Stands in for the ipaynow plugin's loading view (com.ipaynow.plugin.view), which no registry serves.
package com.ipaynow.plugin.view;

public interface IpaynowLoading {
    void setLoadingMsg(String msg);

    void show();

    void dismiss();
}
