/*
 * Shows a captcha and turns its outcome into a three-method Callback. The register and login entry
 * points read a captcha id from the region config and pass it to showCaptcha. showCaptcha maps the
 * SDK language to a captcha language, builds a CaptchaConfiguration with a listener, and starts
 * validation. Only a non-empty validate, an error, or a close by the user reaches the callback.
 */
package com.netease.npsdk.sh.login;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.netease.nis.captcha.Captcha;
import com.netease.nis.captcha.CaptchaConfiguration;
import com.netease.nis.captcha.CaptchaListener;
import com.netease.npsdk.sh.config.LanguageEnum;
import com.netease.npsdk.sh.config.SDKConfig;

public class CaptchaManager {

    public static final String BID_REGISTER_MAINLAND = "YOUR_REGISTER_CAPTCHA_ID";
    public static final String BID_LOGIN_MAINLAND = "YOUR_LOGIN_CAPTCHA_ID";

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile CaptchaManager instance;

    public static CaptchaManager getInstance() {
        if (instance == null) {
            synchronized (CaptchaManager.class) {
                if (instance == null) {
                    instance = new CaptchaManager();
                }
            }
        }
        return instance;
    }

    private CaptchaManager() {}

    public void showRegisterCaptcha(Context context, Callback callback) {

        final String id = SDKConfig.getRegionConfig().getYdRegisterTag();
        showCaptcha(context, id, callback);
    }

    public void showLoginCaptcha(Context context, Callback callback) {

        final String id = SDKConfig.getRegionConfig().getYdloginTag();
        showCaptcha(context, id, callback);
    }

    /**
     * callback may be null, and every forwarding point checks it. The captchaId passed in is
     * handed back in onSuccess, so the caller can send it along with the validate value.
     */
    public void showCaptcha(
            Context context,
            final String captchaId,
            final Callback callback) {
        CaptchaListener captchaListener = new CaptchaListener() {
            @Override
            public void onReady() {

            }

            @Override
            public void onValidate(String result, String validate, String msg) {
                // An empty or null validate is only logged as a failure and nothing reaches the
                // callback, so the caller hears nothing more until an error or a close.
                if (!TextUtils.isEmpty(validate)) {
                    Log.e("Captcha", "验证成功:result:\n" + result + " validate:" + validate + "\nmsg:" + msg);
                    if (callback != null) {
                        callback.onSuccess(captchaId, validate);
                    }
                }
                else {
                    Log.e("Captcha", "验证失败");
                }
            }

            @Override
            public void onError(int errCode, String msg) {
                // Errors are logged and reported through Callback.onFailure.
                Log.e("Captcha", "验证出错，错误码:" + errCode + " 错误信息:" + msg);
                if (callback != null) {
                    callback.onFailure(msg);
                }
            }

            @Override
            public void onClose(Captcha.CloseType closeType) {
                // Only a close by the user is forwarded. The automatic close after a passed check
                // is only logged, because onValidate has already reported success.
                if (closeType == Captcha.CloseType.USER_CLOSE) {
                    Log.e("Captcha", "用户关闭验证码");
                    if (callback != null) {
                        callback.onClose();
                    }
                }
                else if (closeType == Captcha.CloseType.VERIFY_SUCCESS_CLOSE) {
                    Log.e("Captcha", "校验通过，流程自动关闭");
                }
            }
        };

        final LanguageEnum languageEnum = SDKConfig.getLocalConfig().getSdkLanguage();
        final CaptchaConfiguration.LangType langType;
        // CN maps to simplified Chinese; TW, HK and MO map to traditional Chinese. Any other
        // value, null included, falls back to English.
        if (languageEnum == LanguageEnum.CN) {
            langType = CaptchaConfiguration.LangType.LANG_ZH_CN;
        }
        else if (languageEnum == LanguageEnum.TW || languageEnum == LanguageEnum.HK || languageEnum == LanguageEnum.MO) {
            langType = CaptchaConfiguration.LangType.LANG_ZH_TW;
        }
        else {
            langType = CaptchaConfiguration.LangType.LANG_EN;
        }
        // touchOutsideDisappear(false) keeps a tap outside from dismissing the captcha, so it ends
        // only through validation, an error or the user's close.
        CaptchaConfiguration configuration = new CaptchaConfiguration.Builder()
                .captchaId(captchaId)
                .mode(CaptchaConfiguration.ModeType.MODE_CAPTCHA)
                .languageType(langType)
                .touchOutsideDisappear(false)
                .listener(captchaListener)
                .build(context);

        // The configuration is applied with init on the instance from Captcha.getInstance() just
        // before validate() starts the check.
        Captcha captcha = Captcha.getInstance()
                .init(configuration);

        captcha.validate();
    }

    public interface Callback {

        void onSuccess(String captchaId, String validate);

        void onFailure(String msg);

        void onClose();
    }
}
