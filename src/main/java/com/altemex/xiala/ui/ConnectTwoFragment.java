/*
 * Second step of the network setup. The user picks a Wi-Fi network from a list passed in the
 * fragment arguments and types its password, and Next hands one combined credentials string to the
 * host listener. onCreate reads "ssid_list" and "current_ssid" before onCreateView runs, so the
 * view setup can preselect the current network; each list entry is an SSID and a capability value
 * joined by "#!#". On Next, the chosen SSID and password are also written into the hosting
 * ConnectNetworkActivity. The matching entry's capability, or the activity's currentType when no
 * entry matches, then decides the separator between SSID and password. A text watcher lets the
 * password length gate Next.
 */
package com.altemex.xiala.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altemex.xiala.R;
import com.altemex.xiala.interfaces.IConnectNetworkListener;
import com.altemex.xiala.util.Toaster;

import java.util.ArrayList;

public class ConnectTwoFragment extends BaseFragment {

    private RelativeLayout layout_select_ssid;
    /**
     * Whether the network list panel is open; setWifiSelectedStatus keeps the two arrow icons in
     * step with it.
     */
    private boolean isExpand = false;
    private LinearLayout layout_select_wifi_list;
    private EditText edit_wifi_passwd;
    private Button btn_next;
    private IConnectNetworkListener connectNetworkListener;
    /**
     * SSID that Next will send. It stays empty until the current network is preset or a list row
     * is picked.
     */
    private String selectSSID = "";
    private String currentSSID;
    private ListView list_ssid;
    private TextView text_ssid, text_wifi_ssid;
    /**
     * Entries from the "ssid_list" argument, each in the form "SSID#!#capability". When the list
     * has entries, the adapter holds this same list object.
     */
    private ArrayList<String> ssidList;
    /**
     * Bound to the same view id as edit_wifi_passwd, so both fields refer to one EditText. This
     * one drives the show-password toggle; the other drives the Next state and supplies the
     * password.
     */
    private EditText edit_password;
    private SSIDListAdapter adapter;
    private ImageView ivExpand;
    private ImageView ivShowPassword;
    private ImageView ivExpand2;

    /**
     * Host activity captured in onAttach; it is used to inflate list rows and to read currentType.
     */
    protected Activity mActivity;

