// Stand-in for the qqtheme pickers' City (no registry serves them as a jar): a city of a
// province, with its counties.
package cn.qqtheme.framework.entity;

import java.util.ArrayList;
import java.util.List;

public class City extends Area implements LinkageSecond {
    private String provinceId;
    private List<County> counties = new ArrayList<>();

    public City(String name) {
        super(name);
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public List<County> getCounties() {
        return counties;
    }
}
