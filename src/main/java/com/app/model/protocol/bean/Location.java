/*
 * Holds a city and an address string; addrStr is camelCase while most sibling beans use snake_case
 * field names.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class Location implements Serializable {

    private String city;
    private String addrStr;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }
}
