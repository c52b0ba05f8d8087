// Stand-in for the qqtheme pickers' County (no registry serves them as a jar): a county of a city.
package cn.qqtheme.framework.entity;

public class County extends Area {

    public County(String name) {
        super(name);
    }
}
