/*
 * Holds the client configuration a response carries: plugin descriptions, a domain list, three
 * tab-menu lists, a push context and several switches and counts. After the fields are filled,
 * loadPlugins hands the plugin list to the PluginLoader singleton. It is the only method here that
 * acts on the data; every other method reads or writes exactly one field.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.AuthVersion;
import com.app.model.protocol.bean.PushContext;
import com.app.model.protocol.bean.TabMenu;
import com.app.plugin.PluginB;
import com.app.plugins.PluginLoader;

import java.util.List;

public class ClientConfigP extends AuthVersion {

    /**
     * Stays null until it is set; loadPlugins treats null the same as an empty list.
     */
    private List<PluginB> plugins;//插件
    private List<String> domains;
    private List<TabMenu> home_menus;//首页Menu
    private List<TabMenu> feed_menus;//动态Menu
    private List<TabMenu> main_menus;//主页Menu
    private PushContext push_context;//上下文
    private boolean is_support_live;//是否支持直播相关的服务
    /**
     * Stays 0 until it is set, because an int field starts at Java's default value.
     */
    private int user_num;//用户总数量
    private boolean novice_guide;//新手欢迎页开关

    /**
     * Returns early when plugins is null or empty, so callers need no check of their own before
     * calling it. With one or more entries, the whole list goes to PluginLoader in a single load
     * call, and nothing here stops a second call from loading the same list again.
     */
    public void loadPlugins(){
        if (plugins == null||plugins.size()==0) return;
        PluginLoader.getInstance().load(plugins);
    }

    public List<PluginB> getPlugins() {
        return plugins;
    }

    public void setPlugins(List<PluginB> plugins) {
        this.plugins = plugins;
    }

    public List<String> getDomains() {
        return domains;
    }

    public void setDomains(List<String> domains) {
        this.domains = domains;
    }

    public List<TabMenu> getHome_menus() {
        return home_menus;
    }

    public void setHome_menus(List<TabMenu> home_menus) {
        this.home_menus = home_menus;
    }

    public List<TabMenu> getFeed_menus() {
        return feed_menus;
    }

    public void setFeed_menus(List<TabMenu> feed_menus) {
        this.feed_menus = feed_menus;
    }

    public List<TabMenu> getMain_menus() {
        return main_menus;
    }

    public void setMain_menus(List<TabMenu> main_menus) {
        this.main_menus = main_menus;
    }

    public PushContext getPush_context() {
        return push_context;
    }

    public void setPush_context(PushContext push_context) {
        this.push_context = push_context;
    }

    public boolean isIs_support_live() {
        return is_support_live;
    }

    public void setIs_support_live(boolean is_support_live) {
        this.is_support_live = is_support_live;
    }

    public int getUser_num() {
        return user_num;
    }

    public void setUser_num(int user_num) {
        this.user_num = user_num;
    }

    public boolean isNovice_guide() {
        return novice_guide;
    }

    public void setNovice_guide(boolean novice_guide) {
        this.novice_guide = novice_guide;
    }
}
