// Stand-in for the SDK's servers: the app configuration they hand out (npsdk pre-login and
// post-login config, the user-centre menu, nusdk's app config).
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The configuration as mutable JSON, so a test can change a switch before the SDK asks. Every
 * nested object the client reads is present. "{base}" in a URL stands for this server's own
 * plain-http host as the request reached it. Defaults: login types 1, 2, 3, 5, 7, 11; pay types
 * 2, 5, 17, 18; real-name 2 and anti-addiction 1 (both on); e-mail activation on; pop-ups that
 * need a tap (notice, agreement check boxes, protocol dialog) off; no face check on login; three
 * gift codes.
 */
public final class Config {
    /** npsdk pre-login config (0x146). */
    public final JSONObject preLogin;
    /** npsdk post-login config (0x148). */
    public final JSONObject postLogin;
    /** npsdk user-centre menu (both 0x146 and 0x148). */
    public final JSONArray userCenter;
    /**
     * nusdk app config (0x205): privacyUrl, agreementUrl, childrenUrl, popupFlag, closeAccountFlag,
     * privacyVer, agreementVer, childrenVer, thirdSdkFlag, thirdSdkUrl, announcement, personalAdFlag.
     */
    public final JSONObject nuApp;
    /**
     * Face check the login replies ask for: flag 1 sends every login into face recognition;
     * timesMax is how many such entries an account gets (the reply says how many are left).
     */
    public final JSONObject faceCheck;
    /** The gift codes this server has issued (0x33): each code with the description of its gift. */
    public final JSONObject giftCodes;

    Config() {
        try {
            preLogin = new JSONObject();
            preLogin.put("notice", new JSONObject().put("type", 3).put("version", 1).put("url", "{base}/pages/notice").put("flag", 0));
            preLogin.put("agreement", doc("agreement"));
            preLogin.put("privacy", doc("privacy"));
            preLogin.put("children", doc("children"));
            preLogin.put("mailAuthEnable", true);
            JSONArray loginTypes = new JSONArray();
            loginTypes.put(type(1, "phone", "{}"));
            loginTypes.put(type(2, "phone password", "{}"));
            loginTypes.put(type(3, "e-mail", "{}"));
            loginTypes.put(type(5, "guest", "{}"));
            loginTypes.put(type(7, "WeChat", wechat()));
            loginTypes.put(type(11, "one-key", "{}"));
            preLogin.put("login", new JSONObject().put("style", 0).put("uiType", 0).put("types", loginTypes));
            preLogin.put("ccUrl", new JSONObject().put("cmcc", "{base}/pages/cmcc").put("ctcc", "{base}/pages/ctcc").put("cucc", "{base}/pages/cucc"));
            preLogin.put("tips", new JSONObject().put("url", "{base}/tips/").put("version", Pages.TIPS_VERSION).put("lang", "en,zh"));
            preLogin.put("western", 0);
            preLogin.put("floatWindow", 1);
            preLogin.put("phoneCode", "86");
            preLogin.put("pubId", 1);
            preLogin.put("protocolPopUpEnable", 0);
            preLogin.put("switchAccountEnable", 1);
            preLogin.put("yidunId", new JSONObject().put("loginTag", "").put("registerTag", ""));

            postLogin = new JSONObject();
            postLogin.put("agreement", doc("agreement"));
            postLogin.put("privacy", doc("privacy"));
            postLogin.put("children", doc("children"));
            JSONArray payTypes = new JSONArray();
            payTypes.put(type(2, "Alipay", "{}"));
            payTypes.put(type(5, "WeChat Pay", wechat()));
            payTypes.put(type(17, "Alipay QR code", "{}"));
            payTypes.put(type(18, "WeChat Pay QR code", "{}"));
            postLogin.put("pay", new JSONObject().put("types", payTypes).put("status", 0).put("prompt", "")
                    .put("downloadUrl", "{base}/pages/download").put("checkEnable", 0));
            postLogin.put("loginPrompt", new JSONObject().put("interval", 24));
            postLogin.put("realNameAuth", 2);
            postLogin.put("antiAddiction", 1);
            postLogin.put("floatWindow", 1);
            postLogin.put("protocolPopUpEnable", 0);
            postLogin.put("pubId", 1);
            postLogin.put("unBind", 0);
            postLogin.put("takeoverCond", 0);

            userCenter = new JSONArray();
            String[] menus = {"account_manage", "account_bind", "privacy_manage", "service_proto", "agreement_proto",
                    "privacy_proto", "children_proto", "user_help", "minor_report", "service_show", "account_close",
                    "personal_ad", "account_toggle", "info_download", "info_list"};
            for (int i = 0; i < menus.length; i++) {
                userCenter.put(new JSONObject().put("code", menus[i]).put("name", menus[i]).put("show", 1)
                        .put("sort", i + 1).put("link", "{base}/pages/" + menus[i]).put("version", 1));
            }

            nuApp = new JSONObject();
            nuApp.put("privacyUrl", "{base}/pages/privacy");
            nuApp.put("agreementUrl", "{base}/pages/agreement");
            nuApp.put("childrenUrl", "{base}/pages/children");
            nuApp.put("popupFlag", 0);
            nuApp.put("closeAccountFlag", 1);
            nuApp.put("privacyVer", 1);
            nuApp.put("agreementVer", 1);
            nuApp.put("childrenVer", 1);
            nuApp.put("thirdSdkFlag", 1);
            nuApp.put("thirdSdkUrl", "{base}/pages/third_sdk");
            nuApp.put("announcement", new JSONObject().put("url", "{base}/pages/announcement").put("type", 0).put("version", 1));
            nuApp.put("personalAdFlag", 1);

            faceCheck = new JSONObject().put("flag", 0).put("timesMax", 3);

            giftCodes = new JSONObject();
            giftCodes.put("WELCOME2026", "100 gold coins");
            giftCodes.put("NEWHERO7", "a 7-day hero trial card");
            giftCodes.put("SPRING88", "88 diamonds");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject doc(String name) throws JSONException {
        return new JSONObject().put("url", "{base}/pages/" + name).put("version", 1).put("flag", 0);
    }

    private static JSONObject type(int type, String name, String param) throws JSONException {
        return new JSONObject().put("type", type).put("name", name).put("icon", "").put("param", param);
    }

    /** WeChat parameters: this server holds no WeChat app or merchant account, so they are blank. */
    private static String wechat() throws JSONException {
        return new JSONObject().put("appId", "").put("appSecret", "").put("mchId", "").put("apiKey", "")
                .put("callbackUrl", "").toString();
    }

    /** The JSON as text with "{base}" replaced by the server's own base URL. */
    static String render(Object json, String base) {
        return json.toString().replace("{base}", base).replace("\\/", "/");
    }
}
