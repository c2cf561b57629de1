/*
 * Wires an AlarmClockItemView to the child views of its inflated layout. bind looks up each of
 * seven ids in the source view, casts the result to the field's widget type and stores it in the
 * target's package-private field. unbind sets the same seven fields back to null. bind must run
 * before the target touches any of these fields, and the target triggers it through
 * ButterKnife.bind during its own view setup.
 */
package com.altemex.xiala.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.altemex.xiala.R;

public class AlarmClockItemView$$ViewBinder<T extends com.altemex.xiala.view.AlarmClockItemView> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails when the id is absent from source, and the quoted field text
        // names the missing field in that error; castView then checks the found view against the
        // declared widget type.
        target.ll_delete = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_delete, "field 'll_delete'"), R.id.ll_delete, "field 'll_delete'");
        target.tv_alarm_time = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_alarm_time, "field 'tv_alarm_time'"), R.id.tv_alarm_time, "field 'tv_alarm_time'");
        target.tv_alarm_morning_after = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_alarm_morning_after, "field 'tv_alarm_morning_after'"), R.id.tv_alarm_morning_after, "field 'tv_alarm_morning_after'");
        target.tv_alarm_function = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_alarm_function, "field 'tv_alarm_function'"), R.id.tv_alarm_function, "field 'tv_alarm_function'");
        target.tv_alarm_days = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_alarm_days, "field 'tv_alarm_days'"), R.id.tv_alarm_days, "field 'tv_alarm_days'");
        target.iv_alarm_next = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_alarm_next, "field 'iv_alarm_next'"), R.id.iv_alarm_next, "field 'iv_alarm_next'");
        target.iv_alarm_switch = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_alarm_switch, "field 'iv_alarm_switch'"), R.id.iv_alarm_switch, "field 'iv_alarm_switch'");
    }

    @Override
    public void unbind(T target) {
        target.ll_delete = null;
        target.tv_alarm_time = null;
        target.tv_alarm_morning_after = null;
        target.tv_alarm_function = null;
        target.tv_alarm_days = null;
        target.iv_alarm_next = null;
        target.iv_alarm_switch = null;
    }
}
