/*
 * Drives the account screen. It shows either a login form or the signed-in user's panel, sends
 * taps on its rows to other screens or web pages, and runs network tasks for login, coin count,
 * share text and version checks. A successful login stores the response, passed through
 * DesUtil.toHexByte, under "msg1002" via AAComShare. initUserInfo later reads it back to fill the
 * panel and the avatar. Two AsyncTask subclasses download the avatar and update packages and share
 * one progress dialog field. An update package reaches the installer only when its signatures
 * match the installed app's.
 */
package com.ixvoro.jcxiyi;

import com.ixvoro.jcxiyi.webservice.MessageHelper;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.baidu.android.pushservice.PushManager;
import com.ixvoro.jcxiyi.dialog.DownLoadDialog;
import com.ixvoro.jcxiyi.dialog.MyAlertDialog;
import com.ixvoro.jcxiyi.dialog.ShowDialog;
import com.ixvoro.jcxiyi.message.MessageResponse;
import com.ixvoro.jcxiyi.message.Message_1001;
import com.ixvoro.jcxiyi.message.Message_1002;
import com.ixvoro.jcxiyi.message.Message_1013;
import com.ixvoro.jcxiyi.message.Message_1014;
import com.ixvoro.jcxiyi.message.Message_1045;
import com.ixvoro.jcxiyi.message.Message_1046;
import com.ixvoro.jcxiyi.message.Message_1301;
import com.ixvoro.jcxiyi.message.Message_1302;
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
import java.util.HashSet;

public class Fragment_Mine extends Fragment implements View.OnClickListener{

    /**
     * Request code used when Mine_Info_Update is started with startActivityForResult; setResult
     * matches on it to reload the panel.
     */
    public static final int LoginOut = 1;
    View rel_cjwt;
    View rel_wxkf;
    EditText et_LoginName;
    EditText et_Password;
    Button btn_login;
    Button btn_register;
    View in_login;
    View in_info;
    View line_kfdh;
    TextView tv_jfjl;
    TextView tv_jb;
    TextView tv_nick;
    ImageView iv_avatar;
    ImageView iv_setting;
    TextView tv_forget;
    View rel_shdz;
    View rel_gmjb;
    View rel_jfjl;
    View rel_tsjy;
    View rel_msg;
    View rel_about_us;
    View rel_share;
    View rel_check_version;
    View rel_djq;
    /**
     * Host activity, captured in onActivityCreated. Every view lookup, stored-value read and
     * dialog below goes through it, so it is null until that callback runs.
     */
    public Activity myActivity;

    PhoneStatus phoneStatus;
    /**
     * Each task field is handed to the constructor of its own next instance as the AsyncTask
     * argument of MyAsyncTask, then replaced by that new instance.
     */
    LoginAt loginAt ;
    InitJb initJb ;
    InitShare initShare ;
    CheckVersionDataAt checkVersionDataAt;
    /**
     * The avatar task is created in initAvatar but run only on a cache miss; its dialog's cancel
     * listener cancels whatever instance this field holds.
     */
    DownLoadTask dt;
    DownLoadTaskApk dtapk;
    /**
     * True for the check started at launch, so CheckVersionDataAt skips its pre-execute step and
     * the "already latest" alert; the check-version row clears it for a manual check.
     */
    boolean isAutoCheck ;

