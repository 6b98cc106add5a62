// Stands in for JVerification's VerifyListener (cn.jiguang.verifysdk.api), which no registry serves.
package cn.jiguang.verifysdk.api;

public interface VerifyListener {
    void onResult(int code, String token, String operator);
}
