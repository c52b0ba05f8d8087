/*
 * Shows a single-column user list with a header row, and loads it only while location permission
 * is held. loadData is the gate. Without permission it stops the refresh spinner and opens a
 * dialog. With permission it fetches the device location into RuntimeData, shows progress and
 * calls presenter.refresh(1). Both the dialog's "open_location" action and a tap on
 * tv_start_location lead to requestLocationPermission, which on grant hides the no-permission
 * panel and runs loadData again. Presenter results return through onStateChanged as in the other
 * list fragment.
 */
package com.cyretor.yuanfen.authtong;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;

import com.app.activity.BaseFragment;
import com.app.controller.AppController2;
import com.app.dialog.GeneralDialog;
import com.app.listener.ViewClickListener;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Location;
import com.app.permission.DeniedPermission;
import com.app.permission.PermissionListener;
import com.app.permission.PermissionManager;
import com.app.presenter.BasePresenter;
import com.app.util.MLog;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.app.views.WGridLayoutManager;
import com.cyretor.add_commond_word.R;
import com.cyretor.yuanfen.UserListPresenter;
import com.cyretor.yuanfen.YuanfenView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.List;

public class AuthTongFragment extends BaseFragment implements YuanfenView {
    protected GridLayoutManager layoutManager;
    private UserListPresenter presenter;
    protected SwipeRecyclerView recyclerView;
    private AuthTongAdapter adapter;
    private View headerView;

    @Override public BasePresenter getPresenter() { return getAuthPresenter(); }

    @Override protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_auth_tong);
        super.onCreateContent(savedInstanceState);
        smartRefreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(true);
        recyclerView = (SwipeRecyclerView) rootView.findViewById(R.id.recyclerview);
        RelativeLayout rl_root = (RelativeLayout) findViewById(R.id.rl_root);
        // Inflated with rl_root as parent only for layout params, and attachToRoot is false, so it
        // becomes the list header rather than a child of rl_root.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.header_fragment_tong_auth, rl_root, false);
        // 在 recyclerView 初始化之后设置
        recyclerView.setItemAnimator(null);
        layoutManager = new WGridLayoutManager(getActivity(), 1);
        MLog.e("貔貅");
        recyclerView.setLayoutManager(layoutManager);
        SpaceItemDecoration decoration = new SpaceItemDecoration(Util.dip2px(1.0F),0,0);
        recyclerView.addItemDecoration(decoration);
        adapter = new AuthTongAdapter(presenter); // 传递presenter
        recyclerView.setAdapter(adapter);
        // The header is shown above the user rows.
        recyclerView.addHeaderView(headerView);
    }

    @Override public void onFirstLoad() {
        className="AuthTongFragment";
        super.onFirstLoad();
        loadData();
    }

    @Override public void onRefresh(RefreshLayout refreshlayout) {
        super.onRefresh(refreshlayout);
        loadData();
    }

    @Override public void onLoadMore(RefreshLayout refreshlayout) {
        super.onLoadMore(refreshlayout);
        // Uses the same argument 1 as the refresh in loadData.
        presenter.loadMore(1);
    }

    @Override protected void addViewAction() {
        super.addViewAction();
        smartRefreshLayout.setOnRefreshListener((OnRefreshListener) this);
        // Lets the user retry the permission request from the page after dismissing the dialog.
        setViewClickListener(R.id.tv_start_location, locationClickListener);
    }

    private void refreshAdapter() {
        if (adapter != null && recyclerView != null) {
            adapter.notifyDataChanged();
        }
    }

    @Override public void onStateChanged(boolean isEmpty) {
        setVisibility(R.id.tv_empty, isEmpty);
        requestDataFinish(presenter.getUserList().isLastPaged());
        refreshAdapter();
    }

    public void loadData() {
        // Both fine and coarse location permissions are passed to the check.
        if (!PermissionManager.getInstance().hasPermissions(locationPermissions)) {
            // No request is made in this branch, so the pull-to-refresh spinner is stopped here or
            // it would keep spinning.
            smartRefreshLayout.finishRefresh();
            showLocationDialog("请在手机设置中开启定位服务来使用附近功能");
        } else {
            // The location fetch and the list refresh are started one after another, and nothing
            // in this method orders the callback before the refresh.
            requestLocation();
            showProgress();
            presenter.refresh(1);
        }
    }


    public UserListPresenter getAuthPresenter() {
        if (presenter == null) {
            presenter = new UserListPresenter(this);
        }
        return presenter;
    }

    protected String[] locationPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
    };

    /**
     * Only a tap on tv_start_location triggers the permission request.
     */
    private ViewClickListener locationClickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.tv_start_location) {
                requestLocationPermission();
            }
        }
    };

    protected void requestLocation() {
        RequestDataCallback callback = new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                saveLocation((Location) object);
            }

            public void saveLocation(Location location) {
                // A null location is ignored, leaving whatever RuntimeData already holds.
                if (location != null) {
                    RuntimeData.getInstance().updateLocation(location);
                }
            }
        };
        // Permission is held when this runs, so the no-permission panel is hidden.
        setVisibility(R.id.ll_location_no_permission, View.GONE);
        AppController2.getInstance().getLocation(callback);
    }

    protected void showLocationDialog(String content) {
        GeneralDialog.GeneralDialogCallback callback = new GeneralDialog.GeneralDialogCallback() {
            @Override
            public void onConfirmWithInput(String action, String data) {
                // Only the "open_location" action set on this dialog starts the permission
                // request.
                if ("open_location".equals(action)) {
                    requestLocationPermission();
                }
            }

            @Override
            public void onConfirm(String action) {
                // Confirming without opening location leaves the no-permission panel visible on
                // the page.
                setVisibility(R.id.ll_location_no_permission, View.VISIBLE);
            }

        };
        GeneralDialog generalDialog = new GeneralDialog(activity, "定位未开启", content,
                "开启定位", "确定", "open_location", callback);
        generalDialog.setConfirmTextColor(0xb27570cb);
        generalDialog.setCancelTextColor(0xff7570cb);
        generalDialog.show();
    }

    private void requestLocationPermission() {
        PermissionManager.getInstance().requestLocationPermission(new PermissionListener() {
            @Override
            public void onPermissionsGranted(int requestCode) {
                // Hides the panel and reruns loadData, which now passes the permission check and
                // fetches location and users. Denial callbacks do nothing, so the page stays as it
                // was.
                setVisibility(R.id.ll_location_no_permission, View.GONE);
                loadData();
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<DeniedPermission> deniedPermissionList) {

            }
            @Override
            public void onForceDenied(int requestCode) {

            }
        }, false);
    }
}
