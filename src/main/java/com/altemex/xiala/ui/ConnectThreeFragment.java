/*
 * Third step of the network setup, shown as a fragment that inflates fragment_connect3. The check
 * image toggles its own selected state and whether Next is enabled. Next calls
 * IConnectNetworkListener.stepThreeEnd on the host. The listener must be set through
 * setConnectNetworkListener before Next is clicked, because onClick calls it without a null check.
 */
package com.altemex.xiala.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.altemex.xiala.R;
import com.altemex.xiala.interfaces.IConnectNetworkListener;

public class ConnectThreeFragment extends BaseFragment {

    private ImageView img_check;
    private Button btn_next;
    private IConnectNetworkListener connectNetworkListener;

    public void setConnectNetworkListener(IConnectNetworkListener connectNetworkListener) {
        this.connectNetworkListener = connectNetworkListener;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_connect3, container, false);
        initLayout(layout);
        return layout;
    }


    private void initLayout(View layout) {
        img_check = (ImageView) layout.findViewById(R.id.img_check);
        img_check.setOnClickListener(this);
        img_check.setSelected(false);
        btn_next = (Button) layout.findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
        // Next starts enabled even though the check image starts unselected. Each tap on the image
        // flips both of them together from that point on.
        btn_next.setEnabled(true);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_next:
                connectNetworkListener.stepThreeEnd();
                break;
            case R.id.img_check:
                if (img_check.isSelected()) {
                    img_check.setSelected(false);
                    btn_next.setEnabled(false);
                } else {
                    img_check.setSelected(true);
                    btn_next.setEnabled(true);
                }
                break;
        }

    }

}
