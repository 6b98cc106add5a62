// Stands in for the ipaynow plugin's pay-result receiver (com.ipaynow.plugin.manager.route.impl),
// which no registry serves.
package com.ipaynow.plugin.manager.route.impl;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;

public interface ReceivePayResult {
    void onIpaynowTransResult(ResponseParams response);
}
