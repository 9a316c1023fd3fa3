/*
 * Plain bean for one region's server configuration: login and payment switches, notice, agreement,
 * privacy and children-privacy entries with a URL, version and flag each, carrier prefetch URLs,
 * tips settings and the personal-center menus. Each field is read and written through its own
 * getter and setter with no checks, so any int or null a caller stores comes back unchanged. The
 * list and UserCenter fields start non-null, and the setters store the given references, so
 * callers share and may change the held objects. toString renders a subset of the fields as text.
 */
package com.netease.npsdk.sh.config.bean;

import com.netease.npsdk.sh.config.UserCenter;
import com.netease.npsdk.sh.login.bean.LoginType;
import com.netease.npsdk.sh.login.bean.PayType;

import java.util.ArrayList;
import java.util.List;

/**
 * Field defaults are Java's: 0 for ints, false for the boolean and null for Strings without an
 * initializer, while ydloginTag and ydRegisterTag start as empty strings.
 */
public class RegionConfig {
    /**
     * 0:支持游客模式；1:不支持游客模式
     */
    int checkEnable;
    /**
     * 1:加载支付 0:不加载支付
     */
    int payStatus;
    /**
     * 充值弹窗描述,状态为0的时候会显示
     */
    String prompt;
    /**
     * APK 下载地址
     */
    String downloadUrl;
    /**
     * 快捷登录的间隔时间(单位为天)
     */
    int interval;
    /**
     * 加载实名认证0:默认，游戏查看是要进行2.0方案 ;1:停止游戏
     */
    int realNameAuth;
    /**
     * 防沉迷开关
     */
    int antiAddiction;

    /**
     * 免密登录状态 0:默认，游戏查看是否进行免密登录,0即使用游戏方案进行免密登录；1不进行免密登录
     */
    int loginStyle;
    /**
     * 接入方渠道
     */
    int pubId;
    /**
     * 公告类型
     */
    int noticeType;
    /**
     * 公告版本号
     */
    int noticeVersion;
    /**
     * 公告地址
     */
    String noticeUrl;
    /**
     * 公告开关 0:默认， 不展示公告推送信息 1：显示公告推送信息
     */
    int noticeFlag;
    /**
     * 用户协议链接地址
     */
    String agreementUrl;
    /**
     * 用户协议版本号
     */
    int agreementVersion;
    /**
     * 协议开关状态 0：默认，无需展示此条目 1：需展示此条目
     */
    int agreementFlag;
    /**
     * 隐私条款对应链接地址
     */
    String privacyUrl;
    /**
     * 隐私条款对应版本
     */
    int privacyVersion;
    /**
     * 隐私条款开关状态
     */
    int privacyFlag;
    /**
     * 儿童隐私条款对应链接地址
     */
    String childrenUrl;
    /**
     * 儿童隐私条款对应版本
     */
    int childrenVersion;
    /**
     * 儿童隐私条款开关状态
     */
    int childrenFlag;
    /**
     * 支持的登录方式
     */
    List<LoginType> loginTypes = new ArrayList<>();

    /**
     * 原始的支持登录方式，除去了web登录集成方式的文案和样式
     */
    List<LoginType> originLoginTypes = new ArrayList<>();
    /**
     * 支持的充值类型
     */
    List<PayType> payTypes = new ArrayList<>();
    /**
     * cmcc预取号地址
     */
    String cmccUrl;
    /**
     * ctcc预取号地址
     */
    String ctccUrl;
    /**
     * cucc预取号地址
     */
    String cuccUrl;
    /**
     * google二次确认tips语言
     */
    String tipsLang;
    /**
     * googe二次确认tips版本
     */
    int tipsVersion;
    /**
     * googe二次确认tips地址
     */
    String tipsUrl;
    /**
     * 浮标开关
     */
    int floatWindow;
    /**
     * 个人中心配置
     */
    UserCenter centerConfig = new UserCenter();
    /**
     * UI样式 0:横版，1:竖版
     */
    int uiType;
    /**
     * pc web是否需要拉backSign字段
     */
    int western;
    /**
     * cc账号切换开关。0：使用原条件切换，1：cc账号切换关闭，没cc账号不显示切换tab，游戏账号切换入口隐藏
     */
    int switchAccountEnable;
    /**
     * 玩家默认手机归属地的区码,国内为86.
     */
    String phoneCode;
    /**
     * 运营商是否弹窗设置 0:关闭 1:开启
     */
    int protocolPopUpEnable;

