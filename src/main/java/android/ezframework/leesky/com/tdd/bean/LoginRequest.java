/*
 * Holds one phone string as a mutable bean with a plain getter and setter.
 */
package android.ezframework.leesky.com.tdd.bean;

public class LoginRequest {
    String phone;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
