package com.altemex.xiala.gangxiang.base;

import com.altemex.xiala.gangxiang.util.SharedUtils;

/**
 * List fragment for screens that page through support FragmentManagers and need the member id.
 */
public abstract class BaseRecyclerV4ViewFragment<T> extends BaseRecyclerViewFragment<T> {

    public String getMemberId() {
        return SharedUtils.getMemberId();
    }
}
