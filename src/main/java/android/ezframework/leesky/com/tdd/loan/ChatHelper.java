/*
 * Opens a customer service chat through the Hyphenate client. openChat stores the user id and a
 * request code. openBefore then goes straight to chooseId when a session exists, or logs in first
 * with the user id as both name and password. A login error with code 204 makes regist create the
 * account on a worker thread and log in again. chooseId asks the server for a service id and name,
 * and open starts ChatActivity with them. Mylogin and MyRegist form a separate login-only path
 * that opens no chat. The context is cast to Activity, so it must be one.
 */
package android.ezframework.leesky.com.tdd.loan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.ezframework.leesky.com.tdd.bean.Requests;
import android.ezframework.leesky.com.tdd.chat.ChatActivity;
import android.ezframework.leesky.com.tdd.utils.MyHttp;
import android.ezframework.leesky.com.tdd.values.Urls;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChatHelper {

  private String uid;
  private Context context;
  private Map<String, String> params;

  public ChatHelper(Context context) {
    this.context = context;
  }

  /**
   * A null code is sent as an empty string; params is rebuilt on each call, so values from an
   * earlier call never carry over.
   */
  public void openChat(String userId,String code) {
    this.uid = userId;
    params = new HashMap<>();
    params.put("code", code==null?"":code);
    openBefore();
  }

  private void chooseId() {
    MyHttp.post(
        new Requests(Urls.APP_GET_CUSTOMER_SERVICE_INFO, params),
        new MyHttp.MyStringCallback() {
          @Override
          public void onSuccess(Response<String> response) {
            System.out.println("------------  " + response.body());
            try {
              JSONObject jsonObject = new JSONObject(response.body());
              int code = jsonObject.getInt("code");
              // Any non-zero code does nothing, not even a toast; a missing result field throws
              // and shows the failure toast.
              if (code == 0) {
                open(
                    jsonObject.getJSONObject("result").getString("serviceId"),
                    jsonObject.getJSONObject("result").getString("serviceName"));
              }
            } catch (Exception e) {
              Toast.makeText(context, "打开客服系统失败", Toast.LENGTH_SHORT).show();
              e.printStackTrace();
            }
          }
        });
  }

  private void open(final String kefuId, final String kefuName) {
    ((Activity) context).runOnUiThread(new Runnable() {
      @Override
      public void run() {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("userId",kefuId);
        intent.putExtra("name",kefuName);
        context.startActivity(intent);
      }
    });
  }

  private void openBefore() {
    if (EMClient.getInstance().isLoggedInBefore()) {
      chooseId();
    } else {
      login();
    }
  }

  private void login() {
    EMClient.getInstance().login(uid, uid, new EMCallBack() {
      @Override
      public void onSuccess() {
        chooseId();
      }

      @Override
      public void onError(int code, String error) {
        System.out.println(code + "-----------onError-----------" + error);
        // Other error codes are only printed, so the chat never opens and no toast appears.
        if(code==204) regist();
      }

      @Override
      public void onProgress(int progress, String status) {

      }
    });
  }

  private void regist() {
    // createAccount blocks, so it runs on a new thread; the toast goes back to the UI thread
    // because it cannot be shown from this one.
    new Thread(
        new Runnable() {
          @Override
          public void run() {
            try {
              // call method in SDK
              EMClient.getInstance().createAccount(uid, uid);
              System.out.println("-----------regist-----------");
              login();
            } catch (final HyphenateException e) {
              ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  Toast.makeText(context, "打开客服系统失败", Toast.LENGTH_SHORT).show();
                  int errorCode = e.getErrorCode();
                  System.out.println(errorCode + "-----------registError----------- " + e.getMessage());
                }
              });
            }
          }
        })
        .start();
  }

  private void MyRegist() {
    new Thread(
        new Runnable() {
          @Override
          public void run() {
            try {
              // call method in SDK
              EMClient.getInstance().createAccount(uid, uid);
              Mylogin(uid);
            } catch (final HyphenateException e) {
              ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  e.getErrorCode();
                }
              });
            }
          }
        }).start();
  }

  public void Mylogin(String uid) {
    this.uid = uid;
    // An existing session is left untouched and nothing else happens; a successful login also does
    // nothing further.
    if (!EMClient.getInstance().isLoggedInBefore()) {
      EMClient.getInstance().login(this.uid, this.uid, new EMCallBack() {
        @Override
        public void onError(int code, String message) {
          if (code == 204) MyRegist();
        }

        @Override
        public void onProgress(int progress, String status) {
        }

        @Override
        public void onSuccess() {

        }
      });
    }
  }
}
