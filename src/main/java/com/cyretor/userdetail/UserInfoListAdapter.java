/*
 * Lists labelled info rows, each an icon, title and content, taken from the shared
 * UserDetailPresenter. Both getItemCount and bindItem read presenter.getInfoList() each time, so
 * the rows always follow the presenter's current list and a null list shows nothing.
 */
package com.cyretor.userdetail;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.ItemViewHolder;
import com.app.model.protocol.bean.UserInfoList;
import com.app.presenter.ImagePresenter;
import com.app.util.MLog;
import com.bimoliao.userdetail.R;

import java.util.List;

public class UserInfoListAdapter extends BaseRecyclerAdapter<ItemViewHolder> {

    private UserDetailPresenter presenter;
    protected ImagePresenter imageLoader;

    public UserInfoListAdapter(UserDetailPresenter presenter) {
        this.presenter = presenter;
        // Built without a placeholder argument, unlike the other adapters here, so no default
        // drawable is passed when loading icons.
        imageLoader = new ImagePresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_userinfolist;
    }

    @Override
    protected void bindItem(ItemViewHolder viewHolder, int i) {
        List<UserInfoList> userlist = presenter.getInfoList();
        // A null list leaves the row as it was; getItemCount already returns 0 in that case.
        if (userlist==null){
            return;
        }
        UserInfoList userInfoList=userlist.get(i);
        imageLoader.displayImage(
                userInfoList.getIcon_url(),
                viewHolder.getImageView(R.id.iv_picture));
        viewHolder.setText(R.id.tv_title,userInfoList.getTitle());
        viewHolder.setText(R.id.tv_content,userInfoList.getContent());
        MLog.i("userinfo",userInfoList.toString());
    }

    @Override
    public void setClickListeners(final ItemViewHolder viewHolder) {
        // Only the base adapter's click handling applies; no row views get listeners of their own
        // here.
        super.setClickListeners(viewHolder);

    }

    @Override
    public int getItemCount() {
        if (presenter.getInfoList() == null) {
            return 0;
        }
        return presenter.getInfoList().size();
    }
}
