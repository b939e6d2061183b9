/*
 * Screen for editing the signed-in user's nickname, gender and avatar, working from the cached
 * Message_1002 profile that AAComShare keeps under the key "msg1002". On start the fields are
 * filled from that cache, and the avatar is shown from a local file or downloaded into one by
 * DownLoadTask. A picked image goes through CutPicActivity, is written to the avatar photo path,
 * and is then Base64-encoded and sent as Message_1029. The Message_1030 reply carries a new avatar
 * address, which is written back into the cache. The submit button sends Message_1017, and each
 * successful reply rewrites the cache and re-runs initUserInfo, so the screen always redraws from
 * the cache rather than from the widgets.
 */
package com.ixvoro.jcxiyi;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixvoro.jcxiyi.dialog.Choice_Tx_Dialog;
import com.ixvoro.jcxiyi.dialog.DownLoadDialog;
import com.ixvoro.jcxiyi.dialog.ShowDialog;
import com.ixvoro.jcxiyi.message.MessageResponse;
import com.ixvoro.jcxiyi.message.Message_1002;
import com.ixvoro.jcxiyi.message.Message_1017;
import com.ixvoro.jcxiyi.message.Message_1029;
import com.ixvoro.jcxiyi.message.Message_1030;
import com.ixvoro.jcxiyi.util.AACamera;
import com.ixvoro.jcxiyi.util.AACom;
import com.ixvoro.jcxiyi.util.AAComMethod;
import com.ixvoro.jcxiyi.util.AAComShare;
import com.ixvoro.jcxiyi.util.AACommon;
import com.ixvoro.jcxiyi.util.AADate;
import com.ixvoro.jcxiyi.util.AAViewCom;
import com.ixvoro.jcxiyi.util.MyAsyncTask;
import com.ixvoro.jcxiyi.webservice.DesUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.kobjects.base64.Base64;

public class Mine_Info_Update extends BaseActivity {

