/*
 * Finds an external storage directory and writes byte buffers to files in it. saveToSDCard
 * resolves the directory once through getSDPath and caches it in a static field. getSDPath first
 * scans the output of the mount command. When that finds nothing, it falls back to Environment's
 * external storage directory and rewrites an emulated-shell prefix if that directory is not
 * readable.
 */
package com.example.pcmcodedemo;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class AudioUtils {
    private static final String TAG = "Util";
    
    /**
     * Cached storage root. It stays null until getSDPath first returns a non-null value, so a null
     * result means the next save tries to resolve it again.
     */
    private static String sdpath = null;

    public static void saveToSDCard(String filename, byte[] writerbuf, boolean append) throws Exception {

        if(sdpath == null) {
            sdpath = getSDPath();
            // With no usable storage root, the method returns without writing anything and without
            // reporting an error.
            if(sdpath == null || sdpath.isEmpty())
                return;
            Log.e(TAG,"sdpath=" + sdpath);
        }
        
        OutputStream out;
        File file = new File(sdpath, filename);
        
        // In append mode, bytes go to the end of any existing file. Otherwise the file is created
        // or truncated.
        if(append)
            out = new FileOutputStream(file, true);
        else
            out = new FileOutputStream(file);
        
        // The finally block closes the stream even when write throws, and the exception still
        // reaches the caller.
        try {
            out.write(writerbuf);
        } finally {
            out.close();
        }
    }
    
    /**
     * Returns null when external storage is not mounted. Otherwise it returns the mount-table
     * result, or the Environment path when that result is empty.
     */
    public static String getSDPath(){
        String sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);//判断sd卡是否存在
        if(sdCardExist)
        {                              
            sdDir = getSDPath1();//获取根目录
            Log.e(TAG,"getSDPath1=" + sdDir);
            // getSDPath1 returns an empty string rather than null when no mount point matched, so
            // this isEmpty call is safe.
            if(sdDir.isEmpty()){
                Log.e(TAG,"get sdcard path again");
                sdDir = getSDPath2();
            }
        }else{
            Log.e(TAG,"sdcard is not exist!");
        }
        
        return sdDir;
    }
    
    public static String getSDPath1(){ 
        Runtime runtime = Runtime.getRuntime(); 
        Process proc = null; 
        BufferedReader br = null;
        String mountPoint = null;
        
        try {
            // Reads the mount table line by line and skips lines mentioning secure, asec or
            // firmware. For each line containing fat or fuse, it keeps the second space-separated
            // column, so the last matching line wins. An IOException is only printed, and whatever
            // was found so far is returned.
            proc = runtime.exec("mount");
            InputStream is = proc.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            mountPoint = new String();
            br = new BufferedReader(isr);
            String line;
            while ((line = br.readLine()) != null) {
                if (line.contains("secure"))
                    continue;
                if (line.contains("asec"))
                    continue;
                if (line.contains("firmware"))
                    continue;
                if(line.contains("fat")){ 
                    String columns[] = line.split(" ");
                    if (columns != null && columns.length > 1){
                        mountPoint = columns[1].toString();
                    }
                }else if(line.contains("fuse")){ 
                    String columns[] = line.split(" ");
                    if (columns != null && columns.length > 1){
                        mountPoint = columns[1].toString();
                    }
                }
            }
        } catch (FileNotFoundException e) { 
            e.printStackTrace();
        } catch (IOException e) { 
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (proc != null)
                proc.destroy();
        }
        // Returns an empty string instead of null and trims stray whitespace from the column.
        return mountPoint == null ? "" : mountPoint.trim();
    }
    
    public static String getSDPath2(){ 
        String sdcard_path = null;//sdcard路径
        sdcard_path = Environment.getExternalStorageDirectory().getPath();
        Log.e(TAG, "sdcard_path=" + sdcard_path);
        return checkAndReplaceEmulatedPath(sdcard_path);
    } 
    
    /**
     * The path is rewritten only when it is not a readable directory. For example,
     * /mnt/shell/emulated/0 becomes /storage/emulated/0, whether or not that directory exists.
     */
    public static String checkAndReplaceEmulatedPath(String path){
        File dir = new File(path); 
        if(dir.isDirectory() && dir.canRead()){
            //do nothing 
        }else{ 
            if(path.contains("mnt/shell/emulated")){ 
                //"mnt/shell/emulated" 路径替换成 "storage/emulated" 
                path = path.replace("mnt/shell/emulated", "storage/emulated"); 
            } 
        } return path; 
    }
}
