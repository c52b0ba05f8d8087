// Stand-in for the qqtheme pickers' LinkagePicker (no registry serves them as a jar): the base of
// pickers whose columns depend on each other (second column by the first item, third by the first
// two); the Provider gives each column's items, subclasses build the wheels.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.text.TextUtils;

import cn.qqtheme.framework.entity.LinkageFirst;
import cn.qqtheme.framework.entity.LinkageSecond;
import cn.qqtheme.framework.entity.WheelItem;

import java.util.List;

public abstract class LinkagePicker extends WheelPicker {
    protected Provider provider;
    protected LinkageFirst selectedFirstItem;
    protected LinkageSecond selectedSecondItem;
    protected Object selectedThirdItem;
    protected int selectedFirstIndex;
    protected int selectedSecondIndex;
    protected int selectedThirdIndex;
    protected float firstColumnWeight = 1f;
    protected float secondColumnWeight = 2f;
    protected float thirdColumnWeight = 1f;
    private OnLinkageListener onLinkageListener;

    public LinkagePicker(Activity activity) {
        super(activity);
    }

    /**
     * Items of each column.
     */
    public interface Provider<Fst extends LinkageFirst, Snd extends LinkageSecond, Trd> {
        /** Whether the third column stays out. */
        boolean isOnlyTwo();

        List<Fst> initFirstData();

        List<Snd> linkageSecondData(int firstIndex);

        List<Trd> linkageThirdData(int firstIndex, int secondIndex);
    }

    /**
     * Told the picked items on submit; third is null without a third column.
     */
    public interface OnLinkageListener {
        void onPicked(LinkageFirst first, LinkageSecond second, Object third);
    }

    public void setProvider(Provider provider) {
        this.provider = provider;
    }

    public void setOnLinkageListener(OnLinkageListener listener) {
        this.onLinkageListener = listener;
    }

    /** Selects the items matching these by name; a missing one leaves its column at 0. */
    public void setSelectedItem(LinkageFirst firstItem, LinkageSecond secondItem, Object thirdItem) {
        if (provider == null) {
            return;
        }
        selectedFirstIndex = indexOf(provider.initFirstData(), firstItem);
        selectedSecondIndex = indexOf(provider.linkageSecondData(selectedFirstIndex), secondItem);
        selectedThirdIndex = indexOf(provider.linkageThirdData(selectedFirstIndex, selectedSecondIndex), thirdItem);
        selectedFirstItem = firstItem;
        selectedSecondItem = secondItem;
        selectedThirdItem = thirdItem;
    }

    private static int indexOf(List<?> items, Object item) {
        if (items == null || item == null) {
            return 0;
        }
        String name = item instanceof WheelItem ? ((WheelItem) item).getName() : item.toString();
        for (int i = 0; i < items.size(); i++) {
            Object candidate = items.get(i);
            String candidateName = candidate instanceof WheelItem ? ((WheelItem) candidate).getName() : String.valueOf(candidate);
            if (TextUtils.equals(name, candidateName)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onSubmit() {
        if (onLinkageListener == null || provider == null) {
            return;
        }
        List<?> firsts = provider.initFirstData();
        List<?> seconds = provider.linkageSecondData(selectedFirstIndex);
        List<?> thirds = provider.isOnlyTwo() ? null : provider.linkageThirdData(selectedFirstIndex, selectedSecondIndex);
        LinkageFirst first = selectedFirstIndex < firsts.size() ? (LinkageFirst) firsts.get(selectedFirstIndex) : null;
        LinkageSecond second = selectedSecondIndex < seconds.size() ? (LinkageSecond) seconds.get(selectedSecondIndex) : null;
        Object third = thirds != null && selectedThirdIndex < thirds.size() ? thirds.get(selectedThirdIndex) : null;
        onLinkageListener.onPicked(first, second, third);
    }
}
