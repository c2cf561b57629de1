/*
 * Lists usage-report messages from UseAnalysisModel.Records, each with a relative timestamp, a
 * notification date, a title, a summary, and a dot when unread. Binding an unread row also passes
 * its id to UseAnalysisMsgActivity.addReadMsg. getShowTime picks a day label relative to the
 * device's current date and appends getTime's period-of-day word and 12-hour clock.
 */
package com.altemex.xiala.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altemex.xiala.R;
import com.altemex.xiala.model.UseAnalysisModel;
import com.altemex.xiala.ui.UseAnalysisMsgActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class UseAnalysisAdapter extends BaseAdapter{

	private Context mContext;
	private List<UseAnalysisModel.Records> list = null;

	public UseAnalysisAdapter(Context mContext, List<UseAnalysisModel.Records> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		UseAnalysisModel.Records mRecords = list.get(position);
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_use_analysis_msg_item, null);
			mViewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			mViewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			mViewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			mViewHolder.tv_context = (TextView) convertView.findViewById(R.id.tv_context);
			mViewHolder.tv_more = (TextView) convertView.findViewById(R.id.tv_more);
			mViewHolder.view_msg_circular = convertView.findViewById(R.id.view_msg_circular);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		mViewHolder.tv_time.setText(getShowTime(mRecords.getCreateTime()));
		mViewHolder.tv_title.setText(mRecords.getTitle());
		mViewHolder.tv_context.setText(mRecords.getSummary());
		mViewHolder.tv_date.setText(getShowData(mRecords.getNotificationDate()));
		// getRead is compared as a string, with "0" meaning unread. This runs on every bind, so
		// addReadMsg can get the same id again each time the row is redrawn or scrolls back into
		// view.
		if(mRecords.getRead().equals("0")){
			mViewHolder.view_msg_circular.setVisibility(View.VISIBLE);
			((UseAnalysisMsgActivity)mContext).addReadMsg(mRecords.getId());
		}else{
			// INVISIBLE rather than GONE keeps the dot's space, so the layout lines up the same
			// for read and unread rows.
			mViewHolder.view_msg_circular.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	
	/***
	 * 计算消息显示的日期
	 * @param date
	 * @return
	 */
	private String getShowData(String date){
		String showTime = "";
		String intervalData;
		// getMonth is zero-based, hence the +1. A parse failure is printed and returns the empty
		// string.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");  
		try {
			Date text = dateFormat.parse(date);
			intervalData = text.getMonth()+1+"月"+text.getDate()+"日";
			showTime = intervalData;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return showTime;
	}

	private String getShowTime(String createTime){
		String showTime = "";
		String intervalTime;
		String intervalData;
		Calendar calendar = Calendar.getInstance();
		long mTime = calendar.getTimeInMillis();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
		SimpleDateFormat dateFormatData = new SimpleDateFormat("yyyy-MM-dd");  
		try {
			Date text = dateFormat.parse(createTime);
			// The start of today is found by formatting the current time as a date and parsing it
			// back.
			Date todayStart = dateFormatData.parse(dateFormatData.format(new Date(mTime)));
			// The gap runs from the message to today's start, so it is negative for a message from
			// today, which gives 今天.
			long toConvertDate = todayStart.getTime()-text.getTime();
			long toConvertData = toConvertDate/1000;
			// Only positive values are divided into whole days, and integer division truncates. A
			// message earlier than today's start but less than a day before it therefore gives 0,
			// labelled 昨天. A message 30 hours before today's start gives 108000 s, which is 1 day,
			// so it is shown by weekday.
			if(toConvertData > 0){
				toConvertData = toConvertData/(60 * 60 * 24);
			}
			if(toConvertData < 0){
				intervalData = "今天";
			}else  if(toConvertData >= 0 && toConvertData < 7){
				if(toConvertData == 0){
					intervalData = "昨天";
				}else{
					if(text.getDay()== 0){
						intervalData = "周日";
					}else if(text.getDay()== 1){
						intervalData = "周一";
					}else if(text.getDay()== 2){
						intervalData = "周二";
					}else if(text.getDay()== 3){
						intervalData = "周三";
					}else if(text.getDay()== 4){
						intervalData = "周四";
					}else if(text.getDay()== 5){
						intervalData = "周五";
					}else if(text.getDay()== 6){
						intervalData = "周六";
					}else{
						intervalData = "";
					}
				}
			}else{
				intervalData = dateFormatData.format(text);
			}
			intervalTime = getTime(createTime);
			showTime = intervalData+" "+intervalTime;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return showTime;
	}
	
	private String getTime(String createTime){
		String intervalTime = "";
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
		String statusTime = "";
		String minuteTime = "";
		try {
			Date text = dateFormat.parse(createTime);
			// Hours 0 to 3 are 凌晨, 4 to 11 are 上午, and 12 to 23 are 下午, so every valid hour gets a
			// label.
			if(text.getHours() >= 0 && text.getHours() < 4){
				statusTime = "凌晨";
			}else if(text.getHours() >= 4 && text.getHours() < 12){
				statusTime = "上午";
			}else if(text.getHours() >= 12 && text.getHours() < 24){
				statusTime = "下午";
			}
			statusTime+=computeHourTime(text.getHours())+":";
			minuteTime=computeMinuteTime(text.getMinutes());
			intervalTime = statusTime+minuteTime;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return intervalTime;
	}
	
	/**
	 * Turns a 0 to 23 hour into a two-digit 12-hour value: 13 gives "01", 11 gives "11", and both
	 * 0 and 12 give "00".
	 */
	private String computeHourTime(int currentHour){
		String currentHourStr = "";
		if(currentHour%12 < 10)
			currentHourStr = "0"+currentHour%12;
		else
			currentHourStr +=currentHour%12;
		return currentHourStr;
	}
	/**
	 * Pads minutes to two digits, so 5 gives "05" and 42 stays "42".
	 */
	private String computeMinuteTime(int currentMinute){
		String currentMinuteStr = "";
		if(currentMinute < 10)
			currentMinuteStr = "0"+currentMinute;
		else
			currentMinuteStr +=currentMinute;
		return currentMinuteStr;
	}
	
	static final class ViewHolder {
		/**
		 * 时间显示
		 */
		TextView tv_time;
		
		/**
		 * 日期显示
		 */
		TextView tv_date;
		
		/**
		 * 标题显示
		 */
		TextView tv_title;
		
		/**
		 * 内容显示
		 */
		TextView tv_context;
		
		/**
		 * 仅显示第一句，查看更多
		 */
		TextView tv_more;
		
		/**
		 *  消息提示圆点
		 */
		View view_msg_circular;
	}
}
