/*
 * Sends SDK tracking events to DTSDK, merging any per-event fields into the JSON that
 * CommonParams.getJson returns. init fills CommonParams with app id, sub-channel and SDK version,
 * fixes the formal server environment and initialises DTSDK. login and logout later set or reset
 * the user fields in that same shared object. The login and pay helpers turn a numeric type and a
 * success flag into one Events constant and build a Bundle of extras such as new_user and
 * error_desc. They then hand both to track, which copies the Bundle into the JSON and sends it.
 */
package com.netease.npsdk.tracking

import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import com.netease.datatracking.DTSDK
import com.netease.datatracking.network.Environment
import com.netease.npsdk.usercenter.info.UserInfo
import com.netease.npsdk.utils.LogHelper
import org.json.JSONObject

class TrackingUtils {

    companion object {
        val TAG = "DataTracking"

        /**
         * For Web
         * */
        @JvmStatic
        fun trackWeb(eventCode:String) {
            // Takes a raw name instead of an Events constant, so the name is passed as given, no
            // desc is logged, and the value trackEvent returns is dropped.
            LogHelper.log(TAG, "name=>" + eventCode)
            val params = CommonParams.getJson()
            DTSDK.getInstance().trackEvent(eventCode, params)
        }


        /**
         * Sends event.code with only the common fields and returns whatever string
         * DTSDK.trackEvent returns.
         */
        @JvmStatic
        fun track(event: Events): String {
            val name = event.code
            LogHelper.log(TAG, "name=>" + name + "  desc=>" + event.desc)
            val params = CommonParams.getJson()
            return DTSDK.getInstance().trackEvent(name, params)
        }

        @JvmStatic
        fun track(event: Events, bundle: Bundle): String {
            val name = event.code
            LogHelper.log(TAG, "name=>" + name + "  desc=>" + event.desc)
            val params = CommonParams.getJson()
            for (key in bundle.keySet()) {
                // Null values are skipped, because JSONObject.put with null removes the key. A
                // Bundle key equal to a common field replaces that field's value.
                val value = bundle.get(key) ?: continue
                LogHelper.log(TAG, "$key, $value")
                params.put(key, value)
            }
            return DTSDK.getInstance().trackEvent(name, params)
        }

        @JvmStatic
        fun init(application: Application, appid:Long, channel:Long, ver:String) {
            CommonParams.appid = appid
            CommonParams.subChannel = channel
            CommonParams.npVer = ver
            // The environment is set to FORMAL before initSDK runs with the Application.
            Environment.getInstance().serverEnv = Environment.ServerEnv.FORMAL
            DTSDK.getInstance().initSDK(application)
        }

        @JvmStatic
        fun login() {
            // Takes a copy of the current user's id and tag, so call this only after UserInfo
            // holds the logged-in user.
            CommonParams.openid = UserInfo.getUserId()
            CommonParams.usertag = UserInfo.getUserTag()
        }

        @JvmStatic
        fun logout() {
            // Resets the fields set by login back to 0 and an empty tag.
            CommonParams.openid = 0
            CommonParams.usertag = ""
        }

        @JvmOverloads
        @JvmStatic
        fun trackLoginResult(loginType:Int, success:Boolean, msg:String = "") {
            val bundle = Bundle()
            // error_desc is added only for a non-empty message. @JvmOverloads also gives Java
            // callers a two-argument form with msg empty.
            if (!TextUtils.isEmpty(msg)) bundle.putString("error_desc", msg)
            trackLoginResult(loginType, success, bundle)
        }

        // 按登录类型上报对应的登录结果事件
        fun trackLoginResult(loginType:Int, success:Boolean, args:Bundle?) {
            // Success events carry only new_user, and args reach failure events only. Unlisted
            // types such as 4 send nothing. Example: type 7, false, args with error_desc sends
            // _np_login_wechat_false with new_user and error_desc. This overload lacks @JvmStatic,
            // so Java reaches it through Companion.
            when (loginType) {
                1 -> if (success) {
                    trackLoginModule(Events.login_phonesms_true)
                } else {
                    trackLoginModule(Events.login_phonesms_false, args)
                }
                2 -> if (success) {
                    trackLoginModule(Events.login_phonepassword_true)
                } else {
                    trackLoginModule(Events.login_phonepassword_false, args)
                }
                3 -> if (success) {
                    trackLoginModule(Events.login_mail_true)
                } else {
                    trackLoginModule(Events.login_mail_false, args)
                }
                5 -> if (success) {
                    trackLoginModule(Events.login_visitor_true)
                } else {
                    trackLoginModule(Events.login_visitor_false, args)
                }
                7 -> if (success) {
                    trackLoginModule(Events.login_wechat_true)
                } else {
                    trackLoginModule(Events.login_wechat_false, args)
                }
                11 -> if (success) {
                    trackLoginModule(Events.login_quick_true)
                } else {
                    trackLoginModule(Events.login_quick_false, args)
                }
            }
        }


        @JvmStatic
        fun trackAutoLoginResult(success: Boolean, loginType: Int, msg: String = "") {
            // Calls track directly to add login_type. On failure error_desc is put even when msg
            // is empty. With no @JvmOverloads, Java callers must pass msg.
            val bundle = Bundle()
            bundle.putInt("new_user", UserInfo.getIsNewUser())
            bundle.putInt("login_type", loginType)
            if (success) {
                track(Events.login_auto_true, bundle)
            } else {
                bundle.putString("error_desc", msg)
                track(Events.login_auto_false, bundle)
            }
        }

        @JvmStatic
        fun trackLoginInvoke(loginType: Int) {
            // Uses the same type codes as trackLoginResult, so a new login type needs a branch in
            // both.
            when (loginType) {
                1 -> trackLoginModule(Events.login_phonesms)
                2 -> trackLoginModule(Events.login_phonepassword)
                3 -> trackLoginModule(Events.login_mail)
                5 -> trackLoginModule(Events.login_visitor)
                7 -> trackLoginModule(Events.login_wechat)
                11 -> trackLoginModule(Events.login_quick)
            }
        }

        @JvmStatic
        fun trackLoginModule(event: Events) {
            val bundle = Bundle()
            // new_user is read from UserInfo each time an event is sent.
            bundle.putInt("new_user", UserInfo.getIsNewUser())
            track(event, bundle)
        }

        @JvmStatic
        fun trackLoginModule(event: Events, args: Bundle?) {
            val bundle = Bundle()
            bundle.putInt("new_user", UserInfo.getIsNewUser())
            // putAll runs after new_user, so an args entry named new_user replaces the computed
            // value.
            args?.let { bundle.putAll(it) }
            track(event, bundle)
        }

        /**
         * payType 2:支付宝，5:微信
         * */
        @JvmOverloads
        @JvmStatic
        fun trackPayResult(payType:Int, success:Boolean, msg:String = "") {
            val bundle = Bundle()
            if (!TextUtils.isEmpty(msg)) bundle.putString("error_desc", msg)
            // Unlike the login helpers, no new_user is added. A success sends only the common
            // fields, and any other payType sends nothing.
            when (payType) {
                2 -> if (success) {
                    track(Events.pay_ali_true)
                } else {
                    track(Events.pay_ali_false, bundle)
                }
                5 -> if (success) {
                    track(Events.pay_wechat_true)
                } else {
                    track(Events.pay_wechat_false, bundle)
                }
            }
        }
    }
}
