// Stand-in for the qqtheme pickers (no registry serves them as a jar): a named place; Province,
// City and County extend it.
package cn.qqtheme.framework.entity;

public abstract class Area implements WheelItem {
    private String id;
    private String name;

    protected Area(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
