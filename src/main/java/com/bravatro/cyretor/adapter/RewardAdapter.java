/*
 * Shows the reward items of the InterAction currently held by an InterActionSource. An entry named
 * "plus" gets its own layout, and every other entry gets the regular card. The view type doubles
 * as the layout resource id. bindView fills the name only on regular cards but loads the icon into
 * iv_photo for both kinds, so both layouts need that view. Count and view type query the source on
 * every call, so they follow whichever InterAction it holds now.
 */
package com.bravatro.cyretor.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.Rewards;
import com.app.presenter.ImagePresenter;
import com.bravatro.cyretor.R;
import com.bravatro.presenter.InterActionSource;

import java.util.List;

public class RewardAdapter extends BaseRecyclerAdapter<ItemViewHolder> {

    private ImagePresenter imageLoader;
    private InterActionSource source;

    public RewardAdapter(InterActionSource source) {
        this.source = source;
        imageLoader = new ImagePresenter(-1);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        List<Rewards> items = source.getInterAction().getRewards();
        Rewards rewards = items.get(position);
        // TextUtils.equals accepts null, so a reward with a null name simply gets the regular
        // layout.
        if (TextUtils.equals(rewards.getName(), "plus")){
            return R.layout.item_new_user_jia;
        }
        return R.layout.item_new_user;
    }

    @Override
    protected void bindView(ItemViewHolder helper, int position) {
        InterAction action = source.getInterAction();
        if (action == null) {
            return;
        }
        List<Rewards> items = action.getRewards();
        if (items == null) {
            return;
        }

        // The type is recomputed to tell whether this row's layout has a tv_name to fill.
        int type = getItemViewType(position);
        Rewards rewards = items.get(position);

        if (type == R.layout.item_new_user) {
            // rewards
            if (rewards.getName() != null && !rewards.getName().isEmpty()) {
                helper.setText(R.id.tv_name, (CharSequence) rewards.getName());
            }
        }

        ImageView imageView = (ImageView) helper.findView(R.id.iv_photo);
        imageLoader.displayImage(rewards.getIcon_url(), imageView);
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the source's current reward list, so it changes whenever
        // that list does.
        return source.getInterAction().getRewards().size();
    }

}
