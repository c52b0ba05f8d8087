/*
 * Two parallel four-value enums that name where a guide hint image sits relative to its target
 * view, one enum under each of two names.
 */
package com.bravatro.cyretor.view;

/**
 * 新手引导里提示图相对目标视图的方位(com.app.views.GuideHelper 按名字里的 TOP/BOTTOM、LEFT/RIGHT 摆放)
 */
public class HintView {

    public enum Direction {
        LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM
    }

    /**
     * 同 Direction(资料页用的名字)
     */
    public enum Position {
        LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM
    }
}
