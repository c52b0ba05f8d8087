// Stand-in for the qqtheme pickers (no registry serves them as a jar): an item of a linkage
// picker's first column.
package cn.qqtheme.framework.entity;

public interface LinkageFirst extends WheelItem {
}
