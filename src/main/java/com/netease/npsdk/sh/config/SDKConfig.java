/*
 * Holds the SDK's region-dependent configuration in a lazily created singleton and fetches it from
 * the server in two stages. requestPreLoginConfig sends the region and two country codes, parses
 * the returned config and user-center JSON into preLoginRegionConfig, and points
 * currentRegionConfig at it. It then runs downloadTips before it reports success.
 * requestPostLoginConfig does the same for postLoginRegionConfig after login and links the
 * pre-login object into it. Both success paths overwrite globalRegion and the cached account
 * region, and the static helpers read whichever RegionConfig is current.
 */
package com.netease.npsdk.sh.config;

import android.content.Context;
import android.text.TextUtils;

import com.netease.npsdk.base.LoginConst;
import com.netease.npsdk.base.PayConst;
import com.netease.npsdk.common.CommonCallback;
import com.netease.npsdk.common.CommonCallback1;
import com.netease.npsdk.pay.channel.WXfg;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.sh.config.bean.PostLoginRegionConfig;
import com.netease.npsdk.sh.config.bean.PreLoginRegionConfig;
import com.netease.npsdk.sh.config.bean.RegionConfig;
import com.netease.npsdk.sh.login.bean.LoginType;
import com.netease.npsdk.sh.login.bean.PayType;
import com.netease.npsdk.sh.login.callback.NeInitCallBack;
import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.sh.tool.HttpUtils;
import com.netease.npsdk.sh.tool.TipPropertiesUtils;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.tracking.Events;
import com.netease.npsdk.tracking.TrackingUtils;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.LogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录初始化配置信息辅助工具类
 */
public class SDKConfig {

    /**
     * Empty until a config response supplies a region; isInitPreLoginSuccess treats any non-empty
     * value as initialized, and requestPreLoginConfig sends the current value as its first field.
     */
    private String globalRegion = "";

    /**
     * Filled in place by parsePreLoginConfigJson on each successful pre-login response; the same
     * object is later attached to the post-login config through setPreLogin.
     */
    PreLoginRegionConfig preLoginRegionConfig = new PreLoginRegionConfig(); // 预登录配置
    PostLoginRegionConfig postLoginRegionConfig = new PostLoginRegionConfig(); // 登后配置

    /**
     * Only canPay is written in this class, set from the filtered post-login pay types.
     */
    LocalConfig localConfig = new LocalConfig(); // 本地配置，跟服务端区分开

    /**
     * Starts as a non-null placeholder so both requests can call getCountryCode before
     * setCallerConfig has been called.
     */
    CallerConfig callerConfig = new CallerConfig("", "");

    private SDKConfig() {
    }

    /**
     * The holder class is loaded, and the single instance built, on the first call; JVM class
     * initialization makes that creation happen once even with concurrent callers.
     */
    public static SDKConfig instance() {
        return InnerClass.INSTANCE;
    }
    
    private static class InnerClass {
        private static SDKConfig INSTANCE = new SDKConfig();
    }
    
    /**
     * Becomes true after either config request succeeds with a non-empty region, or after
     * setGlobalRegion is called directly; it does not check whether the parsed config itself was
     * valid.
     */
    public boolean isInitPreLoginSuccess() {
        return !TextUtils.isEmpty(getGlobalRegion());
    }


    /**
     * 获取全局region
     */
    public String getGlobalRegion() {
        return globalRegion;
    }

    public void setGlobalRegion(String globalRegion) {
        this.globalRegion = globalRegion;
    }

    /**
     * 通过此方法获取Region相关联的配置信息
     */
    public static RegionConfig getRegionConfig() {
        // Before any request has succeeded currentRegionConfig is null, so callers get a new
        // default RegionConfig each time; values set on that fallback object are not kept between
        // calls.
        if(instance().getCurrentRegionConfig() != null) {
            return instance().getCurrentRegionConfig();
        }
        return new RegionConfig();
    }

    /**
     * 获取用户中心数据，相对独立，避免了地区对象为空时的异常处理
     */
    public static UserCenter getUserCenter() {
        // Relies on getRegionConfig never returning null; on the fallback path the result is
        // whatever a default RegionConfig returns.
        return getRegionConfig().getUserCenter();
    }

