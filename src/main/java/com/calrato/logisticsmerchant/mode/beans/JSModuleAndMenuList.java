/*
 * Holds a menu list, a module visibility flag and per-tag counts; getCountByTAG reads the counts.
 */
package com.calrato.logisticsmerchant.mode.beans;

import java.util.ArrayList;
import java.util.HashMap;

public class JSModuleAndMenuList {
    public ArrayList<String> menuList;
    public boolean showModule;
    public HashMap<String, Integer> _menuListCount;
    public int getCountByTAG(String TAG){
        try {
            // Returns -100 when no counts exist at all, so callers can tell that case apart from a
            // missing, zero or negative count, which returns 0.
            if (_menuListCount == null || _menuListCount.size() == 0) {
                return -100;
            }
            Integer integer = _menuListCount.get(TAG);
            if (integer == null || integer <= 0) {
                return 0;
            }
            return integer;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