    public void setConnectNetworkListener(IConnectNetworkListener connectNetworkListener) {
        this.connectNetworkListener = connectNetworkListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_connect2, container, false);
        initLayout(layout);
        return layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new SSIDListAdapter();
        Bundle bundle = getArguments();
        // getArguments() must return a bundle, because containsKey is called on it directly.
        if (bundle.containsKey("ssid_list")) {
            ssidList = bundle.getStringArrayList("ssid_list");
            // A null or empty list is not handed to the adapter, which keeps its own empty list
            // and shows no rows.
            if (ssidList != null && ssidList.size() > 0) {
                Log.e("fanxin", "ssidList--" + ssidList.size());
                adapter.setData(ssidList);
            }
        }
        if (bundle.containsKey("current_ssid")) {
            currentSSID = bundle.getString("current_ssid");
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    private void initLayout(View layout) {
        ivExpand = (ImageView) layout.findViewById(R.id.ivExpand);
        ivExpand.setOnClickListener(this);
        ivExpand2 = (ImageView) layout.findViewById(R.id.ivExpand2);

        ivShowPassword = (ImageView) layout.findViewById(R.id.ivShowPassword);
        ivShowPassword.setOnClickListener(this);

        edit_password = (EditText) layout.findViewById(R.id.edit_wifi_passwd);
        // The show-password toggle is visible only while the field holds text.
        edit_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    ivShowPassword.setVisibility(View.VISIBLE);
                } else {
                    ivShowPassword.setVisibility(View.GONE);
                }
            }
        });
        layout_select_ssid = (RelativeLayout) layout.findViewById(R.id.layout_select_ssid);
        layout_select_ssid.setOnClickListener(this);
        text_wifi_ssid = (TextView) layout.findViewById(R.id.text_wifi_ssid);
        // Preselecting the current network lets Next proceed without opening the list.
        if (!TextUtils.isEmpty(currentSSID)) {
            Log.i("WIFI名字：", "currentSSID222：" + currentSSID);
            text_wifi_ssid.setText(currentSSID);
            selectSSID = currentSSID;
        }

        edit_wifi_passwd = (EditText) layout.findViewById(R.id.edit_wifi_passwd);
        // Second watcher on the same field; it re-evaluates Next on every edit.
        edit_wifi_passwd.addTextChangedListener(mTextWatcher);
        btn_next = (Button) layout.findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
        // Next is enabled here only when no SSID is shown. Otherwise it keeps the layout's state
        // until the password watcher first runs.
        if (TextUtils.isEmpty(text_wifi_ssid.getText().toString().trim())) {
            btn_next.setEnabled(true);
        }

        layout_select_wifi_list = (LinearLayout) layout.findViewById(R.id.layout_select_wifi_list);
        text_ssid = (TextView) layout.findViewById(R.id.text_ssid);
        if (!TextUtils.isEmpty(currentSSID)) {
            text_ssid.setText(currentSSID);
        }

        list_ssid = (ListView) layout.findViewById(R.id.list_ssid);
        list_ssid.setAdapter(adapter);
        // Picking a row copies its SSID into both labels and selectSSID and closes the panel. It
        // also clears the password, which fires both watchers, so the toggle is hidden and Next is
        // enabled.
        list_ssid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // adapter.ssids is the same object as ssidList, so position also indexes ssidList.
                String ssidAndcapability = adapter.ssids.get(position);
                text_wifi_ssid.setText(getSSID(ssidAndcapability));
                selectSSID = getSSID(ssidAndcapability);
                text_ssid.setText(getSSID(ssidAndcapability));
                edit_password.setText("");

                isExpand = false;
                setWifiSelectedStatus(isExpand);
            }
        });
    }


    /**
     * Opens or closes the list panel and shows the same state on both arrow icons.
     */
    private void setWifiSelectedStatus(boolean expand) {
        if (expand) {
            layout_select_wifi_list.setVisibility(View.VISIBLE);

            ivExpand.setSelected(true);
            ivExpand2.setSelected(true);
        } else {
            layout_select_wifi_list.setVisibility(View.GONE);

            ivExpand.setSelected(false);
            ivExpand2.setSelected(false);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ivExpand:
                // The arrow toggles the panel, while tapping the SSID row only opens it.
                isExpand = !isExpand;
                setWifiSelectedStatus(isExpand);
                break;
            case R.id.ivShowPassword:
                // Only the HideReturns singleton counts as visible; any other method counts as
                // hidden, so the first tap reveals the password. setSelection keeps the cursor at
                // the end after the switch.
                if (edit_password.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                    ivShowPassword.setSelected(false);
                    edit_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    edit_password.setSelection(edit_password.getText().toString().length());
                } else {
                    ivShowPassword.setSelected(true);
                    edit_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    edit_password.setSelection(edit_password.getText().toString().length());
                }
                break;
            case R.id.btn_next:
                ((ConnectNetworkActivity) getActivity()).select_ssid = selectSSID;
                ((ConnectNetworkActivity) getActivity()).select_password = edit_wifi_passwd.getText().toString();
                // ssidList must be set from the arguments by now. The first entry whose SSID
                // equals the selection decides the separator: "#!#" for capability "0", "#$#" for
                // "1", none otherwise. For example, entry "Home#!#1" with password "abcdefgh"
                // gives "Home#$#abcdefgh".
                for (int i = 0; i < ssidList.size(); i++) {
                    if (getSSID(ssidList.get(i)).equals(selectSSID)) {
                        Log.i("btn_next", "SSID:" + ssidList.get(i));
                        // The matching entry must have text after "#!#", otherwise
                        // getSSIdCapabilities throws.
                        if (getSSIdCapabilities(ssidList.get(i)).equals("0")) {
                            String certificationmode = selectSSID + "#!#" + edit_wifi_passwd.getText().toString();
                            connectNetworkListener.stepTwoEnd(selectSSID + "#!#" + edit_wifi_passwd.getText().toString());
                        } else if (getSSIdCapabilities(ssidList.get(i)).equals("1")) {
                            String certificationmode = selectSSID + "#$#" + edit_wifi_passwd.getText().toString();
                            connectNetworkListener.stepTwoEnd(selectSSID + "#$#" + edit_wifi_passwd.getText().toString());
                        } else {
                            String certificationmode = selectSSID + edit_wifi_passwd.getText().toString();
                            connectNetworkListener.stepTwoEnd(selectSSID + edit_wifi_passwd.getText().toString());
                        }
                        return;
                    }
                }
                // With no matching entry, for example when the current SSID is not in the list,
                // currentType applies the same 0/1/other rule. An empty selection only shows a
                // toast asking the user to choose Wi-Fi again.
                if (selectSSID != null && !selectSSID.equals("")) {
                    if (((ConnectNetworkActivity) mActivity).currentType == 0) {
                        connectNetworkListener.stepTwoEnd(selectSSID + "#!#" + edit_wifi_passwd.getText().toString());
                    } else if (((ConnectNetworkActivity) mActivity).currentType == 1) {
                        connectNetworkListener.stepTwoEnd(selectSSID + "#$#" + edit_wifi_passwd.getText().toString());
                    } else {
                        connectNetworkListener.stepTwoEnd(selectSSID + edit_wifi_passwd.getText().toString());
                    }
                } else {
                    Toaster.showShortToast(getActivity(), "请重新选择wifi");
                }
                break;
            case R.id.layout_select_ssid:
                isExpand = true;
                setWifiSelectedStatus(isExpand);
                break;
        }

    }

    TextWatcher mTextWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            changeConnectButtonState();
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void afterTextChanged(Editable s) {
        }
    };

    // 根据密码是否输入来改变按钮状态
    private void changeConnectButtonState() {
        // Next is enabled when the trimmed password is empty or at least 8 characters long. For
        // example, "abc" disables it, "abcdefgh" enables it, and clearing the field enables it
        // again.
        if (TextUtils.isEmpty(edit_wifi_passwd.getText().toString().trim())) {
            btn_next.setEnabled(true);
        } else {
            if (edit_wifi_passwd.getText().toString().trim().length() > 7) {
                btn_next.setEnabled(true);
            } else {
                btn_next.setEnabled(false);
            }
        }
    }

    /**
     * SSID的列表Adapter类
     */
    public class SSIDListAdapter extends BaseAdapter {
        /**
         * setData replaces this by reference, so later changes to ssidList appear after
         * updateAdapter.
         */
        private ArrayList<String> ssids = new ArrayList<String>();

        private void setData(ArrayList<String> ssids) {
            this.ssids = ssids;
        }

        @Override
        public int getCount() {
            return ssids.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewholder = null;
            if (convertView == null) {
                viewholder = new ViewHolder();
                // Rows are inflated with the activity captured in onAttach and no parent, then
                // reused through the ViewHolder stored as the tag.
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_ssid, null);
                viewholder.text_wifi_ssid = (TextView) convertView.findViewById(R.id.text_wifi_ssid);
                convertView.setTag(viewholder);
            } else {
                viewholder = (ViewHolder) convertView.getTag();
            }

            String ssidAndCapabilities = ssids.get(position);
            if (!TextUtils.isEmpty(ssidAndCapabilities)) {
                viewholder.text_wifi_ssid.setText(getSSID(ssidAndCapabilities));
            }

            return convertView;
        }

        @Override
        public Object getItem(int position) {
            return ssids.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private class ViewHolder {
            TextView text_wifi_ssid;
        }
    }

    /**
     * Returns the text before the first "#!#": "Cafe#!#0" gives "Cafe", "#!#0" gives an empty
     * string, and an entry without the separator comes back whole.
     */
    private String getSSID(String ssidAndCapabilities) {
        String[] ssidSplit = ssidAndCapabilities.split("#!#");
        if (!TextUtils.isEmpty(ssidSplit[0])) {
            return ssidSplit[0];
        }
        return "";
    }

    /**
     * Returns the text after the first "#!#": "Cafe#!#1" gives "1". For "Cafe" or "Cafe#!#" the
     * split has no second element, so index 1 throws.
     */
    private String getSSIdCapabilities(String ssidAndCapabilities) {
        String[] ssidSplit = ssidAndCapabilities.split("#!#");
        if (!TextUtils.isEmpty(ssidSplit[1])) {
            return ssidSplit[1];
        }
        return "";
    }

    /**
     * Redraws the rows after the shared list changes; it does nothing before onCreate has built
     * the adapter.
     */
    public void updateAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

}
