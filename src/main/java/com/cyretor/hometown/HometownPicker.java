/*
 * A wheel picker for a hometown. It is built from Hometown records that hold a province name and
 * city names, and it shows them as linked province and city wheels. The constructor turns the
 * records into Province and City entities and wraps them in HometownProvider; makeCenterView then
 * asks that provider for each wheel's items. The wheel listeners update the selected indexes and
 * items inherited from LinkagePicker. onSubmit reads them back through selectedProvince,
 * selectedCity and selectedCounty and passes them to the listener set with
 * setOnAddressPickListener. A third, county wheel is also built, but the provider never supplies
 * counties, so it stays empty.
 */
package com.cyretor.hometown;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.LinkageFirst;
import cn.qqtheme.framework.entity.LinkageSecond;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;
import cn.qqtheme.framework.picker.LinkagePicker;
import cn.qqtheme.framework.util.LogUtils;
import cn.qqtheme.framework.widget.WheelView;

import com.app.model.protocol.bean.Hometown;

import java.util.ArrayList;
import java.util.List;

public class HometownPicker extends LinkagePicker {
    private boolean hideFirstColumn = false;
    private boolean hideThirdColumn = false;
    private AddressPicker.OnWheelListener wheelListener;
    private AddressPicker.OnAddressPickListener addressListener;
    /**
     * Holds the same Province objects, in the same order, as the provider's first-level list, so a
     * first-wheel index maps directly onto this list.
     */
    private List<Province> provinces = new ArrayList<>();
    private List<Hometown> hometowns;

    @Override
    public void setSelectedItem(LinkageFirst firstItem, LinkageSecond secondItem, Object thirdItem) {
        // Callers pass base-typed items, which are cast here and sent through selectAddress.
        // selectAddress calls super.setSelectedItem, so this override is not entered again.
        selectAddress((Province) firstItem, (City) secondItem, (County) thirdItem);
    }

    public HometownPicker(Activity activity, List<Hometown> hometowns) {
        super(activity);
        // makeCenterView uses this weight of 0.1 for the third column, so the empty county wheel
        // gets only a narrow share of the row.
        thirdColumnWeight = 0.1f;
        this.hometowns = hometowns;
        // initProvinces must run before setProvider, because HometownProvider copies the province
        // list when it is constructed and would otherwise see it empty.
        initProvinces();
        setProvider(new HometownProvider(provinces));
    }

    /**
     * 初始化省市数据
     */
    private void initProvinces() {
        // A null list leaves provinces empty, and the provider then exposes that as an empty first
        // wheel.
        if (hometowns == null) return;
        int size = hometowns.size();
        for (int i = 0; i < size; i++) {
            Province oneP = new Province(hometowns.get(i).getProvince_name());
            List<String> twoLs = hometowns.get(i).getCities();
            int lenTwo = twoLs.size();
            List<City> cityList = new ArrayList<>();
            for (int j = 0; j < lenTwo; j++) {
                City twoP = new City(twoLs.get(j));
                // Each city records its province's id; populate later sets the same id again.
                twoP.setProvinceId(oneP.getId());
                cityList.add(twoP);
            }
            oneP.setCities(cityList);
            provinces.add(oneP);
        }
    }

    public void selectAddress(Province province, City city, County county) {
        super.setSelectedItem(province, city, county);
    }

    /**
     * 获取已选择的省
     *
     * @return selectedProvince
     */
    public Province selectedProvince() {
        // Needs at least one province: with an empty list or an index past the end, get throws
        // IndexOutOfBoundsException.
        return provinces.get(selectedFirstIndex);
    }

    /**
     * 获取已选择的市
     *
     * @return selectedCity.一般不会为null，如果该省的二级列表为空，则返回null
     */
    public City selectedCity() {
        List<City> cities = selectedProvince().getCities();
        // Returns null instead of throwing when the province has no cities or the index is out of
        // range. For example, selectedSecondIndex 5 in a province with 3 cities gives null.
        if (cities.size() == 0) return null;
        if (selectedSecondIndex >= cities.size()) return null;
        return cities.get(selectedSecondIndex);
    }

