// Stands in for the maker's captcha library. Its puzzle page comes from the maker's service, which is not
// here, so validate() never passes: it reports an error and then closes the window as a user cancel.
package com.netease.nis.captcha;

import android.os.Handler;
import android.os.Looper;

import com.netease.nis.basesdk.Logger;

/**
 * Shared captcha window; init sets the configuration of the next validate.
 */
public class Captcha {
    public enum CloseType {USER_CLOSE, VERIFY_SUCCESS_CLOSE}

    private static final Captcha INSTANCE = new Captcha();
    private CaptchaConfiguration configuration;

    public static Captcha getInstance() {
        return INSTANCE;
    }

    public Captcha init(CaptchaConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }

    /**
     * Posts onError and then onClose(USER_CLOSE) to the main looper: no puzzle can be shown or
     * checked, so the window closes unsolved and the caller takes its cancel branch.
     */
    public void validate() {
        final CaptchaConfiguration config = configuration;
        if (config == null || config.listener == null) {
            return;
        }
        Logger.d("Captcha", "validate captchaId:" + config.captchaId + " lang:" + config.langType);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                config.listener.onError(-1, "captcha service unavailable");
                config.listener.onClose(CloseType.USER_CLOSE);
            }
        });
    }
}
