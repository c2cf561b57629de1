package com.altemex.xiala.gangxiang.config;

import android.os.Environment;

/**
 * Addresses and folders of the course module.
 */
public class Configs {
    /**
     * Base of every ApiService request; relative paths are appended to it as given.
     */
    public static String API = "http://course.backend.example/";
    /**
     * Prefix for image paths the server gives without a host.
     */
    public static String IMG = "http://course.backend.example/";
    /**
     * Downloaded diary recordings are cached here, one file per remote file name.
     */
    public static String app_folder = Environment.getExternalStorageDirectory() + "/KAR/diary";
}
