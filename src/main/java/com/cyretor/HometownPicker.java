/*
 * Exposes the hometown picker in this package with two more setter names. Both hand the listener
 * to setOnAddressPickListener, so either name configures the same picker listener. The constructor
 * passes the activity and hometown list to the parent unchanged.
 */
package com.cyretor;

import android.app.Activity;

import com.app.model.protocol.bean.Hometown;

import java.util.List;

import cn.qqtheme.framework.picker.AddressPicker;

/**
 * 同 com.cyretor.hometown.HometownPicker; 资料页以另外两个名字设置选择监听
 */
public class HometownPicker extends com.cyretor.hometown.HometownPicker {

    public HometownPicker(Activity activity, List<Hometown> hometowns) {
        super(activity, hometowns);
    }

    public void setAddressPickListener(AddressPicker.OnAddressPickListener listener) {
        setOnAddressPickListener(listener);
    }

    public void setOnHometownPickListener(AddressPicker.OnAddressPickListener listener) {
        setOnAddressPickListener(listener);
    }
}
