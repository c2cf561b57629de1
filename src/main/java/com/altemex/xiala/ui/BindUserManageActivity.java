/*
 * Loads the bound accounts when the screen is created and again after each successful removal.
 * Each load builds a new adapter and resets the title action to the manage text. The action has
 * three states, decided by the adapter: not in remove mode, remove mode with nothing ticked, and
 * remove mode with rows ticked. Both requests share one callback, which shows a loading dialog
 * around each and dispatches on the tag; only the administrator sees the action.
 */
package com.altemex.xiala.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.altemex.unikar.karlibrary.okhttp.HttpUtils;
import com.altemex.unikar.karlibrary.okhttp.OkHttpUtils;
import com.altemex.unikar.karlibrary.util.SharedPreferencesHelper;
import com.altemex.xiala.R;
import com.altemex.xiala.adapter.BindUserManageAdapter;
import com.altemex.xiala.model.BindUserInfo;
import com.altemex.xiala.model.ResponseCommonBean;
import com.altemex.xiala.util.DialogUtils;
import com.altemex.xiala.util.JsonParseUtil;
import com.altemex.xiala.util.Toaster;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The accounts bound to one device (extras "udid", "dAppkey"), administrator first. The
 * administrator gets the title action: "管理" turns on remove mode, rows are then ticked
 * (BindUserManageAdapter reports the count through setRemoveTitle) and the action removes the
 * ticked accounts with manageBindUser, or leaves remove mode when none is ticked.
 */
