/*
 * Maps Android permission names to short display labels, choosing one label table by the device
 * brand from Build.BRAND. Each describePermission call lowercases the brand, matches it by
 * substring against a fixed order of names, and builds a fresh HashMap for that brand before a
 * single lookup. Besides the permission strings, each table has a "permission" key, read by
 * describePermissionTitle, and a "notify" key whose value is a path with "->" between steps.
 */
package com.app.permission;

import android.Manifest;
import android.os.Build;
import android.text.TextUtils;

import java.util.HashMap;

public class PermissionDescriptions{

    public String describePermission(String permission){
        String brand = getBrand();
        String temp;
        HashMap<String, String> tempMap;
        // A null or empty brand becomes "", which contains none of the names and so falls through
        // to defaultMap.
        if (TextUtils.isEmpty(brand)){
            temp = "";
        }else {
            temp = brand.trim().toLowerCase();
        }
        // The checks run in this order and the first substring hit wins: for example, brand
        // "Xiaomi" becomes "xiaomi" and picks xiaomiMap, while a brand lacking that word, such as
        // "Redmi", uses defaultMap.
        if (temp.contains("xiaomi")){
            tempMap = xiaomiMap();
        }else if (temp.contains("huawei")){
            // This brand shares defaultMap with the fallback, so its labels are exactly the
            // default ones.
            tempMap  = defaultMap();
        }else if (temp.contains("oppo")) {
            tempMap = oppoMap();
        }else if (temp.contains("vivo")) {
            tempMap = vivoMap();
        }else if (temp.contains("meizu")) {
            tempMap = meizuMap();
        }else {
            tempMap = defaultMap();
        }
        // Any key not put in the chosen table returns null, so callers must handle a null label.
        return tempMap.get(permission);
    }

    public  String describePermissionTitle(){
        // Each of the five tables defines the "permission" key, so this never returns null.
        return describePermission("permission");
    }

    private String getBrand(){
        return Build.BRAND;
    }

    /**
     * Each builder allocates a new map on every call and none is cached, so changing a label means
     * editing the builder for that brand.
     */
    private HashMap<String, String> xiaomiMap(){
        HashMap<String,String> hashMap = new HashMap<String, String>();
        hashMap.put(Manifest.permission.CAMERA,"相机");
        hashMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE,"读写手机存储");
        hashMap.put(Manifest.permission.ACCESS_FINE_LOCATION,"定位");
        hashMap.put(Manifest.permission.ACCESS_BACKGROUND_LOCATION,"定位");
        hashMap.put(Manifest.permission.READ_PHONE_STATE,"获取手机信息");
        hashMap.put(Manifest.permission.RECORD_AUDIO,"录音");
        hashMap.put(Manifest.permission.READ_CONTACTS, "读取通讯录");
        hashMap.put("permission", "权限管理");
        hashMap.put("notify", "通知管理->允许通知");
        return hashMap;
    }

    private HashMap<String, String> defaultMap(){
        HashMap<String,String> hashMap = new HashMap<String, String>();
        hashMap.put(Manifest.permission.CAMERA,"相机");
        hashMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE,"存储");
        hashMap.put(Manifest.permission.ACCESS_FINE_LOCATION,"位置");
        hashMap.put(Manifest.permission.READ_PHONE_STATE,"电话");
        hashMap.put(Manifest.permission.ACCESS_BACKGROUND_LOCATION,"位置");
        hashMap.put(Manifest.permission.RECORD_AUDIO,"麦克风");
        hashMap.put(Manifest.permission.READ_CONTACTS, "读取通讯录");
        hashMap.put("permission", "权限");
        hashMap.put("notify", "通知->允许通知");
        return hashMap;
    }

    private HashMap<String, String> vivoMap(){
        HashMap<String,String> hashMap = new HashMap<String, String>();
        hashMap.put(Manifest.permission.CAMERA,"相机");
        hashMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE,"存储");
        hashMap.put(Manifest.permission.ACCESS_FINE_LOCATION,"定位");
        hashMap.put(Manifest.permission.ACCESS_BACKGROUND_LOCATION,"定位");
        hashMap.put(Manifest.permission.READ_PHONE_STATE,"电话");
        hashMap.put(Manifest.permission.RECORD_AUDIO,"麦克风");
        hashMap.put(Manifest.permission.READ_CONTACTS, "读取通讯录");
        hashMap.put("permission", "权限");
        hashMap.put("notify", "通知->允许通知");
        return hashMap;
    }

    private HashMap<String, String> oppoMap(){
        HashMap<String,String> hashMap = new HashMap<String, String>();
        hashMap.put(Manifest.permission.CAMERA,"相机");
        hashMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE,"存储空间");
        hashMap.put(Manifest.permission.ACCESS_FINE_LOCATION,"位置信息");
        hashMap.put(Manifest.permission.ACCESS_BACKGROUND_LOCATION,"位置信息");
        hashMap.put(Manifest.permission.READ_PHONE_STATE,"电话");
        hashMap.put(Manifest.permission.RECORD_AUDIO,"麦克风");
        hashMap.put(Manifest.permission.READ_CONTACTS, "读取通讯录");
        hashMap.put("permission", "应用权限");
        hashMap.put("notify", "通知管理->允许通知");
        return hashMap;
    }

    private HashMap<String, String> meizuMap(){
        HashMap<String,String> hashMap = new HashMap<String, String>();
        hashMap.put(Manifest.permission.CAMERA,"拍照或录像");
        hashMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE,"读写手机存储");
        hashMap.put(Manifest.permission.ACCESS_FINE_LOCATION,"获取定位");
        // Only this table gives background location a label different from fine location; the
        // other four use the same label for both.
        hashMap.put(Manifest.permission.ACCESS_BACKGROUND_LOCATION,"始终获取定位");
        hashMap.put(Manifest.permission.READ_PHONE_STATE,"获取手机识别码");
        hashMap.put(Manifest.permission.RECORD_AUDIO,"通话及本地录音");
        hashMap.put(Manifest.permission.READ_CONTACTS, "读取通讯录");
        hashMap.put("permission", "权限管理");
        hashMap.put("notify", "应用通知管理->允许通知");
        return hashMap;
    }
}
