/*
 * Requests runtime permissions from the system and routes the result back to listeners.
 * requestPermissions gathers the ungranted permissions and keeps a Pending entry per request code.
 * It then asks the current activity. That activity's result must come back through
 * onRequestPermissionsResult, which removes the entry and notifies every merged listener. Each
 * feature has several alias methods, all fixed to one code and one permission set.
 */
package com.app.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.app.model.BaseRuntimeData;
import com.app.util.BaseUtil;
import com.app.util.MLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 运行时权限申请。已授予的直接回调 onPermissionsGranted; 否则由当前页面向系统申请,
 * 页面的 onRequestPermissionsResult 须转给 {@link #onRequestPermissionsResult}。
 * showTip 为 true 时, 被永久拒绝的权限弹窗引导去系统设置开启。
 */
public class PermissionManager {
    /**
     * Request codes double as keys in pendings, so each code can have at most one outstanding
     * system request.
     */
    public static final int REQUEST_CALL = 1001;
    public static final int REQUEST_AUDIO = 1002;
    public static final int REQUEST_CAMERA = 1003;
    public static final int REQUEST_LOCATION = 1004;

    // 音视频通话、速配、人脸认证
    static final String[] CALL_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    static final String[] AUDIO_PERMISSIONS = {Manifest.permission.RECORD_AUDIO};
    static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};
    /**
     * Both location permissions must be granted before a listener hears onPermissionsGranted.
     */
    static final String[] LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private static PermissionManager instance;
    /**
     * Maps a request code to the request still waiting for its system result; entries are added in
     * requestPermissions and removed in onRequestPermissionsResult.
     */
    private final Map<Integer, Pending> pendings = new HashMap<>();

    public static synchronized PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    public boolean hasPermissions(String... permissions) {
        return PermissionHelper.getInstance().hasPermissions(permissions);
    }

    // 通话(相机+麦克风), 各处名字不同
    public void request(PermissionListener listener) {
        // Every call alias below passes REQUEST_CALL with camera plus microphone; only
        // requestPermission(listener, showTip) lets the caller turn the tip off.
        requestPermissions(REQUEST_CALL, CALL_PERMISSIONS, listener, true);
    }

    public void requestPermission(PermissionListener listener) {
        requestPermissions(REQUEST_CALL, CALL_PERMISSIONS, listener, true);
    }

    public void requestPermission(PermissionListener listener, boolean showTip) {
        requestPermissions(REQUEST_CALL, CALL_PERMISSIONS, listener, showTip);
    }

    public void checkPermissions(PermissionListener listener) {
        requestPermissions(REQUEST_CALL, CALL_PERMISSIONS, listener, true);
    }

    public void requestCallPermission(PermissionListener listener) {
        requestPermissions(REQUEST_CALL, CALL_PERMISSIONS, listener, true);
    }

    public void requestCallPermissions(PermissionListener listener) {
        requestPermissions(REQUEST_CALL, CALL_PERMISSIONS, listener, true);
    }

    // 录音
    public void requestAudioPermission(PermissionListener listener, boolean showTip) {
        requestPermissions(REQUEST_AUDIO, AUDIO_PERMISSIONS, listener, showTip);
    }

    public void requestRecordPermission(PermissionListener listener, boolean showTip) {
        requestPermissions(REQUEST_AUDIO, AUDIO_PERMISSIONS, listener, showTip);
    }

    public void checkAudioPermission(PermissionListener listener) {
        requestPermissions(REQUEST_AUDIO, AUDIO_PERMISSIONS, listener, true);
    }

    // 相机
    public void requestCamera(PermissionListener listener, boolean showTip) {
        requestPermissions(REQUEST_CAMERA, CAMERA_PERMISSIONS, listener, showTip);
    }

    public void requestCameraPermission(PermissionListener listener, boolean showTip) {
        requestPermissions(REQUEST_CAMERA, CAMERA_PERMISSIONS, listener, showTip);
    }

    public void checkCameraPermission(PermissionListener listener, boolean showTip) {
        requestPermissions(REQUEST_CAMERA, CAMERA_PERMISSIONS, listener, showTip);
    }

    // 定位
    public void requestLocationPermission(PermissionListener listener, boolean showTip) {
        requestPermissions(REQUEST_LOCATION, LOCATION_PERMISSIONS, listener, showTip);
    }

    public void requestLocationPermissions(PermissionListener listener, boolean showTip) {
        requestPermissions(REQUEST_LOCATION, LOCATION_PERMISSIONS, listener, showTip);
    }

    /**
     * 缺的权限向系统申请; 都有时直接回调授予。没有当前页面时按拒绝回调。
     */
    public void requestPermissions(int requestCode, String[] permissions, PermissionListener listener, boolean showTip) {
        // Only the permissions not yet granted are requested. For example, with camera granted and
        // microphone not, CALL_PERMISSIONS asks the system for the microphone alone under code
        // 1001.
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!PermissionHelper.getInstance().hasPermission(permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (listener != null) {
                listener.onPermissionsGranted(requestCode);
            }
            return;
        }
        // The system dialog needs a live activity; without one the call reports denial at once,
        // and forever is false because toDenied gets a null activity.
        Activity activity = BaseRuntimeData.getInstance().getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            MLog.e("PermissionManager", "no activity to request " + missing);
            if (listener != null) {
                listener.onPermissionsDenied(requestCode, toDenied(null, missing));
            }
            return;
        }
        // A second call with the same code from the same activity joins the waiting request. A
        // pending entry from a different activity is not reused and is overwritten below.
        Pending pending = pendings.get(requestCode);
        if (pending != null && pending.activity == activity) {
            // 同一页面结果未回时只合并监听, 不再重复向系统申请
            if (listener != null) {
                pending.listeners.add(listener);
            }
            // showTip is OR-combined, so if any merged caller asked for the tip, the settings
            // dialog may appear.
            pending.showTip |= showTip;
            return;
        }
        pending = new Pending();
        pendings.put(requestCode, pending);
        // 结果出来前同类申请合并, 结果一起通知
        if (listener != null) {
            pending.listeners.add(listener);
        }
        pending.showTip |= showTip;
        pending.activity = activity;
        // The entry is stored before the system call so that the result, however quickly it
        // arrives, finds its Pending.
        activity.requestPermissions(missing.toArray(new String[0]), requestCode);
    }

    /**
     * 由页面的 onRequestPermissionsResult 转来; 不是这里发起的请求码返回 false
     */
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Removing the entry first means each request code is answered once; a code not started
        // here returns false so the activity can handle it itself.
        Pending pending = pendings.remove(requestCode);
        if (pending == null) {
            return false;
        }
        List<String> denied = new ArrayList<>();
        // A missing grant result counts as denied. For example, permissions [CAMERA, RECORD_AUDIO]
        // with results [GRANTED] give denied = [RECORD_AUDIO].
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // 取消的申请返回空数组, 按拒绝处理
        if (permissions.length == 0) {
            // The empty entry makes denied non-empty; toDenied skips it, so listeners receive
            // onPermissionsDenied with an empty list.
            denied.add("");
        }
        if (denied.isEmpty()) {
            for (PermissionListener listener : pending.listeners) {
                listener.onPermissionsGranted(requestCode);
            }
            return true;
        }
        // The rationale check uses the activity that made the request, not whichever one is
        // current now.
        List<DeniedPermission> deniedList = toDenied(pending.activity, denied);
        boolean forever = false;
        // A single permission marked forever switches every listener to onForceDenied instead of
        // onPermissionsDenied.
        for (DeniedPermission item : deniedList) {
            forever |= item.isForever();
        }
        for (PermissionListener listener : pending.listeners) {
            if (forever) {
                listener.onForceDenied(requestCode);
            } else {
                listener.onPermissionsDenied(requestCode, deniedList);
            }
        }
        // The settings dialog opens only when something was permanently refused and at least one
        // merged caller wanted the tip.
        if (forever && pending.showTip) {
            showSettingTip(pending.activity, deniedList);
        }
        return true;
    }

    /**
     * Builds DeniedPermission items in input order, skipping null or empty names; a null activity
     * marks every item as not forever.
     */
    private List<DeniedPermission> toDenied(Activity activity, List<String> permissions) {
        PermissionDescriptions descriptions = new PermissionDescriptions();
        List<DeniedPermission> list = new ArrayList<>();
        for (String permission : permissions) {
            if (TextUtils.isEmpty(permission)) {
                continue;
            }
            // 拒绝后系统不再给出说明, 即勾选了不再询问
            boolean forever = activity != null && !activity.shouldShowRequestPermissionRationale(permission);
            // The label comes from PermissionDescriptions and is what the settings tip later
            // shows.
            list.add(new DeniedPermission(permission, descriptions.describePermission(permission), forever));
        }
        return list;
    }

    /**
     * 提示去系统设置开启, 如 "请在 设置-权限 中开启 相机、麦克风 权限"
     */
    private void showSettingTip(final Activity activity, List<DeniedPermission> deniedList) {
        // A finishing activity cannot host a dialog, so no tip is shown then.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        PermissionDescriptions descriptions = new PermissionDescriptions();
        // A LinkedHashSet drops repeated labels but keeps first-seen order, and empty labels are
        // left out of the message.
        Set<String> labels = new LinkedHashSet<>();
        for (DeniedPermission item : deniedList) {
            if (!TextUtils.isEmpty(item.getLabel())) {
                labels.add(item.getLabel());
            }
        }
        // Labels are joined with the Chinese enumeration comma inside a fixed sentence whose
        // settings title comes from PermissionDescriptions.
        String message = "请在 设置-" + descriptions.describePermissionTitle() + " 中开启 "
                + TextUtils.join("、", labels) + " 权限";
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button acts; cancel just closes the dialog.
                        BaseUtil.openSetting(activity);
                    }
                })
                .show();
    }

    /**
     * State of one outstanding request: all listeners to notify, the combined tip flag, and the
     * activity that asked the system.
     */
    private static class Pending {
        final List<PermissionListener> listeners = new ArrayList<>();
        boolean showTip;
        Activity activity;
    }
}
