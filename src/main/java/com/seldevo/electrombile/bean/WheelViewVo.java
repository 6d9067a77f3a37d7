/*
 * Immutable time and address of one track point, with the address split into province, city,
 * district, street and street number strings.
 */
package com.seldevo.electrombile.bean;

/**
 * 骑行轨迹中一个点的时间和地址
 */
public class WheelViewVo {

    private String time;
    private String province;
    private String city;
    private String district;
    private String street;
    private String streetNumber;

    /**
     * The arguments follow the order time, province, city, district, street, streetNumber. All are
     * strings, so the compiler will not catch two swapped parts.
     */
    public WheelViewVo(String time, String province, String city, String district, String street, String streetNumber) {
        this.time = time;
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
        this.streetNumber = streetNumber;
    }

    /**
     * The constructor stores whatever it is given, so a caller joining the parts into one address
     * must handle null parts.
     */
    public String getTime() {
        return time;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }
}
