/*
 * Declares a status check, showing and hiding a layout, and a save with its success step.
 */
package android.ezframework.leesky.com.tdd.main;

public interface MainTicketI {
    void checkStatus();

    void showLayout();

    void hiteLayout();

    void save();

    void saveSucc();
}
