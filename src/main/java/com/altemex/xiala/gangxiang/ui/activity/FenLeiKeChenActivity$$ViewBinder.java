/*
 * Binds FenLeiKeChenActivity's views and click handlers through ButterKnife's Finder. bind looks
 * up each required view in source, casts the four RecyclerViews and the FragmentFrameLayout into
 * the target's fields, and attaches a debouncing click listener to five views. All five listeners
 * forward to the same target.onClick. unbind later clears the five fields but leaves the listeners
 * on their views.
 */
package com.altemex.xiala.gangxiang.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.altemex.xiala.R;
import com.altemex.xiala.gangxiang.widght.FragmentFrameLayout;

public class FenLeiKeChenActivity$$ViewBinder<T extends FenLeiKeChenActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an error naming the quoted field when the id is absent from
        // source, and castView then converts the found view to the field's declared type.
        view = finder.findRequiredView(source, R.id.recyclerView1, "field 'mZHPXRecyclerView'");
        target.mZHPXRecyclerView = finder.castView(view, R.id.recyclerView1, "field 'mZHPXRecyclerView'");
        view = finder.findRequiredView(source, R.id.recyclerView2, "field 'mSHRQRecyclerView'");
        target.mSHRQRecyclerView = finder.castView(view, R.id.recyclerView2, "field 'mSHRQRecyclerView'");
        view = finder.findRequiredView(source, R.id.recyclerView3, "field 'mLNFWRecyclerView'");
        target.mLNFWRecyclerView = finder.castView(view, R.id.recyclerView3, "field 'mLNFWRecyclerView'");
        view = finder.findRequiredView(source, R.id.recyclerView4, "field 'mYQJDRecyclerView'");
        target.mYQJDRecyclerView = finder.castView(view, R.id.recyclerView4, "field 'mYQJDRecyclerView'");
        view = finder.findRequiredView(source, R.id.fragmentFrameLayout, "field 'mFragmentFrameLayout'");
        target.mFragmentFrameLayout = finder.castView(view, R.id.fragmentFrameLayout, "field 'mFragmentFrameLayout'");
        // The four rl tabs and cancel share one handler, so target.onClick has to tell them apart
        // by view id. DebouncingOnClickListener suppresses rapid repeat clicks before they reach
        // doClick.
        view = finder.findRequiredView(source, R.id.rl1, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.rl2, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.rl3, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.rl4, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.cancel, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Only the bound fields are nulled here; the click listeners set in bind stay attached to
     * their views.
     */
    @Override
    public void unbind(T target) {
        target.mZHPXRecyclerView = null;
        target.mSHRQRecyclerView = null;
        target.mLNFWRecyclerView = null;
        target.mYQJDRecyclerView = null;
        target.mFragmentFrameLayout = null;
    }
}
