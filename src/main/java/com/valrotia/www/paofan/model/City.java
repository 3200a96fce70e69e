/*
 * Read-only city record holding its id, its name and the list of its districts; it extends
 * Regionalism and has no setters.
 */
package com.valrotia.www.paofan.model;

import java.util.List;

public class City extends Regionalism{
    List<District> districtBasic;
    String cityId;
    String cityName;

    /**
     * Returns the held list itself, so callers share it with this object.
     */
    public List<District> getDistrictBasic() {
        return districtBasic;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }
}
