/*
 * Draws the same rounded outline as its parent; the radius goes to the parent constructor
 * unchanged.
 */
package com.cyretor;

import com.cyretor.dynamic.RoundedOutlineProvider;

/**
 * 同 com.cyretor.dynamic.RoundedOutlineProvider (另一个名字)
 */
public class RoundOutlineProvider extends RoundedOutlineProvider {

    public RoundOutlineProvider(float radius) {
        super(radius);
    }
}
