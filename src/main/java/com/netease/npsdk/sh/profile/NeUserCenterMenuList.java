/*
 * Maps user-center menu codes from the SDK config to the integer item types that the profile grid
 * shows. MenuItems pairs each config key with an item type, and keys with value 0 produce no grid
 * item. addMenuList looks up a menu's code and adds the matching item type to the caller's set,
 * applying a login-type rule to the account item.
 */
package com.netease.npsdk.sh.profile;

import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.config.UserCenter;
import com.netease.npsdk.usercenter.info.UserInfo;

import java.util.Set;

public class NeUserCenterMenuList {
	public static final int ITEM_TYPE_ACCOUNT = 1;
	public static final int ITEM_TYPE_BIND = 2;
	public static final int ITEN_TYPE_GDPR = 3;
	public static final int ITEM_PRIVACY_MANAGE= 4;
	public static final int ITEM_SERVICE_PROTO = 5;
	public static final int ITEM_SCORE_MALL = 6;
	public static final int ITEM_DELETE_ACCOUNT = 7;
	public static final int ITEM_CLEAR_ACCOUNT = 8;
	public static final int ITEM_DATA_TAKEOVER = 9;
	public static final int ITEM_USER_HELP = 10;
	public static final int ITEM_QIYU_CUSTOMER_SERVICE = 12;
	public static final int ITEM_UNDERAGE_REPORT = 13;
	public static final int ITEM_ACCOUNT_TOGGLE = 14;

	//枚举映射
	public enum MenuItems{
		SDK_SHOW("sdk_show",0),
		ACCOUNT_MANAGE("account_manage",1),
		ACOUNT_BIND("account_bind",2),
		PRIVACY_MANAGE("privacy_manage",4),
		SERVICE_PROTO("service_proto",5),
		AGREEMENT_PROTO("agreement_proto",0),
		PRIVACY_PROTO("privacy_proto",0),
		CHILDREN_PROTO("children_proto",0),
        USER_HELP("user_help",10),
		MINOR_REPORT("minor_report",13),
		SERVICE_SHOW("service_show",12),
		ACCOUNT_CLOSE("account_close",0),
		PERSONAL_AD("personal_ad",0),
		ACCOUNT_TOGGLE("account_toggle",14),
		INFO_DOWNLOAD("info_download",0),
		INFO_LIST("info_list",0);

		private String key;
		private int value;

		public String getKey() {
			return key;
		}

		public int getValue() {
			return value;
		}

		MenuItems(String key,int value){
			this.key = key;
			this.value = value;
		}

		/**
		 * Linear scan over all enum constants; an unknown key, including a null one, returns 0,
		 * which addMenuList ignores.
		 */
		public static int getValueByKey(String key){
			MenuItems[] allTypes = values();
			for(int i=0;i<allTypes.length;i++){
				if(allTypes[i].getKey().equals(key)){
					return allTypes[i].getValue();
				}
			}
			return 0;
		}
	}

	public static void addMenuList(Set<Integer> arrays,UserCenter.Menu menu){
		switch (MenuItems.getValueByKey(menu.getCode())) {
			case 4:
				arrays.add(ITEM_PRIVACY_MANAGE);
				break;
			case 1:
				// The account item is added for every login type except 5 and 7. For those two
				// types it is added only when the region config's real-name auth setting equals 2.
				if(UserInfo.getLoginType()!=5 && UserInfo.getLoginType() != 7 ){
					arrays.add(ITEM_TYPE_ACCOUNT);
				}else{
					if(SDKConfig.getRegionConfig().getRealNameAuth()== 2){
						arrays.add(ITEM_TYPE_ACCOUNT);
					}
				}
				break;
			case 2:
				arrays.add(ITEM_TYPE_BIND);
				break;
			case 3:
				arrays.add(ITEN_TYPE_GDPR);
				break;
			case 5:
				arrays.add(ITEM_SERVICE_PROTO);
				break;
			case 10:
				arrays.add(ITEM_USER_HELP);
				break;
			case 12:
				arrays.add(ITEM_QIYU_CUSTOMER_SERVICE);
				break;
			case 13:
				arrays.add(ITEM_UNDERAGE_REPORT);
				break;
			case 14:
				arrays.add(ITEM_ACCOUNT_TOGGLE);
				break;
			default:
				break;
		}
	}
}
