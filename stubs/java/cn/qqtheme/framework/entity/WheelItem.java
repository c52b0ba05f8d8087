// Stand-in for the qqtheme pickers (no registry serves them as a jar): an item a WheelView shows
// by its name.
package cn.qqtheme.framework.entity;

public interface WheelItem {
    String getName();
}
