/*
 * Lists recharge products as cards, each sized to about a third of the screen width. The selected
 * product is highlighted, and its tip text goes into one of two badges depending on whether it is
 * a first-recharge offer. Tapping a card marks that product selected, clears the flag on every
 * other product, and redraws the list. The selection lives in the Product objects of the shared
 * list, so getSelectedProduct and the caller both see it.
 */
package com.bravatro.cyretor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.Product;
import com.app.util.DisplayHelper;
import com.bravatro.cyretor.R;

import java.util.List;

/**
 * 充值数值适配器
 */
public class ProductAdapter extends BaseRecyclerAdapter<ItemViewHolder> {
    private Context context;
    private List<Product> products;
    private String tag;
    /**
     * These are tag values for products; bindView compares only FIRST_TAG against
     * Product.getTag().
     */
    public static String VIP_TAG = "vip";
    public static String FIRST_TAG = "first";
    public static String DIAMOND_TAG = "diamond";
    public ProductAdapter(Context context, List<Product> products){
        this.context = context;
        this.products = products;

    }

    public void setTag(String tag){
        this.tag = tag;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_product_new;
    }

    @Override
    protected void bindView(ItemViewHolder helper, int position) {
        Product bean = products.get(position);
        ViewGroup.LayoutParams layoutParams = helper.itemView.getLayoutParams();
        // For example, on a 1080px-wide screen the width is (1080 - 15) / 3 - 27 = 355 - 27 =
        // 328px per card.
        layoutParams.width = (DisplayHelper.getWidthPixels() - 5 * 3) / 3 - 27;
        helper.itemView.setLayoutParams(layoutParams);
        helper.setText(R.id.tv_diamonds, (CharSequence) bean.getNum());
        helper.setText(R.id.tv_money, (CharSequence) ("¥" + bean.getAmount()));
        // Selected cards draw the price, amount and description in the highlight colour;
        // unselected cards use grey tones.
        helper.setTextColor(R.id.tv_money, Color.parseColor(bean.isIs_selected()?"#FD326E":"#999999"));
        helper.setTextColor(R.id.tv_diamonds, Color.parseColor(bean.isIs_selected()?"#FD326E":"#333333"));
        helper.setTextColor(R.id.tv_diamonds_description, Color.parseColor(bean.isIs_selected()?"#FD326E":"#333333"));
        helper.setVisible(R.id.iv_choose, bean.isIs_selected());
        // First-recharge products show their tip in the top badge. Other products show it in the
        // tv_diamond_first badge. An empty tip hides both badges.
        if(bean.getTag().equals(FIRST_TAG)){ //首充
            helper.setVisible(R.id.tv_diamond_first, false);
            if(!TextUtils.isEmpty(getTipText(bean))){
                helper.setVisible(R.id.tv_diamond_top, true);
                helper.setText(R.id.tv_diamond_top, (CharSequence) getTipText(bean));
            }else {
                helper.setVisible(R.id.tv_diamond_top, false);
            }

        }else{
            if(!TextUtils.isEmpty(getTipText(bean))){
                helper.setVisible(R.id.tv_diamond_first, true);
                helper.setVisible(R.id.tv_diamond_top, false);
                helper.setText(R.id.tv_diamond_first, (CharSequence) getTipText(bean));
            }else{
                helper.setVisible(R.id.tv_diamond_first, false);
                helper.setVisible(R.id.tv_diamond_top, false);
            }

        }

        helper.setSelected(R.id.root_item, bean.isIs_selected());
        helper.setItemClickListener(clickListener, position);

    }

    /**
     * A null product yields an empty string. Otherwise the tip is returned as is, and a null tip
     * counts as empty in TextUtils.isEmpty.
     */
    private String getTipText(Product bean){
        if(bean==null){
            return "";
        }
        return bean.getTip();
    }
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            // The clicked position is read from the view tag stored under the view's own id.
            int position = (int) v.getTag(v.getId());
            selectItem(position);
        }
    };
    private void selectItem(int position){
        // Tapping the card that is already selected returns early and skips a full redraw.
        if(products.get(position).isIs_selected()){
            return;
        }
        // For example, with three products and position 1, items 0 and 2 are cleared and item 1 is
        // set, so afterwards only the tapped product is selected.
        for (int i = 0; i < products.size(); i ++){
            if(i == position){
                products.get(i).setIs_selected(true);
            } else {
                products.get(i).setIs_selected(false);
            }
        }
        notifyDataSetChanged();
    }
    /**
     * Returns the first selected product in list order. It returns null when none is selected, for
     * instance before any tap if no product came preselected.
     */
    public Product getSelectedProduct(){
        for (int i = 0; i < products.size(); i ++){
            if(products.get(i).isIs_selected()){
                return products.get(i);
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

}
