/*
 * Wraps one SharedPreferences file, named by cacheFileName, to save and read string, long and int
 * values by key. Each call looks the file up again from the Context it is given, and all three
 * types share one key space.
 */
package com.melvabex.imbizcomponent.mapper;

import android.content.Context;
import android.content.SharedPreferences;

//缓存文件存储
public class CacheFileStore {
    static String cacheFileName = "cacheFile";

    /*
     * 保存string类型数据
     */
    public static void saveString(Context context,String strKey,String str){
        // Mode 0 is Context.MODE_PRIVATE. apply() updates memory at once and writes to disk in the
        // background, so a read right after saving sees the value, but a crash before the disk
        // write can lose it.
        SharedPreferences cacheSp = context.getSharedPreferences(cacheFileName, 0);
        SharedPreferences.Editor edit = cacheSp.edit();
        edit.putString(strKey,str);
        edit.apply();
    }

    /*
     * 获取long类型数据
     */
    public static long getLong2(Context context,String strKey){
        SharedPreferences cacheSp = context.getSharedPreferences(cacheFileName, 0);
        // A missing key gives 0. A key saved under another type makes getLong throw
        // ClassCastException.
        return cacheSp.getLong(strKey,0);
    }

    /*
     * 获取string类型数据
     */
    public static String getString2(Context context,String strKey){
        SharedPreferences cacheSp = context.getSharedPreferences(cacheFileName, 0);
        // A missing key gives the empty string, not null.
        return cacheSp.getString(strKey,"");
    }

    /*
     * 保存long类型数据
     */
    public static void saveLong(Context context,String strKey,long str){
        SharedPreferences cacheSp = context.getSharedPreferences(cacheFileName, 0);
        SharedPreferences.Editor edit = cacheSp.edit();
        edit.putLong(strKey,str);
        edit.apply();
    }

    /*
     * 获取int类型数据
     */
    public static int getInt2(Context context,String strKey){
        SharedPreferences cacheSp = context.getSharedPreferences(cacheFileName, 0);
        return cacheSp.getInt(strKey,0);
    }

    /*
     * 保存int类型数据
     */
    public static void saveInt(Context context,String strKey,int str){
        SharedPreferences cacheSp = context.getSharedPreferences(cacheFileName, 0);
        SharedPreferences.Editor edit = cacheSp.edit();
        edit.putInt(strKey,str);
        edit.apply();
    }

}