    /**
     * 解绑开关 0 弹出强解绑 1 不弹出强解绑
     */
    int unBind;

    /**
     * 接管条件 0 超时未响应 1 数据解析异常 2 登录异常 3 切换tab
     */
    int takeoverCond;

    /**
     * Accepts null, which replaces the empty-string default.
     */
    public void setYdloginTag(String ydloginTag) {
        this.ydloginTag = ydloginTag;
    }

    public String getYdloginTag() {
        return ydloginTag;
    }
    public void setYdRegisterTag(String ydRegisterTag) {
        this.ydRegisterTag = ydRegisterTag;
    }

    public String getYdRegisterTag() {
        return ydRegisterTag;
    }

    /**
     * These initializers run at construction just like those at the top of the class, so both tag
     * getters return a non-null value until a setter stores null.
     */
    String ydloginTag ="";
    String ydRegisterTag ="";

    /**
     * PostLoginRegionConfig overrides the getter but not this setter, so on that subclass a value
     * stored here stays hidden while its preLogin is set.
     */
    public void setSwitchAccountEnable(int switchAccountEnable) {
        this.switchAccountEnable = switchAccountEnable;
    }

    public int getSwitchAccountEnable() {
        return switchAccountEnable;
    }
    /**
     * 0 为成功
     */
    private int result;
    /**
     * 错误信息
     */
    private String errMsg;

    /**
     * 服务器地区代码
     */
    private String region;

    /**
     * result, errMsg and region are private, unlike the package-private fields above, so code in
     * this package, including PostLoginRegionConfig, reaches them only through these accessors,
     * which that subclass does not override. The default 0 is the success value named in the field
     * comment, so a fresh object reads as successful until setResult runs.
     */
    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    /**
     * Replaces the whole menu holder; passing null makes getUserCenter return null, while the
     * default is an empty UserCenter.
     */
    public void setUserCenter(UserCenter centerConfig) {
        this.centerConfig = centerConfig;
    }

    /**
     * Returns the held instance, so menus added through it change this config directly.
     */
    public UserCenter getUserCenter() {
        return centerConfig;
    }

    /**
     * The agreement, privacy and children-privacy URL, version and flag getters are not overridden
     * by PostLoginRegionConfig, so they always read this object's own fields.
     */
    public String getAgreementUrl() {
        return agreementUrl;
    }

    public void setAgreementUrl(String agreementUrl) {
        this.agreementUrl = agreementUrl;
    }

    public int getAgreementVersion() {
        return agreementVersion;
    }

