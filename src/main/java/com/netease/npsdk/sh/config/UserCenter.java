/*
 * Keeps personal-center menus both in a map by menu code and in a list in display order, each
 * filled by its own add method. Lookups and the ordered list pass through isMenuShouldShow, which
 * compares a menu's show value with the login flag from IUtils, so the same data gives different
 * menus before and after login.
 */
package com.netease.npsdk.sh.config;

import android.util.ArrayMap;

import com.netease.npsdk.sh.profile.NeUserCenterMenuList;
import com.netease.npsdk.utils.IUtils;

import java.util.ArrayList;

/**
 * 个人中心菜单信息配置
 */
public class UserCenter {
    ArrayMap<String, Menu> menus = new ArrayMap<>();

    /**
     * Order comes only from the indexes passed to addSortedMenus; the sort field of Menu is not
     * read here.
     */
    ArrayList<Menu> sortedMenus = new ArrayList<>();

    public ArrayMap<String, Menu> getMenus() {
        return menus;
    }

    public ArrayList<Menu> getSortedMenus() {
        // A fresh filtered list is built on each call, using the login flag as it is at that
        // moment.
        ArrayList<Menu> allowShowSortMenus = new ArrayList<>();
       for(Menu menu : sortedMenus){
           if(isMenuShouldShow(menu)){
               allowShowSortMenus.add(menu);
           }
       }
       return allowShowSortMenus;
    }

    /**
     * Returns null both for an unknown code and for a menu whose show value hides it, so callers
     * cannot tell the two apart.
     */
    public Menu getAllowShowMenu(String code) {
        Menu menu = menus.get(code);
        if (menu != null) {
            if (isMenuShouldShow(menu)) {
                return menu;
            } else {
                return null;
            }
        } else {
            return menu;
        }
    }

    public Menu getMenu(String code) {
        return menus.get(code);
    }

    public boolean contain(NeUserCenterMenuList.MenuItems menuItem) {
        // Looks up the item's key in the user center that SDKConfig.getUserCenter() returns, and
        // counts only menus that pass isMenuShouldShow.
        Menu menu = SDKConfig.getUserCenter().getAllowShowMenu(menuItem.getKey());
        return menu != null;
    }

    public void clearMenus() {
        // Only the code map is emptied; sortedMenus keeps its entries.
        menus.clear();
    }

    public void addMenu(String code, Menu menu) {
        menus.put(code, menu);
    }

    public void addSortedMenus(int index, Menu menu){
        // ArrayList.add throws IndexOutOfBoundsException unless 0 <= index <= current size, so
        // inserts must fill positions 0, 1, 2 and so on without gaps.
        sortedMenus.add(index, menu);
    }

    /**
     *
     * @return true表示正常显示，false表示不显示
     */
    public static boolean isMenuShouldShow(Menu menu) {
        int show = menu.getShow();
        // Values other than 0, 1 and 2 give true. Example: show 1 with the login flag false gives
        // false, and show 2 with the flag true gives false.
        if (show == 0) {
            return false;
        } else if (show == 1) {
            if (!IUtils.getLoginFlag()) {
                return false;
            }
        } else if (show == 2) {
            if (IUtils.getLoginFlag()) {
                return false;
            }

        }
        return true;
    }

    // code	菜单编码
    // name	菜单名称
    // show	显示隐藏(0：隐藏、1：登录后显示、2：未登录时显示)
    // sort	排序
    // link	跳转链接
    // version	版本号
    public static class Menu {
        private String code;
        private String name;
        private int show;
        private int sort;
        private String link;
        private int version;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getShow() {
            return show;
        }

        public void setShow(int show) {
            this.show = show;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }
    }
}