    public static LocalConfig getLocalConfig() {
        return instance().localConfig;
    }

    /**
     * 预登录时 记录的是预登录配置，登录后 记录的是登录后配置
     */
    RegionConfig currentRegionConfig;

    private RegionConfig getCurrentRegionConfig() {
        return currentRegionConfig;
    }

    /**
     * @param context                Context
     * @param internalInitListener InitCallBack
     */
    public void requestPreLoginConfig(final Context context, final NeInitCallBack internalInitListener) {
        // Tracks the start event before the request; afterwards either initial_true or
        // initial_false is tracked, depending on the response.
        TrackingUtils.track(Events.initial);

        final IPW w = new IPW();
        // Empty on the first call; after a successful response it holds the region the server
        // returned, which is then sent back on repeat calls.
        String region = this.getGlobalRegion();
        String clientCountryCode = ToolUtils.getCountryCode();
        String cpCountryCode = getCallerConfig().getCountryCode();
        LogHelper.e("region:" + region);
        LogHelper.e("cpCountryCode:" + cpCountryCode);
        LogHelper.e("clientCountryCode:" + clientCountryCode);

        // The three strings are written in this order, each as UTF-8 with a ULEB128 length prefix;
        // the request body layout depends on this order.
        w.writeUTF8WithULEB128Length(region); // 地区
        w.writeUTF8WithULEB128Length(cpCountryCode); // cp传的地区码
        w.writeUTF8WithULEB128Length(clientCountryCode); // 手机国家地区码

        ComReq cq = new ComReq();
        cq.request(context, 1, false, w, NPSdkProtocol.APP_PRE_LOGIN_CONFIG_REQ, NPSdkProtocol.APP_PRE_LOGIN_CONFIG_RESP, new IHttpListener() {
            @Override
            public void response(boolean result, IPR r, String notes) {
                LogHelper.log("requestPreLoginConfig, response result= " + result);
                if (result) {
                    // The response fields are read strictly in sequence: a one-byte result code
                    // and a message, then, only on code 0, region, config JSON and user-center
                    // JSON; reading them in another order would misparse the stream.
                    int result_code = r.readU8();
                    String msg = r.readUTF8AsStringWithULEB128Length();
                    LogHelper.log("resultCode:" + result_code);
                    LogHelper.log("msg:" + msg);
                    if (result_code == 0) {
                        TrackingUtils.track(Events.initial_true);
                        final String region = r.readUTF8AsStringWithULEB128Length();
                        String configJson = r.readUTF8AsStringWithULEB128Length();
                        String ucJson = r.readUTF8AsStringWithULEB128Length();
                        LogHelper.log("region:" + region);
                        LogHelper.log("configJson:" + configJson);
                        LogHelper.log("ucJson:" + ucJson);
                        // 设置地区
                        SDKConfig.this.setGlobalRegion(region);
                        // 缓存地区信息，登录相关接口使用
                        AccountUtil.setRegion(context,region);
                        // 设置地区
                        preLoginRegionConfig.setRegion(region);
                        // 解析预登录配置
                        parsePreLoginConfigJson(configJson, preLoginRegionConfig);
                        // 解析用户中心配置
                        UserCenter userCenterConfig = parseLoginUcJson(ucJson);
                        // The user-center menus are already sorted by their sort value when stored
                        // here.
                        preLoginRegionConfig.setUserCenter(userCenterConfig);

                        // Switching currentRegionConfig here makes all static helpers read the
                        // pre-login values, and it happens before the tips download, so they are
                        // visible while that download runs.
                        currentRegionConfig = preLoginRegionConfig;

                        // Success is reported only after downloadTips calls back, and the callback
                        // value is ignored, so a failed or skipped tips download still counts as a
                        // successful init.
                        downloadTips(preLoginRegionConfig.getTipsLang(), preLoginRegionConfig.getTipsUrl(), preLoginRegionConfig.getTipsVersion(), new CommonCallback1<Integer>() {
                            @Override
                            public void onResult(Integer integer) {
                                internalInitListener.onInitSuccess();
                            }
                        });
                    } else {
                        TrackingUtils.track(Events.initial_false);
                        // Passes the server message through, while a transport failure below uses
                        // the fixed network_error text.
                        internalInitListener.onInitFail(msg);
                    }
                } else {
                    TrackingUtils.track(Events.initial_false);
                    internalInitListener.onInitFail("network_error");
                }
            }
        });
    }

