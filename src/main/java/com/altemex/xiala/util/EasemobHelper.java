/*
 * Wraps the Hyphenate chat SDK in a lazily created singleton that configures the SDK, registers
 * and logs in accounts, turns group invitations and join applications into stored invite records
 * plus a chat message, and clears the local session on logout. initEasemob has to run first,
 * because it stores the context that the group listener, the HTTP callback and the DAO all use
 * later. A group event flows from MyGroupChangeListener through HttpUtils.searchUserInfo into
 * okCallBack, then notifyNewInviteMessage saves it with InviteMessgeDao and sendTextMessage posts
 * a message and calls the optional InviteCallBack. Passwords are derived from the user name, so
 * registering and logging in need only the name.
 */
package com.altemex.xiala.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.NetUtils;
import com.altemex.unikar.karlibrary.okhttp.HttpUtils;
import com.altemex.unikar.karlibrary.okhttp.OkHttpUtils;
import com.altemex.unikar.karlibrary.util.SharedPreferencesUtils;
import com.altemex.xiala.R;
import com.altemex.xiala.dao.chat.DemoDBManager;
import com.altemex.xiala.dao.chat.InviteMessgeDao;
import com.altemex.xiala.model.InviteMessage;
import com.altemex.xiala.model.UserInfo;
import com.altemex.xiala.model.UserInfoBean;
import com.altemex.xiala.ui.LoginActivity;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 环信工具类
 */
public class EasemobHelper {
    /**
     * Optional hook called after each invite message is sent; it may stay null, in which case
     * nothing is notified.
     */
    private InviteCallBack mInviteCallBack;
    /**
     * Set by initEasemob and used by the listener, okCallBack and the DAO; it stays null until
     * initEasemob runs.
     */
    private Context appContext;
    private static EasemobHelper instance;

    private EasemobHelper() {

    }

    /**
     * Synchronized, so two threads calling it for the first time at once still end up with one
     * shared instance.
     */
    public static synchronized EasemobHelper getInstance() {
        if (instance == null) {
            instance = new EasemobHelper();
        }
        return instance;
    }

    public InviteCallBack getmInviteCallBack() {
        return mInviteCallBack;
    }

    public void setmInviteCallBack(InviteCallBack mInviteCallBack) {
        this.mInviteCallBack = mInviteCallBack;
    }

    /**
     * Stores the context, applies the options, initialises the SDK and then registers the group
     * listener; the listener is added whether or not init reported success.
     */
    public void initEasemob(Context context) {
        appContext = context;
        EMOptions options = new EMOptions();
        //不自动接受好友邀请
        options.setAcceptInvitationAlways(false);
        //不需要自动接收群聊邀请
        options.setAutoAcceptGroupInvitation(false);
        //需要自动登录
        options.setAutoLogin(true);
        //需要排序消息，按照服务器时间
        options.setSortMessageByServerTime(true);

        options.isAutoAcceptGroupInvitation();

        if (EaseUI.getInstance().init(context, options)) {
            //初始化成功后关闭调试模式
            EMClient.getInstance().setDebugMode(false);
        }

        EMGroupChangeListener emGroupChangeListener = new MyGroupChangeListener();

        //注册监听群回调事件
        EMClient.getInstance().groupManager().addGroupChangeListener(emGroupChangeListener);

    }

    /**
     * Only invitations and join applications trigger a user lookup that leads to a stored record;
     * every other group event is just logged.
     */
    class MyGroupChangeListener implements EMGroupChangeListener {

        /**
         * 收到群邀请
         */
        @Override
        public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {
            // When the event carries no group name, it is fetched from the server. A null group
            // drops the event, while an exception keeps the empty name and goes on.
            if (TextUtils.isEmpty(groupName)) {
                try {
                    EMGroup group = EMClient.getInstance().groupManager().getGroupFromServer(groupId);
                    if (group == null) {
                        return;
                    }
                    groupName = group.getGroupName();
                } catch (Exception e) {

                }
            }
            // The message is serialized to JSON and passed as the request param, so okCallBack can
            // rebuild it once the inviter's profile comes back.
            InviteMessage msg = new InviteMessage();
            msg.setGroupId(groupId);
            msg.setGroupName(groupName);
            msg.setGroupInviter(inviter);
            msg.setFrom(inviter);
            msg.setStatus(InviteMessage.InviteMesageStatus.GROUPINVITATION);
            String result = JsonParseUtil.object2Json(msg);
            HttpUtils.searchUserInfo(appContext, result, inviter, okCallBack);
        }

