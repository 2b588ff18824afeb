/*
 * Loads province names and, for each province, its city names from string array resources. Both
 * come back as fresh lists that the caller may change.
 */
package com.zalnolin.yinyuehui.util;

import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.base.MusicApp;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 省份与城市列表（res/values/arrays.xml），供省市选择器使用：第 i 个城市列表属于第 i 个省份
 */
public class RegisterProvienceUtil {

    public static ArrayList<String> getAllProvicece() {
        // Copying into an ArrayList turns the fixed-size Arrays.asList view into a list that can
        // grow.
        return new ArrayList<>(Arrays.asList(MusicApp.getInstance().getResources().getStringArray(R.array.province)));
    }

    public static ArrayList<ArrayList<String>> getAllCityInfo() {
        ArrayList<ArrayList<String>> cityLists = new ArrayList<>();
        for (String cities : MusicApp.getInstance().getResources().getStringArray(R.array.province_city)) {
            // Each entry holds one province's cities separated by commas, so "a,b,c" becomes three
            // items. List i belongs to province i.
            cityLists.add(new ArrayList<>(Arrays.asList(cities.split(","))));
        }
        return cityLists;
    }
}
