/*
 * Wires four clickable views of FriendCircleActivity, namely pyq, wddt, back1 and fb, to its
 * single onClick through debouncing listeners found with findRequiredView. No fields are bound, so
 * unbind has nothing to clear.
 */
package com.altemex.xiala.gangxiang.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.altemex.xiala.R;

public class FriendCircleActivity$$ViewBinder<T extends FriendCircleActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each id must exist in the layout, because findRequiredView fails on a missing view and
        // reports the quoted 'onClick' method.
        view = finder.findRequiredView(source, R.id.pyq, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.wddt, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.back1, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.fb, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
    }
}
