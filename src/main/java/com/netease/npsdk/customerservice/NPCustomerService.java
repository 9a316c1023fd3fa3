/*
 * Singleton that opens the customer service web page and remembers the role id and version passed
 * on the latest call, which the getters return afterward. The page address comes from NPConst, so
 * NPConst.init must run first. Agreement state is stored per user tag and is read or written only
 * while logged in; logged-out reads give 0. The device description joins manufacturer, brand and
 * model.
 */
package com.netease.npsdk.customerservice;

import android.app.Activity;
import android.content.Intent;

import com.netease.npsdk.base.DeviceInfo;
import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.sh.file.SPManager;
import com.netease.npsdk.sh.login.NeWebViewActivity;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;

public class NPCustomerService {

    private static volatile NPCustomerService instance;

    private String gameRoleId = "";
    private String gameVersion = "";

    public static NPCustomerService instance() {
        if (instance == null) {
            synchronized (NPCustomerService.class) {
                if (instance == null) {
                    instance = new NPCustomerService();
                }
            }
        }
        return instance;
    }

    public void showCustomerServicePage(Activity activity, String roleId, String version) {
        // Stored before the page opens so code running inside it can read them through the
        // getters.
        this.gameRoleId = roleId;
        this.gameVersion = version;
        Intent intent = new Intent(activity, NeWebViewActivity.class);
        // This is null until NPConst.init() has run.
        intent.putExtra("url", NPConst.CUSTOMER_SERVICE_URL);
        intent.putExtra("customerService", 1);
        // Request code 0 is what the activity's onActivityResult receives when the page closes.
        activity.startActivityForResult(intent, 0);
    }

    public String getGameRoleId() {
        return gameRoleId;
    }

    public String getGameVersion() {
        return gameVersion;
    }

    /**
     * 接口：更新用户协议
     *
     * @param activity
     * @param state
     */
    public void setAgreementFlag(Activity activity, int state) {
        // When no one is logged in, the call does nothing and the state is not saved.
        if (IUtils.getLoginFlag()) {
            SPManager.setThirdPartyAgreementState(activity, UserInfo.getUserTag(), state);
        }
    }

    /**
     * 接口：获取用户协议状态
     *
     * @param activity
     * @return
     */
    public int getAgreementFlag(Activity activity) {
        return IUtils.getLoginFlag() ? SPManager.getThirdPartyAgreementState(activity, UserInfo.getUserTag()) : 0;
    }


    /**
     * 获取机型信息
     *
     * @return
     */
    public String getDeviceType() {
        // Joined with single spaces, for example manufacturer "A", brand "B" and model "C" give "A
        // B C".
        return DeviceInfo.getManufacturer() + " " + DeviceInfo.getBrand() + " " + DeviceInfo.getModel();
    }


}
