/*
 * Read-only district record with an id, a name, an int count and a coordinate pair; it extends
 * Regionalism and has no setters.
 */
package com.valrotia.www.paofan.model;

public class District extends Regionalism{
    /**
     * Both coordinates are strings, so they must be parsed before any numeric use.
     */
    String districtLongitude;//区域的经度
    String districtLatitude;//区域的纬度
    int districtRealtyCount;
    String districtId;//区域的ID
    String districtName;//区域的名字

    public String getDistrictId() {
        return districtId;
    }

    public String getDistrictName() {
        return districtName;
    }

    public int getDistrictRealtyCount() {
        return districtRealtyCount;
    }

    public String getDistrictLongitude() {
        return districtLongitude;
    }

    public String getDistrictLatitude() {
        return districtLatitude;
    }
}