	/**
	 * Created in DownLoadTask.onPreExecute and dismissed in its onPostExecute, so it is only valid
	 * while a download is running.
	 */
	DownLoadDialog downLoadingDialog;
	ImageView iv_avatar;
	EditText et_nc;
	RadioButton rad_male, rad_female;
	Button btn_submit;
	TextView tv_login_out, tv_update_pw;
	/**
	 * Local file the avatar is kept in; initAvatar sets it before DownLoadTask writes to it or
	 * resetImageView reads it.
	 */
	private String nowImagePath = "";
	View rel_update_tx;
	/**
	 * Each new task is handed the previous instance through the MyAsyncTask constructor.
	 */
	SubmitDataAt submitDataAt;
	SubmitUserInfoDataAt submitUserInfoDataAt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_info_update);
		initVariable();
		initLayout();
		initListener();
		initData();
	}

	/***
	 * 相册选图或拍照返回后进入裁剪，裁剪完成后上传头像
	 * 
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored, so nothing is cropped or uploaded.
		if (resultCode != Activity.RESULT_OK)
			return;
		if (requestCode == 10) {
			Uri uri = data.getData();
			// The Uri's path is tried as a file path first; only if no such file exists is the
			// MediaStore DATA column queried for the real path.
			String imgPath = uri.getPath();
			try {
				if (!AACom.isFileExist(imgPath)) {
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = managedQuery(uri, proj, null, null, null);
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					imgPath = cursor.getString(column_index);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// When no file path could be found, the image is decoded from the resolver stream and
			// saved under a date-based name in the cache directory, so the cropper always receives
			// a file path.
			if (imgPath == null) {
				ContentResolver cr = this.getContentResolver();
				Bitmap bmp = null;
				try (InputStream in = cr.openInputStream(uri)) {
					bmp = BitmapFactory.decodeStream(in);
				} catch (IOException e) {
					e.printStackTrace();
				}
				String mypathName = AADate.getDateStrName();
				AACom.saveChoiceImage(AACommon.getCacheFilesPath(), mypathName,
						bmp);
				imgPath = AACommon.getCacheFilesPath() + File.separator
						+ mypathName;
			}
			try {
				Intent intent = new Intent(myActivity, CutPicActivity.class);
				intent.putExtra("path", imgPath);
				// The cropper's result comes back with request code Update_Tx and is handled by the
				// last branch below.
				myActivity.startActivityForResult(intent, Update_Tx);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == 9) {
			try {
				Intent intent = new Intent(myActivity, CutPicActivity.class);
				// This branch reads the image from the fixed path getPathPhoto1 instead of the
				// intent data.
				intent.putExtra("path", AACommon.getPathPhoto1());
				myActivity.startActivityForResult(intent, Update_Tx);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == Update_Tx) {
			// The cropped image is taken from the static CutPicActivity.bitmap and written to
			// getPathTxPhoto, the file that submit reads back.
			AACamera.saveBitmapToFile(CutPicActivity.bitmap,
					AACommon.getPathTxPhoto());
			submit();
		}
	}

	/**
	 * Builds Message_1029 from the user id and the Base64 of the saved avatar file; SubmitDataAt
	 * handles the reply.
	 */
	private void submit() {

		submitDataAt = new SubmitDataAt(myActivity, submitDataAt, "正在提交数据...");
		Message_1029 msg = new Message_1029();
		msg.UserId = AAComShare.getUserId(myActivity);
		msg.tx = Base64.encode(AACom.readTxImage(AACommon.getPathTxPhoto(),
				myActivity));
		submitDataAt.execute(AACom.getStrMsgRequest(myActivity, msg));

	}

	/**
	 * 加载默认变量值
	 */
	private void initVariable() {

	}

	/**
	 * 加载布局信息
	 */
	private void initLayout() {
		rel_update_tx = AAViewCom.getView(myActivity, R.id.rel_update_tx);
		tv_login_out = AAViewCom.getTv(myActivity, R.id.tv_login_out);
		tv_update_pw = AAViewCom.getTv(myActivity, R.id.tv_update_pw);
		iv_avatar = (ImageView) myActivity.findViewById(R.id.profile_image);
		btn_submit = AAViewCom.getBtn(myActivity, R.id.btn_submit);
		rad_male = AAViewCom.getRadioButton(myActivity, R.id.rad_male);
		rad_female = AAViewCom.getRadioButton(myActivity, R.id.rad_female);
		et_nc = AAViewCom.getEt(myActivity, R.id.et_nc);
	}

	/**
	 * Redraws the form from the cached profile; any gender value other than the male string,
	 * including an empty one, checks the female button.
	 */
	private void initUserInfo() {
		Message_1002 msg = AAComShare.getMsg1002(myActivity);
		et_nc.setText(msg.nc);
		if (msg.xb.equals("先生")) {
			rad_male.setChecked(true);
		} else {
			rad_female.setChecked(true);
		}
		if (msg != null)
			initAvatar(msg.txdz);
	}

	private void initAvatar(String path) {
		if (path.endsWith(".jpg")) {
			String[] fileNames = path.replace("\\", "/").split("/");
			String fileN = fileNames[fileNames.length - 1];
			// dt is assigned before either branch so the dialog's cancel listener can reach the
			// running task.
			dt = new DownLoadTask();
			nowImagePath = AACommon.getUseFilesPath() + File.separator + fileN;
			if (AACom.isFileExist(nowImagePath)) {
				resetImageView();
			} else {
				dt.execute(path);
			}
		}
	}

	/**
	 * A file that fails to decode is deleted, so the next initAvatar downloads it again instead of
	 * reusing it.
	 */
	private void resetImageView() {
		Bitmap bitmap = getLoacalBitmap(nowImagePath);
		if (bitmap == null) {
			AAComMethod.deleteFile(nowImagePath);
		} else {
			iv_avatar.setImageBitmap(bitmap);
		}

	}

	/**
	 * Returns null when the file can't be opened or read, and also when BitmapFactory can't decode
	 * its contents.
	 */
	public static Bitmap getLoacalBitmap(String url) {
		Bitmap bitmap;
		try {
			FileInputStream fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis);
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * 初始化监听器
	 */
	private void initListener() {
		tv_login_out.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sign-out clears the three stored keys by writing empty strings, then returns
				// RESULT_OK so the caller can react.
				AAComShare.setStrToTemp(myActivity, "msg1002", "");
				AAComShare.setStrToTemp(myActivity, "UserId", "");
				AAComShare.setStrToTemp(myActivity, "LoginName", "");
				setResult(RESULT_OK);
				myActivity.finish();
			}
		});
		tv_update_pw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(myActivity, Mine_Pw_Setting.class));
			}
		});
		rel_update_tx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Choice_Tx_Dialog choice_Tx_Dialog = new Choice_Tx_Dialog(
						myActivity);
				choice_Tx_Dialog.show();

			}
		});
		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty nickname stops the request before anything is sent.
				if (AACom.isEditEmpty(et_nc)) {
					AAComMethod.toastShow(myActivity, "昵称不能为空");
					return;
				}
				submitUserInfoDataAt = new SubmitUserInfoDataAt(myActivity,
						submitUserInfoDataAt, "正在提交数据...");
				Message_1017 msg = new Message_1017();
				msg.UserId = AAComShare.getUserId(myActivity);
				msg.nc = AACom.getStrFrEdit(et_nc);
				// Gender is sent as one of two fixed strings chosen only by the male radio button.
				msg.xb = rad_male.isChecked() ? "先生" : "女士";
				submitUserInfoDataAt.execute(AACom.getStrMsgRequest(myActivity, msg));

			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		initUserInfo();
	}

	class SubmitUserInfoDataAt extends MyAsyncTask {

		public SubmitUserInfoDataAt(Activity activity, AsyncTask asyncTask,
				String waitmsg) {
			super(activity, asyncTask, waitmsg);
		}

		@Override
		protected void onPostExecute(MessageResponse result) {
			super.onPostExecute(result);
			if (!isError) {

				try {
					// The edited values are also written into the cached profile, serialized with
					// Gson and encoded with DesUtil.toHexByte, so later reads of "msg1002" see
					// them without another request.
					Message_1002 message_1002 = AAComShare.getMsg1002(myActivity);
					message_1002.nc = AACom.getStrFrEdit(et_nc);
 					message_1002.xb = rad_male.isChecked() ? "先生" : "女士";
					AAComShare.setStrToTemp(myActivity, "msg1002",
							DesUtil.toHexByte(AACom.getGson().toJson(
									message_1002)));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Redraws from the updated cache and marks the result as changed for the calling
				// screen.
				initUserInfo();
				setResult(RESULT_OK);
				AAComMethod.toastShow(myActivity, "保存用户信息成功");
			}
		}
	}

	class DownLoadTask extends AsyncTask<String, Integer, File> {

		@Override
		protected File doInBackground(String... params) {
			String urlStr = params[0];
			InputStream input = null;
			OutputStream output = null;
			File file = null;
			HttpURLConnection connection = null;
			try {
				// Any existing file is deleted and recreated so the download replaces it rather
				// than appending to it.
				file = new File(nowImagePath);
				if (file.exists() && file.isFile()) {
					file.delete();
				}
				file.createNewFile();// 新建文件
				// total starts at 1 and is replaced by the content length, which is -1 when the
				// server doesn't send one; progress is only published when total is positive.
				long total = 1;
				URL url = new URL(urlStr);
				connection = (HttpURLConnection) url.openConnection();
				input = connection.getInputStream();
				try {
					total = connection.getContentLength();
				} catch (Exception e) {
					e.printStackTrace();
				}
				output = new FileOutputStream(file);
				byte[] bs = new byte[4096];
				int temp = -1;
				int count = 0;
				while ((temp = input.read(bs)) != -1) {
					output.write(bs, 0, temp);
					try {
						count += temp;
						// Example: 2048 bytes read of 8192 gives (2048 / 8192) × 100 = 25.
						int progress = (int) ((count / (float) total) * 100);
						if (total > 0)
							publishProgress(progress);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				output.flush();
				return file;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (input != null)
						input.close();
					if (connection != null)
						connection.disconnect();
					output.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// On failure null is returned, which onPostExecute reports as a timeout.
			return null;
		}

		@Override
		protected void onPostExecute(File result) {
			// A null result shows the timeout alert; an empty file leaves the avatar unchanged;
			// any other file is decoded and shown by resetImageView.
			try {
				downLoadingDialog.dismiss();
				if (result == null) {
					ShowDialog.showAlert(myActivity, "访问超时！");
				}else if(result.length()!=0){
					// 刷新头像
					resetImageView();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			try {
				downLoadingDialog
						.setTv("初始化文件...\t\t" + values[0] + "%");
				downLoadingDialog.setProValue(values[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			// The dialog can be cancelled with Back, which cancels dt, but not by touching outside
			// it.
			try {
				super.onPreExecute();
				downLoadingDialog = new DownLoadDialog(myActivity, "初始化文件...\t\t"
						+ 0 + "%", myActivity.getResources().getString(R.color.my_blue));
				downLoadingDialog.setCancelable(true);
				downLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						try {
							dt.cancel(true);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				downLoadingDialog.setCanceledOnTouchOutside(false);
				downLoadingDialog.show();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	class SubmitDataAt extends MyAsyncTask {

		public SubmitDataAt(Activity activity, AsyncTask asyncTask, String waitmsg) {
			super(activity, asyncTask, waitmsg);
		}

		@Override
		protected void onPostExecute(MessageResponse result) {
			super.onPostExecute(result);
			if (!isError) {

				try {
					// The reply's txdz replaces the cached avatar address; initUserInfo then calls
					// initAvatar with it, which downloads the file if its name isn't already
					// cached.
					Message_1030 msg = AACom.getGson().fromJson(result.MsgContent,
							Message_1030.class);
					Message_1002 message_1002 = AAComShare
							.getMsg1002(myActivity);
					message_1002.txdz = msg.txdz;
					AAComShare.setStrToTemp(myActivity, "msg1002",
							DesUtil.toHexByte(AACom.getGson().toJson(
									message_1002)));
				} catch (Exception e) {
					e.printStackTrace();
				}
				initUserInfo();
				setResult(RESULT_OK);
				AAComMethod.toastShow(myActivity, "修改头像成功");
			}
		}
	}

	/**
	 * Download task most recently created by initAvatar.
	 */
	DownLoadTask dt;
	/**
	 * Request code under which the cropper's result returns to onActivityResult.
	 */
	public static final int Update_Tx = 1;
}
