// Stand-in for the qqtheme pickers' AddressPicker (no registry serves them as a jar): the
// province/city/county picker's listener types, which the code's own HometownPicker uses.
package cn.qqtheme.framework.picker;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;

public abstract class AddressPicker extends LinkagePicker {

    protected AddressPicker(android.app.Activity activity) {
        super(activity);
    }

    /**
     * Told the picked place on submit; city and county may be null.
     */
    public interface OnAddressPickListener {
        void onAddressPicked(Province province, City city, County county);
    }

    /**
     * Told each time a column's wheel settles on an item.
     */
    public interface OnWheelListener {
        void onProvinceWheeled(int index, Province province);

        void onCityWheeled(int index, City city);

        void onCountyWheeled(int index, County county);
    }
}
