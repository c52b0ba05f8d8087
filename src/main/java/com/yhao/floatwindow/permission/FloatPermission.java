/*
 * Checks and requests the permission to draw floating windows over other apps. Both public entry
 * points branch on the platform level. Below Android 6.0 (API 23) they hand off to a ROM-specific
 * helper, trying MIUI, Meizu, Qiku, Samsung and Huawei in that order. From 6.0 on they use the
 * system overlay setting, reached by reflection, while Meizu keeps its own helper. The class keeps
 * no state between calls.
 */
package com.yhao.floatwindow.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.yhao.floatwindow.rom.HuaweiPermission;
import com.yhao.floatwindow.rom.MeizuPermission;
import com.yhao.floatwindow.rom.MiuiPermission;
import com.yhao.floatwindow.rom.RomChecker;
import com.yhao.floatwindow.rom.SamsungPermission;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class FloatPermission {

	/**
	 * Below API 23 on a ROM not in this list, control falls through to checkOverlayPermission,
	 * which then returns true; for example, an API 21 device with none of these ROMs reports the
	 * permission as granted.
	 */
	public boolean checkPermission(Context context) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {// 6.0 以下
			if (RomChecker.isMiuiRom()) {// 检测小米
				return this.checkMiuiPermission(context);
			} else if (RomChecker.isMeizuRom()) {// 检测魅族
				return this.checkMeizuPermission(context);
			} else if (RomChecker.isQikuRom()) {
				return this.checkQikuPermission(context);
			} else if (RomChecker.isSamsungRom()) {
				return this.checkSamsungPermission(context);
			} else if (RomChecker.isHuaweiRom()) {
				return this.checkHuaweiPermission(context);
			}
		}
		return this.checkOverlayPermission(context);
	}

	/**
	 * 申请悬浮窗权限需要处理的事件
	 */
	public void requestPermission(Context context) {
		// Below API 23 on an unlisted ROM, nothing is requested.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {// 6.0 以下
			if (RomChecker.isMiuiRom()) {// 检测小米
				MiuiPermission.applyPermission(context);
			} else if (RomChecker.isMeizuRom()) {// 检测魅族
				MeizuPermission.applyPermission(context);
			} else if (RomChecker.isQikuRom()) {// 检测奇酷
				com.yhao.floatwindow.rom.QikuPermission.applyPermission(context);
			} else if (RomChecker.isSamsungRom()) {
				SamsungPermission.applyPermission(context);
			} else if (RomChecker.isHuaweiRom()) {
				HuaweiPermission.applyPermission(context);
			}
		} else {
			this.requestPermissionByVersion(context);
		}
	}

	/*
	 * 判断用什么方式去申请悬浮窗权限
	 */
	private void requestPermissionByVersion(Context context) {
		if (RomChecker.isMeizuRom()) {
			MeizuPermission.applyPermission(context);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 6.0才用
			try {
				openOverlaySettings(context);
			} catch (Exception e) {
				Log.e("FloatPermission", Log.getStackTraceString(e));
			}
		}
	}

	/**
	 * 通过反射读取 ACTION_MANAGE_OVERLAY_PERMISSION，打开本应用的悬浮窗权限设置页。
	 */
	public static void openOverlaySettings(Context context) throws
			NoSuchFieldException, IllegalAccessException {
		// 获取Settings类class对象中申明为ACTION_MANAGE_OVERLAY_PERMISSION的field对象字段
		Field field = Settings.class.getDeclaredField(
				"ACTION_MANAGE_OVERLAY_PERMISSION");
		// 获取该字段中存储的值
		Object obj = field.get(null);
		// 创建包含该<String>类型值的intent
		Intent intent = new Intent(obj.toString());
		// Needed because context may not be an Activity, and starting an activity from another
		// kind of context requires a new task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 构建权限信息
		intent.setData(Uri.parse("package:" + context.getPackageName()));
		context.startActivity(intent);
	}

	/*
	 * 检查奇酷设备悬浮窗权限
	 */
	private boolean checkQikuPermission(Context context) {
		return com.yhao.floatwindow.rom.QikuPermission.checkFloatWindowPermission(context);
	}

	/*
	 * 检查小米设备悬浮窗权限
	 */
	private boolean checkMiuiPermission(Context context) {
		return MiuiPermission.checkFloatWindowPermission(context);
	}

	/*
	 * 检查魅族设备悬浮窗权限
	 */
	private boolean checkMeizuPermission(Context context) {
		return MeizuPermission.checkFloatWindowPermission(context);
	}

	/*
	 * 检查三星设备悬浮窗权限
	 */
	private boolean checkSamsungPermission(Context context) {
		return SamsungPermission.checkFloatWindowPermission(context);
	}

	/*
	 * 检查华为设备悬浮窗权限
	 */
	private boolean checkHuaweiPermission(Context context) {
		return HuaweiPermission.checkFloatWindowPermission(context);
	}

	/*
	 * 检查悬浮窗权限，魅族设备单独检查，6.0以上通过 canDrawOverlays 判断
	 */
	private boolean checkOverlayPermission(Context context) {
		if (RomChecker.isMeizuRom())
			return this.checkMeizuPermission(context);

		// Starts as true, so below API 23, and whenever the reflective call fails, the permission
		// is reported as granted.
		Boolean result = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			try {
				Class clazz = Settings.class;
				// Settings.canDrawOverlays is static, so invoke is given null as its target.
				Method canDrawOverlays = clazz.getDeclaredMethod(
					"canDrawOverlays", Context.class);
				result = (Boolean) canDrawOverlays.invoke(null, context);
			} catch (Exception e) {
				Log.e("", Log.getStackTraceString(e));
			}
		}
		return result;
	}
}
