/*
 * Binds a list of Gift items to rows of a BaseAdapter-backed widget, reusing one GiftViewHolder
 * per inflated row through the view tag. getView fills the price, name and image, adds an optional
 * tag badge loaded asynchronously, and picks a background by two things: whether the gift is
 * selected and whether the auth-version flag read through AppController2 is set. Row clicks go to
 * the registered OnGiftSelectListener. The first selected gift bound while autoSelectPending is
 * true is clicked programmatically once, so the listener learns the initial selection without any
 * user input.
 */
package com.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base.R;
import com.app.controller.AppController2;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.AuthVersion;
import com.app.model.protocol.bean.Gift;
import com.app.presenter.GiftPresenter;
import com.app.presenter.ImagePresenter;
import com.app.svga.SVGAImageView;

import java.util.List;

public class GiftAdapter extends BaseAdapter {
    private Context context;
    private ImagePresenter imageLoader;
    private List<Gift> gifts;
    /**
     * Applies to every row: the VIP badge is either shown on all rows or hidden, keeping its
     * space, on all of them.
     */
    private boolean showVip;
    private GiftPresenter giftPresenter;

    private OnGiftSelectListener selectListener;

    public void setOnGiftSelectListener(OnGiftSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Cleared after the first programmatic click in getView and never set back, so later binds of
     * a selected gift do not fire onSelect again.
     */
    private boolean autoSelectPending = true;

    public GiftAdapter(Context context, List<Gift> gifts, boolean showVip, GiftPresenter giftPresenter) {
        this.context = context;
        this.gifts = gifts;
        this.showVip = showVip;
        this.giftPresenter = giftPresenter;
        this.imageLoader = new ImagePresenter(-1);
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever the list is reordered.
        return position;
    }

    public interface OnGiftSelectListener {
        /**
         * Receives the holder of the clicked row, so the callee can change that row's views, such
         * as switching between image and svg.
         */
        public void onSelect(int position, Gift gift, GiftViewHolder sender);
    }

    /**
     * Caches the row's child views so that a recycled row skips findViewById; the public fields
     * let listeners restyle a row they receive.
     */
    public class GiftViewHolder {

        private View rootView;
        public ImageView image;
        public ImageView vip;
        private TextView name;
        private TextView price;
        public ImageView tag;
        public SVGAImageView svg;
        public ImageView select;

        private View allView;

        public GiftViewHolder(View view) {
            rootView = view.findViewById(R.id.rootview);
            image = (ImageView) view.findViewById(R.id.iv_image);
            vip = (ImageView) view.findViewById(R.id.iv_vip);
            name = (TextView) view.findViewById(R.id.tv_name);
            price = (TextView) view.findViewById(R.id.tv_price);
            tag = (ImageView) view.findViewById(R.id.iv_tag);
            svg = (SVGAImageView) view.findViewById(R.id.gift_svg);

            select = (ImageView) view.findViewById(R.id.iv_select);
            allView = view.findViewById(R.id.rl_all_view);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftViewHolder holder;
        if (convertView == null) {
            // A row is inflated only when no recycled view is offered; the holder rides in the
            // view tag so the else branch can fetch it back.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gift, null);
            holder = new GiftViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GiftViewHolder) convertView.getTag();
        }

        final Gift gift = gifts.get(position);
        holder.vip.setVisibility(showVip ? View.VISIBLE : View.INVISIBLE);
        holder.price.setText(gift.getPrice() + gift.getUnit_text());
        holder.price.setText(gift.getPrice() + "钻石");

        if (TextUtils.isEmpty(gift.getTag_url())) {
            // Clearing the tag makes any bitmap callback still pending for this recycled view fail
            // its url check in applyTag, so an old badge is not drawn onto a gift without one.
            holder.tag.setTag(null);
            holder.tag.setVisibility(View.INVISIBLE);
        } else {
            // The holder is captured, so the bitmap is applied only while the view still shows
            // the same tag url.
            final GiftViewHolder finalHolder = holder;
            final String tagUrl = gift.getTag_url();
            holder.tag.setTag(tagUrl);
            imageLoader.loadBitmap(gift.getTag_url(), new RequestDataCallback() {
                @Override
                public void dataCallback(Object object) {
                    applyTag((Bitmap) object);
                }

                public void applyTag(Bitmap bitmap) {
                    if (bitmap != null && tagUrl.equals(finalHolder.tag.getTag())) {
                        ViewGroup.LayoutParams params = finalHolder.tag.getLayoutParams();
                        // The badge view is resized to the bitmap's pixel size, so its on-screen
                        // size follows the downloaded image rather than the layout.
                        params.width = bitmap.getWidth();
                        params.height = bitmap.getHeight();
                        finalHolder.tag.setImageBitmap(bitmap);
                    }

                }
            });
            holder.tag.setVisibility(View.VISIBLE);
        }
        imageLoader.displayImage(gift.getImage_url(), holder.image);
        holder.name.setText(gift.getName());
        // With auth version on, only the background follows the selection; the select icon is
        // shown or hidden only in the other branch.
        if (isAuthVersion()){//认证版本
            if(gift.isSelect()){
                holder.rootView.setBackgroundResource(R.mipmap.icon_auth_gift_select);
            }else {
                holder.rootView.setBackgroundResource(R.mipmap.icon_gift_auth_item_select_bg);
            }
        }else {
            if (gift.isSelect()){
                holder.rootView.setBackgroundResource(R.mipmap.icon_gift_item_select_bg);
                holder.select.setVisibility(View.VISIBLE);
            }else {
                holder.rootView.setBackgroundResource(R.mipmap.icon_gift_item_unselect_bg);
                holder.select.setVisibility(View.GONE);
            }
        }

        final GiftViewHolder clickHolder = holder;
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != GiftAdapter.this.selectListener) {
                    // position, gift and holder are captured on each bind, so a recycled row's
                    // listener is replaced every time and reports the gift the row currently
                    // shows.
                    GiftAdapter.this.selectListener.onSelect(position, gift, clickHolder);
                }
            }
        });

        //调用默认选中一次就停止
        if(gift.isSelect() && autoSelectPending){
            // performClick runs the listener above synchronously. If no listener is registered
            // yet, the click does nothing but the flag is still cleared, so the auto-select is
            // lost. In this branch the svg and image visibility is left to the listener.
            holder.rootView.performClick();
            autoSelectPending = false;
        }else {
            // Every other row shows the static image and hides the svg, resetting a recycled view
            // on which the listener had shown the svg.
            holder.svg.setVisibility(View.INVISIBLE);
            holder.image.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    //是否认证版本
    public boolean isAuthVersion(){
        // A missing "auth_version" entry counts as not auth version.
        AuthVersion version = (AuthVersion) AppController2.getInstance().getData("auth_version",false);
        return version == null ? false : version.isIs_auth_version();
    }
}
