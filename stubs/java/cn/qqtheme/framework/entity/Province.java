// Stand-in for the qqtheme pickers' Province (no registry serves them as a jar): a province with
// its cities.
package cn.qqtheme.framework.entity;

import java.util.ArrayList;
import java.util.List;

public class Province extends Area implements LinkageFirst {
    private List<City> cities = new ArrayList<>();

    public Province(String name) {
        super(name);
    }

    public List<City> getCities() {
        return cities;
    }

    public void setCities(List<City> cities) {
        this.cities = cities;
    }
}
