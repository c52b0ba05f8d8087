// Stand-in for the missing part of the UnionPay plugin (no registry serves it as a jar): the
// plugin's mode; 0 = not set up (PayState reads 2, 3 and 5 as the second pay mode).
package com.unionpay.mobile.android.plugin;

public class PluginState {
    public int mode = 0;
}
