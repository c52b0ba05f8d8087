/*
 * Describes a recharge offer from the server: how it is presented (type), which product it sells,
 * and the banners, payment channels, products, buttons and optional close popup to show. The
 * string type drives three presentation checks, each returning false for a null or empty type. Two
 * product checks combine the app_popup type with a product constant matched against product_type.
 * Everything else is a plain getter or setter with no cross-field logic.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import java.util.List;

public class Recharge {

    private String type;
    private String recharge_url;
    private String fee_fr;
    private String balance_amount_text;
    private String description;
    private String title;
    private List<RechargeBanner> banners;
    /**
     * Exposed through isIs_more, a name that keeps the raw field name after the is prefix.
     */
    private boolean is_more;

    private List<PaymentChannel> payment_channels;
    private List<Product> products;

    /**
     * These two plain ints default to 0 when absent, and no logic here reads them.
     */
    private int banner_selected;
	private int banner_first_selected;
    private ClosePopup close_popup;
    /**
     * A flag kept separate from close_popup; nothing here ties it to whether close_popup is null.
     */
    private boolean show_close_popup;
    private String content;
    private String icon;
    private List<Button> buttons;
    private String product_type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRecharge_url() {
        return recharge_url;
    }

    public void setRecharge_url(String recharge_url) {
        this.recharge_url = recharge_url;
    }

    public boolean isIs_more() {
        return is_more;
    }

    public void setIs_more(boolean is_more) {
        this.is_more = is_more;
    }

    public List<Product> getProducts() {
        return products;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public List<PaymentChannel> getPayment_channels() {
        return payment_channels;
    }

    public void setPayment_channels(List<PaymentChannel> payment_channels) {
        this.payment_channels = payment_channels;
    }

    public List<RechargeBanner> getBanners() {
        return banners;
    }

    public void setBanners(List<RechargeBanner> banners) {
        this.banners = banners;
    }

    /**
     * These constants are the receiver of equals in the two product checks below, so a null
     * product_type yields false there rather than throwing.
     */
    public static String PRODUCT_DIAMOND="diamond";

    public static String PRODUCT_VIP="vip";

    /**
     * The isEmpty guard returns false for a null or empty type before equals is called on it; e.g.
     * a null type gives false and type app_popup gives true.
     */
    public boolean isRechargeAppPopup(){
        if(TextUtils.isEmpty(type)){
            return false;
        }
        return type.equals("app_popup");
    }

    /**
     * Same guard as above; true only for the exact, case-sensitive string web.
     */
    public boolean isRechargeWeb(){
        if(TextUtils.isEmpty(type)){
            return false;
        }
        return type.equals("web");
    }
    /**
     * Matches only normal, so a type of web satisfies isRechargeWeb but not this check, and the
     * three type checks never agree.
     */
    public boolean isRechargeNormalWeb(){
        if(TextUtils.isEmpty(type)){
            return false;
        }
        return type.equals("normal");
    }
    /**
     * True only when type is app_popup and product_type is diamond; for example, type web with
     * product_type diamond gives false.
     */
    public boolean isRechargeAndroidDiamond(){
        return (isRechargeAppPopup()&&PRODUCT_DIAMOND.equals(product_type));
    }
    /**
     * The vip counterpart of the diamond check; a product_type other than these two constants
     * leaves both checks false, even under app_popup.
     */
    public boolean isRechargeAndroidVip(){
        return (isRechargeAppPopup()&&PRODUCT_VIP.equals(product_type));
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public List<Button> getButtons() {
        return buttons;
    }

    public void setButtons(List<Button> buttons) {
        this.buttons = buttons;
    }

    public String getProduct_type() {
        return product_type;
    }

    public void setProduct_type(String product_type) {
        this.product_type = product_type;
    }

    public String getFee_fr() {
        return fee_fr;
    }

    public void setFee_fr(String fee_fr) {
        this.fee_fr = fee_fr;
    }

    public String getBalance_amount_text() {
        return balance_amount_text;
    }

    public void setBalance_amount_text(String balance_amount_text) {
        this.balance_amount_text = balance_amount_text;
    }

    public String getDescription() {
        return description;
    }


    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

	public int getBanner_selected() {
		return banner_selected;
	}

	public void setBanner_selected(int banner_selected) {
		this.banner_selected = banner_selected;
	}

	public int getBanner_first_selected() {
		return banner_first_selected;
	}

	public void setBanner_first_selected(int banner_first_selected) {
		this.banner_first_selected = banner_first_selected;
	}

	public ClosePopup getClose_popup() {
		return close_popup;
	}

	public void setClose_popup(ClosePopup close_popup) {
		this.close_popup = close_popup;
	}

	public boolean isShow_close_popup() {
		return show_close_popup;
	}

	public void setShow_close_popup(boolean show_close_popup) {
		this.show_close_popup = show_close_popup;
	}
}
