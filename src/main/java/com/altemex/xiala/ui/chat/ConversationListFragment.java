package com.altemex.xiala.ui.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.adapter.GroupListAdapter;
import com.hyphenate.exceptions.HyphenateException;
import com.altemex.xiala.R;
import com.altemex.xiala.dao.chat.InviteMessgeDao;
import com.altemex.xiala.model.InviteMessage;
import com.altemex.xiala.util.Toaster;
import com.altemex.xiala.view.PopupWindowGroupManage;

import java.util.ArrayList;
import java.util.List;

/**
 * The family groups of the signed-in chat account, with the number of unread chat messages beside
 * the title, below the group invitations it has not answered (saved by EasemobHelper); a tap on an
 * invitation accepts or declines it. "+" opens the create / scan menu and a group opens its chat. It is an
 * android.app Fragment: HomeActivity and gangxiang ConversationListActivity add it through
 * getFragmentManager().
 */
public class ConversationListFragment extends Fragment {

    private View rootView;
    private TextView tv_unread;
    private TextView tv_empty;
    /** Held by the adapter, so refresh() refills it in place. */
    private final List<EMGroup> groups = new ArrayList<>();
    private GroupListAdapter adapter;
    private ListView lv_invite;
    private final List<InviteMessage> invites = new ArrayList<>();
    private final List<String> inviteLines = new ArrayList<>();
    private ArrayAdapter<String> inviteAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_conversation_list, container, false);
        tv_unread = (TextView) rootView.findViewById(R.id.tv_unread);
        tv_empty = (TextView) rootView.findViewById(R.id.tv_empty);
        ListView lv_group = (ListView) rootView.findViewById(R.id.lv_group);
        adapter = new GroupListAdapter(getActivity(), groups);
        lv_group.setAdapter(adapter);
        lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra(GroupDetailActivity.EXTRA_GROUP_ID, groups.get(position).getGroupId());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        lv_invite = (ListView) rootView.findViewById(R.id.lv_invite);
        inviteAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, inviteLines);
        lv_invite.setAdapter(inviteAdapter);
        lv_invite.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                answer(invites.get(position));
            }
        });
        // The menu fills the screen and draws its rows below a spacer as high as this header.
        rootView.findViewById(R.id.iv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PopupWindowGroupManage(getActivity(), null).showAtLocation(rootView, Gravity.TOP, 0, 0);
            }
        });
        return rootView;
    }

    /**
     * Groups change on the screens opened from here (created, dissolved, left), so the list is
     * read again whenever the fragment comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        setUnread();
        refresh();
    }

    /**
     * HomeActivity switches tabs by hiding and showing, which does not resume the fragment.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setUnread();
            refresh();
        }
    }

    public void setUnread() {
        int count = EMClient.getInstance().chatManager().getUnreadMessageCount();
        tv_unread.setText(String.valueOf(count));
        tv_unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    public void refresh() {
        invites.clear();
        inviteLines.clear();
        for (InviteMessage msg : new InviteMessgeDao(getActivity()).getMessagesList()) {
            if (msg.getStatus() == InviteMessage.InviteMesageStatus.GROUPINVITATION) {
                invites.add(msg);
                // EasemobHelper keeps the inviter's nickname under groupName
                inviteLines.add(msg.getGroupName() + " " + msg.getReason());
            }
        }
        inviteAdapter.notifyDataSetChanged();
        lv_invite.setVisibility(invites.isEmpty() ? View.GONE : View.VISIBLE);
        groups.clear();
        groups.addAll(EMClient.getInstance().groupManager().getAllGroups());
        adapter.notifyDataSetChanged();
        tv_empty.setVisibility(groups.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Joins the group or declines; the invitation is dropped either way. The chat call blocks, so
     * it runs off the main thread.
     */
    private void answer(final InviteMessage msg) {
        final Activity activity = getActivity();
        DialogInterface.OnClickListener choice = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int which) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String error = null;
                        try {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                EMClient.getInstance().groupManager().acceptInvitation(msg.getGroupId(), msg.getFrom());
                            } else {
                                EMClient.getInstance().groupManager().declineInvitation(msg.getGroupId(), msg.getFrom(), "");
                            }
                        } catch (HyphenateException e) {
                            error = e.getMessage();
                        }
                        new InviteMessgeDao(activity).deleteMessage(msg.getGroupId(), msg.getGroupInviter());
                        final String shown = error;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (shown != null) {
                                    Toaster.showShortToast(activity, shown);
                                }
                                if (isAdded()) {
                                    refresh();
                                }
                            }
                        });
                    }
                }).start();
            }
        };
        new AlertDialog.Builder(activity).setMessage(msg.getGroupName() + " " + msg.getReason())
                .setPositiveButton(R.string.chat_invite_accept, choice)
                .setNegativeButton(R.string.chat_invite_decline, choice).show();
    }
}