        /**
         * 用户接受了群邀请
         */
        @Override
        public void onInvitationAccepted(String groupId, String inviter, String reason) {
            Log.e("onInvitationAccepted ", "user accept your invitation the group：" + groupId);
        }

        /**
         * 用户拒绝了群邀请
         */
        @Override
        public void onInvitationDeclined(String groupId, String invitee, String reason) {
            Log.e("onInvitationDeclined ", "user declined your invitation the group：" + groupId);
        }

        /**
         * 用户被移出群
         */
        @Override
        public void onUserRemoved(String groupId, String groupName) {
            Log.e("onUserRemoved ", "receive invitation to join the group：" + groupId);
        }

        /**
         * 群被解散
         */
        @Override
        public void onGroupDestroyed(String groupId, String groupName) {
            Log.e("onGroupDestroyed ", "receive invitation to join the group：" + groupId);
        }

        /**
         * 接收到群申请
         */
        @Override
        public void onApplicationReceived(String groupId, String groupName, String applyer, String reason) {
            if (TextUtils.isEmpty(groupName)) {
                try {
                    EMGroup group = EMClient.getInstance().groupManager().getGroupFromServer(groupId);
                    if (group == null) {
                        return;
                    }
                    groupName = group.getGroupName();
                } catch (Exception e) {

                }
            }
            // Unlike an invitation, an application leaves groupInviter unset and uses status
            // BEAPPLYED, which sends okCallBack down its application wording branch.
            InviteMessage msg = new InviteMessage();
            msg.setGroupId(groupId);
            msg.setGroupName(groupName);
            msg.setFrom(applyer);
            msg.setStatus(InviteMessage.InviteMesageStatus.BEAPPLYED);
            String result = JsonParseUtil.object2Json(msg);
            HttpUtils.searchUserInfo(appContext, result, applyer, okCallBack);

        }

        /**
         * 加群申请被群主接收
         */
        @Override
        public void onApplicationAccept(String groupId, String groupName, String accepter) {
            // appContext must already be set here, or the getString call throws.
            Log.e("onApplicationAccept ", appContext.getString(R.string.Agreed_to_your_group_chat_application) + " the group：" + groupId);

        }

        /**
         * 加群申请被群主拒绝
         */
        @Override
        public void onApplicationDeclined(String groupId, String groupName, String decliner, String reason) {
            Log.e("onApplicationDeclined ", "your application was declined the group：" + groupId);
        }

        /**
         * 自动同意加群邀请
         */
        @Override
        public void onAutoAcceptInvitationFromGroup(String groupId, String inviter, String inviteMessage) {
            Log.e("AutoInvitationFrom", "receive invitation to join the group：" + groupId);

        }
    }

    /**
     * Receives the user lookup started by the listener, with param holding the JSON invite built
     * there. Only onResponse does anything, and only when at least one user comes back; errors
     * drop the event silently.
     */
    private OkHttpUtils.OkCallBack okCallBack = new OkHttpUtils.OkCallBack() {
        @Override
        public void onBefore(Request request, Object param) {

        }

        @Override
        public void onAfter(Object param) {

        }

        @Override
        public void onResponse(Object response, Object param) {
            UserInfoBean userInfoBean = JsonParseUtil.json2Object(response.toString(), UserInfoBean.class);
            if (userInfoBean != null && userInfoBean.getUserInfo() != null && userInfoBean.getUserInfo().size() > 0) {
                // If the param JSON cannot be parsed, a blank message is filled in instead, so
                // group id and status come out empty.
                InviteMessage msg = JsonParseUtil.json2Object(param.toString(), InviteMessage.class);
                if (msg == null) {
                    msg = new InviteMessage();
                }
                // The fields are repurposed: groupInviter now holds the first user's avatar URL
                // and groupName that user's nickname, and isRead is reset to 0 with the current
                // time.
                msg.setGroupInviter(userInfoBean.getUserInfo().get(0).getAvatarURL());
                msg.setTime(System.currentTimeMillis());
                msg.setIsRead(0);
                // The real group name is saved before it is overwritten, because the hint text and
                // reason still need it: nickname N and group G give N邀请你加入群组"G".
                String groupName = msg.getGroupName();
                msg.setGroupName(userInfoBean.getUserInfo().get(0).getNickName());
                String hintName = null;
                if (msg.getStatus() == InviteMessage.InviteMesageStatus.GROUPINVITATION) {
                    hintName = userInfoBean.getUserInfo().get(0).getNickName() + "邀请你加入群组" + "\"" + groupName + "\"";
                    msg.setReason("邀请你加入群组：" + groupName);
                } else {
                    hintName = userInfoBean.getUserInfo().get(0).getNickName() + "申请加入群组" + "\"" + groupName + "\"";
                    msg.setReason("申请加入群组：" + groupName);
                }
                notifyNewInviteMessage(hintName, msg, msg.getGroupId());
            }
        }

        @Override
        public void onError(Call oCall, Response oResponse, Exception oException, Object param) {

        }
    };

