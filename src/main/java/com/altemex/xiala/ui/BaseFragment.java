package com.altemex.xiala.ui;

/**
 * Base of the support fragments that handle their own clicks; the same as BaseV4Fragment.
 */
public class BaseFragment extends BaseV4Fragment {
}