    /**
     * Local cache path of the current avatar. initAvatar sets it, and DownLoadTask and
     * resetImageView both read it, so it must be set before either runs.
     */
    private String nowImagePath="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must come before the init calls, since each of them reads myActivity.
        myActivity = this.getActivity();
        initVariable();
        initLayout();
        initListener();
        initData();
        // Set just before checkVersion so the launch-time check runs quietly.
        isAutoCheck = true;
        checkVersion();
    }

    /**
     * Not a Fragment callback. It is public so the host activity can forward its own results here.
     * Only RESULT_OK with LoginOut re-runs initData, which falls back to the login form if the
     * stored "msg1002" entry is gone.
     */
    public void setResult(int requestCode, int resultCode, Intent data){
        if(resultCode==Activity.RESULT_OK){
            switch (requestCode) {
                case LoginOut:
                    initData();
                    break;
                default:
                    break;
            }

        }
    }

    private void initVariable() {

    }

    /**
     * Views are found through the activity rather than the inflated root, so the fragment layout
     * must already be attached to the activity's hierarchy when onActivityCreated runs.
     */
    private void initLayout() {
        rel_cjwt = AAViewCom.getView(myActivity, R.id.rel_cjwt);
        rel_wxkf = AAViewCom.getView(myActivity, R.id.rel_wxkf);
        et_LoginName = AAViewCom.getEt(myActivity, R.id.et_LoginName);
        et_Password = AAViewCom.getEt(myActivity, R.id.et_Password);
        btn_login = AAViewCom.getBtn(myActivity, R.id.btn_login);
        btn_register = AAViewCom.getBtn(myActivity, R.id.btn_register);
        in_login = AAViewCom.getView(myActivity, R.id.in_login);
        in_info = AAViewCom.getView(myActivity, R.id.in_info);
        line_kfdh = AAViewCom.getView(myActivity, R.id.line_kfdh);
        tv_jfjl= AAViewCom.getTv(myActivity, R.id.tv_jfjl);
        tv_jb= AAViewCom.getTv(myActivity, R.id.tv_jb);
        tv_nick= AAViewCom.getTv(myActivity, R.id.tv_nick);
        iv_avatar=(ImageView)myActivity.findViewById(R.id.profile_image);
        iv_setting=AAViewCom.getIv(myActivity, R.id.iv_setting);
        tv_forget=AAViewCom.getTv(myActivity, R.id.tv_forget);
        rel_shdz = AAViewCom.getView(myActivity, R.id.rel_shdz);
        rel_gmjb = AAViewCom.getView(myActivity, R.id.rel_gmjb);
        rel_jfjl = AAViewCom.getView(myActivity, R.id.rel_jfjl);
        rel_tsjy = AAViewCom.getView(myActivity, R.id.rel_tsjy);
        rel_msg = AAViewCom.getView(myActivity, R.id.rel_msg);
        rel_share = AAViewCom.getView(myActivity, R.id.rel_share);
        rel_djq = AAViewCom.getView(myActivity, R.id.rel_djq);
        rel_check_version = AAViewCom.getView(myActivity, R.id.rel_check_version);
        rel_about_us = AAViewCom.getView(myActivity, R.id.rel_about_us);
    }

    private void initListener() {
        rel_cjwt.setOnClickListener(this);
        rel_wxkf.setOnClickListener(this);
        rel_about_us.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        rel_shdz.setOnClickListener(this);
        iv_setting.setOnClickListener(this);
        iv_avatar.setOnClickListener(this);
        rel_gmjb.setOnClickListener(this);
        rel_jfjl.setOnClickListener(this);
        rel_tsjy.setOnClickListener(this);
        rel_msg.setOnClickListener(this);
        rel_check_version.setOnClickListener(this);
        rel_share.setOnClickListener(this);
        line_kfdh.setOnClickListener(this);
        tv_forget.setOnClickListener(this);
        rel_djq.setOnClickListener(this);
    }

    /**
     * Picks which panel is visible based only on whether a "msg1002" entry is stored.
     */
    private void initData() {

        try {
            //获取手机信息
            phoneStatus = new PhoneStatus();
            // A failure here is only logged. The login request later reads SysVersion and
            // PhoneModel from whatever phoneStatus holds.
            GetPhoneStatus.loadPhoneStatus(phoneStatus, myActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }


        if(AAComShare.getMsg1002(myActivity)==null){
            in_login.setVisibility(View.VISIBLE);
            in_info.setVisibility(View.GONE);
        }else{
            initUserInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Push registration and panel filling are in separate try blocks, so a failure in the push
     * call does not stop the user info from being shown.
     */
    private void initUserInfo() {
        try{
            PushManager.startWork(myActivity.getApplicationContext(), 0,
                    getResources().getString(R.string.baidu_api_key));
        }catch (Exception ex){
            ex.printStackTrace();
        }
        try{
            Message_1002 msg=AAComShare.getMsg1002(myActivity);

            if(msg!=null){
                in_info.setVisibility(View.VISIBLE);
                in_login.setVisibility(View.GONE);
                tv_jb.setText(msg.jbs);
                tv_jfjl.setText(msg.jfs);
                tv_nick.setText(msg.nc);
                // A null avatar address throws inside initAvatar; the catch below logs it and
                // leaves the rest of the panel filled.
                initAvatar(msg.txdz);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }

    }
    @Override
    public void onClick(View v) {
        // The view is matched by identity through independent if statements, not else-if, so each
        // branch is tested on every click.
        if (v == rel_wxkf) {
            Intent intent = new Intent(myActivity,
                    OA_Web.class);
            intent.putExtra("mytitle", "微信在线客服");
            // The page address is the MessageHelper base host and port plus a path, passed with a
            // title as extras to OA_Web; the next two rows build their addresses the same way.
            intent.putExtra("myurl",MessageHelper.BaseHttp + ":" + MessageHelper.BasePort + "/web/wxkf.aspx");
            startActivity(intent);
        }
        if (v == rel_cjwt) {
            Intent intent = new Intent(myActivity,
                    OA_Web.class);
            intent.putExtra("mytitle", "常见问题");
            intent.putExtra("myurl",MessageHelper.BaseHttp + ":" + MessageHelper.BasePort + "/web/cjwt.aspx");
            startActivity(intent);
        }
        if (v == rel_about_us) {
            Intent intent = new Intent(myActivity,
                    OA_Web.class);
            intent.putExtra("mytitle", "关于我们");
            intent.putExtra("myurl",MessageHelper.BaseHttp + ":" + MessageHelper.BasePort + "/gywm/gywm.aspx");
            startActivity(intent);
        }
        if (v == rel_djq) {
            Intent intent = new Intent(myActivity,
                    Mine_Djq.class);
            startActivity(intent);
        }
        if(v==tv_forget){
            Intent intent = new Intent(myActivity,
                    Mine_Forget_Pw.class);
            startActivity(intent);
        }
        if(v==line_kfdh){
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
            myActivity.startActivity(intent);
        }
        if(v==rel_share){
            // Sends a Message_1045 carrying the stored user id. InitShare parses the reply as
            // Message_1046 and opens the share sheet with its text.
            initShare=new InitShare(myActivity, initShare, "正在获取数据...");
            Message_1045 msg=new Message_1045();
            msg.UserId=AAComShare.getUserId(myActivity);
            initShare.execute(AACom.getStrMsgRequest(myActivity, msg));
        }
        if (v == btn_login) {
            // validate shows a toast for the first empty field and blocks the request.
            if (validate()){
                Message_1001 msg=new Message_1001();
                msg.LoginName= AACom.getStrFrEdit(et_LoginName);
                msg.Password= AACom.getStrFrEdit(et_Password);
                msg.DeviceType=getResources().getString(R.string.device_type);
                msg.SysVersion=phoneStatus.SysVersion;
                msg.PhoneModel=phoneStatus.PhoneModel;
                msg.VersionNumber= AAComMethod.getVersionCode(myActivity);
                msg.AppList= "";

                // The device fields come from resources, phoneStatus and the package version code;
                // LoginAt stores the reply when it arrives.
                loginAt=new LoginAt(myActivity, loginAt, "正在登录...");
                loginAt.execute(AACom.getStrMsgRequest(myActivity, msg));
            }
        }
        if(v==rel_shdz){
            Intent intent = new Intent(myActivity,
                    Mine_Shdz_List.class);
            intent.putExtra("type","收货地址管理");
            startActivity(intent);
        }
        if (v == btn_register) {
            Intent intent = new Intent(myActivity,
                    Mine_Register.class);
            startActivity(intent);
        }
        // Opens Mine_Info_Update only when a user is stored. It is started from the activity, so
        // the result arrives at the activity's onActivityResult rather than this fragment's.
        if (v == iv_setting||v == iv_avatar) {
            Message_1002 msg=AAComShare.getMsg1002(myActivity);
            if(msg!=null){
                Intent intent = new Intent(myActivity,
                        Mine_Info_Update.class);
                myActivity.startActivityForResult(intent,LoginOut);
            }else{
                AAComMethod.toastShow(myActivity, "请先登录");
            }
        }
        if(v==rel_gmjb){
            Intent intent = new Intent(myActivity,
                    Mine_Gmjb.class);
            startActivity(intent);
        }
        if(v==rel_jfjl){
            Intent intent = new Intent(myActivity,
                    Mine_Jfjl.class);
            startActivity(intent);
        }
        if(v==rel_tsjy){
            Intent intent = new Intent(myActivity,
                    Mine_Tsjy.class);
            startActivity(intent);
        }
        if(v==rel_msg){
            Intent intent = new Intent(myActivity,
                    Mine_Msg.class);
            startActivity(intent);
        }
        if(v==rel_check_version){
            // Clearing the flag makes the wait step and the "already latest" alert visible for
            // this check.
            isAutoCheck=false;
            checkVersion();
        }
    }

    /**
     * Sends a Message_1013 holding the device type and the current version code;
     * CheckVersionDataAt handles the reply.
     */
    private void checkVersion() {
        checkVersionDataAt=new CheckVersionDataAt(myActivity, checkVersionDataAt, "检查版本更新...");
        Message_1013 msg=new Message_1013();
        msg.AppType=getResources().getString(R.string.device_type);
        msg.NowVersion= AAComMethod.getVersionCode(myActivity);
        checkVersionDataAt.execute(AACom.getStrMsgRequest(myActivity, msg));
    }


    /**
     * Checks the login name first, then the password. For example, both fields empty gives only
     * the phone-number toast and returns false.
     */
    private boolean validate() {
        if (AACom.isEmpty(AACom.getStrFrEdit(et_LoginName))) {
            AAComMethod.toastShow(myActivity, "手机号码不能为空");
            return false;
        } else if (AACom.isEmpty(AACom.getStrFrEdit(et_Password))) {
            AAComMethod.toastShow(myActivity, "密码不能为空");
            return false;

        }  else {
            return true;
        }
    }


    /**
     * Login task; its onPostExecute relies on the base class having set isError first.
     */
    class LoginAt extends MyAsyncTask {
        public LoginAt(Activity activity, AsyncTask asyncTask,
                       String waitMsg) {
            super(activity, asyncTask, waitMsg);
        }

        @Override
        protected void onPostExecute(MessageResponse result) {
            super.onPostExecute(result);
            if (!isError) {
                try {
                    // Order matters here: "msg1002" must be stored before getMsg1002 reads it back
                    // to get the id saved as "UserId". An exception part way through leaves the
                    // earlier entries stored.
                    AAComShare.setStrToTemp(myActivity, "LoginName",AACom.getStrFrEdit(et_LoginName));
                    AAComShare.setStrToTemp(myActivity, "msg1002", DesUtil.toHexByte(result.MsgContent));
                    AAComShare.setStrToTemp(myActivity, "UserId", AAComShare.getMsg1002(myActivity).id);
                    in_info.setVisibility(View.VISIBLE);
                    in_login.setVisibility(View.GONE);
                    // initUserInfo repeats the visibility switch and also starts push and fills
                    // the text fields and avatar.
                    initUserInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }

    }

    /**
     * Only addresses ending in ".jpg" are handled; any other address leaves the current image as
     * is. Backslashes become slashes and the last segment becomes the cache name, so "a\b/c.jpg"
     * gives "c.jpg" under AACommon.getUseFilesPath().
     */
    private void initAvatar(String txdz) {
        if(txdz.endsWith(".jpg")){
            String fileN;
            String [] fileNames=txdz.replace("\\", "/").split("/");
            fileN=fileNames[fileNames.length-1];
            dt=new DownLoadTask();
            nowImagePath=AACommon.getUseFilesPath()+File.separator+fileN;

            // A cached file is decoded directly, with no download and no dialog.
            if(AACom.isFileExist(nowImagePath)){
                resetImageView();
            }else{
                dt.execute(txdz);
            }

        }
    }

    /**
     * If the cached file cannot be decoded, it is deleted so the next initAvatar call downloads it
     * again instead of reusing a broken file.
     */
    private void resetImageView() {
        Bitmap bitmap=getLoacalBitmap(nowImagePath);

        if(bitmap == null){
            AAComMethod.deleteFile(nowImagePath);
        }else{
            iv_avatar.setImageBitmap(bitmap);
        }

    }

    /**
     * Returns null when the file cannot be opened, since FileNotFoundException is an IOException,
     * or when BitmapFactory cannot decode the bytes.
     */
    public static Bitmap getLoacalBitmap(String url) {
        Bitmap bitmap=null;
        try
        {
            FileInputStream fis = new FileInputStream(url);
            bitmap=BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片
            fis.close();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Coin-count task. It parses a Message_1302, copies its jbs into the stored Message_1002 and
     * saves that back, so a later initUserInfo shows the same value as the label.
     */
    class InitJb extends MyAsyncTask {
        public InitJb(Activity activity, AsyncTask asyncTask,
                      String waitMsg) {
            super(activity, asyncTask, waitMsg);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(MessageResponse result) {
            super.onPostExecute(result);
            if (!isError) {
                try {
                    Message_1302 msg=AACom.getGson().fromJson(result.MsgContent, Message_1302.class);
                    // If no user is stored this is null; the following line then throws, and the
                    // catch only logs it.
                    Message_1002 message_1002=AAComShare.getMsg1002(myActivity);
                    message_1002.jbs=msg.jbs;
                    AAComShare.setStrToTemp(myActivity, "msg1002", DesUtil.toHexByte(AACom.getGson().toJson(message_1002)));
                    tv_jb.setText(msg.jbs);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }

    }

    /**
     * Share-text task. It parses a Message_1046 and passes its FXNR text to showShare.
     */
    class InitShare extends MyAsyncTask {
        public InitShare(Activity activity, AsyncTask asyncTask,
                         String waitMsg) {
            super(activity, asyncTask, waitMsg);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(MessageResponse result) {
            super.onPostExecute(result);
            if (!isError) {
                try {
                    Message_1046 msg=AACom.getGson().fromJson(result.MsgContent, Message_1046.class);
                    showShare(msg.FXNR);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }

    }

    /**
     * Public entry point that refreshes the panel through initData, then asks the server for the
     * coin count only when a non-empty user id is stored.
     */
    public void initMyJb() {
        try{
            initData();
            if(!AAComShare.getUserId(myActivity).equals("")){
                Message_1301 message_1301=new Message_1301();
                message_1301.UserId=AAComShare.getUserId(myActivity);
                initJb=new InitJb(myActivity, initJb, "正在获取数据...");
                initJb.execute(AACom.getStrMsgRequest(myActivity, message_1301));
            }

        }catch(Exception ex){
            ex.printStackTrace();
        }
    }


    /**
     * Version-check task. An empty VersionNumber in the reply means no update is available;
     * otherwise it offers a download dialog.
     */
    class CheckVersionDataAt extends MyAsyncTask {
        public CheckVersionDataAt(Activity activity, AsyncTask asyncTask,
                                  String waitMsg) {
            super(activity, asyncTask, waitMsg);
        }
        @Override
        protected void onPreExecute() {
            // For the launch-time check the base pre-execute step is skipped entirely.
            if(!isAutoCheck)
                super.onPreExecute();
        }

        @Override
        protected void onPostExecute(MessageResponse result) {
            super.onPostExecute(result);
            if(!isError){
                final Message_1014 msg= AACom.getGson().fromJson(result.MsgContent, Message_1014.class);
                // No update: the automatic check returns silently, and the manual check shows an
                // alert.
                if("".equals(msg.VersionNumber)){
                    if(!isAutoCheck)
                        ShowDialog.showAlert(myActivity, "已是最新版本");
                    return;
                }
                final MyAlertDialog mad=new MyAlertDialog(myActivity);
                // UpdateLevel "0" gives the plain title; any other value gives the title marked as
                // a required update. Both dialogs keep the cancel button.
                if(msg.UpdateLevel.equals("0")){
                    mad.setTitle("有新版本，版本号"+msg.VersionNumber);
                }else{
                    mad.setTitle("有新版本(必选更新)，版本号"+msg.VersionNumber);
                }
                mad.setMessage("版本信息："+msg.Info);
                mad.setPositiveButton("下载", new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        mad.dismiss();
                        dtapk = new DownLoadTaskApk();
                        // myApkPath is set before execute because doInBackground reads the field.
                        // The name includes AADate.getDateStrName() so each download gets its own
                        // file.
                        myApkPath=AACommon.getApkPath()+File.separator+"AppUpdate"+AADate.getDateStrName()+".apk";
                        dtapk.execute(msg.DownloadUrl);
                    }

                });
                mad.setNegativeButton("取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        mad.dismiss();
                    }
                });

                mad.show();
            }
        }

    }

    /**
     * One dialog field is shared by both download tasks. Whichever task ran onPreExecute last owns
     * it, and both onPostExecute methods dismiss it.
     */
    DownLoadDialog downLoadingDialogapk;
    String myApkPath;

    /**
     * Reads the downloaded archive's package info with signatures. It requires the same package
     * name as this app and non-empty signatures on both sides, then compares the two as sets, so
     * order and repeats do not matter. Any exception gives false.
     */
    private boolean isSignedBySameKey(File apk) {
        try {
            PackageManager pm = myActivity.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !myActivity.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(myActivity.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    /**
     * 下载安装包的任务（显示下载百分比）
     *
     */

    class DownLoadTaskApk extends AsyncTask<String, Integer, File> {
        /**
         * Deletes and recreates the target file, then copies the response in 4096-byte chunks.
         * Progress is readSize/fileSize*100; for example, 2048 of 8192 bytes gives 25. On an
         * exception the file object is still returned, so onPostExecute relies on its length and
         * signature checks.
         */
        @Override
        protected File doInBackground(String... params) {
            String urlStr = params[0];
            File file = null;
            OutputStream output = null;
            InputStream input = null;
            HttpURLConnection conn = null;
            try {
                file = new File(myApkPath);
                if (file != null) {
                    if (file.exists() && file.isFile()) {
                        file.delete();
                    }
                    file.createNewFile();
                }
                URL url = new URL(urlStr);
                conn = (HttpURLConnection) url
                        .openConnection();
                input = conn.getInputStream();
                // getContentLength returns -1 when the length is unknown; the fileSize > 0 test
                // below then skips progress updates instead of dividing by it.
                long fileSize = 1;
                try {
                    fileSize = conn.getContentLength();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                output = new FileOutputStream(file);

                int n = 0;
                long readSize = 0;
                byte[] buffer = new byte[4096];
                while (true) {
                    n = input.read(buffer);
                    if (n == -1) {
                        break;
                    }
                    output.write(buffer, 0, n);
                    readSize += n;
                    try {
                        if (fileSize > 0)
                            publishProgress((int) ((float) readSize
                                    / (float) fileSize * 100));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                output.flush();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                    if (conn != null)
                        conn.disconnect();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return file;
        }

        @Override
        protected void onPostExecute(File result) {
            // 返回值 是 file
            try {
                // The dialog is dismissed first, so it closes on every outcome below, including
                // the early returns.
                downLoadingDialogapk.dismiss();
                if (result == null) {
                    ShowDialog.showAlert(myActivity, "访问超时！");
                } else {
                    if(result.length()==0){
                        ShowDialog.showAlert(myActivity, "下载失败");
                        return;
                    }else if(!isSignedBySameKey(result)){
                        result.delete();
                        ShowDialog.showAlert(myActivity, "下载失败");
                        return;
                    }else{
                        // Hands the file to the system installer through a file Uri with the
                        // package-archive MIME type; NEW_TASK lets the installer start as its own
                        // task.
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(result), "application/vnd.android.package-archive");
                        startActivity(intent);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progresses) {
            super.onProgressUpdate(progresses);
            try {
                // The percentage is shown both in the text and on the bar.
                downLoadingDialogapk.setTv("下载文件...\t\t"+progresses[0]+"%");
                downLoadingDialogapk.setProValue(progresses[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                downLoadingDialogapk = new DownLoadDialog(myActivity,
                        "下载文件...\t\t0%",myActivity.getResources().getString(R.color.my_blue));
                // Backing out of the dialog cancels dtapk with interruption. Under AsyncTask
                // rules, a cancelled task gets onCancelled instead of onPostExecute.
                downLoadingDialogapk.setCancelable(true);
                downLoadingDialogapk.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface arg0) {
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

    }


    /**
     * 下载头像图片的任务（显示下载百分比）
     *
     */
    class DownLoadTask extends AsyncTask<String, Integer, File> {
        /**
         * Same copy loop as the package download, but here an exception sets file to null, so
         * onPostExecute shows the timeout alert instead of checking the length.
         */
        @Override
        protected File doInBackground(String... params) {
            String urlStr = params[0];
            File file = null;
            OutputStream output = null;
            InputStream input = null;
            HttpURLConnection conn = null;
            try {
                file=new File(nowImagePath);
                if (file!=null) {
                    if (file.exists() && file.isFile()) {
                        file.delete();
                    }
                    file.createNewFile();
                }
                URL url = new URL(urlStr);
                conn = (HttpURLConnection) url
                        .openConnection();
                input = conn.getInputStream();
                long fileSize = 1;
                try {
                    fileSize = conn.getContentLength();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                output = new FileOutputStream(file);

                int n = 0;
                long readSize = 0;
                byte[] buffer = new byte[4096];
                while (true) {
                    n = input.read(buffer);
                    if (n == -1) {
                        break;
                    }
                    output.write(buffer, 0, n);
                    readSize += n;
                    try {
                        if (fileSize > 0)
                            publishProgress((int) ((float) readSize
                                    / (float) fileSize * 100));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                output.flush();
            } catch (Exception e) {
                e.printStackTrace();
                file = null;
            } finally {
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                    if (conn != null)
                        conn.disconnect();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return file;
        }

        @Override
        protected void onPostExecute(File result) {
            // 返回值 是 file
            try {
                // Dismisses the shared dialog field, which this task's onPreExecute assigned.
                downLoadingDialogapk.dismiss();
                if (result == null) {
                    ShowDialog.showAlert(myActivity, "访问超时！");
                } else {
                    if(result.length()==0){
                        // A zero-length download returns without a redraw, and the empty file
                        // stays at the cache path.
                        return;
                    }
                    // resetImageView decodes nowImagePath, the same path the task wrote to, rather
                    // than the returned file object.
                    resetImageView();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progresses) {
            super.onProgressUpdate(progresses);
            try {
                downLoadingDialogapk.setTv("初始化文件...\t\t"+progresses[0]+"%");
                downLoadingDialogapk.setProValue(progresses[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                downLoadingDialogapk = new DownLoadDialog(myActivity,
                        "初始化文件...\t\t0%",myActivity.getResources().getString(R.color.my_blue));
                downLoadingDialogapk.setCancelable(true);
                downLoadingDialogapk.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface arg0) {
                        try {
                            // Cancels whatever instance dt holds when the dialog is backed out of.
                            dt.cancel(true);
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

    }

    //自定义分享框
    private void showShare(String msg) {
        // Initializes ShareSDK before building the OnekeyShare sheet. The title is the app name,
        // the text is the server-supplied string, and one fixed download page is used as the
        // title, content and site link.
        ShareSDK.initSDK(myActivity);
        OnekeyShare oks = new OnekeyShare();
        // title标题
        oks.setTitle(getString(R.string.app_name));
        // titleUrl是标题的网络链接
        oks.setTitleUrl("http://www.laundry-app.example/down.htm");
        // text是分享文本
        oks.setText(msg);
        oks.setUrl("http://www.laundry-app.example/down.htm");
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://www.laundry-app.example/down.htm");

        // 启动分享GUI
        oks.show(myActivity);
    }

}
