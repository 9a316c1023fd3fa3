// Stands in for the maker's captcha library: the listener the captcha window reports to.
package com.netease.nis.captcha;

/**
 * A pass is onValidate with a non-empty validate; onClose tells how the window closed.
 */
public interface CaptchaListener {
    void onReady();

    void onValidate(String result, String validate, String msg);

    void onError(int code, String msg);

    void onClose(Captcha.CloseType closeType);
}
