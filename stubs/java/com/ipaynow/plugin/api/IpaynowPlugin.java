// Stands in for the ipaynow payment plugin (com.ipaynow.plugin.api), which no registry serves: a
// billing stand-in that never pays; every payment comes back cancelled (respCode "02").
package com.ipaynow.plugin.api;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.ipaynow.plugin.view.IpaynowLoading;

public class IpaynowPlugin {
    private static final IpaynowPlugin INSTANCE = new IpaynowPlugin();
    private Context context;
    private IpaynowLoading loading;
    private ReceivePayResult receiver;

    public static IpaynowPlugin getInstance() {
        return INSTANCE;
    }

    public IpaynowPlugin init(Context context) {
        this.context = context;
        return this;
    }

    public IpaynowPlugin unCkeckEnvironment() {
        return this;
    }

    /**
     * A progress dialog on the context given to init.
     */
    public IpaynowLoading getDefaultLoading() {
        final Context owner = context;
        return new IpaynowLoading() {
            private final ProgressDialog dialog = new ProgressDialog(owner);

            @Override
            public void setLoadingMsg(String msg) {
                dialog.setMessage(msg);
            }

            @Override
            public void show() {
                dialog.show();
            }

            @Override
            public void dismiss() {
                dialog.dismiss();
            }
        };
    }

    public IpaynowPlugin setMiniProgramEnv(int env) {
        return this;
    }

    public IpaynowPlugin setCustomLoading(IpaynowLoading loading) {
        this.loading = loading;
        return this;
    }

    public IpaynowPlugin setCallResultReceiver(ReceivePayResult receiver) {
        this.receiver = receiver;
        return this;
    }

    /**
     * Answers on the main thread with a cancelled payment, after closing the loading view.
     */
    public void pay(String signedOrder) {
        final IpaynowLoading shown = loading;
        final ReceivePayResult target = receiver;
        // This stub ignores the signed order and answers every payment as cancelled, whereas the
        // real plugin opens the payment channel and reports that payment's actual outcome.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (shown != null) shown.dismiss();
                if (target == null) return;
                ResponseParams response = new ResponseParams();
                response.respCode = "02";
                response.respMsg = "支付已取消";
                target.onIpaynowTransResult(response);
            }
        });
    }

    public void onActivityDestroy() {
        context = null;
        loading = null;
        receiver = null;
    }
}
