/*
 * Maps one province name to its list of city names; getCities returns the stored list itself, so
 * changes made through it affect this object.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;
import java.util.List;

public class Hometown implements Serializable {

    private String province_name;
    private List<String> cities;

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public List<String> getCities() {
        return cities;
    }

    public void setCities(List<String> cities) {
        this.cities = cities;
    }
}
