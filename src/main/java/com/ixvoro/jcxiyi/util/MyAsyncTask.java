package com.ixvoro.jcxiyi.util;

import android.app.Activity;
import android.os.AsyncTask;

import com.ixvoro.jcxiyi.dialog.LoadingDialog;
import com.ixvoro.jcxiyi.dialog.ShowDialog;
import com.ixvoro.jcxiyi.message.MessageResponse;
import com.ixvoro.jcxiyi.webservice.MessageHelper;

/**
 * Runs one request off the UI thread. onPreExecute shows a LoadingDialog with the wait text, and
 * doInBackground sends params[0] to MessageHelper.GetReturnMsg. onPostExecute then dismisses the
 * dialog and shows an alert when there is no response or its ErrMsg is non-empty. In either
 * failure case it sets isError, which holders of the task can read only after onPostExecute has
 * run.
 */
public class MyAsyncTask extends AsyncTask<String, Integer, MessageResponse> {
	public static final String Default = "正在获取数据...";
	public static final String Login_Show = "正在登录...";
	public static final String Check_Version = "检查版本更新...";
	public static final String Submit_Show = "正在提交数据...";
	public static final String Load_Img = "加载图片...";
	
	
	
	LoadingDialog progressDialog;
	//获取是否出错
	public boolean isError = false;
	Activity activity;
	String waitmsg;
	
	public MyAsyncTask(Activity _activity,AsyncTask async,String _waitmsg){
		activity = _activity;
		waitmsg = _waitmsg;
	}

	//后台请求，返回值MessageResponse传给onPostExecute
	@Override
	protected MessageResponse doInBackground(String... params) {
		MessageResponse returnStr = null;
		// Callers must pass at least one argument; a null first argument skips the request and
		// returns null, which onPostExecute reports as a timeout.
		if(params[0]!=null){
			try{
				// Any exception here is swallowed and leaves returnStr null, so a failed request
				// shows up only as the timeout alert.
				returnStr = MessageHelper.GetReturnMsg(params[0]);
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		return returnStr;
	}
	
	@Override
	protected void onPreExecute() {
		progressDialog = new LoadingDialog(activity);
		progressDialog.setMsg(this, waitmsg);
	}

	//这里的result是上面doInBackground执行后的返回值，所以这里是MessageResponse类型
	@Override
	protected void onPostExecute(MessageResponse result) {
		try{
			// Dismissal is guarded separately, so the result is still checked even if closing the
			// dialog throws.
			if(progressDialog != null){
				progressDialog.dismiss();
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}

		try{
			if(result==null){
				ShowDialog.showAlert(activity, "访问超时！请重试！");
				isError = true;
			}
			else{
				if(!result.ErrMsg.equals("")){
					ShowDialog.showAlert(activity, result.ErrMsg);
					isError = true;
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
}
