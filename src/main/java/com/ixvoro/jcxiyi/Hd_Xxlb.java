/*
 * Lists activity entries. onCreate binds an adapter over hdlistData and immediately sends one
 * Message_1601 request carrying the stored user id. InitDataAt parses the Message_1602 reply and
 * appends its list to the adapter. Tapping a row opens Hd_Xxxq with that entry's id. Each row
 * shows the entry's title and loads its IMG with placeholders.
 */
package com.ixvoro.jcxiyi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixvoro.jcxiyi.message.MessageResponse;
import com.ixvoro.jcxiyi.message.Message_1601;
import com.ixvoro.jcxiyi.message.Message_1602;
import com.ixvoro.jcxiyi.message.syhdmodel;
import com.ixvoro.jcxiyi.util.AACom;
import com.ixvoro.jcxiyi.util.AAComAdapter;
import com.ixvoro.jcxiyi.util.AAComShare;
import com.ixvoro.jcxiyi.util.AAViewCom;
import com.ixvoro.jcxiyi.util.AAViewHolder;
import com.ixvoro.jcxiyi.util.MyAsyncTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class Hd_Xxlb extends BaseActivity {
	private List<syhdmodel> hdlistData = new ArrayList<syhdmodel>();
	private AAComAdapter<syhdmodel> hd_adapter;
	private ListView listView;
	private DisplayImageOptions options;
	InitDataAt initDataAt;
	/**图片仅在首次显示时淡入*/
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huodong);
		initLayout();
		initData();
		// Only one request is sent, and only here, because Message_1601 carries no page number and
		// the screen has no refresh or footer.
		loadMoreData();
	}
	@Override
	public void goback(View v) {
		finish();
	}
	private void initLayout() {
		listView=(ListView)findViewById(R.id.lv_list_hd);
		AAViewCom.getTv(myActivity, R.id.tv_mc).setText("活动信息列表");
	}
	private void initData() {
		// Binds each entry's Title and loads its IMG image, showing placeholders while loading,
		// for an empty URI and on failure.
		hd_adapter=new AAComAdapter<syhdmodel>(this, R.layout.activity_show_item, hdlistData) {
			@Override
				public void convert(AAViewHolder holder, syhdmodel t) {
					holder.setText(R.id.tv_names, t.Title);
					options = new DisplayImageOptions.Builder()//图片加载中、空URI、加载失败时的显示设置
							.showImageOnLoading(R.drawable.ic_stub)
							.showImageForEmptyUri(R.drawable.ic_empty)
							.showImageOnFail(R.drawable.ic_error)
							.cacheInMemory(true)
							.cacheOnDisk(true)
							.considerExifParams(true)
							.build();
					ImageLoader imageLoader = ImageLoader.getInstance();
					imageLoader.init(ImageLoaderConfiguration.createDefault(Hd_Xxlb.this));
					imageLoader.displayImage(t.IMG, holder.getImage(R.id.iv_imgs), options, animateFirstListener);
				}
		};
		listView.setAdapter(hd_adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
		    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Intent intent=new Intent(Hd_Xxlb.this,Hd_Xxxq.class);
				// The plain ListView has no header row, so the tapped position indexes hdlistData
				// directly.
				intent.putExtra("id",hdlistData.get(position).id);
				startActivity(intent);
	        }
		});
	}
	private void loadMoreData() {
		// Each call creates a new task because an AsyncTask can only be executed once.
		initDataAt=new InitDataAt(this, initDataAt, "正在获取数据...");
		Message_1601 message=new Message_1601();
		message.UserId=AAComShare.getUserId(this);
		initDataAt.execute(AACom.getStrMsgRequest(this, message));
	}
	class InitDataAt extends MyAsyncTask {
		public InitDataAt(Activity activity, AsyncTask<?, ?, ?> myTask,
				String waitmsg) {
			super(activity, myTask, waitmsg);
		}
		@Override
		protected void onPostExecute(MessageResponse result) {
			super.onPostExecute(result);
			if (!isError) {
				try {
					Message_1602 msg=AACom.getGson().fromJson(result.MsgContent, Message_1602.class);
					hd_adapter.addData(msg.list);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		/**
		 * Static and synchronized, so every listener instance shares one record of URIs that have
		 * already faded in, and a URI fades in only once while the process lives.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
				
			}
		}
	}
}