public class BindUserManageActivity extends BaseActivity {
    /**
     * Request tags that route responses in onResponse and are cancelled in onDestroy.
     */
    private final String GET_BIND_USER = "get_bind_user";
    private final String MANAGE_BIND_USER = "manage_bind_user";
    private String udid;
    private String dAppkey;
    private ListView lv_user;
    private TextView text_right;
    /**
     * Null until the first list arrives, and replaced on every load.
     */
    private BindUserManageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View layout = getLayoutInflater().inflate(R.layout.activity_bind_user_manage, null);
        RelativeLayout rl_body = (RelativeLayout) findViewById(R.id.rl_body);
        rl_body.addView(layout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setTitle(getString(R.string.bind_user_manage_title));
        findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_back).setOnClickListener(this);
        text_right = (TextView) findViewById(R.id.text_right);
        text_right.setText(R.string.bind_user_manage);
        text_right.setVisibility(View.VISIBLE);
        text_right.setOnClickListener(this);
        lv_user = (ListView) findViewById(R.id.lv_user);
        udid = getIntent().getStringExtra("udid");
        dAppkey = getIntent().getStringExtra("dAppkey");
        getBindUser();
    }

    @Override
    protected void onDestroy() {
        OkHttpUtils.getInstance().cancelTag(GET_BIND_USER);
        OkHttpUtils.getInstance().cancelTag(MANAGE_BIND_USER);
        super.onDestroy();
    }

    @Override
    protected void receivedMsg(String msg) {
    }

    private void getBindUser() {
        // The udid and dAppkey extras are sent as received, so a missing extra is passed on as
        // null.
        HttpUtils.getBindUserByUdid(this, udid, dAppkey, GET_BIND_USER, okCallBack);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                leftToRight();
                break;
            case R.id.text_right:
                // Before the first load there is no list to manage, so the tap is ignored.
                if (adapter == null) {
                    return;
                }
                if (!adapter.isRemove()) {
                    // setRemove_list is called before remove mode turns on, and setRemoveTitle(0)
                    // then shows the cancel text.
                    adapter.setRemove_list();
                    adapter.setRemove(true);
                    adapter.notifyDataSetChanged();
                    setRemoveTitle(0);
                } else if (adapter.getRemove_list().isEmpty()) {
                    // With nothing ticked, the action works as cancel and leaves remove mode.
                    adapter.setRemove(false);
                    adapter.notifyDataSetChanged();
                    text_right.setText(R.string.bind_user_manage);
                } else {
                    // A copy of the ticked list is sent, so later changes in the adapter do not
                    // affect the request.
                    HttpUtils.manageBindUser(this, udid, dAppkey, new ArrayList<>(adapter.getRemove_list()),
                            MANAGE_BIND_USER, okCallBack);
                }
                break;
        }
    }

    /**
     * Called by the adapter after each row tap with the number of ticked accounts.
     */
    public void setRemoveTitle(int count) {
        // Outside remove mode the title keeps its text; inside it, a count of 2 formats
        // bind_user_remove_count with 2, and a count of 0 shows cancel.
        if (adapter.isRemove()) {
            text_right.setText(count > 0 ? getString(R.string.bind_user_remove_count, count) : getString(R.string.cancel));
        }
    }

    private void showUsers(List<BindUserInfo> users) {
        // The adapter draws the administrator header over row 0, so the administrator goes first.
        BindUserInfo owner = null;
        // authType 0 marks the administrator; if several rows had it, the last one found would be
        // the one moved.
        for (BindUserInfo user : users) {
            if (user.getAuthType() == 0) {
                owner = user;
            }
        }
        if (owner != null) {
            users.remove(owner);
            // For example, [B(1), A(0), C(1)] becomes [A, B, C]; without an authType 0 row the
            // order stays as received.
            users.add(0, owner);
        }
        adapter = new BindUserManageAdapter(this, users);
        lv_user.setAdapter(adapter);
        text_right.setText(R.string.bind_user_manage);
        // The administrator's karAccount is turned into a string and compared with the stored
        // account id; for any other account rl_right is hidden, so that account cannot manage the
        // list.
        boolean isOwner = owner != null && String.valueOf(owner.getKarAccount()).equals(SharedPreferencesHelper.getAccountId(this));
        findViewById(R.id.rl_right).setVisibility(isOwner ? View.VISIBLE : View.GONE);
    }

    OkHttpUtils.OkCallBack okCallBack = new OkHttpUtils.OkCallBack() {
        @Override
        public void onBefore(Request request, Object tag) {
            DialogUtils.showDialog(BindUserManageActivity.this, getString(R.string.bind_user_loading));
        }

        @Override
        public void onAfter(Object tag) {
            DialogUtils.dismissDialog();
        }

        @Override
        public void onError(Call call, Response response, Exception e, Object tag) {
        }

        @Override
        public void onResponse(Object resultObj, Object tag) {
            if (resultObj == null) {
                Toaster.showShortToast(BindUserManageActivity.this, R.string.request_error);
            } else if (tag.equals(GET_BIND_USER)) {
                JsonObject result = new JsonParser().parse(resultObj.toString()).getAsJsonObject();
                // A nonzero errorCode leaves the current list in place and shows the server
                // message.
                if (result.get("errorCode").getAsInt() != 0) {
                    Toaster.showShortToast(BindUserManageActivity.this, result.get("message").getAsString());
                    return;
                }
                // A null result element deserializes to null, which the next line turns into an
                // empty list.
                List<BindUserInfo> users = new Gson().fromJson(result.get("result"), new TypeToken<List<BindUserInfo>>() {
                }.getType());
                showUsers(users != null ? users : new ArrayList<BindUserInfo>());
            } else if (tag.equals(MANAGE_BIND_USER)) {
                ResponseCommonBean bean = JsonParseUtil.json2Object(resultObj.toString(), ResponseCommonBean.class);
                if (bean != null && bean.getErrorCode() == 0) {
                    Toaster.showShortToast(BindUserManageActivity.this, R.string.bind_user_remove_success);
                    // Reloading rebuilds the adapter, and that also returns the action to the
                    // manage text.
                    getBindUser();
                } else {
                    // On failure, remove mode and the ticks stay as they are, so the removal can
                    // be tried again.
                    Toaster.showShortToast(BindUserManageActivity.this, bean != null ? bean.getMessage() : getString(R.string.request_error));
                }
            }
        }
    };
}
