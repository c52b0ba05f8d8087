/*
 * Checks that PermissionDescriptions picks a permission's label from the device brand at each
 * call, so one instance answers differently once the brand changes, and that it returns null for a
 * permission it has no entry for.
 */
package com.app.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.Manifest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class PermissionDescriptionsTest {

    @Test
    public void labelsFollowTheDeviceBrand() {
        PermissionDescriptions descriptions = new PermissionDescriptions();
        // The brand keeps its surrounding spaces, yet the brand-specific label still comes back,
        // so the lookup tolerates the padding.
        ShadowBuild.setBrand(" Xiaomi ");
        assertEquals("读写手机存储", descriptions.describePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // An empty brand falls back to the generic storage label.
        ShadowBuild.setBrand("");
        assertEquals("存储", descriptions.describePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertNull(descriptions.describePermission("no.such.permission"));
    }
}
