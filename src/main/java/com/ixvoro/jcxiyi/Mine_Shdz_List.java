/*
 * Lists the user's saved delivery addresses, fetched with a Message_1019 carrying the stored user
 * id and decoded as Message_1020. The "type" extra is used both as the title and as the mode. In
 * choice mode, tapping a row returns that address as JSON to the caller, and in manage mode row
 * taps do nothing. The add button and each row's edit icon open other screens under one request
 * code, and any RESULT_OK from them reloads the whole list from the server.
 */
package com.ixvoro.jcxiyi;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvoro.jcxiyi.message.MessageResponse;
import com.ixvoro.jcxiyi.message.Message_1019;
import com.ixvoro.jcxiyi.message.Message_1020;
import com.ixvoro.jcxiyi.message.shdzmodel;
import com.ixvoro.jcxiyi.util.AACom;
import com.ixvoro.jcxiyi.util.AAComAdapter;
import com.ixvoro.jcxiyi.util.AAComShare;
import com.ixvoro.jcxiyi.util.AAViewCom;
import com.ixvoro.jcxiyi.util.AAViewHolder;
import com.ixvoro.jcxiyi.util.MyAsyncTask;

import java.util.ArrayList;
import java.util.List;

public class Mine_Shdz_List extends BaseActivity {

	ListView lv_list;

	AAComAdapter<shdzmodel> adapter;

	/**
	 * This is the adapter's backing list, and each successful load passes the new rows to
	 * adapter.resetData.
	 */
	List<shdzmodel> list = new ArrayList<shdzmodel>();

	/**
	 * The caller must supply this extra, because a row tap compares it with equals and a null
	 * value would throw there.
	 */
	private String type;

	private static final int Add_Shdz_Code = 1;

	public static final String Type_Name = "type";

	/**
	 * A caller passes one of these strings as the "type" extra, and the same text becomes the
	 * screen title.
	 */
	public static final String Shdz_Type_Choice = "选择收货地址";
	public static final String Shdz_Type_Manage = "收货地址管理";

	TextView tv_add;

	// 网络方面
	InitDataAt initDataAt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_shdz_list);

		type = getIntent().getStringExtra(Type_Name);

		AAViewCom.getTv(myActivity, R.id.tv_title).setText(type);

		initVariable();
		initLayout();
		initListener();
		initData();
	}

	private void initVariable() {
	}

	private void initLayout() {
		tv_add = AAViewCom.getTv(this, R.id.tv_add);
		lv_list = AAViewCom.getLv(this, R.id.lv_list);

		adapter = new AAComAdapter<shdzmodel>(myActivity,
				R.layout.mine_shdz_list_row, list) {

			@Override
			public void convert(final AAViewHolder holder, shdzmodel t) {
				// Name, gender and phone are joined with double tabs, and the location is shown as
				// the map address followed by the door number in brackets.
				holder.setText(R.id.tv_user_info, t.xm + "\t\t" + t.xb
						+ "\t\t" + t.SJH);

				holder.setText(R.id.tv_loc, t.dz_wzms + "(" + t.dz_xxdz + ")");

				holder.getImage(R.id.iv_update).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(myActivity,
										Mine_Shdz_Update.class);

								// The row's position is read from the holder at click time, and
								// that adapter item is serialised for the update screen.
								intent.putExtra("shdzmodel", AACom.getGson()
										.toJson(adapter.getItem(holder
												.getPosition())));
								// The update screen shares Add_Shdz_Code, so a successful edit
								// triggers the same full reload as an add.
								myActivity.startActivityForResult(intent,
										Add_Shdz_Code);
							}
						});
			}

		};
		lv_list.setAdapter(adapter);
	}

	private void initListener() {
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				if (type.equals(Shdz_Type_Choice)) {
					// The incoming intent is reused as the result, so its original extras,
					// including type, go back along with shdzmodel.
					Intent intent = getIntent();

					intent.putExtra("shdzmodel",
							AACom.getGson().toJson(adapter.getItem(position)));
					setResult(RESULT_OK, intent);
					myActivity.finish();
				}
			}

		});

		tv_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myActivity.startActivityForResult(new Intent(Mine_Shdz_List.this,
						Mine_Shdz_Add.class), Add_Shdz_Code);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both add and update results arrive here, and any RESULT_OK refetches everything rather
		// than patching one row.
		if (resultCode == RESULT_OK && requestCode == Add_Shdz_Code) {
			initData();
		}
	}

	private void initData() {

		// The previous task instance is handed to the new one, in the same pattern as the other
		// screens.
		initDataAt = new InitDataAt(this, initDataAt,
				"正在获取数据...");

		Message_1019 msg = new Message_1019();

		msg.UserId = AAComShare.getUserId(this);

		initDataAt.execute(AACom.getStrMsgRequest(this, msg));
	}

	class InitDataAt extends MyAsyncTask {

		public InitDataAt(Activity activity, AsyncTask asyncTask,
						  String waitMsg) {
			super(activity, asyncTask, waitMsg);
		}

		@Override
		protected void onPostExecute(MessageResponse result) {
			super.onPostExecute(result);
			if (!isError) {
				// If the JSON cannot be parsed, the error is only printed and the list keeps its
				// previous rows.
				try {

					Message_1020 msg = AACom.getGson().fromJson(
							result.MsgContent, Message_1020.class);

					adapter.resetData(msg.list);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
