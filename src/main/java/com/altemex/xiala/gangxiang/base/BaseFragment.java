/*
 * Gives course fragments the same plumbing as BaseActivity: a loading dialog, a StringCallback
 * that shows a toast on failure and passes each reply with its id to requestCallBack, and a
 * MessageManager subscription. The set-up is spread over the lifecycle: onAttach keeps the host
 * activity, onCreate builds the dialog and callback and registers on the bus, onCreateView
 * inflates and binds, onViewCreated calls init(), and onDestroy unregisters. Because registration
 * happens in onCreate, messages can arrive before the view exists.
 */
package com.altemex.xiala.gangxiang.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.altemex.xiala.gangxiang.okhttp.callback.StringCallback;
import com.altemex.xiala.gangxiang.ui.view.LoadingDiaolg;
import com.altemex.xiala.gangxiang.util.SharedUtils;

import okhttp3.Call;

/**
 * Base of the course module's fragments. The view is attachLayoutRes() with ButterKnife views
 * bound; init() runs once the view exists. Replies sent with mStringCallback arrive in
 * requestCallBack, bus messages in messageCallBack.
 */
public abstract class BaseFragment extends Fragment implements MessageManager.Receiver {
    public Activity mActivity;
    public LoadingDiaolg mLoadingDiaolg;
    public StringCallback mStringCallback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept here because onCreate needs it for the dialog, and onAttach runs before onCreate.
        mActivity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoadingDiaolg = new LoadingDiaolg(mActivity);
        mStringCallback = new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                showShort("网络连接失败");
            }

            @Override
            public void onResponse(String response, int id) {
                requestCallBack(response, id);
            }

            @Override
            public void onAfter(int id) {
                mLoadingDiaolg.dismiss();
            }
        };
        // Registered in onCreate rather than with the view, so the subscription outlives a
        // destroyed view and lasts until onDestroy.
        MessageManager.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(attachLayoutRes(), container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has bound the views, so init can use them.
        init();
    }

    @Override
    public void onDestroy() {
        MessageManager.getInstance().unregister(this);
        mLoadingDiaolg.dismiss();
        super.onDestroy();
    }

    /**
     * Subclasses override this with their layout, which onCreateView inflates as given.
     */
    public int attachLayoutRes() {
        return 0;
    }

    public void init() {
    }

    public void requestCallBack(String result, int id) {
    }

    @Override
    public void messageCallBack(Message message) {
    }

    public View f(int id) {
        // getView() is null before onCreateView and after the view is destroyed, so these helpers
        // only work while the view exists.
        return getView().findViewById(id);
    }

    public void setTvText(int id, String text) {
        ((TextView) f(id)).setText(text);
    }

    public void setTvColor(int id, String color) {
        ((TextView) f(id)).setTextColor(Color.parseColor(color));
    }

    public void showShort(String text) {
        Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();
    }

    public void intent(Class<?> cls) {
        startActivity(new Intent(mActivity, cls));
    }

    public String getLoginName() {
        return SharedUtils.getLoginName();
    }
}
