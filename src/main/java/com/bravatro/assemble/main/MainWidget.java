/*
 * Builds the main screen as a bottom bar of text tabs over a container that shows one tab's
 * fragment at a time. After creation, the menu list comes from the cached client config or from a
 * default of four codes. createFragment turns each code into a fragment, and only codes that yield
 * one get a tab view and a place in tabs. selectTab is the one path for switching: startup, new
 * intents and tab clicks all go through it, and it keeps currentTab, the fragment transaction and
 * each tab view's selected state in step. onCreateContent must run before onAfterCreate, because
 * addTabView writes into tabBar.
 */
package com.bravatro.assemble.main;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.activity.BaseWidget;
import com.app.activity.SimpleCoreActivity;
import com.app.controller.AppController2;
import com.app.dialog.ExitDialog;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.bean.TabMenu;
import com.bravatro.assemble.R;
import com.cyretor.chatlist.ChatListFragment;
import com.cyretor.dynamiclist.DynamicListFragment;
import com.cyretor.person.PersonFragment2;
import com.cyretor.yuanfen.YuanFenTabFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面: 底部导航取客户端配置的 main_menus (按 code 建对应的 Fragment), 没有配置时用默认四个.
 * 页面参数 (openMainActivity / app://main/home?key=) 是要打开的 tab 的 code.
 */
public class MainWidget extends BaseWidget {
    /**
     * Tab codes are matched against TabMenu codes and the page parameter, and they are also used
     * as fragment tags and tab view tags.
     */
    public static final String TAB_HOME = "home";
    public static final String TAB_FEED = "feed";
    public static final String TAB_CHATS = "chats";
    public static final String TAB_ME = "me";

    /**
     * Only menus that got a fragment, in the order their tab views were added to tabBar.
     */
    private final List<TabMenu> tabs = new ArrayList<>();
    private LinearLayout tabBar;
    /**
     * Tab whose fragment is shown; null until the first successful selectTab.
     */
    private TabMenu currentTab;

    public MainWidget(Context context) {
        super(context);
    }

    public MainWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_main);
        tabBar = findViewById(R.id.ll_main_tabs);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // A menu whose code produces no fragment is dropped, so it appears neither in tabs nor in
        // the bar.
        for (TabMenu menu : loadMenus()) {
            Fragment fragment = createFragment(menu.getCode());
            if (fragment != null) {
                menu.setFragment(fragment);
                tabs.add(menu);
                addTabView(menu);
            }
        }
        // Start tab is the intent parameter if there is one, else the first menu flagged as
        // selected. If neither exists it is null, which selectTab turns into the first tab.
        selectTab(startKey(mActivity.getIntent()));
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An empty or missing key keeps the current tab rather than jumping to the first one.
        String key = (String) intent.getSerializableExtra(SimpleCoreActivity.PARAM);
        if (!TextUtils.isEmpty(key)) {
            selectTab(key);
        }
    }

    /**
     * 收件箱 (消息 tab) 是否是当前页面
     */
    public boolean isInMailBox() {
        return currentTab != null && TAB_CHATS.equals(currentTab.getCode());
    }

    /**
     * 返回键: 退出提示; 取消即离开应用
     */
    @Override
    public boolean onBackPressed() {
        // Returning true consumes the back press; the page only closes through the dialog's cancel
        // callback.
        ExitDialog dialog = new ExitDialog(mActivity);
        dialog.setCallback(new ExitDialog.OnExitCancelListener() {
            @Override
            public void onCancel() {
                finish();
            }
        });
        dialog.show();
        return true;
    }

    /**
     * Subclasses override this to map codes to other fragments; returning null hides that menu.
     */
    protected Fragment createFragment(String code) {
        if (TAB_HOME.equals(code)) {
            return new YuanFenTabFragment();
        } else if (TAB_FEED.equals(code)) {
            return DynamicListFragment.newInstance("/api/feeds");
        } else if (TAB_CHATS.equals(code)) {
            return new ChatListFragment();
        } else if (TAB_ME.equals(code)) {
            return new PersonFragment2();
        }
        return null;
    }

    private List<TabMenu> loadMenus() {
        // The cached config is used only when it is a ClientConfigP with a non-null, non-empty
        // main_menus list. A missing entry, another type or an empty list all fall through to the
        // defaults.
        Object config = AppController2.getInstance().getTempData("auth_version", false);
        if (config instanceof ClientConfigP && ((ClientConfigP) config).getMain_menus() != null
                && !((ClientConfigP) config).getMain_menus().isEmpty()) {
            return ((ClientConfigP) config).getMain_menus();
        }
        List<TabMenu> menus = new ArrayList<>();
        String[] codes = {TAB_HOME, TAB_FEED, TAB_CHATS, TAB_ME};
        // Titles are indexed by position in codes, so the array needs at least four entries in
        // home, feed, chats, me order.
        String[] titles = getResources().getStringArray(R.array.main_tab_titles);
        for (int i = 0; i < codes.length; i++) {
            TabMenu menu = new TabMenu();
            menu.setCode(codes[i]);
            menu.setTitle(titles[i]);
            menus.add(menu);
        }
        return menus;
    }

    private String startKey(Intent intent) {
        // Only a non-empty String parameter counts. Otherwise the first tab flagged is_select
        // wins; for example, with tabs home, feed (selected), me the result is feed.
        Object param = intent == null ? null : intent.getSerializableExtra(SimpleCoreActivity.PARAM);
        if (param instanceof String && !TextUtils.isEmpty((String) param)) {
            return (String) param;
        }
        for (TabMenu menu : tabs) {
            if (menu.isIs_select()) {
                return menu.getCode();
            }
        }
        return null;
    }

    private void addTabView(final TabMenu menu) {
        // Each tab view is tagged with its code so that selectTab can mark the right one by
        // comparing tags.
        TextView tab = new TextView(getContext());
        tab.setText(menu.getTitle());
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(14);
        tab.setTextColor(getResources().getColorStateList(R.color.main_tab_text));
        tab.setTag(menu.getCode());
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(menu.getCode());
            }
        });
        // Zero width with weight 1 gives every tab an equal share of the bar's width.
        tabBar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
    }

    /**
     * 切换到 code 对应的 tab; 没有该 tab 时停在当前 tab (还没有时为第一个)
     */
    public void selectTab(String code) {
        // The loop runs to the end, so if two menus share a code, the last one wins.
        TabMenu target = null;
        for (TabMenu menu : tabs) {
            if (TextUtils.equals(menu.getCode(), code)) {
                target = menu;
            }
        }
        if (target == null) {
            // For an unknown code, currentTab is kept. At startup, with no current tab, the first
            // tab is used; for example, selectTab("vip") on tabs home, feed opens home.
            target = currentTab != null ? currentTab : (tabs.isEmpty() ? null : tabs.get(0));
        }
        // Selecting the tab that is already current does nothing and builds no transaction.
        if (target == null || target == currentTab) {
            return;
        }
        FragmentManager manager = mActivity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (currentTab != null) {
            // The previous fragment is hidden rather than removed, so its state survives switching
            // back.
            transaction.hide(currentTab.getFragment());
        }
        Fragment fragment = target.getFragment();
        // The first visit adds the fragment with its code as tag; later visits only show it again.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.fl_main_container, fragment, target.getCode());
        }
        transaction.commit();
        currentTab = target;
        // Views whose tag equals the target code become selected, and every other view is cleared.
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            View tab = tabBar.getChildAt(i);
            tab.setSelected(TextUtils.equals((String) tab.getTag(), target.getCode()));
        }
    }
}
