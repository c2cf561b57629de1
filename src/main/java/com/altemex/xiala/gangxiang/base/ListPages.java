package com.altemex.xiala.gangxiang.base;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The reply handling shared by BaseRecyclerViewAcrtivity and BaseRecyclerViewFragment.
 */
final class ListPages {

    private ListPages() {
    }

    /**
     * Parses json as a list of the type argument that owner's class gives its list base (an empty
     * string gives an empty list), puts it in list (replacing it unless loadMore) and in the
     * adapter, and, when the list pages, tells the adapter whether more data may come.
     */
    @SuppressWarnings("unchecked")
    static <T> void show(Object owner, String json, List<T> list, boolean loadMore,
                         BaseQuickAdapter adapter, boolean paging, int pageSize) {
        Type itemType = ((ParameterizedType) owner.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        List<T> page = new Gson().fromJson(json, TypeToken.getParameterized(List.class, itemType).getType());
        if (page == null) {
            page = new ArrayList<>();
        }
        if (!loadMore) {
            list.clear();
        }
        list.addAll(page);
        adapter.updateItems(new ArrayList<>(list));
        if (paging) {
            if (page.size() < pageSize) {
                adapter.noMoreData();
            } else {
                adapter.loadComplete();
            }
        }
    }
}
