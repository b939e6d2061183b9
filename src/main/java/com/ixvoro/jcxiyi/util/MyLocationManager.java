/*
 * Obtains one device position through the Baidu location client, choosing between GPS-first and
 * base-station positioning, and shows the resulting address in a TextView. getLocation sets the
 * mode, then baiduLocation and choiceWay may ask the user through dialogs. goToLoc shows progress
 * and starts a polling runnable plus a 50-second timeout runnable on handlerBaidu. The polling
 * runnable issues requests through getLocData while MyLocationListenner fills the shared gpsData;
 * either side posts THREAD_EXECUTE once a usable fix and address exist, or the timer posts
 * TIMER_EXECUTE. handlerBaidu then stops the client and ends in lastAction, which refreshes the
 * home page and shows gpsData.Addr.
 */
package com.ixvoro.jcxiyi.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.ixvoro.jcxiyi.Fragment_Home;
import com.ixvoro.jcxiyi.R;
import com.ixvoro.jcxiyi.dialog.LoadingDialog;
import com.ixvoro.jcxiyi.dialog.MyAlertDialog;
import com.ixvoro.jcxiyi.entity.GpsData;
import com.google.gson.Gson;

import java.util.List;

public class MyLocationManager {
	public Context mycontext;
	/**
	 * Result shared by the listener, the polling runnable and the handler; getLocation returns
	 * this same object before it is filled, so callers see values only after the asynchronous
	 * callbacks write them.
	 */
	public GpsData gpsData;
	public Activity context;
	public String serviceTime;
	MyAsyncTask myAsyncTask;
	/**
	 * Caller-supplied mode string, never null after initData; "around", "yinshen", "noWin" and
	 * "kqgl" change which progress-dialog steps run.
	 */
	private String type;
	
	public boolean ifOnlyGps;
	/**
	 * True while GPS-first positioning is wanted; cleared when no GPS device exists, when the user
	 * picks base-station positioning, or after the first timeout, which retries without GPS.
	 */
	public boolean ifGPS;
	/**
	 * Only getLocation stores here, and only the value 3, which means GPS-only: no choice dialog
	 * and no base-station retry on timeout.
	 */
	private int inGps;
	public String qdjlInfo;
	
	// 百度定位
	private MyLocationListenner locListennerBaidu;
	private LocationClient locClientBaidu;
	// 启用百度定位
	private Handler handlerBaidu;
	private TextView tv_show;
	Gson gson;
	
	/**
	 * Message codes for handlerBaidu: TIMER_EXECUTE comes from the 50-second timeout,
	 * THREAD_EXECUTE from a completed fix.
	 */
	public final int TIMER_EXECUTE = 1;
	public final int THREAD_EXECUTE = 2;
	
