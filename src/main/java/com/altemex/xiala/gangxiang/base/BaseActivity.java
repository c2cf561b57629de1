/*
 * Sets up shared plumbing for the course screens: a loading dialog, a StringCallback that routes a
 * successful reply to requestCallBack and shows a toast on failure, and a MessageManager
 * subscription that lasts from onCreate to onDestroy. onCreate must run its steps in order: the
 * no-title feature, the content view, the title bar and back button, view binding, bus
 * registration and then the subclass's init(), so that init can already use bound views and
 * receive messages. The remaining methods are short helpers for finding views by id, setting text,
 * colour and images, showing toasts, starting screens and reading the stored login name and member
 * id.
 */
package com.altemex.xiala.gangxiang.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.altemex.xiala.R;
import com.altemex.xiala.gangxiang.okhttp.callback.StringCallback;
import com.altemex.xiala.gangxiang.ui.view.LoadingDiaolg;
import com.altemex.xiala.gangxiang.util.SharedUtils;
import com.altemex.xiala.gangxiang.util.SimpleDraweeViewUtil;

import okhttp3.Call;

/**
 * Base of the course module's screens. onCreate shows attachLayoutRes() (inside gx_activity_base,
 * under its title bar, unless isHaveTitleBar() is false), binds ButterKnife views, joins the
 * MessageManager bus and calls init(). Every reply sent with mStringCallback arrives in requestCallBack with its request id.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener, MessageManager.Receiver {
    /**
     * Set to this in onCreate, for anonymous classes that need the screen as a Context.
     */
    public Activity mActivity;
    public LoadingDiaolg mLoadingDiaolg;
    /**
     * Shared by every request the screen sends; the request id passed through lets requestCallBack
     * tell the replies apart.
     */
    public StringCallback mStringCallback;
    public MessageManager mMessageManager;

    public abstract int attachLayoutRes();

    public abstract void init();

    public abstract void requestCallBack(String result, int id);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mMessageManager = MessageManager.getInstance();
        mLoadingDiaolg = new LoadingDiaolg(this);
        mStringCallback = new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                // Every failed request, whatever its id, gets the same toast and never reaches
                // requestCallBack.
                showShort("网络连接失败");
            }

            @Override
            public void onResponse(String response, int id) {
                requestCallBack(response, id);
            }

            @Override
            public void onAfter(int id) {
                // onAfter runs after success and after failure, so the loading dialog closes
                // either way.
                mLoadingDiaolg.dismiss();
            }
        };
        // Must come before setContentView, because Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (isHaveTitleBar()) {
            setContentView(R.layout.gx_activity_base);
            // The screen layout is inflated into gx_body and attached there, so it sits below the
            // shared title bar.
            getLayoutInflater().inflate(attachLayoutRes(), (ViewGroup) findViewById(R.id.gx_body), true);
            // setTitle() is called only here, once the title bar exists, so overriding it is how a
            // screen sets its opening title.
            setTitleBar(setTitle());
            c(R.id.gx_back, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            setContentView(attachLayoutRes());
        }
        // Bound after both branches so ButterKnife finds views from either layout.
        ButterKnife.bind(this);
        // Registered before init() so messages sent while init runs already reach messageCallBack.
        mMessageManager.register(this);
        init();
    }

    @Override
    protected void onDestroy() {
        // Balances the register in onCreate, so the bus stops calling this screen once it is
        // destroyed.
        mMessageManager.unregister(this);
        // Closes the dialog in case a request is still loading when the screen closes.
        mLoadingDiaolg.dismiss();
        super.onDestroy();
    }

    /**
     * A screen returning false gets attachLayoutRes() as its whole content view, so gx_title,
     * gx_back and tv_other do not exist for the title-bar helpers.
     */
    public boolean isHaveTitleBar() {
        return true;
    }

    /**
     * Title shown in the title bar when the screen opens.
     */
    public String setTitle() {
        return "";
    }

    public void setTitleBar(String title) {
        setTvText(R.id.gx_title, title);
    }

    /**
     * Shows the title bar's right-hand action with text strRes and the given click handler.
     */
    public void setOtherTv(int strRes, View.OnClickListener listener) {
        // tv_other belongs to gx_activity_base, so this needs a screen that keeps the title bar.
        TextView other = (TextView) f(R.id.tv_other);
        other.setText(strRes);
        other.setVisibility(View.VISIBLE);
        other.setOnClickListener(listener);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void messageCallBack(Message message) {
    }

    public View f(int id) {
        return findViewById(id);
    }

    public void c(int id, View.OnClickListener listener) {
        f(id).setOnClickListener(listener);
    }

    public void setTvText(int id, String text) {
        ((TextView) f(id)).setText(text);
    }

    /**
     * color goes through Color.parseColor, so it takes forms such as "#FF0000"; other text throws
     * IllegalArgumentException.
     */
    public void setTvColor(int id, String color) {
        ((TextView) f(id)).setTextColor(Color.parseColor(color));
    }

    public void setImageResource(int id, int resId) {
        ((ImageView) f(id)).setImageResource(resId);
    }

    public void setEtText(int id, String text) {
        ((EditText) f(id)).setText(text);
    }

    public String getEtString(int id) {
        return ((EditText) f(id)).getText().toString();
    }

    public void showShort(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showShort(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void intent(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public View inflaterView(int layoutRes) {
        return View.inflate(this, layoutRes, null);
    }

    /**
     * Loads url into the SimpleDraweeView with this id.
     */
    public void setNestWorkImage1(int id, String url) {
        SimpleDraweeViewUtil.setNetWorkImage(f(id), url);
    }

    public String getLoginName() {
        return SharedUtils.getLoginName();
    }

    public String getMemberId() {
        return SharedUtils.getMemberId();
    }
}
