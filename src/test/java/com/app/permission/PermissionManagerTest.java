/*
 * Drives the PermissionManager singleton through one activity set as current in BaseRuntimeData,
 * logging every listener callback as a string. A permission already granted is reported at once
 * with no system request. An ungranted one is requested from that activity, and the result the
 * page forwards through onRequestPermissionsResult picks the outcome: granted, denied while the
 * system still shows a rationale, or force-denied when it no longer does. Each step uses a fresh
 * Recorder, so only the latest request's listener should see the forwarded result.
 */
package com.app.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;

import com.app.model.BaseRuntimeData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {

    // 记下收到的回调
    static class Recorder implements PermissionListener {
        final List<String> calls = new ArrayList<>();
        List<DeniedPermission> denied;

        @Override
        public void onPermissionsGranted(int requestCode) {
            calls.add("granted:" + requestCode);
        }

        @Override
        public void onPermissionsDenied(int requestCode, List<DeniedPermission> deniedPermissions) {
            calls.add("denied:" + requestCode);
            denied = deniedPermissions;
        }

        @Override
        public void onForceDenied(int requestCode) {
            calls.add("force:" + requestCode);
        }
    }

    @Test
    public void grantedAndDeniedReachTheListener() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The shared runtime data must hold this activity before any request, because the request
        // below is found on this activity's shadow.
        BaseRuntimeData.getInstance().init(RuntimeEnvironment.getApplication());
        BaseRuntimeData.getInstance().setCurrentActivity(activity);
        PermissionManager manager = PermissionManager.getInstance();

        // 已授予: 不再向系统申请, 直接告知
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Recorder camera = new Recorder();
        manager.requestCameraPermission(camera, false);
        // Asserted right after the call with no waiting, so the granted callback runs
        // synchronously inside requestCameraPermission.
        assertEquals("[granted:" + PermissionManager.REQUEST_CAMERA + "]", camera.calls.toString());

        // 未授予: 向系统申请, 结果由页面转来
        Recorder audio = new Recorder();
        manager.requestAudioPermission(audio, false);
        // The request is read back from the activity's shadow so its own code and permission array
        // can be forwarded unchanged.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
        // Nothing is reported until the result is forwarded.
        assertTrue(audio.calls.isEmpty());

        // 拒绝(系统仍会给出说明): onPermissionsDenied, 带上被拒的权限
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        manager.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("[denied:" + PermissionManager.REQUEST_AUDIO + "]", audio.calls.toString());
        assertEquals(Manifest.permission.RECORD_AUDIO, audio.denied.get(0).getPermission());

        // 拒绝且不再询问: onForceDenied
        Recorder again = new Recorder();
        // The result below is sent under REQUEST_AUDIO for RECORD_AUDIO and reaches this listener,
        // so requestRecordPermission uses the same code and permission as requestAudioPermission.
        manager.requestRecordPermission(again, false);
        // Denied with no rationale is taken as "don't ask again", which gives onForceDenied
        // instead of onPermissionsDenied.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, false);
        manager.onRequestPermissionsResult(PermissionManager.REQUEST_AUDIO,
                new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("[force:" + PermissionManager.REQUEST_AUDIO + "]", again.calls.toString());

        // 申请后用户同意
        Recorder later = new Recorder();
        // RECORD_AUDIO is still not granted on the application, so this goes to the system again
        // and the granted outcome comes only from the forwarded result.
        manager.requestAudioPermission(later, false);
        manager.onRequestPermissionsResult(PermissionManager.REQUEST_AUDIO,
                new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("[granted:" + PermissionManager.REQUEST_AUDIO + "]", later.calls.toString());
    }
}
