/*
 * Gives fragments the same one-second repeated-tap check and "select_program" write as
 * BaseActivity, and clears the support Fragment's child fragment manager on detach.
 */
package com.altemex.xiala.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.view.View;

import com.altemex.xiala.model.SelectStoryData;
import com.altemex.xiala.util.JsonParseUtil;

import java.lang.reflect.Field;

public class BaseV4Fragment extends Fragment implements View.OnClickListener{
    private long startTime;
    private long endTime;
    private static final long DEFINE_TIME = 1000;

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Nulls the private mChildFragmentManager field by reflection after detach; if the
            // field is missing or can't be set, the error is rethrown as a RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Same rule as BaseActivity.judgeClikFast: true within 1000 ms of the last accepted tap.
     */
    public boolean judgeClikFast() {
        endTime = System.currentTimeMillis();
        if (endTime - startTime <= DEFINE_TIME) {
            return true;
        } else {
            startTime = endTime;
            return false;
        }
    }

    /**
     * Album and subfolder are stored empty, and only the file id is kept.
     */
    public void play(long fileID, Activity am){
        SharedPreferences preferences = am.getSharedPreferences("karrobot_shared", Context.MODE_PRIVATE);

        SelectStoryData data = new SelectStoryData();
        data.setAlbum("");
        data.setSubfolder("");
        data.setfID(fileID);
        String selectProgram = JsonParseUtil.object2Json(data);
        preferences.edit().putString("select_program", selectProgram).commit();
    }
}
