/*
 * Posts a JSON request string as the form field msgRequest to the service URL and turns the reply
 * into a MessageResponse. The host and port come from system properties with defaults. A new
 * AndroidHttpClient is made for each call and closed in finally. A non-200 status becomes ErrCode
 * "999" with the status in ErrMsg, while network exceptions propagate to the caller.
 */
package com.ixvoro.jcxiyi.webservice;

import android.net.http.AndroidHttpClient;

import com.ixvoro.jcxiyi.message.MessageResponse;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

/**
 * 通信处理类
 *
 */
public class MessageHelper {
	
	public static final String BaseHttp = System.getProperty("jcxiyi.server", "http://203.0.113.10");
	public static final String BasePort = System.getProperty("jcxiyi.port", "8008");
	public static final String useServiceURL = BaseHttp+":"+BasePort+"/main.asmx/MainService";

	/**
	 * Holds the same value as useServiceURL; GetReturnMsg posts only to useServiceURL.
	 */
	public static final String Cloud_ServiceURL = BaseHttp+":"+BasePort+"/main.asmx/MainService";
	/**
	 * 获取返回的信息类
	 */
	public static MessageResponse GetReturnMsg(String strJson) throws Exception {
		HttpResponse httpResponse;
		AndroidHttpClient httpClient = AndroidHttpClient.newInstance("");
		MessageResponse msg = new MessageResponse();
		HttpPost postrequest = new HttpPost(useServiceURL);
		//请求数据设置
		List<NameValuePair> nvp = new ArrayList<NameValuePair>();
		nvp.add(new BasicNameValuePair("msgRequest", strJson));
		postrequest.setEntity(new UrlEncodedFormEntity(nvp,"UTF-8"));
		// The 300000 ms (five-minute) limit covers only establishing the connection, not waiting
		// for the reply.
		httpClient.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 300000);
		try {
			httpResponse = httpClient.execute(postrequest);
			int flag=httpResponse.getStatusLine().getStatusCode();
			// The error body is decoded as GBK and only printed, while a successful body is
			// decoded as UTF-8. An empty 200 body makes Gson return null, so msg can be null.
			if(flag==200){
				Gson gson = new Gson();
				msg = gson.fromJson(EntityUtils.toString(httpResponse.getEntity(),"UTF-8"), MessageResponse.class);
			}else{
				//获取错误信息
				System.out.println("错误信息："+EntityUtils.toString(httpResponse.getEntity(),"GBK"));
				msg.ErrCode = "999";
				msg.ErrMsg = "访问网络错误，错误代码："+flag;
			}
		} finally {
			httpClient.close();
		}
		return msg;
	}
}
