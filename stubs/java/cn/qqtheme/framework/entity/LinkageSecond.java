// Stand-in for the qqtheme pickers (no registry serves them as a jar): an item of a linkage
// picker's second column.
package cn.qqtheme.framework.entity;

public interface LinkageSecond extends WheelItem {
}
