/*
 * Feeds a ViewPager with one page per RechargeBanner. Each page view is built on demand and filled
 * with the banner's background image, small icon, title and description. instantiateItem adds the
 * page to the container and returns that same view as the page key. That is why isViewFromObject
 * compares by identity and destroyItem casts the key back to a View to remove it.
 */
package com.bravatro.cyretor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.app.model.protocol.bean.RechargeBanner;
import com.app.presenter.ImagePresenter;
import com.bravatro.cyretor.R;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {
    private List<RechargeBanner> banners;
    private Context context;
    /**
     * getCount refreshes this as a side effect, so it only holds the list size from the last time
     * the pager asked.
     */
    public int count = 0;
    private ImagePresenter imageLoader;
    public BannerPagerAdapter(List<RechargeBanner> banners, Context context) {
        this.banners = banners;
        this.context = context;
        imageLoader = new ImagePresenter(-1);
    }
    @Override
    public int getCount() {
        count = banners.size();
        return banners.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int pos, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int pos) {
        // The page is inflated with a null parent and attachToRoot false, so it joins the pager
        // only through the addView call below.
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_recharge_vip, null, false);
        RechargeBanner banner = banners.get(pos);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_bg);
        imageLoader.displayImage(banner.getImage_url(), imageView);
        ImageView smallImageView = (ImageView) view.findViewById(R.id.iv_small);
        imageLoader.displayImage(banner.getIcon_url(), smallImageView);
        TextView title = view.findViewById(R.id.tv_title);
        title.setText(banner.getTitle
                ());

        TextView desc = view.findViewById(R.id.tv_desc);
        desc.setText(banner.getDescription());
        // The page must be added here, because the pager expects instantiateItem to attach the
        // view it returns.
        container.addView(view);

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
