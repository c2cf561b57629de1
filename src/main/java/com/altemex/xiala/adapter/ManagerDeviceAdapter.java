/*
 * Lists DeviceInfo entries as rows with an avatar, a name and a select icon, and lets the user
 * toggle each device's selection by tapping its row. The selection lives in each DeviceInfo's
 * select flag, so whoever holds the same list reads the choices from it directly. The click
 * handler changes the flag and swaps the icon without rebinding the row.
 */
package com.altemex.xiala.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altemex.xiala.R;
import com.altemex.xiala.model.DeviceInfoBean;
import com.altemex.xiala.util.ImageLoaderUtils;
import com.altemex.xiala.view.CircleImageView;

import java.util.List;

public class ManagerDeviceAdapter extends BaseAdapter {
    private Context context;
    private List<DeviceInfoBean.DeviceInfo> deviceInfoList;

    public ManagerDeviceAdapter(Context context, List<DeviceInfoBean.DeviceInfo> deviceInfoList) {
        this.context = context;
        this.deviceInfoList = deviceInfoList;
    }

    @Override
    public int getCount() {
        return deviceInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, rather than the DeviceInfo at that
        // position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and the passed convertView is not reused; false
        // takes the parent's layout params without adding the row to it.
        convertView = LayoutInflater.from(context).inflate(R.layout.em_manage_device_item, parent, false);
        final DeviceInfoBean.DeviceInfo deviceInfo = deviceInfoList.get(position);
        // 头像
        CircleImageView avatar = (CircleImageView) convertView.findViewById(R.id.avatar);
        setUserAvatar(deviceInfo.getAvatarURL(), avatar);
        final ImageView iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
        if (deviceInfo.isSelect()) {
            iv_select.setImageResource(R.drawable.icon_select2);
        } else {
            iv_select.setImageResource(R.drawable.icon_select1);
        }
        TextView name = (TextView) convertView.findViewById(R.id.name);
        // Example: for a udid ending in 1234, a nickname that is null, empty or equal to the udid
        // shows the device string followed by 1234, and any other nickname is shown as is. Both
        // fallback paths need a udid of at least four characters.
        if (deviceInfo.getNickName() != null && !deviceInfo.getNickName().equals(deviceInfo.getUdid())) {
            name.setText(deviceInfo.getNickName().equals("") ? (context.getString(R.string.device) + deviceInfo.getUdid().substring(deviceInfo.getUdid().length() - 4)) : deviceInfo.getNickName());
        } else {
            name.setText(context.getString(R.string.device) + deviceInfo.getUdid().substring(deviceInfo.getUdid().length() - 4));
        }
        convertView.findViewById(R.id.rl_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deviceInfo.setSelect(!deviceInfo.isSelect());
                if (deviceInfo.isSelect()) {
                    iv_select.setImageResource(R.drawable.icon_select2);
                } else {
                    iv_select.setImageResource(R.drawable.icon_select1);
                }
            }
        });
        return convertView;
    }

    public static void setUserAvatar(String avatar, ImageView imageView) {
        ImageLoaderUtils.getInstance().getImgFromNetByUrl(avatar, imageView, R.drawable.device_icon);
    }
}
