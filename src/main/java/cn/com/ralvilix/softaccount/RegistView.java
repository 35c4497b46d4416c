/*
 * Callbacks the presenter uses to update the registration screen.
 */
package cn.com.ralvilix.softaccount;

public interface RegistView {
    void showMessage(String message);

    void onVerifyResult(final int result);

    String getStringById(int id);

    void onCodeSent();

}
