/*
 * Popup window, 130 dp wide, that shows a list of SelectNumber items in a RecyclerView plus a
 * separate number view. Item clicks go to a listener forwarded to SelectNumberAdapter, while a tap
 * on the number view dismisses the popup and then notifies the SelectListener. showAtBottomRight()
 * places it near the bottom-right corner of the screen, above the navigation bar.
 */
package com.app.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenTextView;
import com.app.adapter.SelectNumberAdapter;
import com.app.base.R;
import com.app.helper.ViewClickListener;
import com.app.model.protocol.bean.SelectNumber;
import com.app.util.DisplayHelper;
import com.app.util.StatusBarHelper;

import java.util.ArrayList;
import java.util.List;

public class NumberSelectPopup extends PopupWindow {
    private Context context;
    private RecyclerView recyclerView;
    private SelectNumberAdapter adapter;
    private AnsenTextView numberView;

    private View rootView;
    private List<SelectNumber> numbers;
    private int selectedIndex = -1;
    private SelectListener listener;

    /**
     * A tap on the number view does nothing until a SelectListener is set; with one, the popup is
     * dismissed before the listener is notified.
     */
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.tv_number) {
                if (listener != null) {
                    dismiss();
                    listener.onSelected();
                }
            }
        }
    };

    public NumberSelectPopup(Context context, List<SelectNumber> numberList) {
        this(context, numberList, -1);
    }

    public NumberSelectPopup(Context context, List<SelectNumber> numberList, int selectedIndex) {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_select_number, null);
        setContentView(rootView);
        setWidth(DisplayHelper.dp2px(130));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        this.context = context;
        // The popup is told about touches outside its window and can take focus.
        setOutsideTouchable(true);
        setTouchable(true);
        setFocusable(true);

        this.selectedIndex = selectedIndex;
        this.numbers = new ArrayList<>();
        // numbers ends up as the caller's list object itself, and that is what the adapter
        // receives below.
        this.numbers = numberList;

        numberView = (AnsenTextView) rootView.findViewById(R.id.tv_number);
        numberView.setOnClickListener(clickListener);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);

        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new SelectNumberAdapter(context, this.numbers);
        recyclerView.setAdapter(adapter);
    }

    public void showAtBottomRight(View view) {
        // Offsets count from the screen's bottom-right: x is 10 dp, y is the anchor's measured
        // height plus 10 dp plus the navigation bar height. For a 150 px anchor, 30 px for 10 dp
        // and a 130 px bar, y is 310 px. An anchor not yet measured counts as height 0.
        showAtLocation(view, Gravity.BOTTOM | Gravity.RIGHT, DisplayHelper.dp2px(10),
                view.getMeasuredHeight() + DisplayHelper.dp2px(10) + StatusBarHelper.getNavigationBarHeight(context));
    }


    public void setOnItemClickListener(SelectNumberAdapter.OnNumberSelectListener onItemClickListener) {
        // Item taps are handled by the adapter; this only hands the listener to it.
        this.adapter.setOnNumberSelectListener(onItemClickListener);
    }

    public void setSelectListener(SelectListener listener) {
        this.listener = listener;
    }

    public interface SelectListener {
        void onSelected();
    }
}