    /**
     * 获取已选择的区，部分区域没有区，则返回null
     *
     * @return selectedCounty
     */
    public County selectedCounty() {
        // A null city from selectedCity is passed on as null, and an empty county list also gives
        // null; no counties are ever added in this class.
        City city = selectedCity();
        if (city == null) {
            return null;
        }
        List<County> counties = city.getCounties();
        if (counties.size() == 0) return null;
        return counties.get(selectedThirdIndex);
    }

    /**
     * Set the listener for the picked address.
     *
     * @param listener OnAddressPickListener
     */
    public void setOnAddressPickListener(AddressPicker.OnAddressPickListener listener) {
        this.addressListener = listener;
    }

    @Override
    @Deprecated
    public final void setOnLinkageListener(OnLinkageListener listener) {
        // Always throws, so the base linkage callback cannot be used; results reach callers only
        // through the listener given to setOnAddressPickListener.
        throw new UnsupportedOperationException("Please use setOnAddressPickListener instead.");
    }

    @Override
    protected View makeCenterView() { //LinearLayout内嵌3个自定义宽度和权重的WheelView
        if (provider == null) {
            throw new IllegalArgumentException("please set address provider before make view");
        }
        float first = firstColumnWeight;
        float second = secondColumnWeight;
        float third = thirdColumnWeight;
        if (hideThirdColumn) {
            hideFirstColumn = false;
        }
        if (hideFirstColumn) {
            first = 0;
            second = firstColumnWeight;
            third = secondColumnWeight;
        }
        dividerConfig.setRatio(0);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
//first wheel
        final WheelView firstWheel = createWheelView();
        // A width of 0 with a weight lets LinearLayout split the row by the three weights alone.
        firstWheel.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, first));
        layout.addView(firstWheel);
        if (hideFirstColumn) {
            firstWheel.setVisibility(View.GONE);
        }
//second wheel
        final WheelView secondWheel = createWheelView();
        secondWheel.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, second));
        layout.addView(secondWheel);
