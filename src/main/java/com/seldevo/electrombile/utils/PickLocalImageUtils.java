/*
 * Creates the photo save directory, including any missing parents, only while external storage is
 * mounted. An existing directory is left as is, and the result of mkdirs is not checked.
 */
package com.seldevo.electrombile.utils;

import android.os.Environment;

import java.io.File;

/**
 * 本地图片(拍照/相册/裁剪)的保存目录
 */
public class PickLocalImageUtils {

    /**
     * 存储卡可用时创建 Constans.PHOTO_SAVE_PATH 目录
     */
    public static void createSDCardDir() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File dir = new File(Constans.PHOTO_SAVE_PATH);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
    }
}