    /**
     * Replacing the caller config affects only requests started afterwards, since both requests
     * read the country code when they build the body.
     */
    public void setCallerConfig(CallerConfig callerConfig) { this.callerConfig = callerConfig; }

    public CallerConfig getCallerConfig() { return callerConfig; }

    /**
     * 登录后调用该接口，获取服务端的用户配置信息。
     *
     * @param context                Context
     * @param internalInitListener InitCallBack
     */
    public void requestPostLoginConfig(final Context context, final NeInitCallBack internalInitListener) {
        final IPW w = new IPW();
        // Unlike the pre-login request, the body carries only the two country codes and not the
        // region.
        String cpCountryCode = getCallerConfig().getCountryCode();
        String clientCountryCode = ToolUtils.getCountryCode();
        LogHelper.e("cpCountryCode:" + cpCountryCode);
        LogHelper.e("clientCountryCode:" + clientCountryCode);
        w.writeUTF8WithULEB128Length(cpCountryCode); // cp传的地区码
        w.writeUTF8WithULEB128Length(clientCountryCode); // 手机国家地区码

        ComReq cq = new ComReq();
        // Same response layout as the pre-login request; failures here are not tracked and report
        // init_fail for both server errors and transport errors.
        cq.request(context, 3, false, w, NPSdkProtocol.APP_POST_LOGIN_CONFIG_REQ, NPSdkProtocol.APP_POST_LOGIN_CONFIG_RESP, new IHttpListener() {
            @Override
            public void response(boolean result, IPR r, String notes) {
                LogHelper.log("request postLoginConfig, response result = " + result);
                if (result) {
                    int result_code = r.readU8();
                    String msg = r.readUTF8AsStringWithULEB128Length();
                    LogHelper.log("resultCode:" + result_code);
                    LogHelper.log("msg:" + msg);
                    if (result_code == 0) {
                        String region = r.readUTF8AsStringWithULEB128Length();
                        String configJson = r.readUTF8AsStringWithULEB128Length();
                        String ucJson = r.readUTF8AsStringWithULEB128Length();
                        LogHelper.log("region:" + region);
                        LogHelper.log("configJson:" + configJson);
                        LogHelper.log("ucJson:" + ucJson);
                        // 设置地区
                        SDKConfig.this.setGlobalRegion(region);
                        // 缓存地区信息，登录相关接口使用
                        AccountUtil.setRegion(context,region);
                        // 设置登陆后配置
                        postLoginRegionConfig.setRegion(region);
                        // 解析登陆后配置
                        parsePostLoginConfigJson(configJson, postLoginRegionConfig);
                        // 解析用户中心配置
                        UserCenter userCenterConfig = parseLoginUcJson(ucJson);
                        postLoginRegionConfig.setUserCenter(userCenterConfig);
                        // Links the pre-login config into the post-login one; no tips download
                        // happens on this path, so success is reported right after the switch
                        // below.
                        postLoginRegionConfig.setPreLogin(preLoginRegionConfig);

                        // From here on the static helpers read post-login values; a later
                        // successful pre-login request would switch them back to the pre-login
                        // object.
                        currentRegionConfig = postLoginRegionConfig;

                        internalInitListener.onInitSuccess();
                    } else {
                        internalInitListener.onInitFail("init_fail");
                    }
                } else {
                    internalInitListener.onInitFail("init_fail");
                }
            }
        });
    }