//third wheel
        final WheelView thirdWheel = createWheelView();
        thirdWheel.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, third));
        layout.addView(thirdWheel);
        if (hideThirdColumn) {
            thirdWheel.setVisibility(View.GONE);
        }

        // Each wheel starts at the inherited selected index for its level, so the view opens on
        // whatever selection those fields hold.
        firstWheel.setItems(provider.initFirstData(), selectedFirstIndex);
        firstWheel.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
            @Override
            public void onSelected(int index) {
                selectedFirstIndex = index;
                selectedFirstItem = selectedProvince();
                if (wheelListener != null) {
                    wheelListener.onProvinceWheeled(selectedFirstIndex, (Province) selectedFirstItem);
                }
                LogUtils.verbose(this, "change cities after province wheeled: index=" + index);
                // Changing province resets the city and county indexes to 0, so they point at the
                // first entry of the new lists and not at a position that may not exist there. For
                // example, moving from a province with 10 cities at index 7 to a province with 2
                // cities lands on city 0.
                selectedSecondIndex = 0;
                selectedThirdIndex = 0;
                List<?> seconds = provider.linkageSecondData(selectedFirstIndex);
                // An empty city list clears both the wheel and the selected item, so
                // selectedSecondItem never keeps the previous province's city.
                if (seconds.size() > 0) {
                    selectedSecondItem = (LinkageSecond) seconds.get(selectedSecondIndex);
                    secondWheel.setItems(seconds, selectedSecondIndex);
                } else {
                    selectedSecondItem = null;
                    secondWheel.setItems(new ArrayList<LinkageSecond>());
                }
                // The provider adds no counties, so this list is always empty and the third wheel
                // is cleared.
                List<?> thirds = provider.linkageThirdData(selectedFirstIndex, selectedSecondIndex);
                if (thirds.size() > 0) {
                    selectedThirdItem = thirds.get(selectedThirdIndex);
                    thirdWheel.setItems(thirds, selectedThirdIndex);
                } else {
                    selectedThirdItem = null;
                    thirdWheel.setItems(new ArrayList());
                }
            }
        });

        secondWheel.setItems(provider.linkageSecondData(selectedFirstIndex), selectedSecondIndex);
        secondWheel.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
            @Override
            public void onSelected(int index) {
                selectedSecondIndex = index;
                // The item comes from selectedCity, so an out-of-range index gives null instead of
                // throwing.
                selectedSecondItem = selectedCity();
                if (wheelListener != null) {
                    wheelListener.onCityWheeled(selectedSecondIndex, (City) selectedSecondItem);
                }
                LogUtils.verbose(this, "change counties after city wheeled: index=" + index);
                selectedThirdIndex = 0;
                List<?> thirds = provider.linkageThirdData(selectedFirstIndex, selectedSecondIndex);
                if (thirds.size() > 0) {
                    selectedThirdItem = thirds.get(selectedThirdIndex);
                    thirdWheel.setItems(thirds, selectedThirdIndex);
                } else {
                    selectedThirdItem = null;
                    thirdWheel.setItems(new ArrayList());
                }
            }
        });

        thirdWheel.setItems(provider.linkageThirdData(selectedFirstIndex, selectedSecondIndex), selectedThirdIndex);
        thirdWheel.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
            @Override
            public void onSelected(int index) {
                selectedThirdIndex = index;
                selectedThirdItem = selectedCounty();
                if (wheelListener != null) {
                    wheelListener.onCountyWheeled(selectedThirdIndex, (County) selectedThirdItem);
                }
            }
        });
        return layout;
    }

    @Override
    public void onSubmit() {
        // Without a listener, submitting does nothing; otherwise the county is forced to null when
        // the third column is hidden.
        if (addressListener != null) {
            Province province = selectedProvince();
            City city = selectedCity();
            County county = hideThirdColumn ? null : selectedCounty();
            addressListener.onAddressPicked(province, city, county);
        }
    }

    /**
     * 城市实现
     */
    private static class HometownProvider implements LinkagePicker.Provider<Province, City, County> {
        /**
         * These are parallel lists: cities.get(i) holds the cities of provinces.get(i). counties
         * is never filled, so every county query returns an empty list.
         */
        private List<Province> provinces;
        private List<List<City>> cities;
        private List<List<List<County>>> counties;

        HometownProvider(List<Province> data) {
            provinces = new ArrayList<>();
            cities = new ArrayList<>();
            counties = new ArrayList<>();
            populate(data);
        }

        @Override
        public List<Province> initFirstData() {
            return provinces;
        }

        @Override
        public List<City> linkageSecondData(int firstIndex) {
            //如果一级数据索引无效，那么返回空二级数据
            if (cities.size() <= firstIndex) {
                return new ArrayList<>();
            } else {
                return cities.get(firstIndex);
            }
        }

        @Override
        public List<County> linkageThirdData(int firstIndex, int secondIndex) {
            // counties is always empty, so this first check returns an empty list for every index,
            // including 0.
            if (counties.size() <= firstIndex) {
                return new ArrayList<>();
            }
            List<List<County>> second = counties.get(firstIndex);
            if (second.size() <= secondIndex) {
                return new ArrayList<>();
            } else {
                return second.get(secondIndex);
            }
        }

        @Override
        public boolean isOnlyTwo() {
            // Reports the picker as two-level, which matches a provider that supplies no
            // third-level data.
            return true;
        }

        private void populate(List<Province> data) {
            int size = data.size();
            for (int i = 0; i < size; i++) {
                Province province = data.get(i);
                provinces.add(province);

                List<City> city = province.getCities();
                // Copies each province's cities into a new list and stamps each city with the
                // province id; the City objects themselves are the same instances, not copies.
                List<City> cityList = new ArrayList<>();
                int cLen = city.size();
                for (int m = 0; m < cLen; m++) {
                    City ci = city.get(m);
                    ci.setProvinceId(province.getId());
                    cityList.add(ci);
                }
                cities.add(cityList);
            }
        }
    }
}