    /**
     * adminName receives the group id. The delete is keyed by that id and groupInviter, which by
     * now holds the avatar URL, and it runs before the new record is saved.
     */
    private void notifyNewInviteMessage(String NewInviteName, InviteMessage msg, String adminName) {
        if (msg == null) {
            return;
        }
        InviteMessgeDao dao = new InviteMessgeDao(appContext);
        dao.deleteMessage(adminName, msg.getGroupInviter());
        //保存邀请消息
        dao.saveMessage(msg);
        Log.e("help ", "receive invitation to join the group：" + msg.getGroupId());
        // Arguments are remapped: the group id becomes the groupId attribute, the sender id from
        // getFrom becomes applyId, and the nickname stored in groupName becomes applyName.
        sendTextMessage(NewInviteName, adminName, msg.getFrom(), msg.getGroupName());
    }

    protected void sendTextMessage(String content, String sendName, String headImage, String username) {
        // The hint text goes as a one-to-one message to the fixed recipient id admin; a null
        // message ends the method before any send or callback.
        EMMessage message = EMMessage.createTxtSendMessage(content, "admin");
        if (message == null) {
            return;
        }
        // 设置为单聊
        message.setChatType(EMMessage.ChatType.Chat);
        //添加自定义属性
        message.setAttribute("groupId", sendName);
        message.setAttribute("applyId", headImage);
        message.setAttribute("applyName", username);
        // 发送消息
        EMClient.getInstance().chatManager().sendMessage(message);
        // The callback fires right after sendMessage is called, not on delivery, and only if one
        // has been set.
        if (mInviteCallBack != null)
            mInviteCallBack.refresh();
    }

    /**
     * Single hook called by sendTextMessage after each invite message is sent.
     */
    public interface InviteCallBack {
        public void refresh();
    }