    /**
     * 解析登录接口配置
     */
    private void parsePreLoginConfigJson(String config, RegionConfig preLoginConfig) {
        // Only the JSONObject constructor below can throw JSONException, since the opt getters
        // return defaults instead; so invalid JSON skips every setter and leaves preLoginConfig
        // with its earlier values.
        try {
            JSONObject configJson = new JSONObject(config);
            String nUrl;
            int nFlag, nVersion, nType; // 新闻、通知
            JSONObject notice = configJson.optJSONObject("notice");
            // optInt yields 0 and optString an empty string when a key is missing, so absent
            // fields become 0 or empty rather than failing.
            nType = notice.optInt("type");
            nVersion = notice.optInt("version");
            nUrl = notice.optString("url");
            nFlag = notice.optInt("flag");

            String aUrl;
            int aVersion, aFlag;// 协议版本号
            JSONObject agreement = configJson.optJSONObject("agreement");
            aUrl = agreement.optString("url");
            aVersion = agreement.optInt("version");
            aFlag = agreement.optInt("flag");

            String pUrl;
            int pVersion, pFlag;// 隐私协议版本号
            JSONObject privacy = configJson.optJSONObject("privacy");
            pUrl = privacy.optString("url");
            pVersion = privacy.optInt("version");
            pFlag = privacy.optInt("flag");

            String cUrl;
            int cVersion, cFlag;// 儿童协议版本号
            JSONObject children = configJson.optJSONObject("children");
            cUrl = children.optString("url");
            cVersion = children.optInt("version");
            cFlag = children.optInt("flag");

            /**
             * 是否开启邮箱验证
             */
            boolean mailAuthEnable = configJson.optBoolean("mailAuthEnable", false);
            int loginStyle, uiType;// 登录接口类型
            JSONObject login = configJson.optJSONObject("login");
            loginStyle = login.optInt("style");
            uiType = login.optInt("uiType");

            JSONArray types = login.optJSONArray("types");
            List<LoginType> loginTypeList = new ArrayList<>();
            // Each entry is turned into a LoginType, but only types that LoginConst.isSupportType
            // accepts are kept; the parameter handling below still runs for dropped entries.
            for (int i = 0; i < types.length(); i++) {
                JSONObject item = types.optJSONObject(i);
                LoginType loginType = new LoginType();
                int type = item.optInt("type");
                String name = item.optString("name", "");
                String icon = item.optString("icon", "");
                String param = item.optString("param");

                loginType.setType(type);
                loginType.setName(name);
                loginType.setIcon(icon);
                JSONObject loginParam;
                // A missing or malformed param string falls into the catch and becomes an empty
                // JSONObject, so setParam always receives a non-null object.
                try{
                    loginParam = new JSONObject(param);
                    // 微信登录参数
                    if(loginType.getType() == 7) {
                        // For type 7 the parsed param overwrites the static WXfg fields, which are
                        // shared across the process; a pay entry of type 5 in the post-login
                        // config overwrites them again.
                        WXfg.APPID = loginParam.optString("appId");
                        WXfg.APP_SECRET = loginParam.optString("appSecret");
                        WXfg.MCHID = loginParam.optString("mchId");
                        WXfg.APIKEY = loginParam.optString("apiKey");
                        WXfg.NOTIFY_URL = loginParam.optString("callbackUrl");
                        LogHelper.log("appid:" + WXfg.APPID);

                    }
                }catch(Exception e){
                    loginParam = new JSONObject();
                }
                loginType.setParam(loginParam);

                // 获取支持的登录渠道
                if (LoginConst.isSupportType(type)) {
                    loginTypeList.add(loginType);
                }
            }
            String cmcc, ctcc, cucc;// ctcc电信url ，cmcc 移动url ，cucc联通url
            JSONObject ccUrl = configJson.optJSONObject("ccUrl");
            cmcc = ccUrl.optString("cmcc");
            ctcc = ccUrl.optString("ctcc");
            cucc = ccUrl.optString("cucc");

            String tipsUrl, tipsLang;
            int tipsVersion;
            // The tips section supplies the comma-separated language list, base URL and version
            // that are later passed to downloadTips.
            JSONObject tips = configJson.optJSONObject("tips");
            tipsUrl = tips.optString("url");
            tipsVersion = tips.optInt("version");
            tipsLang = tips.optString("lang");


            // These top-level values are read without a section object; missing keys give 0 or an
            // empty phone code.
            int western = configJson.optInt("western");
            int floatWindow = configJson.optInt("floatWindow");
            String phoneCode = configJson.optString("phoneCode");
            int pubId = configJson.optInt("pubId");
            int protocolPopUpEnable = configJson.optInt("protocolPopUpEnable");

            int switchAccountEnable = configJson.optInt("switchAccountEnable");

            // Caught separately with Exception, so a missing or malformed yidunId section leaves
            // the two tags unset without abandoning the rest of the parse.
            try {
                /**
                 * 易盾参数
                 */
                JSONObject yidunId = configJson.optJSONObject("yidunId");
                String loginTag = yidunId.optString("loginTag");
                String registerTag = yidunId.optString("registerTag");

                preLoginConfig.setYdloginTag(loginTag);
                preLoginConfig.setYdRegisterTag(registerTag);
            }catch (Exception e) {
            }

            preLoginConfig.setNoticeType(nType);
            preLoginConfig.setNoticeUrl(nUrl);
            preLoginConfig.setNoticeVersion(nVersion);
            preLoginConfig.setNoticeFlag(nFlag);

            preLoginConfig.setAgreementUrl(aUrl);
            preLoginConfig.setAgreementVersion(aVersion);
            preLoginConfig.setAgreementFlag(aFlag);

            preLoginConfig.setPrivacyUrl(pUrl);
            preLoginConfig.setPrivacyVersion(pVersion);
            preLoginConfig.setPrivacyFlag(pFlag);

            preLoginConfig.setChildrenUrl(cUrl);
            preLoginConfig.setChildrenVersion(cVersion);
            preLoginConfig.setChildrenFlag(cFlag);

            preLoginConfig.setCtccUrl(ctcc);
            preLoginConfig.setCmccUrl(cmcc);
            preLoginConfig.setCuccUrl(cucc);
            preLoginConfig.setTipsUrl(tipsUrl);
            preLoginConfig.setTipsVersion(tipsVersion);
            preLoginConfig.setTipsLang(tipsLang);
            preLoginConfig.setLoginStyle(loginStyle);
            preLoginConfig.setUiType(uiType);
            preLoginConfig.setMailAuthEnable(mailAuthEnable);
            // Origin and current login types get separate list objects holding the same LoginType
            // elements, so adding or removing entries in one list does not change the other.
            preLoginConfig.setOriginLoginTypes(loginTypeList);
            List<LoginType> newLoginTypes = new ArrayList<>();
            if (loginTypeList.size() > 0) {
                newLoginTypes.addAll(loginTypeList);
            }
            preLoginConfig.setLoginTypes(newLoginTypes);

            preLoginConfig.setWestern(western);
            preLoginConfig.setFloatWindow(floatWindow);
            preLoginConfig.setPhoneCode(phoneCode);
            preLoginConfig.setPubId(pubId);
            preLoginConfig.setProtocolPopUpEnable(protocolPopUpEnable);
            preLoginConfig.setSwitchAccountEnable(switchAccountEnable);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void downloadTips(String tipsLang, String tipsUrl, int tipsVersion, final CommonCallback1<Integer> innerCallback) {
        // An empty tipsLang yields one empty element, which fails the exact match but
        // prefix-matches any phone code, leaving matchLangCode empty.
        String[] tipsLangs = tipsLang.split(",");
        String curPhoneLangCode = TipPropertiesUtils.getCurrentPhoneLangCode();
        LogHelper.log("curPhoneLangCode:" + curPhoneLangCode);

        // 精确匹配语言
        String matchLangCode = "";
        // Exact matching runs over the whole list first, ignoring case; e.g. list zh,zh-TW with
        // phone code zh-TW picks zh-TW even though zh comes first.
        for (String lang : tipsLangs) {
            if (lang.equalsIgnoreCase(curPhoneLangCode)) {
                LogHelper.log("exact match, LangElement: " + lang);
                matchLangCode = lang;
                break;
            }
        }
        // 非精确 宽泛匹配语言（前缀匹配）
        if (matchLangCode.length() == 0) {
            // The prefix fallback is case-sensitive and takes the first list entry that prefixes
            // the phone code; e.g. list en,zh with phone code zh-HK picks zh. With no match at all
            // the code stays empty and the file name gets no suffix.
            for (String lang : tipsLangs) {
                if (curPhoneLangCode.startsWith(lang)) {
                    LogHelper.log("vague match, LangElement: " + lang);
                    matchLangCode = lang;
                    break;
                }
            }
        }
        // init receives the chosen code before the local version and folder lookups below, which
        // follow it in this order.
        TipPropertiesUtils.init(matchLangCode);
        int localDefaultVersion = TipPropertiesUtils.getDefaultFileVersion();
        int localDownloadVersion = TipPropertiesUtils.getDownloadFileVersion();

        // A download happens only when the server version is newer than both the bundled default
        // file and any earlier download; e.g. default 3, downloaded 4, server 5 downloads, while
        // downloaded 5 skips with result 1.
        if (localDefaultVersion < tipsVersion) {
            if (localDownloadVersion < tipsVersion) {
                if (!TextUtils.isEmpty(tipsUrl)) {
                    String fileDownloadUrl = "";
                    String fileSuffix = "";
                    if (!TextUtils.isEmpty(matchLangCode)) {
                        fileSuffix = "_" + matchLangCode;
                    }
                    // Joins base URL and file name with exactly one slash; e.g. a base without a
                    // trailing slash and code en gives base/tips_en.prop, and no matched code
                    // gives base/tips.prop.
                    if (tipsUrl.endsWith("/")) {
                        fileDownloadUrl = tipsUrl + "tips" + fileSuffix + ".prop";
                    } else {
                        fileDownloadUrl = tipsUrl + "/tips" + fileSuffix + ".prop";
                    }

                    // The file is always saved as tips.prop in the language folder, whatever
                    // suffix the remote name had, and getDownloadProperties(true) is called before
                    // 0 is reported.
                    HttpUtils.downloadFile(fileDownloadUrl, TipPropertiesUtils.getLangFolderDir().getAbsolutePath(), "tips.prop", new CommonCallback<String>() {
                        @Override
                        public void onSuccess(String data) {
                            TipPropertiesUtils.getDownloadProperties(true);
                            innerCallback.onResult(0);
                        }

                        @Override
                        public void onFailure(String errMsg) {
                            // Every path other than a successful download reports 1, but the only
                            // caller here ignores the value.
                            innerCallback.onResult(1);
                        }
                    });
                } else {
                    innerCallback.onResult(1);
                }
            } else {
                innerCallback.onResult(1);
            }
        } else {
            innerCallback.onResult(1);
        }
    }


    /**
     * 暂时不区分 预登录 和登录 用户中心配置
     *
     * @param ucJson 用户中新配置
     * @return 用户中新配置数据bean
     */
    private UserCenter parseLoginUcJson(String ucJson) {
        // Menus are keyed by code, so an entry without a code is stored under an empty code.
        UserCenter centerConfig = new UserCenter();
        try {

            // Invalid JSON is caught below and leaves the UserCenter empty, and that empty object
            // is still passed through sortUserCenter and returned.
            JSONArray ucArray = new JSONArray(ucJson);
            for (int i = 0; i < ucArray.length(); i++) {
                JSONObject object = ucArray.optJSONObject(i);

                UserCenter.Menu menu = new UserCenter.Menu();

                String code = object.optString("code", "");
                String name = object.optString("name", "");
                // show, sort and version default to 0 when absent, so entries without a sort move
                // to the front unless other sorts are negative.
                int show = object.optInt("show");
                int sort = object.optInt("sort");
                String link = object.optString("link");
                int version = object.optInt("version");

                menu.setCode(code);
                menu.setName(name);
                menu.setShow(show);
                menu.setSort(sort);
                menu.setLink(link);
                menu.setVersion(version);

                centerConfig.addMenu(code, menu);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sortUserCenter(centerConfig);
    }


    /**
     * 根据服务端下发的sort重新排序用户数据
     *
     * @param ucData 用户数据
     * @return 排序后的用户数据
     */
    private UserCenter sortUserCenter(UserCenter ucData) {
        // Exchange sort over the stored values in ascending sort order, with O(n squared)
        // comparisons; e.g. sorts 3,1,2 become 1,3,2 after i=0 and 1,2,3 after i=1. Equal sorts
        // are never swapped.
        for (int i = 0; i < ucData.menus.size(); i++) {
            for (int j = i + 1; j < ucData.menus.size(); j++) {
                if (ucData.menus.valueAt(i).getSort() > ucData.menus.valueAt(j).getSort()) {
                    UserCenter.Menu tempMenu = ucData.menus.valueAt(i);
                    // setValueAt swaps only values, so after sorting the key at each index no
                    // longer matches its menu's code, which is why a new UserCenter is built
                    // below.
                    ucData.menus.setValueAt(i, ucData.menus.valueAt(j));
                    ucData.menus.setValueAt(j, tempMenu);
                }
            }
        }
        // 排序完成赋值到新的UserCenter中
        UserCenter sortedUserCenter = new UserCenter();
        // Each menu is copied into a fresh Menu and registered both under its own code and at
        // sorted position i.
        for (int i = 0; i < ucData.menus.size(); i++) {
            UserCenter.Menu menu = new UserCenter.Menu();
            menu.setCode(ucData.menus.valueAt(i).getCode());
            menu.setName(ucData.menus.valueAt(i).getName());
            menu.setShow(ucData.menus.valueAt(i).getShow());
            menu.setSort(ucData.menus.valueAt(i).getSort());
            menu.setLink(ucData.menus.valueAt(i).getLink());
            menu.setVersion(ucData.menus.valueAt(i).getVersion());

            sortedUserCenter.addMenu(ucData.menus.valueAt(i).getCode(), menu);
            sortedUserCenter.addSortedMenus(i, menu);
        }
        return sortedUserCenter;
    }

    /**
     * 解析登录后的接口配置
     *
     * @param json 请求json
     */
    private void parsePostLoginConfigJson(String json, RegionConfig postLoginConfig) {

        // As in the pre-login parser, only the JSONObject constructor can throw JSONException, so
        // invalid JSON leaves postLoginConfig and canPay unchanged.
        try {
            JSONObject configJson = new JSONObject(json);
            // 协议部分
            String aUrl;
            int aVersion, aFlag;// 协议版本号
            JSONObject agreement = configJson.optJSONObject("agreement");
            aUrl = agreement.optString("url");
            aVersion = agreement.optInt("version");
            aFlag = agreement.optInt("flag");

            String pUrl;
            int pVersion, pFlag;// 隐私协议版本号
            JSONObject privacy = configJson.optJSONObject("privacy");
            pUrl = privacy.optString("url");
            pVersion = privacy.optInt("version");
            pFlag = privacy.optInt("flag");

            String cUrl;
            int cVersion, cFlag;// 儿童协议版本号
            JSONObject children = configJson.optJSONObject("children");
            cUrl = children.optString("url");
            cVersion = children.optInt("version");
            cFlag = children.optInt("flag");

            // 支付类型
            JSONObject pay = configJson.optJSONObject("pay");
            // Each pay entry becomes a PayType; only types that PayConst.idCanHandleType accepts
            // are kept, though param parsing runs for all of them.
            JSONArray types = pay.optJSONArray("types");
            List<PayType> payTypes = new ArrayList<>();
            for (int i = 0; i < types.length(); i++) {

                JSONObject Payment = types.optJSONObject(i);
                PayType payType = new PayType();
                int type = Payment.optInt("type");
                String name = Payment.optString("name");
                String icon = Payment.optString("icon");
                String param = Payment.optString("param");

                payType.setType(type);
                payType.setName(name);
                payType.setIcon(icon);
                // 解析支付参数，微信支付时同时写入微信配置
                if (!TextUtils.isEmpty(param)) {
                    try {
                        JSONObject object = new JSONObject(param);
                        payType.setParam(object);
                        // Type 5 copies its parameters into the static WXfg fields, replacing any
                        // values written while parsing the pre-login login types.
                        if (payType.getType() == 5) {
                            WXfg.APPID = object.optString("appId");
                            WXfg.APP_SECRET = object.optString("appSecret");
                            WXfg.MCHID = object.optString("mchId");
                            WXfg.APIKEY = object.optString("apiKey");
                            WXfg.NOTIFY_URL = object.optString("callbackUrl");

                        }
                        payType.setParam(object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (PayConst.idCanHandleType(type)) {
                    payTypes.add(payType);
                }
            }
            // canPay reflects the filtered list, so a config with only unhandled pay types
            // disables payment.
            localConfig.setCanPay(payTypes.size() > 0);

            // 支付状态配置
            int payStatus;
            String payPrompt, payDownloadUrl;

            payStatus = pay.optInt("status");
            payPrompt = pay.optString("prompt");
            payDownloadUrl = pay.optString("downloadUrl");

            postLoginConfig.setPayStatus(payStatus);
            postLoginConfig.setPrompt(payPrompt);
            postLoginConfig.setDownloadUrl(payDownloadUrl);

            // 业务数据检查配置
            int checkEnable;
            // checkEnable is read from the pay object, not from the top level like the other flags
            // below.
            checkEnable = pay.optInt("checkEnable");

            int interval;// loginPrompt 登录提示配置
            // loginPrompt is a section object, while realNameAuth, floatWindow, antiAddiction,
            // pubId, unBind and takeoverCond below are top-level integers.
            JSONObject loginPrompt = configJson.optJSONObject("loginPrompt");
            interval = loginPrompt.optInt("interval");

            int realNameAuth;// realNameAuth   实名认证状态
            realNameAuth = configJson.optInt("realNameAuth");

            int floatWindow;// floatWindow   悬浮窗状态
            floatWindow = configJson.optInt("floatWindow");

            int antiAddiction;// antiAddiction   防沉迷状态
            antiAddiction = configJson.optInt("antiAddiction");

            int pubId, protocolPopUpEnable;// pubId 渠道id , protocolPopUpEnable 是否开启协议弹窗
            protocolPopUpEnable = configJson.optInt("protocolPopUpEnable");
            pubId = configJson.optInt("pubId");

            // unBind 是否允许解绑
            int unBind;
            unBind = configJson.optInt("unBind");

            int takeoverCond;
            takeoverCond = configJson.optInt("takeoverCond");

            postLoginConfig.setAgreementUrl(aUrl);
            postLoginConfig.setAgreementVersion(aVersion);
            postLoginConfig.setAgreementFlag(aFlag);

            postLoginConfig.setPrivacyUrl(pUrl);
            postLoginConfig.setPrivacyVersion(pVersion);
            postLoginConfig.setPrivacyFlag(pFlag);

            postLoginConfig.setChildrenUrl(cUrl);
            postLoginConfig.setChildrenVersion(cVersion);
            postLoginConfig.setChildrenFlag(cFlag);

            // The filtered pay type list is stored as is; it can be empty when no entry is
            // handled.
            postLoginConfig.setPayTypes(payTypes);
            postLoginConfig.setInterval(interval);
            postLoginConfig.setRealNameAuth(realNameAuth);
            postLoginConfig.setFloatWindow(floatWindow);
            postLoginConfig.setAntiAddiction(antiAddiction);
            postLoginConfig.setPubId(pubId);
            postLoginConfig.setCheckEnable(checkEnable);
            postLoginConfig.setProtocolPopUpEnable(protocolPopUpEnable);
            postLoginConfig.setUnBind(unBind);
            postLoginConfig.setTakeoverCond(takeoverCond);


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 协议弹窗RUI是否展示
     * */
    public static final boolean protocolPopUpEnable(){
        // Reads from whichever config is current, so the answer can change once the post-login
        // config replaces the pre-login one; a missing value is 0 and gives false.
        return getRegionConfig().getProtocolPopUpEnable()==1;
    }

    /**
     * 服务端下发的协议展示flag是否有任一开启
     */
    final public static boolean agreementShowFlagOpen() {
        // Only the value 1 counts as open for each flag; any other value, including 0 for a
        // missing key, counts as closed.
        return getRegionConfig().getAgreementFlag() == 1 || getRegionConfig().getPrivacyFlag() == 1 || getRegionConfig().getChildrenFlag() == 1;
    }

    /**
     * 服务端下发的协议 都为空
     */
    final public static boolean protocolAllNull() {
        // TextUtils.isEmpty treats null and empty alike, and optString stores an empty string for
        // a missing url key, so an absent URL counts as null here.
        return TextUtils.isEmpty(getRegionConfig().getAgreementUrl()) && TextUtils.isEmpty(getRegionConfig().getPrivacyUrl()) && TextUtils.isEmpty(getRegionConfig().getChildrenUrl());
    }

    public static boolean antiAddictionOpen() {
        // Requires realnameOpen as well, so antiAddiction 1 alone does not enable it; both values
        // are only written by the post-login parser.
        return realnameOpen() && getRegionConfig().getAntiAddiction() == 1;
    }
    
    public static boolean realnameOpen(){
        // Only the value 2 counts as enabled; parsePreLoginConfigJson never sets realNameAuth, so
        // before post-login the result depends on the value the pre-login object already holds.
        return getRegionConfig().getRealNameAuth()==2;
    }

}
