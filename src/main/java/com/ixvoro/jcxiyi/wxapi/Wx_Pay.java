/*
 * Starts a WeChat payment. getPay saves the payment name for WXPayEntryActivity and, through the
 * GetPrepayId async task, sends Message_3007 for a balance recharge or Message_1041 for an order.
 * On success the Message_3008 reply fills a PayReq that the SDK sends to WeChat. The app ID is
 * registered in the constructor so the api is ready before getPay runs.
 */
package com.ixvoro.jcxiyi.wxapi;

import android.app.Activity;
import android.os.AsyncTask;

import com.ixvoro.jcxiyi.message.MessageResponse;
import com.ixvoro.jcxiyi.message.Message_1041;
import com.ixvoro.jcxiyi.message.Message_3007;
import com.ixvoro.jcxiyi.message.Message_3008;
import com.ixvoro.jcxiyi.util.AACom;
import com.ixvoro.jcxiyi.util.AAComMethod;
import com.ixvoro.jcxiyi.util.AAComShare;
import com.ixvoro.jcxiyi.util.MyAsyncTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class Wx_Pay {
	Activity myActivity;
	GetPrepayId getPrepayId;
	Message_3008 message_3008;
    private IWXAPI api;

    public Wx_Pay(Activity myActivity) {
    	this.myActivity = myActivity;
    	api = WXAPIFactory.createWXAPI(myActivity, Constants.APP_ID);
    	//将应用的appid注册到微信
    	api.registerApp(Constants.APP_ID);
    }

    public void getPay(String CZDH,String mc) {
    	// This is stored before any request because the result screen reads it to choose its text
    	// and buttons.
    	AAComShare.setStrToTemp(myActivity, "Wx_Mc", mc);
    	//获取订单号等
    	if(mc.equals("余额充值")){
        	Message_3007 message_3007 = new Message_3007();
        	message_3007.UserId = AAComShare.getUserId(myActivity);
        	message_3007.CZDH = CZDH;
        	// The previous task instance, or null on the first call, is handed to the new task's
        	// constructor before the field is replaced.
        	getPrepayId = new GetPrepayId(myActivity, getPrepayId, "正在获取数据...");
        	getPrepayId.execute(AACom.getStrMsgRequest(myActivity, message_3007));
    	}else{
        	Message_1041 message_1041 = new Message_1041();
        	message_1041.UserId = AAComShare.getUserId(myActivity);
        	message_1041.OrderNumber = CZDH;
        	getPrepayId = new GetPrepayId(myActivity, getPrepayId, "正在获取数据...");
        	getPrepayId.execute(AACom.getStrMsgRequest(myActivity, message_1041));
    	}
    }
    
	//获取订单号等
	class GetPrepayId extends MyAsyncTask {
		public GetPrepayId(Activity activity, AsyncTask task, String waitMsg) {
			super(activity, task, waitMsg);
		}

		@Override
		protected void onPostExecute(MessageResponse result) {
			super.onPostExecute(result);
			// isError comes from MyAsyncTask. On error nothing is sent and the user stays on the
			// current screen.
			if(!isError){
				try{
				// MsgContent holds the prepay fields as JSON. Any parse or null failure is caught
				// below, so no payment starts and no message is shown.
				message_3008 = AACom.getGson().fromJson(result.MsgContent, Message_3008.class);
				PayReq req = new PayReq();
				req.appId			= message_3008.appid;
				req.partnerId		= message_3008.partnerid;
				req.prepayId		= message_3008.prepayid;
				req.packageValue	= message_3008.Package;
				req.nonceStr		= message_3008.noncestr;
				req.timeStamp		= message_3008.timestamp;
				req.sign			= message_3008.sign;
				req.extData			= "app data"; // optional
				AAComMethod.toastShowLong(myActivity, "正在调起支付");
				// The payment outcome arrives later in WXPayEntryActivity.onResp, not in this
				// class.
				api.sendReq(req);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
		}
	}
}
