// Stands in for JVerification's PreLoginListener (cn.jiguang.verifysdk.api), which no registry serves.
package cn.jiguang.verifysdk.api;

public interface PreLoginListener {
    void onResult(int code, String message);
}
