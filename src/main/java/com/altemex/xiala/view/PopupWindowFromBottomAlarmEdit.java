/*
 * Shows a bottom sheet that lists alarm items, each with a check mark the user can toggle before
 * confirming or cancelling. The constructor copies the incoming items into a new list, which the
 * inner adapter renders and changes in place. The caller reads the result through getAlarmDatas or
 * alarmDatas when its listener sees the confirm button. Both buttons go to the caller's listener,
 * and a touch that reaches the root view dismisses the sheet.
 */
package com.altemex.xiala.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altemex.unikar.karlibrary.util.SharedPreferencesUtils;
import com.altemex.unikar.karlibrary.util.Utils;
import com.altemex.xiala.R;
import com.altemex.xiala.model.AlarmEditItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PopupWindowFromBottomAlarmEdit extends PopupWindow {

    private View mMenuView;

    private Context mContext;

    public ListView lv_alarm_content_edit;

    public Button btn_alarm_edit_confirm;
    public Button btn_alarm_edit_cancel;

    public List<AlarmEditItem> alarmDatas;
    private MyAdapter mMyAdapter;

    /**
     * Returns the popup's own list, which holds the toggled states; it is a different list object
     * from the one passed in.
     */
    public List<AlarmEditItem> getAlarmDatas() {
        return alarmDatas;
    }

    public PopupWindowFromBottomAlarmEdit(Context context, List<AlarmEditItem> alarmDatasIn, View.OnClickListener itemsOnClick) {
        mContext = context;
        //创建副本给适配器数据
        alarmDatas = new ArrayList<>();
        // A null input leaves an empty list and so an empty ListView.
        if (alarmDatasIn != null) {
            Iterator<AlarmEditItem> it = alarmDatasIn.iterator();
            while (it.hasNext()) {
                AlarmEditItem item = it.next();
                // The list holds what clone() returns, not the caller's items, so toggles are made
                // on those returned objects.
                AlarmEditItem temp = item.clone();
                alarmDatas.add(temp);
            }
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mMenuView = inflater.inflate(R.layout.popup_window_from_bottom_alarm_edit, null);
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return true;
            }
        });

        lv_alarm_content_edit = (ListView) mMenuView.findViewById(R.id.lv_alarm_content_edit);
        btn_alarm_edit_confirm = (Button) mMenuView.findViewById(R.id.btn_alarm_edit_confirm);
        btn_alarm_edit_cancel = (Button) mMenuView.findViewById(R.id.btn_alarm_edit_cancel);
        // Confirm and cancel share itemsOnClick, which must tell them apart by view id; neither
        // dismisses here.
        mMenuView.findViewById(R.id.btn_alarm_edit_cancel).setOnClickListener(itemsOnClick);
        mMenuView.findViewById(R.id.btn_alarm_edit_confirm).setOnClickListener(itemsOnClick);

        // The adapter gets alarmDatas itself, so its reads and the toggle in getView act on the
        // same list that getAlarmDatas returns.
        mMyAdapter = new MyAdapter(alarmDatas);
        lv_alarm_content_edit.setAdapter(mMyAdapter);
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.anim_menu_bottombar);
    }

    /**
     * Caches a row's views in the row's tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView name;
        ImageView state;
        RelativeLayout rl_time;
    }


    /**
     * Renders one row per item: the item's name and a select icon showing its checked state.
     */
    public class MyAdapter extends BaseAdapter {

        private List<AlarmEditItem> datas;

        public MyAdapter(List<AlarmEditItem> datas) {
            this.datas = datas;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position.
            return position;
        }

        @Override
        public View getView(final int position, View convertview, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A null convertview means there is no row to reuse, so one is inflated and its holder
            // attached; otherwise the holder comes back from the tag.
            if (convertview == null) {
                viewHolder = new ViewHolder();
                convertview = LayoutInflater.from(mContext).inflate(R.layout.popup_window_from_bottom_alarm_edit_listitem, null);
                viewHolder.name = (TextView) convertview.findViewById(R.id.tv_alarm_edit_pop_item);
                viewHolder.state = (ImageView) convertview.findViewById(R.id.iv_alarm_edit_pop_item);
                viewHolder.rl_time = (RelativeLayout) convertview.findViewById(R.id.rl_time);
                convertview.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertview.getTag();
            }

            //判断当前语种，如果是繁体中文则转化
            if (SharedPreferencesUtils.isTWLanguage(mContext)) {
                viewHolder.name.setText(Utils.s2t(datas.get(position).getName()));
            } else {
                viewHolder.name.setText(datas.get(position).getName());
            }
            // device_icon_select2 marks a checked item and device_icon_select1 an unchecked one.
            if (datas.get(position).isChecked()) {
                viewHolder.state.setImageResource(R.drawable.device_icon_select2);
            } else {
                viewHolder.state.setImageResource(R.drawable.device_icon_select1);
            }
            // The listener is set again on every bind so a recycled row toggles the item at its
            // current position; notifyDataSetChanged then redraws the rows with the new icon.
            viewHolder.rl_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    alarmDatas.get(position).setChecked(!alarmDatas.get(position).isChecked());
                    mMyAdapter.notifyDataSetChanged();
                }
            });
            return convertview;
        }

    }
}
