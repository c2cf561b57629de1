/*
 * Returns the path of the app's recording folder on external storage, creating the folder first
 * when it is missing.
 */
package com.altemex.xiala.constants;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class FileConstant {

    public static String filePath() { // 需要返回路径
        String sdDir = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 判断sd卡是否存在
            sdDir = Environment.getExternalStorageDirectory().getPath();
            Log.e("app", "系统方法：" + sdDir);
        }
        // When storage is not mounted, sdDir stays empty and the path becomes "/kar_record/" at
        // the root of the filesystem.
        String filePathStr = sdDir + "/kar_record/"; // 存放目录
        File mFile = new File(filePathStr);
        if (!mFile.exists())
            mFile.mkdirs();
        return filePathStr;
    }
}
