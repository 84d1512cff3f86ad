/*
 * Plain Gson target; the public field names must match the JSON keys name, cityList and area.
 */
package com.calvonex.smart.m.data;

import java.util.List;

/**
 * 省份（province.json）：省名、城市列表；每个城市有城市名和区县列表（可能为空）。
 */
public class ProvinceBean {

    public String name;
    public List<City> cityList;

    public static class City {
        public String name;
        public List<String> area;
    }
}
