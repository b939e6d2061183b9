/*
 * Shows one activity's details. The "id" extra is sent as a Message_1603 request through a
 * MyAsyncTask, and the reply's MsgContent is parsed as a Message_1604 into the title, the validity
 * range and the HTML content. A local picture passed in "imgpath" is shown at once. The reply's
 * IMG URL is loaded through ImageLoader only when no local picture was passed. msg1604 stays null
 * until a reply parses, so the join button does nothing before then.
 */
package com.ixvoro.jcxiyi;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvoro.jcxiyi.message.MessageResponse;
import com.ixvoro.jcxiyi.message.Message_1603;
import com.ixvoro.jcxiyi.message.Message_1604;
import com.ixvoro.jcxiyi.util.AACom;
import com.ixvoro.jcxiyi.util.AAComMethod;
import com.ixvoro.jcxiyi.util.AAComShare;
import com.ixvoro.jcxiyi.util.AAViewCom;
import com.ixvoro.jcxiyi.util.MyAsyncTask;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * An activity's detail (Message_1603 -> Message_1604); its button opens the activity's shop.
 * The picture is the downloaded "imgpath" file when given, else the reply's IMG.
 */
public class Hd_Xxxq extends BaseActivity {
	TextView tv_title;
	TextView tv_hd;
	TextView tv_yxq;
	ImageView iv_img;
	Button btn_cjhd;
	/**
	 * Null when the caller passed no local picture. This value decides which image source is used.
	 */
	String imgpath;
	/**
	 * Null until the reply parses. The button's click handler checks it before use.
	 */
	Message_1604 msg1604;
	InitDataAt initDataAt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_xq);
		initVariable();
		initLayout();
		initListener();
		initData();
	}

	private void initVariable() {
		imgpath = getIntent().getStringExtra("imgpath");
	}

	private void initLayout() {
		AAViewCom.getTv(myActivity, R.id.tv_mc).setText("活动详情");
		tv_title = AAViewCom.getTv(myActivity, R.id.tv_title);
		tv_hd = AAViewCom.getTv(myActivity, R.id.tv_hd);
		tv_yxq = AAViewCom.getTv(myActivity, R.id.tv_yxq);
		iv_img = AAViewCom.getIv(myActivity, R.id.iv_img);
		btn_cjhd = AAViewCom.getBtn(myActivity, R.id.btn_cjhd);
	}

	private void initListener() {
		btn_cjhd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (msg1604 != null) {
					Intent intent = new Intent(myActivity, Choice_Product.class);
					// The shop's SJ_ID is sent under both "id" and "SJ_ID", and its name is sent
					// under "mc".
					intent.putExtra("id", msg1604.SJ_ID);
					intent.putExtra("SJ_ID", msg1604.SJ_ID);
					intent.putExtra("mc", msg1604.SJ_MC);
					startActivity(intent);
				}
			}
		});
	}

	private void initData() {
		if (imgpath != null) {
			// getLoacalBitmap returns null for a missing file, which leaves the view empty and
			// also stops the remote image from loading.
			iv_img.setImageBitmap(AAComMethod.getLoacalBitmap(imgpath));
		}
		// Receives the current initDataAt value before it is replaced. MyAsyncTask.Default is
		// passed as the wait message.
		initDataAt = new InitDataAt(myActivity, initDataAt, MyAsyncTask.Default);
		Message_1603 msg = new Message_1603();
		// The request carries the stored user id together with the activity id taken from the
		// intent.
		msg.UserId = AAComShare.getUserId(myActivity);
		msg.id = getIntent().getStringExtra("id");
		initDataAt.execute(AACom.getStrMsgRequest(myActivity, msg));
	}

	class InitDataAt extends MyAsyncTask {
		public InitDataAt(Activity activity, AsyncTask<?, ?, ?> myTask, String waitmsg) {
			super(activity, myTask, waitmsg);
		}

		@Override
		protected void onPostExecute(MessageResponse result) {
			// isError is inherited from MyAsyncTask. Parsing is skipped whenever it is set.
			super.onPostExecute(result);
			if (!isError) {
				// A parse failure or a missing field is only printed. Any views set before the
				// failure keep their new text.
				try {
					msg1604 = AACom.getGson().fromJson(result.MsgContent, Message_1604.class);
					tv_title.setText(msg1604.Title);
					tv_yxq.setText("有效期：" + msg1604.YXSJQ + " 至 " + msg1604.YXSJZ);
					// Content is HTML, so it is rendered as formatted text.
					tv_hd.setText(Html.fromHtml(msg1604.Content));
					if (imgpath == null) {
						ImageLoader imageLoader = ImageLoader.getInstance();
						// The ImageLoader singleton is initialised with default settings right
						// before it displays the image.
						imageLoader.init(ImageLoaderConfiguration.createDefault(myActivity));
						imageLoader.displayImage(msg1604.IMG, iv_img);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
