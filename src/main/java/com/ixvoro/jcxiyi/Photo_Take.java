/*
 * Lets the user fill up to ten photo slots by taking or picking pictures, view or delete them
 * through ImageActivity, and hand the final path list back as JSON. If an "httpimg" extra is
 * present, it instead downloads remote images and shows them read-only. lsimg and imgpathlist are
 * index-aligned: the filled slots come first, followed by at most one add slot that shows imgdraw.
 * Slot clicks start PhotoDialog or ImageActivity, and their results come back through
 * onActivityResult into the three-argument setResult, which appends or removes entries. Two
 * AsyncTask subclasses stream URLs to local files in 4 KB chunks while a progress dialog shows the
 * percentage.
 */
package com.ixvoro.jcxiyi;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvoro.jcxiyi.dialog.DownLoadDialog;
import com.ixvoro.jcxiyi.dialog.PhotoDialog;
import com.ixvoro.jcxiyi.dialog.ShowDialog;
import com.ixvoro.jcxiyi.myview.AA_ViewGroup;
import com.ixvoro.jcxiyi.util.AACom;
import com.ixvoro.jcxiyi.util.AAComMethod;
import com.ixvoro.jcxiyi.util.AACommon;
import com.ixvoro.jcxiyi.util.AAViewCom;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Photo_Take extends BaseActivity {

	// 显示的图片集合
	private List<ImageView> lsimg = new ArrayList<ImageView>();
	/**
	 * Holds one path per filled slot, in the same order as lsimg, whose last entry is the add slot
	 * while fewer than ten photos exist; every add or remove must change both lists together.
	 */
	public List<String> imgpathlist = new ArrayList<String>();
	AA_ViewGroup photo_value;
	/**
	 * The add-slot drawable; imgclk compares a slot's drawable with this instance to tell an empty
	 * slot from a filled one.
	 */
	private Drawable imgdraw;
	// 当前显示的图片
	private ImageView curimgv;
	/**
	 * The slot and file path of the photo being added; both are set on click before PhotoDialog
	 * starts and read again when its result arrives.
	 */
	private String curimgpath;
	// 确定按钮与标题
	TextView tv_ok;
	private TextView tv_title;
	/**
	 * Parallel lists: entry i of myImgPathList is the local file that entry i of httpImgList
	 * downloads into.
	 */
	List<String> httpImgList;
	List<String> myImgPathList;
	/**
	 * Kept in fields so the progress dialogs' cancel listeners can reach the running task.
	 */
	DownLoadTask dt;
	ImgsDownLoadTask imgsDownLoadTask;
	DownLoadDialog downLoadingDialog, imgDownLoadingDialog;
	/**
	 * Maps each remote path given to setShowImgview to a random local .jpg name, so repeated
	 * clicks reuse one download.
	 */
	private Map<String, String> showImgMapPath = new HashMap<String, String>();
	/**
	 * Set when the httpimg extra is present; it hides the confirm button, drops the add slot and
	 * is passed on to ImageActivity.
	 */
	boolean isOnlyShow = false;
	GradientDrawable gd2, gd1;
	int strokeWidth = 1;
	int roundRadius = 5;

	/**
	 * Request codes: photomark for a new photo, photo_delete_mark for viewing an existing one,
	 * whose result can name a path to delete.
	 */
	public int photomark = 1;
	public int photo_delete_mark = 2;

	/**
	 * Written by DownLoadTask in the background and read in its onPostExecute to open the
	 * downloaded file.
	 */
	private String nowImagePath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.photo_take);
		// 初始化对象
		initVariable();
		// 初始化布局
		initLayout();

		// initLayout has to run first, because initListener uses tv_ok and initPhoto adds slots to
		// photo_value and may hide tv_ok.
		initListener();

		initData();
		initPhoto();
	}

	private void initVariable() {
	}

	private void initListener() {
		// Confirm returns the current list as JSON under the same "imgpathlist" key it was read
		// from, so a caller can pass it back in on the next launch.
		tv_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = getIntent();
				intent.putExtra("imgpathlist",
						AACom.getGson().toJson(imgpathlist));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	private void initData() {

	}

	// 其他activity跳转过来返回数据
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to the three-argument setResult overload below, not to Activity's own
		// setResult(int, Intent).
		this.setResult(requestCode, resultCode, data);
	}

	// 初始化照片
	private void initPhoto() {
		imgdraw = getResources().getDrawable(R.drawable.selecter_tk_photo);

		// The add slot is created before the list is parsed, so initImgview finds exactly one slot
		// and starts its sublist at index 0.
		addImgv();

		try {
			// A missing extra makes Gson return null, which the else branch handles; a parse error
			// leaves the empty list the field started with.
			imgpathlist = AACom.getGson().fromJson(
					getIntent().getStringExtra("imgpathlist"),
					AACom.getStringListType());
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (imgpathlist != null) {
			initImgview();
		} else {
			imgpathlist = new ArrayList<String>();
		}

		try {
			String strHttpimg = getIntent().getStringExtra("httpimg");
			if (strHttpimg != null) {
				httpImgList = AACom.getGson().fromJson(
						strHttpimg, AACom.getStringListType());
				myImgPathList = new ArrayList<String>();
				// Each local name is the last path segment after backslashes become slashes, so
				// "a\\b\\c.jpg" gives c.jpg under the app files path; two URLs ending in the same
				// name share one local file.
				for (String s : httpImgList) {
					String[] strs = s.replace("\\", "/").split("/");
					myImgPathList.add(AACommon.getUseFilesPath() + File.separator + strs[strs.length-1]);
				}

				// In show-only mode there is nothing to confirm; the downloaded images fill the
				// slots when ImgsDownLoadTask finishes.
				tv_ok.setVisibility(View.GONE);

				isOnlyShow = true;

				imgsDownLoadTask = new ImgsDownLoadTask();
				imgsDownLoadTask.execute();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 初始化布局控件
	private void initLayout() {
		tv_ok = AAViewCom.getTv(myActivity, R.id.tv_ok);
		tv_title = AAViewCom.getTv(myActivity, R.id.tv_title);

		// The title extra is optional; without it the layout's own text stays.
		if (getIntent().getStringExtra("mytitle") != null) {
			tv_title.setText(getIntent().getStringExtra("mytitle"));
		}

		photo_value = (AA_ViewGroup) findViewById(R.id.photo_value);
		imgdraw = getResources().getDrawable(R.drawable.selecter_tk_photo);

	}

	// 增加显示添加图片
	private void addImgv() {
		// Each slot is a 100 by 100 pixel ImageView with 10-pixel side margins, stretched with
		// FIT_XY. It starts with imgdraw, which marks it as the add slot.
		ImageView imageView = new ImageView(myActivity);
		lsimg.add(imageView);
		imageView.setOnClickListener(imgclk);

		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(100,
				100);
		param.setMargins(10, 0, 10, 0);
		imageView.setLayoutParams(param);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setMaxHeight(50);
		imageView.setMaxWidth(50);
		photo_value.addView(imageView);
		imageView.setImageDrawable(imgdraw);
	}

	/**
	 * Removes the slot view, the slot and the path at the index where the path matches, so the two
	 * lists stay aligned.
	 */
	private void updateImgs(String path) {
		for (int i = 0; i < imgpathlist.size(); i++) {
			if (imgpathlist.get(i).equals(path)) {
				photo_value.removeView(lsimg.get(i));
				lsimg.remove(i);
				imgpathlist.remove(i);
				// With all ten slots filled there was no add slot; a deletion brings it back.
				if (lsimg.size() == imgpathlist.size()) {
					addImgv();
				}
			}
		}
	}

	// 获取图片大小
	public static int getFileSize(String path) {
		// Returns the size in whole kilobytes, truncated: 1536 bytes gives 1. File.length is 0 for
		// a missing file, so that case returns 0.
		File f = new File(path);
		return (int) (f.length() / 1024);
	}

	/**
	 * 按采样率压缩图片并覆盖原文件
	 * 
	 * @param path
	 * @param frate 采样率，为0时使用2
	 */
	public static void compressImg(String path, int frate) {
		// The second decode runs at 1/rate scale, so rate 2 turns a 4000 by 3000 image into 2000
		// by 1500. The result overwrites the same file as JPEG at quality 100.
		BitmapFactory.Options opts = new BitmapFactory.Options();

		opts.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(path, opts);

		int rate = 2;

		if (frate != 0) {
			rate = frate;
		}

		opts.inSampleSize = rate;

		opts.inJustDecodeBounds = false;

		Bitmap bitmap1 = BitmapFactory.decodeFile(path, opts);

		File f = new File(path);

		try (FileOutputStream outstm = new FileOutputStream(f)) {

			boolean b = bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, outstm);
			if (b) {
				outstm.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 增加显示已经存在的照片
	private void setShowImgview(String name, final String path) {
		// Each call assigns a fresh random local name for this remote path, replacing any earlier
		// mapping for it.
		showImgMapPath.put(path,
				AACommon.getPathPhoto(UUID.randomUUID() + ".jpg"));

		// gd2 is set while the button is pressed and gd1 otherwise; both are built from the same
		// colour, radius and stroke.
		gd2 = new GradientDrawable();
		gd2.setColor(getResources().getColor(R.color.white)); // 背景颜色
		gd2.setCornerRadius(roundRadius); // 圆弧度
		gd2.setStroke(strokeWidth, getResources().getColor(R.color.blue));
		gd1 = new GradientDrawable();
		gd1.setColor(getResources().getColor(R.color.white)); // 背景颜色
		gd1.setCornerRadius(roundRadius); // 圆弧度
		gd1.setStroke(strokeWidth, getResources().getColor(R.color.blue));

		final Button button = new Button(myActivity);
		button.setText(name);
		button.setBackgroundDrawable(gd1);
		button.setOnTouchListener(new View.OnTouchListener() {
			/*
			 * 当触摸控制是会相应这里的两种事件ACTION_DOWN, ACTION_UP, 前者是按下，后者是抬起。
			 */
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Returning false below leaves the event unconsumed, so the click listener still
				// fires after ACTION_UP.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					button.setBackgroundDrawable(gd2);

				} else if (event.getAction() == MotionEvent.ACTION_UP) {

					button.setBackgroundDrawable(gd1);

				}

				/*
				 * 当前触摸控件返回时要根据情况返回true或false true代表触摸事件在
				 * 本次被处理完，后面不会再有该事件。
				 */

				return false;

			}
		});

		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A new task is made per click because an AsyncTask runs only once; dt is kept so
				// the dialog's cancel can reach it.
				dt = new DownLoadTask();

				// If the local copy already exists it opens at once. Otherwise DownLoadTask
				// fetches it and opens ImageActivity when done.
				if (AACom.isFileExist(showImgMapPath.get(path))) {

					Intent intent = new Intent(myActivity, ImageActivity.class);
					intent.putExtra("path", showImgMapPath.get(path));
					intent.putExtra("show", "show");
					intent.putExtra("isonlyshow", isOnlyShow);
					myActivity.startActivityForResult(intent, photomark);

				} else {
					dt.execute(path, showImgMapPath.get(path));
				}

			}

		});

		photo_value.addView(button);
	}

	// 如果是已经拍好的照片
	private void initImgview() {
		// Paths already shown fill the slots before the empty add slot, so only the rest are added.
		for (String path : imgpathlist.subList(lsimg.size() - 1, imgpathlist.size())) {

			// Each path is drawn into the current last slot, the add slot, and a new add slot
			// follows while fewer than ten exist. The sample size is the shorter side over 100,
			// truncated: a 3000 by 4000 image gives 30, and the bitmap is then scaled to 150 by
			// 150. Below 100 pixels the value is 0, which BitmapFactory treats as 1.
			curimgv = lsimg.get(lsimg.size() - 1);
			curimgpath = path;
			try {
				FileInputStream fins = new FileInputStream(curimgpath);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(curimgpath, options);

				float iss = 1;

				try {
					if (options.outHeight < options.outWidth) {
						iss = options.outHeight / 100f;
					} else {
						iss = options.outWidth / 100f;
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}

				options.inSampleSize = (int) iss;

				BufferedInputStream ins = new BufferedInputStream(fins);
				options.inJustDecodeBounds = false;
				Bitmap bm = BitmapFactory
						.decodeStream(ins, null, options);
				// Closing the buffered stream also closes fins.
				ins.close();

				Bitmap bitmap1 = Bitmap.createScaledBitmap(bm, 150, 150, true);

				curimgv.setImageBitmap(bitmap1);

			} catch (Exception e) {
				e.printStackTrace();
			}

			// 最多显示10张图片
			if (lsimg.size() < 10) {
				addImgv();
			}

		}
		// In show-only mode the trailing slot is taken off the screen, but it stays in lsimg.
		if (isOnlyShow) {
			photo_value.removeView(lsimg.get(lsimg.size() - 1));
		}
	}

	// 显示拍摄成功的图片
	private void setImgview() {

		// The path is appended before decoding, so it stays listed even if decoding fails. curimgv
		// is the clicked add slot, always last in lsimg, so the indexes stay aligned.
		imgpathlist.add(curimgpath);

		try {
			FileInputStream fins = new FileInputStream(curimgpath);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(curimgpath, options);

			float iss = 1;

			try {
				if (options.outHeight < options.outWidth) {
					iss = options.outHeight / 100f;
				} else {
					iss = options.outWidth / 100f;
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			options.inSampleSize = (int) iss;

			BufferedInputStream ins = new BufferedInputStream(fins);
			options.inJustDecodeBounds = false;
			Bitmap bm = BitmapFactory.decodeStream(ins, null,
					options);
			ins.close();
			// Uses the same sampling as initImgview, then a fixed 150 by 150 thumbnail.
			Bitmap bitmap1 = Bitmap.createScaledBitmap(bm, 150, 150, true);

			curimgv.setImageBitmap(bitmap1);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// 最多显示10张图片
		if (lsimg.size() < 10) {
			addImgv();
		}

	}

	// 图片点击
	View.OnClickListener imgclk = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			curimgv = (ImageView) v;
			// Add slots hold the imgdraw instance itself, and a decoded photo replaces it, so a
			// different drawable means the slot is filled.
			if (!((ImageView) v).getDrawable().equals(imgdraw)) {
				int k = 0;

				// k is the slot's index in lsimg, which is also the index of its path in
				// imgpathlist.
				for (int i = 0; i < lsimg.size(); i++) {
					if (lsimg.get(i) == v) {
						k = i;
					}
				}
				// The viewer opens with photo_delete_mark; a RESULT_OK answer carrying "path"
				// removes that photo.
				Intent intent = new Intent(myActivity, ImageActivity.class);
				intent.putExtra("path", imgpathlist.get(k));
				intent.putExtra("isonlyshow", isOnlyShow);
				myActivity.startActivityForResult(intent,
						photo_delete_mark);
			} else {
				// The file name comes from the slot position. For example, the third slot writes
				// img3.jpg, or the next free name if a listed photo already uses it.
				curimgpath = AACommon.getPathPhoto(getImgname(v));
				PhotoDialog au = new PhotoDialog(myActivity, "#0099cc",
						curimgpath, photomark);
				au.show();
			}

		}
	};

	// 处理页面跳转返回的数据
	public void setResult(int requestCode, int resultCode, Intent data) {

		// Only RESULT_OK is handled; other results, and request code 22 from DownLoadTask, change
		// nothing here.
		if (resultCode == RESULT_OK) {
			// 处理拍照跳转
			if (requestCode == photomark) {

				// The camera wrote to curimgpath, the name chosen when the add slot was clicked;
				// setImgview appends and shows it.
				setImgview();
				AAComMethod.updateGallery(myActivity, new String[] { curimgpath });

			} else if (requestCode == photo_delete_mark) {
				updateImgs(data.getStringExtra("path"));

			} else if (requestCode == PhotoDialog.selectPhoto) {
				String img_path;
				Uri uri = data.getData();
				// A picked image is copied into curimgpath. The Uri's path is tried first as a
				// plain file; if no such file exists, the media store's DATA column for the Uri
				// gives the path. If that lookup throws, a toast reports the missing photo and
				// nothing is added.
				img_path = uri.getPath();

				File file1 = new File(img_path);
				if (file1.exists()) {

					AAComMethod.fileChannelCopy(file1, new File(curimgpath));

					setImgview();
				} else {

					try {
						Uri originalUri = data.getData(); // 获得图片的uri

						String[] proj = { MediaStore.Images.Media.DATA };
						// 查询媒体库
						Cursor cursor = managedQuery(originalUri, proj, null,
								null, null);
						// 获得图片路径所在列的索引
						int column_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						// 将光标移至开头 ，这个很重要，不小心很容易引起越界
						cursor.moveToFirst();
						// 最后根据索引值获取图片路径
						AAComMethod.fileChannelCopy(new File(cursor.getString(column_index)), new File(curimgpath));
						setImgview();

					} catch (Exception e) {
						Toast.makeText(this, "照片不存在", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				}

			}
		}

	}

	class DownLoadTask extends AsyncTask<String, Integer, File> {

		@Override
		protected File doInBackground(String... p) {
			// p[0] is the URL and p[1] the local target; any old file there is deleted and an
			// empty one created before connecting.
			String urlStr = p[0];

			nowImagePath = p[1];

			// 打开输出流
			OutputStream output = null;
			File file = null;
			try {
				String pathName = p[1];
				file = new File(pathName);

				if (file.exists() && file.isFile()) { // 判断是否存在目标文件
					file.delete();
				}
				file.createNewFile();

				URL url = new URL(urlStr);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				InputStream input = conn.getInputStream();
				long total = 1;

				try {
					total = conn.getContentLength();
				} catch (Exception e) {
					e.printStackTrace();
				}

				output = new FileOutputStream(file);

				int count = 0;

				byte[] buffer = new byte[4096];

				while (true) {
					int length = input.read(buffer);
					if (length == -1) {
						output.flush();
						break;
					}
					output.write(buffer, 0, length);
					count += length;

					try {
						// The percentage is bytes so far over the content length, so 50000 of
						// 200000 bytes gives 25.
						publishProgress((int) (((float) count / total) * 100));
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				output.close();
				input.close();
				conn.disconnect();

			} catch (Exception e) {
				e.printStackTrace();
				// A failed download leaves no empty or partial file behind.
				if (file != null) {
					file.delete();
				}
			} finally {
				if (output != null) {
					try {
						output.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			return file;
		}

		@Override
		protected void onPostExecute(File result) {
			try {
				downLoadingDialog.dismiss();

				// A null result only happens if the target File was never assigned. A missing or
				// zero-length file means the connection or copy failed after creation.
				if (result == null) {
					ShowDialog.showAlert(myActivity, "访问超时！请重试！");
				} else if (result.length() == 0) {
					ShowDialog.showAlert(myActivity, "文件下载失败，请重试！");
				} else {
					// On success the file opens in ImageActivity with request code 22, which
					// setResult does not act on.
					Intent intent = new Intent(myActivity, ImageActivity.class);
					intent.putExtra("path", nowImagePath);
					intent.putExtra("show", "show");
					intent.putExtra("isonlyshow", isOnlyShow);
					myActivity.startActivityForResult(intent, 22);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		protected void onPreExecute() {
			try {
				super.onPreExecute();
				downLoadingDialog = new DownLoadDialog(myActivity,
						"正在下载...\t\t0%", myActivity.getResources().getString(
								R.color.blue));
				// Cancelling the dialog cancels dt, and AsyncTask then skips onPostExecute, so no
				// viewer opens.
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

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);

			try {
				// Updates both the label and the progress bar with the latest percentage.
				downLoadingDialog.setTv("正在下载...\t\t" + values[0] + "%");
				downLoadingDialog.setProValue(values[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	class ImgsDownLoadTask extends AsyncTask<String, Integer, File> {

		@Override
		protected File doInBackground(String... p) {
			// 打开输出流

			for (int i = 0; i < httpImgList.size(); i++) {
				// Progress restarts from 0 for each file, since count and total are per URL.
				String urlStr = httpImgList.get(i);
				OutputStream output = null;
				// 下载文件
				try {

					File file = new File(myImgPathList.get(i));
					// A file already present is kept and not fetched again, so earlier downloads
					// act as a cache.
					if (!file.exists()) {
						file.createNewFile();
					} else {
						continue;
					}

					URL url = new URL(urlStr);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					InputStream input = conn.getInputStream();
					long total = 1;

					try {
						total = conn.getContentLength();
					} catch (Exception e) {
						e.printStackTrace();
					}

					output = new FileOutputStream(file);

					int count = 0;

					byte[] buffer = new byte[4096];

					while (true) {
						int length = input.read(buffer);
						if (length == -1) {
							output.flush();
							break;
						}
						output.write(buffer, 0, length);
						count += length;

						try {
							publishProgress((int) (((float) count / total) * 100));
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					output.close();
					input.close();
					conn.disconnect();

				} catch (Exception e) {
					e.printStackTrace();
					// A failed download leaves no file, so it is not taken for a cached copy.
					new File(myImgPathList.get(i)).delete();
				} finally {
					if (output != null) {
						try {
							output.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}

			// The return value is unused; onPostExecute reads the results from myImgPathList.
			return null;
		}

		@Override
		protected void onPostExecute(File result) {
			try {
				imgDownLoadingDialog.dismiss();

				// All local paths are appended, then initImgview draws only those past the slots
				// already filled.
				imgpathlist.addAll(myImgPathList);
				initImgview();

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		protected void onPreExecute() {
			try {
				super.onPreExecute();
				imgDownLoadingDialog = new DownLoadDialog(myActivity,
						"正在下载...\t\t0%", myActivity.getResources().getString(
								R.color.blue));
				imgDownLoadingDialog.setCancelable(true);
				imgDownLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						try {
							// Cancelling skips onPostExecute, so no downloaded image is added to
							// the slots.
							imgsDownLoadTask.cancel(true);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
				imgDownLoadingDialog.setCanceledOnTouchOutside(false);
				imgDownLoadingDialog.show();

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);

			try {
				imgDownLoadingDialog.setTv("正在下载...\t\t" + values[0] + "%");
				imgDownLoadingDialog.setProValue(values[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	// 获得图片名字
	private String getImgname(View v) {
		// k becomes the 1-based slot position of v, or stays 0 if v is not in lsimg.
		int k = 0;
		String name = "";

		for (int i = 1; i <= lsimg.size(); i++) {
			if (lsimg.get(i - 1) == v) {
				k = i;
			}
		}
		// After a deletion the slot's own name may still belong to another photo: take the next
		// free one.
		for (int n = 0; n < 10 && imgpathlist.contains(AACommon.getPathPhoto("img" + k + ".jpg")); n++) {
			// With img4 and img5 already listed, a start of 4 moves to 5 and then 6, and 10 wraps
			// to 1. If all ten names are taken, ten steps bring k back to where it started.
			k = k % 10 + 1;
		}

		switch (k) {
		case 1:
			name = "img1.jpg";
			break;
		case 2:
			name = "img2.jpg";
			break;
		case 3:
			name = "img3.jpg";
			break;
		case 4:
			name = "img4.jpg";
			break;
		case 5:
			name = "img5.jpg";
			break;
		case 6:
			name = "img6.jpg";
			break;
		case 7:
			name = "img7.jpg";
			break;
		case 8:
			name = "img8.jpg";
			break;
		case 9:
			name = "img9.jpg";
			break;
		case 10:
			name = "img10.jpg";
			break;
		// A k of 0 leaves the name empty.
		default:
			break;
		}
		return name;
	}

}
