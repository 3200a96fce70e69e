package com.valrotia.www.paofan.model;

import java.util.List;

/**
 * Like City and District, only getters exist; the fields are filled by Gson.
 */
public class Province extends Regionalism {
    /**
     * Keys in province.json are lower camel case (cityBasic, provinceId), unlike the server
     * models.
     */
    List<City> cityBasic;
    String provinceId;
    String provinceName;

    public List<City> getCityBasic() {
        return cityBasic;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }
}