    /**
     * 环信注册
     */
    public void registEasemobAccount(final Context context, final String userName) {
        // createAccount is a synchronous call that throws on failure, so the work runs on a new
        // thread; context must be an Activity, because results are posted with runOnUiThread.
        new Thread(new Runnable() {

            public void run() {
                try {
                    // The password is string2md5 of the user name, the same value
                    // loginEasemobAccount computes, so no separate password is kept.
                    String userPwd = Utils.string2md5(userName);
                    // call method in SDK
                    EMClient.getInstance().createAccount(userName, userPwd);
                    // Login runs whether creation succeeds or throws, so a name that already
                    // exists (error 203) still ends up logged in.
                    loginEasemobAccount(context, userName);
                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            if (((Activity) context).isFinishing())
                                return;
                        }
                    });
                } catch (final HyphenateException e) {
                    loginEasemobAccount(context, userName);
                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            if (((Activity) context).isFinishing())
                                return;
                            // Codes 2, 202 and 205 each show a short toast; 203 and every other
                            // code show nothing. A toast duration of 0 is Toast.LENGTH_SHORT.
                            int errorCode = e.getErrorCode();
                            // 2: 网络错误
                            if (errorCode == 2) {
                                Toast.makeText(context
                                                .getApplicationContext(),
                                        context.getResources().getString(
                                                R.string.network_anomalies), 0).show();
                            } else if (errorCode == 203) {
                                // 用户已存在时不提示
                            } else if (errorCode == 202) {
                                Toast.makeText(
                                        context.getApplicationContext(),
                                        context.getResources().getString(
                                                R.string.registration_failed_without_permission),
                                        0).show();
                            } else if (errorCode == 205) {
                                Toast.makeText(context
                                                .getApplicationContext(),
                                        context.getResources().getString(
                                                R.string.illegal_user_name),
                                        0).show();
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Any current session is logged out and the local chat database closed before the new login
     * starts; a failure there is only logged and the login still goes ahead.
     */
    private void loginEasemobAccount(final Context context, final String userName) {
        try {
            EMClient.getInstance().logout(true);
            DemoDBManager.getInstance().closeDB();
        } catch (Exception e) {
            Log.e("loginEasemobAccount", "退出环信发送错误");
        }
        final String userPwd = Utils.string2md5(userName);
        // Login is asynchronous. On success, joined groups are fetched from the server first, then
        // groups and conversations are loaded; a failed fetch is logged and the loading still
        // runs.
        EMClient.getInstance().login(userName, userPwd, new EMCallBack() {

            @Override
            public void onSuccess() {
                try {
                    EMClient.getInstance().groupManager().getJoinedGroupsFromServer();
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    Log.e("loginEasemobAccount", "获取环信群组错误");
                }
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                Log.e("loginEasemobAccount", "登录环信成功");
            }

            @Override
            public void onProgress(int progress, String status) {
                Log.e("loginEasemobAccount", "登录环信中");
            }

            // The toast shows Login_failed followed by the message, so a null message appears as
            // the text null.
            @Override
            public void onError(final int code, final String message) {
                if (message != null) {
                    Log.e("loginEasemobAccount", message);
                } else {
                    Log.e("loginEasemobAccount", "登录环信发送错误");
                }
                ((Activity) context).runOnUiThread(new Runnable() {
                    public void run() {
                        if (((Activity) context).isFinishing())
                            return;
                        Toast.makeText(
                                context,
                                context.getString(R.string.Login_failed)
                                        + message, 0).show();
                    }
                });
            }
        });
    }

    /**
     * Clears the stored token and its timestamp, resets the user info and udid, then opens the
     * login screen and finishes the caller. setFlags replaces any existing flags, so it has to
     * come before the addFlags calls. context must be an Activity for the final casts.
     */
    public void logout(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("karrobot_shared", Context.MODE_PRIVATE);
        // Each edit is committed on its own, and commit writes synchronously before the next step.
        sharedPreferences.edit().putString("flushToken", "").commit();
        sharedPreferences.edit().putLong("flushToken_timestamp", 0l).commit();
        UserInfoUtils.setUserInfo(context, new UserInfo());
        SharedPreferencesUtils.setUserUdid(context,"");
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(8 * 4096);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        ((Activity)context).finish();
    }

    /**
     * Performs the same reset as logout(Context) and passes show_user_name to the login screen,
     * but does not finish the caller.
     */
    public void logout(Context context, boolean showUserName) {

        SharedPreferences sharedPreferences = context.getSharedPreferences("karrobot_shared", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("flushToken", "").commit();
        sharedPreferences.edit().putLong("flushToken_timestamp", 0l).commit();
        UserInfoUtils.setUserInfo(context, new UserInfo());
        SharedPreferencesUtils.setUserUdid(context,"");
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("show_user_name", showUserName);
        intent.setFlags(8 * 4096);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }


    /**
     * Must be given an Activity, because disconnect handling casts mContext to post work onto the
     * UI thread.
     */
    public class MyConnectionListener implements EMConnectionListener {
        private Context mContext;

        public MyConnectionListener(Context context) {
            mContext = context;

        }

        @Override
        public void onConnected() {
        }

        /**
         * Codes 207 and 206 show a toast and end the session through logout(Context), which also
         * finishes mContext; any other code leaves the session in place.
         */
        @Override
        public void onDisconnected(final int error) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 207: 账号被移除
                    if (error == 207) {
                        Toaster.showShortToast(mContext, "你的账号已经被移除");
                        logout(mContext);

                    // 206: 账号在其他设备登录
                    } else if (error == 206) {
                        Toaster.showShortToast(mContext, "你的账号已经在其他设备上登录");
                        Log.e("logout", "你的账号已经在其他设备上登录");
                        logout(mContext);
                    } else {
                        NetUtils.hasNetwork(mContext);
                    }
                }
            });
        }
    }

}