	private LoadingDialog progressDialog;
	LoadingDialog progressssssssDialog;
	MyAlertDialog mad1;
	MyAlertDialog mad2;
	MyAlertDialog mad3;
	public MyLocationManager(Activity context,String type,TextView tv_show){
		gson = new Gson();
		this.initData(type,context);
		this.context = context;
		this.myAsyncTask = myAsyncTask;
		this.tv_show = tv_show;
		progressDialog = new LoadingDialog(context);
	}
	private void initData(String type,Context context){
		 
		 mycontext = context;
		 gpsData = new GpsData();
		 this.type = type == null ? "":type;
		 this.ifGPS = true;
		 this.ifOnlyGps = false;
		 // Created with the no-argument constructor, so it is bound to the looper of the thread
		 // running the constructor; every message first stops the location client so no further
		 // callbacks arrive while it is handled.
		 handlerBaidu = new Handler(){
			 @Override
			public void handleMessage(Message msg) {
				 try {
					if(locClientBaidu!=null){
							locClientBaidu.stop();
						}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				
				switch (msg.what) {
					case TIMER_EXECUTE:
						try {
							handlerBaidu.removeCallbacks(runnable);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						// In GPS-only mode the timeout finishes with whatever gpsData holds,
						// without falling back.
						if(inGps == 3){//必须GPS
							try {
								progressDialog.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
							}
							lastAction();
						}else{
							// First timeout in GPS mode: switch to base-station positioning and
							// rerun the whole flow, which posts a fresh 50-second timer, so the
							// total wait can reach about 100 seconds.
							if(ifGPS){
								ifGPS = false;
								if(!MyLocationManager.this.type.equals("around")){
									try {
										if(progressDialog != null){
											progressDialog.dismiss();
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								baiduLocation();
							}else{
								if(gpsData.Addr == null){
									if(!MyLocationManager.this.type.equals("around")){
										try {
											progressDialog.dismiss();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
								// Second timeout, already in base-station mode: finish even if no
								// address arrived.
								lastAction();
							}
						}
					break;
					case THREAD_EXECUTE:
						// For "around" and "yinshen" the progress dialog is left as it is.
						if(!MyLocationManager.this.type.equals("around") && !MyLocationManager.this.type.equals("yinshen")){
							try {
								if(progressDialog != null){
									progressDialog.dismiss();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						try {
							// Cancels the pending timeout so it cannot fire after the result has
							// been handled.
							handlerBaidu.removeCallbacks(runnableTimer);
						} catch (Exception e) {
							e.printStackTrace();
						}
						lastAction();
					break;
					default:
					break;
					}
			 }
		};
	}
	/**
	 * Ends every completed path: releases the client and both runnables, refreshes the home page,
	 * and shows the address, which may be null after a timeout.
	 */
	private void lastAction() {
		 stopAllBaidu();
		
		Fragment_Home.loadFirstInitData(context, "1");//跟新离你最近页
			tv_show.setText(gpsData.Addr);
			
	}
	/* 根据是否打开gps来定位
	 */
	public GpsData getLocation(int inGps){
		// 1 forces GPS-first, 3 forces GPS-only, 4 forces base-station; any other value keeps the
		// current ifGPS. Returns gpsData at once, before positioning has run.
		if(inGps == 1){
			this.ifGPS = true;
		}else if(inGps == 3){
			this.inGps = inGps;
			this.ifGPS = true;
		}else if(inGps == 4){//不写死，走默认
			ifGPS = false;
		}
		baiduLocation();
		return gpsData;
	}
	
	//***********************百度定位**********************
	private void baiduLocation() {
		// GPS-first needs a GPS device; without one the flow drops to base-station positioning.
		if(!AAComMethod.hasGPSDevice(mycontext)){
			this.ifGPS = false;
		}
		if(ifGPS){//尝试开启GPS
			AAComMethod.openGps(mycontext);
		}
		// GPS-only mode skips the choice dialog; otherwise GPS-first mode lets the user choose
		// outdoor GPS or indoor base-station before continuing to choiceWay.
		if(inGps == 3){
			this.ifGPS = true;
			choiceWay();
		}else{
			if(ifGPS){
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
			}
				mad2=new MyAlertDialog(context);
				mad2.setTitle("温馨提示");
				mad2.setMessage("当前为GPS优先定位模式，"
						+ "你必须到室外露天场所才能获取GPS位置信息");
				mad2.setPositiveButton("室外定位（GPS）",new View.OnClickListener(){
					@Override
					public void onClick(View v) {
							mad2.dismiss();
							choiceWay();
					}
				});
				mad2.setNegativeButton("室内定位（基站）",new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						ifGPS = false;
						mad2.dismiss();
						choiceWay();
					}
				});
				mad2.show();
			}else{
				choiceWay();
			}
		}
	}
	private void choiceWay() {
		// With GPS switched off, this dialog only opens system settings and does not start
		// positioning, so nothing in this class continues the flow until getLocation is called
		// again.
		if( inGps == 3){// 只能用GPS
			if(!AAComMethod.isGpsUseful(mycontext)){// 没开GPS
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				mad1=new MyAlertDialog(context);
				mad1.setTitle("温馨提示");
				mad1.setMessage("只能用GPS定位,请开启GPS");
				mad1.setPositiveButton("开启GPS", new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						mad1.dismiss();
						AAComMethod.startGpsSetting(mycontext);
					}
				});
				mad1.show();
			}else{
				goToLoc();
			}
		}else if(ifGPS){
			// GPS-first with GPS off: the user can open settings, which ends the flow here, or
			// drop to base-station positioning.
			if(!AAComMethod.isGpsUseful(mycontext)){
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				mad1=new MyAlertDialog(context);
				mad1.setTitle("温馨提示");
				mad1.setMessage("请开启GPS，或进行基站定位");
				mad1.setPositiveButton("开启GPS", new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						mad1.dismiss();
						AAComMethod.startGpsSetting(mycontext);
					}
				});
				mad1.setNegativeButton("室内基站定位",new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						mad1.dismiss();
						ifGPS = false;
						goToLoc();
					}
				});
				mad1.show();
			}else{
				goToLoc();
			}
		}else{
			goToLoc();
		}
	}
	private void goToLoc() {
		// "noWin" and "kqgl" run without the progress dialog and, since no dialog asks the user,
		// fall back to base-station positioning when GPS is not usable.
		if(!type.equals("noWin") && !type.equals("kqgl")){
			try {
				// 显示模态对话框，数据返回后关闭对话框
				progressDialog.setTitle("获取位置");
				// Cancelling the dialog stops the client and removes both runnables, ending the
				// flow without lastAction.
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
					@Override
					public void onCancel(DialogInterface dialog) {
						stopAllBaidu();
					}
				});
				if(ifGPS){
					String msg;
					if(inGps == 3){
						msg = "正在进行GPS定位……\n(如在室内，请到室外露天场所)";
					}else{
						msg = "正在进行GPS定位……\n(如在室内，请到室外露天场所,否则稍后将会自动切换为基站定位)";
					}
					progressDialog.setMsgNoShowCancel(msg);
				}else{
					progressDialog.setMsgNoShowCancel("正在进行基站定位……");
				}
				progressDialog.show();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}else{//不开弹出框
			if(!AAComMethod.isGpsUseful(mycontext)){
				ifGPS = false;
			}
		}
		
	//50秒后超时处理
	runnableTimer = new Runnable() {
		public void run() {
			handlerBaidu.sendMessage(Message.obtain(handlerBaidu,TIMER_EXECUTE));
		}
	};
	// Polling loop, first run posted immediately: it animates tv_show, requests a location while
	// no latitude exists, then reschedules itself until the fix is complete.
	runnable = new Runnable() {
	public void run() {
			// 进度条提示当前定位方
		handlerTv.sendEmptyMessage(0);
		boolean togetLoc = false;
		if(gpsData.Latitude == null){//第一次获取
			togetLoc = getLocData();
		}
		// A run that issued a request waits 5 s; one that did not (latitude already set, or the
		// client failed to start) waits 2 s. Example: the first run requests, so the next comes
		// after 5 s; once latitude is set, runs repeat every 2 s.
		int delaytime = 5*1000 ;
		if(!togetLoc){
				delaytime = 2*1000;
		}
		// In GPS mode a base-station fix with an address is not enough; polling continues until
		// locType holds the GPS label or the timeout fires.
		if(ifGPS){
			if(gpsData.Latitude == null){
				handlerBaidu.postDelayed(runnable,delaytime);
			}else{
				if(gpsData.Addr==null){
					handlerBaidu.postDelayed(runnable,delaytime);
				}else{
					if(gpsData.locType.equals("GPS定位")){
					handlerBaidu.sendMessage(Message.obtain(handlerBaidu,THREAD_EXECUTE));
					}else{
						handlerBaidu.postDelayed(runnable,delaytime);
					}
				}
			}
		}else{
			if(gpsData.Latitude == null){
				handlerBaidu.postDelayed(runnable,delaytime);
			}else{
				if(gpsData.Addr==null){
					handlerBaidu.postDelayed(runnable,delaytime);
				}else{
					handlerBaidu.sendMessage(Message.obtain(handlerBaidu,THREAD_EXECUTE));
				}
			}
		} 
	  }
	};
	// The timeout is posted before the first poll, so it is pending from the start of positioning.
	handlerBaidu.postDelayed(runnableTimer,50000);
	handlerBaidu.post(runnable);
	
	}

	/**
	 * Dot counter for the "locating" animation, cycling through 0 to 6; each message runs the text
	 * update twice, so it advances two steps per poll.
	 */
	int i;
	private Handler handlerTv = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try {
				if(tv_show != null){
					try {
						String titleee = "正在定位";
						for (int j = 0; j < i; j++) {
							titleee += "• ";
						}
						i++;
						if (i > 6) {
							i = 0;
						}
					tv_show.setText(titleee);
				} catch (Exception e) {
					e.printStackTrace();
				}
				}
				if(tv_show != null){
					try {
						String titleee = "正在定位";
						for (int j = 0; j < i; j++) {
							titleee += "• ";
						}
						i++;
						if (i > 6) {
							i = 0;
						}
					tv_show.setText(titleee);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	Runnable runnableTimer;
	 Runnable runnable;
	/**
	 * Can be called repeatedly: the client is nulled after stopping, so the next getLocData
	 * creates a new one and registers the listener again.
	 */
	public void stopAllBaidu() {
		try {
			if (locClientBaidu != null) {
				locClientBaidu.stop();
				locClientBaidu = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (handlerBaidu != null) {
				handlerBaidu.removeCallbacks(runnable);
				handlerBaidu.removeCallbacks(runnableTimer);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Creates the listener and client lazily, reapplies options on each call so a change of ifGPS
	 * takes effect, starts the client if needed and issues one request; returns true only when a
	 * request was issued.
	 */
	private boolean getLocData() {
		try {
			if (locListennerBaidu == null) {
				locListennerBaidu = new MyLocationListenner();
			}
			// 设置相关参数
			if (locClientBaidu == null) {
				locClientBaidu = new LocationClient(mycontext.getApplicationContext());
				locClientBaidu.registerLocationListener(locListennerBaidu);
			}
			setLoctionOption();
			if (locClientBaidu != null && !locClientBaidu.isStarted()) {
				locClientBaidu.start();
			}
			if (locClientBaidu != null && locClientBaidu.isStarted()) {
				locClientBaidu.requestLocation();
				return true;
			} else {
				Log.d("boot", "locClient为空或未启动");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * baidu定位监听器
	 */
	public class MyLocationListenner implements BDLocationListener{
		@Override
		public void onReceiveLocation(BDLocation location) {
			System.out.println(location.getAddrStr()+"----------"+(location.getLocType() == BDLocation.TypeNetWorkLocation)+"-----------"+(location.getLocType() == BDLocation.TypeGpsLocation));
			try {
				// ////////////////////地址/////////////////////////////////////////////////////////
				if(gpsData.Latitude == null || (!gpsData.locType.equals("GPS定位")) || location.getLocType() == BDLocation.TypeGpsLocation){
					gpsData.Latitude = String.valueOf(location.getLatitude());
					gpsData.Longitude = String.valueOf(location.getLongitude());
					gpsData.locType = "基站定位";
				}
				// An address replaces the old one only when non-empty; the place description, if
				// any, is appended after a comma.
				if (!AACom.isEmpty(location.getAddrStr())) {
					gpsData.Addr = location.getAddrStr();
					if(!AACom.isEmpty(location.getLocationDescribe())){
						gpsData.Addr =gpsData.Addr+","+ location.getLocationDescribe();
					}
				}
				if (location.getLocType() == BDLocation.TypeGpsLocation) {
					gpsData.locType = "GPS定位";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// ////////////////////周边POI/////////////////////////////////////////////////////////
				try{
					List<Poi> list=location.getPoiList();
					if(list != null){
						// Each callback's names replace the previous callback's.
						gpsData.aroundAddrs.clear();
						for (Poi poi : list) {
							gpsData.aroundAddrs.add(poi.getName());
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				if (gpsData.Latitude != null) {
					// String.valueOf on a double uses exponent notation for magnitudes below 0.001
					// or at least 10^7, so such latitudes, and empty ones, are discarded and
					// polling continues.
					if(gpsData.Latitude.contains("E") || gpsData.Latitude.equals("")){
						gpsData.Latitude = null;
						gpsData.Longitude = null;
					}else{
						gpsData.GpsTime = location.getTime();
						if (gpsData.Addr != null) {
							// Same completion rule as the polling runnable: in GPS mode only a GPS
							// fix with an address finishes.
							if (ifGPS) {
								if (gpsData.locType.equals("GPS定位")) {
									handlerBaidu.sendMessage(Message.obtain(handlerBaidu,THREAD_EXECUTE));
								}
							} else {
								handlerBaidu.sendMessage(Message.obtain(handlerBaidu,THREAD_EXECUTE));
							}
					  }
					}
				}
				gpsData.GpsTime = location.getTime();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 百度定位参数配置
	 */
	private void setLoctionOption() {
		try {
			System.out.println("定位方式gps:"+ifGPS+"是否仅用GPS："+ifOnlyGps+"-------------------------------");
			LocationClientOption option = new LocationClientOption();
			option.setIsNeedAddress(true);// 可选，是否需要地址信息，默认为不需要，即参数为false
			option.setIsNeedLocationDescribe(true);
			// 可选，设置是否需要地址描述
			option.setIgnoreKillProcess(false);// 可选，默认false，
			option.setIsNeedLocationPoiList(true);
			// 设置坐标类型 BD09LL-百度经纬度坐标、BD09-百度墨卡托坐标、GCJ02-国测局经纬度坐标
			option.setCoorType(mycontext.getResources().getString(R.string.baidu_coortype));
			// 设置是否需要方向结果
			option.setNeedDeviceDirect(false);
			option.setProdName(mycontext.getResources().getString(R.string.baidu_prod_name));
			// GPS off selects Battery_Saving; GPS on selects Hight_Accuracy, or Device_Sensors
			// when ifOnlyGps is true.
			if(ifGPS){
				option.setOpenGps(true);
				if(ifOnlyGps){
					option.setLocationMode(LocationClientOption.LocationMode.Device_Sensors);
				}else{
					option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
				}
			}else{
				option.setOpenGps(false);
				option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
			}
			locClientBaidu.setLocOption(option);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//********************百度类型end****************************************************************
}
