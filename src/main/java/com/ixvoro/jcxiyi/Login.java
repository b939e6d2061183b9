/*
 * Login screen that checks the entered phone number and password, sends a Message_1001 request
 * through LoginAt, and on success stores the login name, the hex-encoded reply and the user id
 * before closing itself. The settings icon opens the account screen for a result only when a
 * stored 1002 message exists, and a LoginOut result reloads phone status. The avatar and
 * update-package downloads each run in their own AsyncTask. Each writes the stream to a file path
 * held in a field, which is set before execute, and shows progress in a cancellable dialog. A
 * downloaded package is offered for install only when its package name and signatures match the
 * installed app.
 */
package com.ixvoro.jcxiyi;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.ixvoro.jcxiyi.dialog.DownLoadDialog;
import com.ixvoro.jcxiyi.dialog.MyAlertDialog;
import com.ixvoro.jcxiyi.dialog.ShowDialog;
import com.ixvoro.jcxiyi.message.MessageResponse;
import com.ixvoro.jcxiyi.message.Message_1001;
import com.ixvoro.jcxiyi.message.Message_1002;
import com.ixvoro.jcxiyi.message.Message_1014;
import com.ixvoro.jcxiyi.util.AACom;
import com.ixvoro.jcxiyi.util.AAComMethod;
import com.ixvoro.jcxiyi.util.AAComShare;
import com.ixvoro.jcxiyi.util.AACommon;
import com.ixvoro.jcxiyi.util.AADate;
import com.ixvoro.jcxiyi.util.AAViewCom;
import com.ixvoro.jcxiyi.util.GetPhoneStatus;
import com.ixvoro.jcxiyi.util.MyAsyncTask;
import com.ixvoro.jcxiyi.util.PhoneStatus;
import com.ixvoro.jcxiyi.webservice.DesUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class Login extends BaseActivity implements OnClickListener {
	EditText et_LoginName, et_Password;
	Button btn_login, btn_register;
	PhoneStatus phoneStatus;
	TextView tv_nick;
	ImageView iv_avatar, iv_setting;
	TextView tv_forget;

	/**
	 * Previous login task; each new LoginAt receives it in its constructor along with the wait
	 * message.
	 */
	LoginAt loginAt;
	CheckVersionDataAt checkVersionDataAt;
	/**
	 * Local avatar path shared by initAvatar, DownLoadTask and resetImageView; it must be set
	 * before the download executes because doInBackground reads it.
	 */
	private String nowImagePath = "";

	/**
	 * Request code for the account screen opened from the settings icon; onActivityResult matches
	 * it to reload phone status.
	 */
	public static final int LoginOut = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		initVariable();
		initLayout();
		initListener();
		initData();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled, so a cancelled return from the account screen
		// changes nothing.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			// 退出登录
			case Login.LoginOut:
				initData();
				break;
			}
		}
	}

	private void initVariable() {
	}

	private void initLayout() {
		et_LoginName = AAViewCom.getEt(myActivity, R.id.et_LoginName);
		et_Password = AAViewCom.getEt(myActivity, R.id.et_Password);
		btn_login = AAViewCom.getBtn(myActivity, R.id.btn_login);
		btn_register = AAViewCom.getBtn(myActivity, R.id.btn_register);
		tv_nick = AAViewCom.getTv(myActivity, R.id.tv_nick);
		iv_avatar = (ImageView) myActivity.findViewById(R.id.profile_image);
		iv_setting = AAViewCom.getIv(myActivity, R.id.iv_setting);
		tv_forget = AAViewCom.getTv(myActivity, R.id.tv_forget);
	}

	private void initListener() {
		btn_login.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		iv_setting.setOnClickListener(this);
		tv_forget.setOnClickListener(this);
	}

	private void initData() {
		// Errors are only printed, so phoneStatus may not be fully loaded when onClick later reads
		// SysVersion and PhoneModel from it.
		try {
			phoneStatus = new PhoneStatus();
			GetPhoneStatus.loadPhoneStatus(phoneStatus, myActivity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initUserInfo() {
		Message_1002 msg = AAComShare.getMsg1002(myActivity);
		// With no stored 1002 message the nickname and avatar views keep their current content.
		if (msg != null) {
			tv_nick.setText(msg.nc);
			initAvatar(msg.txdz);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == tv_forget) {
			startActivity(new Intent(myActivity, Mine_Forget_Pw.class));
		}
		if (v == btn_login) {
			if (validate()) {
				Message_1001 msg = new Message_1001();
				msg.LoginName = AACom.getStrFrEdit(et_LoginName);
				msg.Password = AACom.getStrFrEdit(et_Password);
				msg.DeviceType = getResources().getString(R.string.device_type);
				msg.SysVersion = phoneStatus.SysVersion;
				msg.PhoneModel = phoneStatus.PhoneModel;
				msg.VersionNumber = AAComMethod.getVersionCode(myActivity);
				msg.AppList = "";
				// A new task is built on every tap because an AsyncTask instance can execute only
				// once.
				loginAt = new LoginAt(myActivity, loginAt, "正在登录...");
				loginAt.execute(AACom.getStrMsgRequest(myActivity, msg));
			}
		}
		if (v == btn_register) {
			startActivity(new Intent(myActivity, Mine_Register.class));
		}
		if (v == iv_setting) {
			// A stored 1002 message counts as being logged in here; without it a toast asks the
			// user to log in first.
			Message_1002 msg = AAComShare.getMsg1002(myActivity);
			if (msg != null) {
				myActivity.startActivityForResult(new Intent(myActivity,
						Mine_Info_Update.class), LoginOut);
			} else {
				AAComMethod.toastShow(myActivity, "请先登录");
			}
		}
	}

	private boolean validate() {
		// The login name is checked first, so with both fields empty only the empty-phone toast
		// appears.
		if (AACom.isEmpty(AACom.getStrFrEdit(et_LoginName))) {
			AAComMethod.toastShow(myActivity, "手机号码不能为空");
			return false;
		}
		if (AACom.isEmpty(AACom.getStrFrEdit(et_Password))) {
			AAComMethod.toastShow(myActivity, "密码不能为空");
			return false;
		}
		return true;
	}

	/**
	 * 异步任务：登录
	 */
	class LoginAt extends MyAsyncTask {
		public LoginAt(Activity activity, AsyncTask asyncTask, String waitmsg) {
			super(activity, asyncTask, waitmsg);
		}

		@Override
		protected void onPostExecute(MessageResponse result) {
			super.onPostExecute(result);
			if (!isError) {
				try {
					AAComShare.setStrToTemp(myActivity, "LoginName",
							AACom.getStrFrEdit(et_LoginName));
					// msg1002 must be stored before UserId, because the user id is read back from
					// that stored message through getMsg1002.
					AAComShare.setStrToTemp(myActivity, "msg1002",
							DesUtil.toHexByte(result.MsgContent));
					AAComShare.setStrToTemp(myActivity, "UserId",
							AAComShare.getMsg1002(myActivity).id);
					// Push registration failures are caught separately so the activity still
					// finishes after a successful login.
					try {
						PushManager.startWork(getApplicationContext(),
								0, getResources().getString(
										R.string.baidu_api_key));
					} catch (Exception e) {
						e.printStackTrace();
					}
					myActivity.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	// 设置头像
	private void initAvatar(String path) {
		// Only .jpg paths are handled; for example a\b/c.jpg becomes a/b/c.jpg, and the last
		// piece, c.jpg, names the cached file under the files path.
		if (path.endsWith(".jpg")) {
			String[] fileNames = path.replace("\\", "/").split("/");
			String fileN = fileNames[fileNames.length - 1];
			dt = new DownLoadTask();
			nowImagePath = AACommon.getUseFilesPath() + File.separator + fileN;
			// A cached file is shown without downloading; dt is created either way but executed
			// only on a cache miss.
			if (AACom.isFileExist(nowImagePath)) {
				resetImageView();
			} else {
				dt.execute(path);
			}
		}
	}

	class DownLoadTask extends AsyncTask<String, Integer, File> {
		@Override
		protected File doInBackground(String... params) {
			String urlStr = params[0];
			long total = 1;
			OutputStream output = null;
			File file = null;
			InputStream input = null;
			HttpURLConnection conn = null;
			try {
				// Any existing file is deleted and recreated empty before the connection opens, so
				// each download starts from zero bytes.
				file = new File(nowImagePath);
				if (file.exists() && file.isFile()) {
					file.delete();
				}
				file.createNewFile();
				URL url = new URL(urlStr);
				conn = (HttpURLConnection) url
						.openConnection();
				input = conn.getInputStream();
				try {
					// getContentLength gives -1 when the server sends no length; total then stays
					// non-positive and no progress is published.
					total = conn.getContentLength();
				} catch (Exception e) {
					e.printStackTrace();
				}
				output = new FileOutputStream(file);
				byte buffer[] = new byte[1024 * 4];
				int count = 0, n = 0;
				while ((n = input.read(buffer)) != -1) {
					output.write(buffer, 0, n);
					count += n;
					try {
						// For example, 8192 of 16384 bytes gives (int)(0.5 * 100) = 50; with total
						// -1 the value is negative, but the guard skips it.
						int pro = (int) ((float) count / total * 100);
						if (total > 0)
							publishProgress(pro);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				output.flush();
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure returns null, which onPostExecute reports as a timeout alert.
				file = null;
			} finally {
				try {
					if (input != null)
						input.close();
					if (conn != null)
						conn.disconnect();
					output.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return file;
		}

		@Override
		protected void onPostExecute(File result) {
			try {
				downLoadingDialog.dismiss();
				// A non-empty file is decoded and shown, while an empty one gets no alert.
				if (result == null) {
					ShowDialog.showAlert(myActivity, "访问超时！");
				} else if (result.length() != 0) {
					resetImageView();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			try {
				super.onPreExecute();
				downLoadingDialog = new DownLoadDialog(myActivity, "初始化文件...\t\t0%",
						myActivity.getResources().getString(R.color.my_blue));
				downLoadingDialog.setCancelable(true);
				downLoadingDialog
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								try {
									// Cancelling interrupts dt; per AsyncTask, a cancelled task
									// gets onCancelled instead of onPostExecute.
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

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			try {
				downLoadingDialog.setTv("初始化文件...\t\t" + progress[0] + "%");
				downLoadingDialog.setProValue(progress[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	DownLoadDialog downLoadingDialog;
	DownLoadTask dt;

	private void resetImageView() {
		Bitmap bitmap = getLoacalBitmap(nowImagePath);
		// A file that does not decode is deleted, so the next initAvatar call downloads it again
		// instead of reusing it.
		if (bitmap == null) {
			AAComMethod.deleteFile(nowImagePath);
		} else {
			iv_avatar.setImageBitmap(bitmap);
		}
	}

	/**
	 * 加载本地图片
	 */
	public static Bitmap getLoacalBitmap(String url) {
		Bitmap bitmap = null;
		// A missing file throws FileNotFoundException, an IOException, and yields null;
		// BitmapFactory.decodeStream also returns null for data it cannot decode.
		try {
			FileInputStream fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis); // 把流转化为Bitmap图片
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}

	/**
	 * 异步任务：升级检查
	 */
	class CheckVersionDataAt extends MyAsyncTask {
		public CheckVersionDataAt(Activity activity, AsyncTask asyncTask,
				String waitmsg) {
			super(activity, asyncTask, waitmsg);
		}

		@Override
		protected void onPostExecute(MessageResponse result) {
			super.onPostExecute(result);
			if (!isError) {
				final Message_1014 msg = AACom.getGson().fromJson(result.MsgContent,
						Message_1014.class);
				String versionCode = AAComMethod
						.getVersionCode(myActivity);
				// The versions are compared as strings, so any difference, older or newer, offers
				// the download.
				if (versionCode.equals(msg.VersionNumber)) {
					ShowDialog.showAlert(myActivity, "已是最新版本");
				} else {
					final MyAlertDialog mad = new MyAlertDialog(myActivity);
					mad.setTitle("有新版本，版本号" + msg.VersionNumber);
					mad.setMessage("版本信息：" + msg.Info);
					mad.setPositiveButton("下载", new OnClickListener() {
						@Override
						public void onClick(View v) {
							mad.dismiss();
							dtapk = new DownLoadTaskApk();
							// myApkPath is set before execute because doInBackground reads it; the
							// name includes AADate.getDateStrName.
							myApkPath = AACommon.getApkPath() + File.separator
									+ "示例应用" + AADate.getDateStrName() + ".apk";
							dtapk.execute(msg.DownloadUrl);
						}
					});
					mad.setNegativeButton("取消", new OnClickListener() {
						@Override
						public void onClick(View v) {
							mad.dismiss();
						}
					});
					mad.show();
				}
			}
		}
	}

	/**
	 * Unlike DownLoadTask, a failure still returns the file, so onPostExecute tells outcomes apart
	 * by its length and signature.
	 */
	class DownLoadTaskApk extends AsyncTask<String, Integer, File> {
		@Override
		protected File doInBackground(String... params) {
			String urlStr = params[0];
			long total = 1;
			OutputStream output = null;
			File file = null;
			InputStream input = null;
			HttpURLConnection conn = null;
			try {
				file = new File(myApkPath);
				if (file.exists() && file.isFile()) {
					file.delete();
				}
				file.createNewFile();
				URL url = new URL(urlStr);
				conn = (HttpURLConnection) url
						.openConnection();
				input = conn.getInputStream();
				try {
					total = conn.getContentLength();
				} catch (Exception e) {
					e.printStackTrace();
				}
				output = new FileOutputStream(file);
				byte buffer[] = new byte[1024 * 4];
				int count = 0, n = 0;
				while ((n = input.read(buffer)) != -1) {
					output.write(buffer, 0, n);
					count += n;
					try {
						int pro = (int) ((float) count / total * 100);
						if (total > 0)
							publishProgress(pro);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				output.flush();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (input != null)
						input.close();
					if (conn != null)
						conn.disconnect();
					output.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return file;
		}

		@Override
		protected void onPostExecute(File result) {
			try {
				downLoadingDialogapk.dismiss();
				// Checks run in order: null, empty file, then signature; a file that fails the
				// signature check is deleted before the alert.
				if (result == null) {
					ShowDialog.showAlert(myActivity, "访问超时！");
				} else if (result.length() == 0) {
					ShowDialog.showAlert(myActivity, "下载失败");
				} else if (!isSignedAsThisApp(result)) {
					result.delete();
					ShowDialog.showAlert(myActivity, "下载失败");
				} else {
					// Only a non-empty archive with a matching name and signatures reaches the
					// system installer.
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(result),
							"application/vnd.android.package-archive");
					startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			try {
				super.onPreExecute();
				downLoadingDialogapk = new DownLoadDialog(myActivity,
						"下载文件...\t\t0%", myActivity.getResources().getString(
								R.color.my_blue));
				downLoadingDialogapk.setCancelable(true);
				downLoadingDialogapk
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								try {
									dtapk.cancel(true);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
				downLoadingDialogapk.setCanceledOnTouchOutside(false);
				downLoadingDialogapk.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			try {
				downLoadingDialogapk.setTv("下载文件...\t\t" + progress[0] + "%");
				downLoadingDialogapk.setProValue(progress[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	DownLoadDialog downLoadingDialogapk;
	DownLoadTaskApk dtapk;
	String myApkPath;

	/**
	 * Returns true only when the archive's package name equals this app's and its signature array
	 * equals the installed one element by element, order included; a null archive, missing
	 * signatures or any exception gives false.
	 */
	private boolean isSignedAsThisApp(File apk) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(
					apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
