// Stands in for the maker's captcha library: the configuration built for one captcha window.
package com.netease.nis.captcha;

import android.content.Context;

/**
 * Captcha id, mode, language, outside-touch behaviour and listener, built by Builder.
 */
public class CaptchaConfiguration {
    public enum ModeType {MODE_CAPTCHA}

    public enum LangType {LANG_ZH_CN, LANG_ZH_TW, LANG_EN}

    final Context context;
    final String captchaId;
    final ModeType mode;
    final LangType langType;
    /**
     * Stored but never read here, since this stub shows no window; the real captcha library uses
     * this flag to let a touch outside the dialog close it.
     */
    final boolean touchOutsideDisappear;
    final CaptchaListener listener;

    private CaptchaConfiguration(Builder b, Context context) {
        this.context = context;
        this.captchaId = b.captchaId;
        this.mode = b.mode;
        this.langType = b.langType;
        this.touchOutsideDisappear = b.touchOutsideDisappear;
        this.listener = b.listener;
    }

    public static class Builder {
        private String captchaId;
        private ModeType mode = ModeType.MODE_CAPTCHA;
        private LangType langType = LangType.LANG_ZH_CN;
        private boolean touchOutsideDisappear = true;
        private CaptchaListener listener;

        public Builder captchaId(String captchaId) {
            this.captchaId = captchaId;
            return this;
        }

        public Builder mode(ModeType mode) {
            this.mode = mode;
            return this;
        }

        public Builder languageType(LangType langType) {
            this.langType = langType;
            return this;
        }

        public Builder touchOutsideDisappear(boolean touchOutsideDisappear) {
            this.touchOutsideDisappear = touchOutsideDisappear;
            return this;
        }

        public Builder listener(CaptchaListener listener) {
            this.listener = listener;
            return this;
        }

        public CaptchaConfiguration build(Context context) {
            return new CaptchaConfiguration(this, context);
        }
    }
}
