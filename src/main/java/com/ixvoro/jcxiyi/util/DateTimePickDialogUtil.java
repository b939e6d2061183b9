/*
 * Shows a dialog holding the common_datetime date and time pickers and starts them at
 * initDateTime, read in the DD_TIME pattern. On confirm it writes the chosen moment back to the
 * given TextView in that same pattern, so the text can be passed in again as the next initial
 * value.
 */
package com.ixvoro.jcxiyi.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ixvoro.jcxiyi.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期时间选择框，确定后把 "yyyy年MM月dd日 HH:mm" 写入 TextView
 */
public class DateTimePickDialogUtil {
	private Activity activity;
	private String initDateTime;

	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	public void dateTimePicKDialog(final TextView tv) {
		View view = activity.getLayoutInflater().inflate(R.layout.common_datetime, null);
		final DatePicker datepicker = (DatePicker) view.findViewById(R.id.datepicker);
		final TimePicker timepicker = (TimePicker) view.findViewById(R.id.timepicker);
		final SimpleDateFormat format = new SimpleDateFormat(AADate.DD_TIME);
		Calendar c = Calendar.getInstance();
		try {
			// If initDateTime doesn't parse, the calendar keeps the current time and the pickers
			// open on now.
			c.setTime(format.parse(initDateTime));
		} catch (Exception e) {
			e.printStackTrace();
		}
		datepicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
		timepicker.setIs24HourView(true);
		timepicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
		timepicker.setCurrentMinute(c.get(Calendar.MINUTE));
		new AlertDialog.Builder(activity).setTitle("选择取件时间").setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Calendar c = Calendar.getInstance();
						// The month goes through unchanged, since DatePicker and Calendar both
						// count January as zero. The seconds left over from getInstance are
						// dropped by the pattern.
						c.set(datepicker.getYear(), datepicker.getMonth(), datepicker.getDayOfMonth(),
								timepicker.getCurrentHour(), timepicker.getCurrentMinute());
						tv.setText(format.format(c.getTime()));
					}
				}).setNegativeButton("取消", null).show();
	}
}