    public void setAgreementVersion(int agreementVersion) {
        this.agreementVersion = agreementVersion;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public int getPrivacyVersion() {
        return privacyVersion;
    }

    public void setPrivacyVersion(int privacyVersion) {
        this.privacyVersion = privacyVersion;
    }

    public int getWestern() {
        return western;
    }

    public void setWestern(int western) {
        this.western = western;
    }

    public int getFloatWindow() {
        return floatWindow;
    }

    public void setFloatWindow(int floatWindow) {
        this.floatWindow = floatWindow;
    }

    public String getChildrenUrl() {
        return childrenUrl;
    }

    public void setChildrenUrl(String childrenUrl) {
        this.childrenUrl = childrenUrl;
    }

    public int getChildrenVersion() {
        return childrenVersion;
    }

    public void setChildrenVersion(int childrenVersion) {
        this.childrenVersion = childrenVersion;
    }

    public int getAgreementFlag() {
        return agreementFlag;
    }

    public void setAgreementFlag(int agreementFlag) {
        this.agreementFlag = agreementFlag;
    }

    public int getPrivacyFlag() {
        return privacyFlag;
    }

    public void setPrivacyFlag(int privacyFlag) {
        this.privacyFlag = privacyFlag;
    }

    public int getChildrenFlag() {
        return childrenFlag;
    }

    public void setChildrenFlag(int childrenFlag) {
        this.childrenFlag = childrenFlag;
    }

    public int getProtocolPopUpEnable() {
        return protocolPopUpEnable;
    }

    public void setProtocolPopUpEnable(int protocolPopUpEnable) {
        this.protocolPopUpEnable = protocolPopUpEnable;
    }

    /**
     * Returns the stored list itself, so adding to it changes this config.
     */
    public List<PayType> getPayTypes() {
        return payTypes;
    }

    /**
     * Stores the reference as given, without copying, so a later change to the caller's list shows
     * up here; null is kept as well.
     */
    public void setPayTypes(List<PayType> payTypes) {
        this.payTypes = payTypes;
    }

    public int getCheckEnable() {
        return checkEnable;
    }

    public void setCheckEnable(int checkEnable) {
        this.checkEnable = checkEnable;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * No range check: 0 or a negative day count is stored as given.
     */
    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getRealNameAuth() {
        return realNameAuth;
    }

    public void setRealNameAuth(int realNameAuth) {
        this.realNameAuth = realNameAuth;
    }

    public int getAntiAddiction() {
        return antiAddiction;
    }

    public void setAntiAddiction(int antiAddiction) {
        this.antiAddiction = antiAddiction;
    }

    /**
     * Notice type, version, URL and flag are each overridden in PostLoginRegionConfig; this class
     * only stores them without interpreting them.
     */
    public int getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }

    public int getNoticeVersion() {
        return noticeVersion;
    }

    public void setNoticeVersion(int noticeVersion) {
        this.noticeVersion = noticeVersion;
    }

    public String getNoticeUrl() {
        return noticeUrl;
    }

    public void setNoticeUrl(String noticeUrl) {
        this.noticeUrl = noticeUrl;
    }

    /**
     * Same reference behavior as getPayTypes; the default is an empty list, not null.
     */
    public List<LoginType> getLoginTypes() {
        return loginTypes;
    }

    public void setLoginTypes(List<LoginType> loginTypes) {
        this.loginTypes = loginTypes;
    }

    /**
     * The parameter named loginTypes is stored into originLoginTypes, not loginTypes; the two
     * lists stay independent unless the same reference is passed to both setters.
     */
    public void setOriginLoginTypes(List<LoginType> loginTypes) {
        this.originLoginTypes = loginTypes;
    }

    public List<LoginType> getOriginLoginTypes() {
        return originLoginTypes;
    }

    /**
     * The three carrier prefetch URL getters are among those PostLoginRegionConfig overrides to
     * prefer its preLogin values.
     */
    public String getCmccUrl() {
        return cmccUrl;
    }

    public void setCmccUrl(String cmccUrl) {
        this.cmccUrl = cmccUrl;
    }

    public String getCtccUrl() {
        return ctccUrl;
    }

    public void setCtccUrl(String ctccUrl) {
        this.ctccUrl = ctccUrl;
    }

    public String getCuccUrl() {
        return cuccUrl;
    }

    public void setCuccUrl(String cuccUrl) {
        this.cuccUrl = cuccUrl;
    }

    public String getTipsUrl() {
        return tipsUrl;
    }

    public void setTipsUrl(String tipsUrl) {
        this.tipsUrl = tipsUrl;
    }

    public int getTipsVersion() {
        return tipsVersion;
    }

    public void setTipsVersion(int tipsVersion) {
        this.tipsVersion = tipsVersion;
    }

    public String getTipsLang() {
        return tipsLang;
    }

    public void setTipsLang(String tipsLang) {
        this.tipsLang = tipsLang;
    }

    /**
     * Kept as a String, so a code such as 86 is stored as text and not parsed here.
     */
    public String getPhoneCode() {
        return phoneCode;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    public int getPubId() {
        return pubId;
    }

    public void setPubId(int pubId) {
        this.pubId = pubId;
    }

    public int getLoginStyle() {
        return loginStyle;
    }

    public void setLoginStyle(int loginStyle) {
        this.loginStyle = loginStyle;
    }

    public int getUiType() {
        return uiType;
    }

    public void setUiType(int uiType) {
        this.uiType = uiType;
    }

    public int getNoticeFlag() {
        return noticeFlag;
    }

    public void setNoticeFlag(int noticeFlag) {
        this.noticeFlag = noticeFlag;
    }

    // 邮箱验证
    boolean mailAuthEnable;

    /**
     * isMailAuthEnable returns false until true is passed here.
     */
    public void setMailAuthEnable(boolean mailAuthEnable) {
        this.mailAuthEnable = mailAuthEnable;
    }

    // 展不展示邮箱验证
    public boolean isMailAuthEnable() {
        return mailAuthEnable;
    }

    /**
     * Builds the text in a fixed order with a StringBuffer local to the call. String fields are
     * wrapped in single quotes, and a null one prints as 'null' because StringBuffer.append writes
     * "null" for a null String; a fresh object starts {checkEnable=0, payStatus=0, prompt='null',
     * ... . Fields left out include switchAccountEnable, protocolPopUpEnable, unBind,
     * takeoverCond, originLoginTypes, payTypes, centerConfig, result, errMsg, region, the two yd
     * tags and mailAuthEnable.
     */
    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("{");
        sb.append("checkEnable=");
        sb.append(checkEnable);
        sb.append(", payStatus=");
        sb.append(payStatus);
        sb.append(", prompt='");
        sb.append(prompt);
        sb.append('\'');
        sb.append(", downloadUrl='");
        sb.append(downloadUrl);
        sb.append('\'');
        sb.append(", interval=");
        sb.append(interval);
        sb.append(", realNameAuth=");
        sb.append(realNameAuth);
        sb.append(", floatWindow=");
        sb.append(floatWindow);
        sb.append(", antiAddiction=");
        sb.append(antiAddiction);
        sb.append(", pubId=");
        sb.append(pubId);
        sb.append(", noticeType=");
        sb.append(noticeType);
        sb.append(", noticeVersion=");
        sb.append(noticeVersion);
        sb.append(", noticeUrl='");
        sb.append(noticeUrl);
        sb.append('\'');
        sb.append(", noticeFlag=");
        sb.append(noticeFlag);
        sb.append(", agreementUrl='");
        sb.append(agreementUrl);
        sb.append('\'');
        sb.append(", agreementVersion=");
        sb.append(agreementVersion);
        sb.append(", agreementFlag=");
        sb.append(agreementFlag);
        sb.append(", privacyUrl='");
        sb.append(privacyUrl);
        sb.append('\'');
        sb.append(", privacyVersion=");
        sb.append(privacyVersion);
        sb.append(", privacyFlag=");
        sb.append(privacyFlag);
        sb.append(", childrenUrl='");
        sb.append(childrenUrl);
        sb.append('\'');
        sb.append(", childrenVersion=");
        sb.append(childrenVersion);
        sb.append(", childrenFlag=");
        sb.append(childrenFlag);
        sb.append(", loginStyle=");
        sb.append(loginStyle);
        sb.append(", uiType=");
        sb.append(uiType);
        sb.append(", loginTypes=");
        // Appended as an Object, so the list's own toString decides the text, for example [] when
        // the list is empty.
        sb.append(loginTypes);
        sb.append(", cmccUrl='");
        sb.append(cmccUrl);
        sb.append('\'');
        sb.append(", ctccUrl='");
        sb.append(ctccUrl);
        sb.append('\'');
        sb.append(", cuccUrl='");
        sb.append(cuccUrl);
        sb.append('\'');
        sb.append(", tipsUrl='");
        sb.append(tipsUrl);
        sb.append('\'');
        sb.append(", tipsVersion=");
        sb.append(tipsVersion);
        sb.append(", tipsLang='");
        sb.append(tipsLang);
        sb.append('\'');
        sb.append(", western=");
        sb.append(western);
        sb.append(", floatWindow=");
        sb.append(floatWindow);
        sb.append(", phoneCode='");
        sb.append(phoneCode);
        sb.append('\'');
        sb.append(", pubId=");
        sb.append(pubId);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Stored as given; values other than the documented 0 and 1 are not rejected.
     */
    public int getUnBind() {
        return unBind;
    }

    public void setUnBind(int unBind) {
        this.unBind = unBind;
    }

    /**
     * Only a plain int is kept; nothing here checks that it falls within the documented range of 0
     * to 3.
     */
    public int getTakeoverCond() {
        return takeoverCond;
    }

    public void setTakeoverCond(int takeoverCond) {
        this.takeoverCond = takeoverCond;
    }
}
