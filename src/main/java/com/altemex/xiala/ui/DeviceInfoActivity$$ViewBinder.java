/*
 * Connects DeviceInfoActivity's two @Bind fields to their views. bind looks up each view by id in
 * the source, requiring it to be present, and casts it into the target field; unbind sets both
 * fields back to null.
 */
package com.altemex.xiala.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.altemex.xiala.R;

public class DeviceInfoActivity$$ViewBinder<T extends DeviceInfoActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.mTvRobotVoice = finder.castView((View) finder.findRequiredView(source, R.id.tv_robot_voice, "field 'mTvRobotVoice'"), R.id.tv_robot_voice, "field 'mTvRobotVoice'");
        target.mTvNew = finder.castView((View) finder.findRequiredView(source, R.id.tv_new, "field 'mTvNew'"), R.id.tv_new, "field 'mTvNew'");
    }

    @Override
    public void unbind(T target) {
        target.mTvRobotVoice = null;
        target.mTvNew = null;
    }
}
