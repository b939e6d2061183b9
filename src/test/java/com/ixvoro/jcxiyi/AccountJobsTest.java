/*
 * Robolectric tests that drive the account screens against the running server. Each test creates
 * its users through call, newUser or newLoggedInUser and works the screens with the small helpers
 * at the top. It then checks toasts, alert dialogs, started intents and the login reply that
 * AAComShare keeps. Most waits go through waitFor, because server replies arrive asynchronously,
 * while idle only runs what is already queued on the main looper.
 */
package com.ixvoro.jcxiyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.ixvoro.jcxiyi.dialog.MyAlertDialog;
import com.ixvoro.jcxiyi.message.Message_1001;
import com.ixvoro.jcxiyi.message.Message_1002;
import com.ixvoro.jcxiyi.message.Message_1005;
import com.ixvoro.jcxiyi.message.Message_1007;
import com.ixvoro.jcxiyi.message.Message_1013;
import com.ixvoro.jcxiyi.message.Message_1014;
import com.ixvoro.jcxiyi.message.Message_1017;
import com.ixvoro.jcxiyi.message.Message_1029;
import com.ixvoro.jcxiyi.message.Message_1030;
import com.ixvoro.jcxiyi.message.Message_1045;
import com.ixvoro.jcxiyi.message.Message_1046;
import com.ixvoro.jcxiyi.util.AACom;
import com.ixvoro.jcxiyi.util.AAComShare;
import com.ixvoro.jcxiyi.util.AACommon;
import com.ixvoro.jcxiyi.webservice.MessageHelper;

/** Account jobs: log in, register, passwords, profile and avatar, log out, version check, share, help pages. No voucher codes. */
public class AccountJobsTest extends JobTestBase {

	/** Main on the mine tab (the home tab gets a position so it needn't wait for one). */
	Main mineTab() {
		// Without a last known position the home tab holds its list back for a long wait (see the
		// no-position test in HomeJobsTest), so one is set before Main is built.
		Location loc = new Location(LocationManager.NETWORK_PROVIDER);
		loc.setLatitude(30.27);
		loc.setLongitude(120.15);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, loc);
		Main m = Robolectric.buildActivity(Main.class).setup().get();
		m.findViewById(R.id.btn_mine).performClick();
		idle();
		return m;
	}

	/**
	 * Runs every task already due on the main looper, so clicks and posted UI updates land before
	 * the next assertion. It doesn't move the clock, so delayed tasks stay queued.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The showing alert (MyAlertDialog) whose message is msg, or null. */
	static Dialog alert(String msg) {
		// Matches on the tv_alert text and on isShowing, because getShownDialogs also keeps
		// dialogs that have since been dismissed. Dialogs without tv_alert, such as wait dialogs,
		// are passed over.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView tv = d.findViewById(R.id.tv_alert);
			if (d.isShowing() && tv != null && tv.getText().toString().equals(msg)) {
				return d;
			}
		}
		return null;
	}

	/** Waits for the alert with this message and taps its positive button. */
	static void confirm(String msg) {
		waitFor(() -> alert(msg) != null);
		alert(msg).findViewById(R.id.btn_ok).performClick();
		idle();
	}

	static <T extends Activity> T next(Activity from, Class<T> type) {
		// Takes the intent off the started queue, so each started screen is consumed once.
		// Asserting its class first makes a wrong screen fail here rather than inside setup.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(type, i).setup().get();
	}

	static byte[] jpeg(int w, int h) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// A blank w by h bitmap compressed at quality 90. Only its size matters to these tests:
		// avatarWidth later reads w back.
		Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, b);
		return b.toByteArray();
	}

	/** The width of the avatar picture shown, -1 when none. */
	static int avatarWidth(Activity a) {
		Object d = ((ImageView) a.findViewById(R.id.profile_image)).getDrawable();
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
	}

	/** Logs in through the mine tab's form. */
	static void formLogIn(Main m, String phone, String pw) {
		type(m, R.id.et_LoginName, phone);
		type(m, R.id.et_Password, pw);
		click(m, R.id.btn_login);
	}

	/**
	 * The mine tab checks the phone first, then the password, before it sends anything. A wrong
	 * password saves nothing. A right one swaps the form for the user's info, stores the reply and
	 * shows the avatar.
	 */
	@Test
	public void mineTabLogInChecksFieldsAndShowsTheUser() throws Exception {
		String phone = newUser();
		Message_1001 in = new Message_1001();
		in.LoginName = phone;
		in.Password = PASSWORD;
		// Logs in through the message directly to get the id, then sets the nickname and avatar on
		// the server, so the mine tab has something to show.
		Message_1002 u = call(in, Message_1002.class);
		Message_1017 nick = new Message_1017();
		nick.UserId = u.id;
		nick.nc = "小洗";
		nick.xb = "先生";
		call(nick, Object.class);
		Message_1029 tx = new Message_1029();
		tx.UserId = u.id;
		tx.tx = java.util.Base64.getEncoder().encodeToString(jpeg(40, 30));
		call(tx, Message_1030.class);

		Main m = mineTab();
		assertEquals(View.VISIBLE, m.findViewById(R.id.in_login).getVisibility());
		// With both fields empty, the phone is reported first; with the phone filled in, the empty
		// password is reported next.
		type(m, R.id.et_LoginName, "");
		click(m, R.id.btn_login);
		assertEquals("手机号码不能为空", toast());
		type(m, R.id.et_LoginName, phone);
		click(m, R.id.btn_login);
		assertEquals("密码不能为空", toast());
		// Neither empty field may have got as far as opening the login wait dialog.
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.findViewById(R.id.tv_show) != null
				&& ((TextView) d.findViewById(R.id.tv_show)).getText().toString().equals("正在登录...")));
		formLogIn(m, phone, "654321");
		confirm("用户名或密码错误");
		assertNull(AAComShare.getMsg1002(app));

		formLogIn(m, phone, PASSWORD);
		waitFor(() -> m.findViewById(R.id.in_info).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, m.findViewById(R.id.in_login).getVisibility());
		Message_1002 stored = AAComShare.getMsg1002(app);
		// The saved reply must not hold the phone number in plain text; CoreTest shows it is kept
		// as DesUtil hex.
		assertFalse(AAComShare.getStrFrTemp(app, "msg1002").contains(phone));
		assertEquals(stored.id, AAComShare.getUserId(app));
		assertEquals(phone, AAComShare.getLoginName(app));
		assertEquals("小洗", text(m, R.id.tv_nick));
		assertEquals(stored.jbs, text(m, R.id.tv_jb));
		assertEquals(stored.jfs, text(m, R.id.tv_jfjl));
		waitFor(() -> avatarWidth(m) == 40);

		// a later start shows the avatar from the saved file
		String[] parts = stored.txdz.split("/");
		// The saved file is named after the last path segment of txdz, inside AACommon's files
		// folder. Overwriting it with a 7-pixel picture proves the new Main reads the file, not
		// the server's 40-pixel picture.
		try (FileOutputStream out = new FileOutputStream(AACommon.getUseFilesPath() + File.separator + parts[parts.length - 1])) {
			out.write(jpeg(7, 7));
		}
		Main again = mineTab();
		assertEquals(7, avatarWidth(again));
	}

	/**
	 * While logged out, both the orders tab's refresh and the shop's checkout button open Login.
	 * Login's settings icon only toasts. A wrong password keeps the screen open; the right one
	 * finishes it and stores the reply and the user id.
	 */
	@Test
	public void loginScreenLogsInAndClosesAndOpensWhenLoggedOut() throws Exception {
		String phone = newUser();
		Main m = mineTab();
		click(m, R.id.btn_dd);
		click(m, R.id.btn_refresh);
		Login l = next(m, Login.class);
		Intent shop = new Intent(app, Choice_Product.class).putExtra("id", "1").putExtra("mc", "1").putExtra("SJ_ID", "1");
		Choice_Product p = Robolectric.buildActivity(Choice_Product.class, shop).setup().get();
		click(p, R.id.btn_js);
		assertEquals(Login.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
		click(l, R.id.iv_setting);
		assertEquals("请先登录", toast());
		type(l, R.id.et_LoginName, phone);
		type(l, R.id.et_Password, "000000");
		click(l, R.id.btn_login);
		confirm("用户名或密码错误");
		assertFalse(l.isFinishing());
		type(l, R.id.et_Password, PASSWORD);
		click(l, R.id.btn_login);
		waitFor(l::isFinishing);
		assertEquals(phone, AAComShare.getMsg1002(app).sjh);
		assertEquals(AAComShare.getMsg1002(app).id, AAComShare.getUserId(app));
	}

	static String freshPhone() {
		// Builds an 11-digit number from "15" and nine digits of the microsecond clock. For
		// example, 1234567890123 microseconds mod 10^9 is 567890123, giving 15567890123. Calls a
		// moment apart normally give numbers that aren't registered yet.
		return "15" + String.format("%09d", (System.nanoTime() / 1000) % 1000000000L);
	}

	/** The server's answer to logging in with these: "" when it accepts them, else its refusal. */
	String refusal(String phone, String pw) throws Exception {
		// Sends a login request built the same way the app builds it, without the screens, and
		// keeps only the reply's ErrMsg.
		Message_1001 msg = new Message_1001();
		msg.LoginName = phone;
		msg.Password = pw;
		return MessageHelper.GetReturnMsg(AACom.getStrMsgRequest(app, msg)).ErrMsg;
	}

	/** A page from the server. */
	static String get(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** The screen opened is OA_Web showing title over the server page that has it. */
	static void opensPage(Activity from, String title) throws Exception {
		OA_Web w = next(from, OA_Web.class);
		assertEquals(title, text(w, R.id.tv_mc));
		// The URL must start with MessageHelper's base address and port, and the page it names
		// must carry the title as an h3 heading.
		String url = shadowOf((WebView) w.findViewById(R.id.webview)).getLastLoadedUrl();
		assertTrue(url.startsWith(MessageHelper.BaseHttp + ":" + MessageHelper.BasePort + "/"));
		assertTrue(get(url).contains("<h3>" + title + "</h3>"));
	}

	/**
	 * Registration checks run in a fixed order: agreement ticked, 11-digit phone, password, then
	 * code. Each one blocks the next. The code button then counts down for 60 seconds while it
	 * can't be clicked. A code counts only for the phone it was sent to, and the registered user
	 * can log in.
	 */
	@Test
	public void registerChecksInOrderCountsDownAndTheUserLogsIn() throws Exception {
		Mine_Register r = Robolectric.buildActivity(Mine_Register.class).setup().get();
		click(r, R.id.tv_read);
		opensPage(r, "用户协议");
		String phone = freshPhone();
		click(r, R.id.btn_register);
		assertEquals("请勾选同意用户协议", toast());
		click(r, R.id.cb_ydxy);
		// Dropping the first digit leaves 10 digits, which trips the length check.
		type(r, R.id.et_LoginName, phone.substring(1));
		click(r, R.id.btn_register);
		assertEquals("手机号码必须为11位", toast());
		type(r, R.id.et_LoginName, phone);
		click(r, R.id.btn_register);
		assertEquals("密码不能为空", toast());
		type(r, R.id.et_pw, PASSWORD);
		click(r, R.id.btn_register);
		assertEquals("验证码不能为空", toast());

		Button get = r.findViewById(R.id.btn_get);
		click(r, R.id.btn_get);
		waitFor(() -> "验证码已发送".equals(toast()));
		assertFalse(get.isClickable());
		// One second in, the label shows 59; sixty more end the count and restore the label and
		// clickability.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("重新获取(59)", get.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("重新获取", get.getText().toString());
		assertTrue(get.isClickable());

		// the code counts only for the number it was sent to, even one with a code of its own
		String other = freshPhone();
		Message_1007 ask = new Message_1007();
		ask.LoginName = other;
		call(ask, Object.class);
		type(r, R.id.et_LoginName, other);
		// r.yzm holds the code this screen was sent. The other number asked for a code of its own,
		// yet this code still fails for it, and the other number stays unregistered.
		type(r, R.id.et_yzm, r.yzm);
		click(r, R.id.btn_register);
		assertEquals("验证码错误", toast());
		assertEquals("用户名或密码错误", refusal(other, PASSWORD));
		type(r, R.id.et_LoginName, phone);
		type(r, R.id.et_yzm, "x" + r.yzm);
		click(r, R.id.btn_register);
		assertEquals("验证码错误", toast());
		type(r, R.id.et_yzm, r.yzm);
		click(r, R.id.btn_register);
		confirm("注册成功，请登录");
		assertTrue(r.isFinishing());
		Main m = mineTab();
		formLogIn(m, phone, PASSWORD);
		waitFor(() -> m.findViewById(R.id.in_info).getVisibility() == View.VISIBLE);
	}

	/**
	 * The reset screen sends a code to the user's phone. That code fails for another registered
	 * user who asked for a code of their own, and that user's password stays as it was. A wrong
	 * code fails too. The right one sets the new password, after which the old one is refused and
	 * the new one logs in.
	 */
	@Test
	public void forgottenPasswordIsResetWithTheCode() throws Exception {
		String phone = newUser();
		Main m = mineTab();
		click(m, R.id.tv_forget);
		Mine_Forget_Pw f = next(m, Mine_Forget_Pw.class);
		type(f, R.id.et_LoginName, phone);
		type(f, R.id.et_pw, "777777");
		click(f, R.id.btn_get);
		waitFor(() -> "验证码已发送".equals(toast()));
		String other = newUser();
		Message_1005 ask = new Message_1005();
		ask.LoginName = other;
		call(ask, Object.class);
		type(f, R.id.et_LoginName, other);
		type(f, R.id.et_yzm, f.yzm);
		click(f, R.id.btn_register);
		assertEquals("验证码错误", toast());
		assertEquals("", refusal(other, PASSWORD));
		type(f, R.id.et_LoginName, phone);
		type(f, R.id.et_yzm, "0" + f.yzm);
		click(f, R.id.btn_register);
		assertEquals("验证码错误", toast());
		type(f, R.id.et_yzm, f.yzm);
		click(f, R.id.btn_register);
		confirm("提交成功，请登录");
		assertTrue(f.isFinishing());
		assertEquals("用户名或密码错误", refusal(phone, PASSWORD));
		formLogIn(m, phone, "777777");
		waitFor(() -> m.findViewById(R.id.in_info).getVisibility() == View.VISIBLE);
	}

	/**
	 * Local checks come first, in order: old password empty, new one empty, new and repeat differ.
	 * Only then does the server judge the old password. It keeps the screen open when that is
	 * wrong and finishes it once the change goes through.
	 */
	@Test
	public void passwordChangeChecksFieldsAndTheServerChecksTheOldOne() throws Exception {
		String phone = newLoggedInUser().sjh;
		Main m = mineTab();
		click(m, R.id.iv_setting);
		Mine_Info_Update info = next(m, Mine_Info_Update.class);
		click(info, R.id.tv_update_pw);
		Mine_Pw_Setting p = next(info, Mine_Pw_Setting.class);
		click(p, R.id.btn_submit);
		assertEquals("原密码不能为空", toast());
		type(p, R.id.et_old_pw, "111111");
		click(p, R.id.btn_submit);
		assertEquals("新密码不能为空", toast());
		type(p, R.id.et_new_pw, "888888");
		type(p, R.id.et_renew_pw, "888889");
		click(p, R.id.btn_submit);
		assertEquals("新密码和确认密码不一致", toast());
		type(p, R.id.et_renew_pw, "888888");
		click(p, R.id.btn_submit);
		confirm("原密码错误");
		assertFalse(p.isFinishing());
		type(p, R.id.et_old_pw, PASSWORD);
		click(p, R.id.btn_submit);
		confirm("密码修改成功");
		assertTrue(p.isFinishing());
		// Afterwards the server accepts only the new password.
		assertEquals("", refusal(phone, "888888"));
		assertEquals("用户名或密码错误", refusal(phone, PASSWORD));
	}

	/**
	 * The nickname and sex saved on the profile screen reach the server and, through the activity
	 * result, Main's nickname. Logging out from the same screen clears the stored reply and the
	 * user id and brings back the login form.
	 */
	@Test
	public void profileSavesNicknameAndSexThenLogOutShowsTheForm() throws Exception {
		Message_1002 u = newLoggedInUser();
		Main m = mineTab();
		click(m, R.id.iv_setting);
		// Peeked before next takes the intent off the queue, because receiveResult later needs the
		// intent that Main started for a result.
		Intent opened = shadowOf(m).peekNextStartedActivityForResult().intent;
		Mine_Info_Update info = next(m, Mine_Info_Update.class);
		assertTrue(((RadioButton) info.findViewById(R.id.rad_male)).isChecked());
		type(info, R.id.et_nc, "");
		click(info, R.id.btn_submit);
		assertEquals("昵称不能为空", toast());
		type(info, R.id.et_nc, "阿洗");
		click(info, R.id.rad_female);
		click(info, R.id.btn_submit);
		waitFor(() -> "保存用户信息成功".equals(toast()));
		Message_1002 onServer = logIn(u.sjh);
		assertEquals("阿洗", onServer.nc);
		assertEquals("女士", onServer.xb);
		info.finish();
		// Finishing the screen doesn't deliver its result under Robolectric, so the result code it
		// set is handed to Main by hand.
		shadowOf(m).receiveResult(opened, shadowOf(info).getResultCode(), null);
		assertEquals("阿洗", text(m, R.id.tv_nick));

		click(m, R.id.profile_image);
		opened = shadowOf(m).peekNextStartedActivityForResult().intent;
		info = next(m, Mine_Info_Update.class);
		assertEquals("阿洗", text(info, R.id.et_nc));
		assertTrue(((RadioButton) info.findViewById(R.id.rad_female)).isChecked());
		click(info, R.id.tv_login_out);
		assertTrue(info.isFinishing());
		shadowOf(m).receiveResult(opened, shadowOf(info).getResultCode(), null);
		assertEquals(View.VISIBLE, m.findViewById(R.id.in_login).getVisibility());
		assertEquals(View.GONE, m.findViewById(R.id.in_info).getVisibility());
		assertNull(AAComShare.getMsg1002(app));
		assertEquals("", AAComShare.getUserId(app));
	}

	/**
	 * Picking from the album starts a crop screen with the picked file's path. CutPicActivity
	 * returns a square no wider than the picture's shorter side, at most 60 for an 80 by 60
	 * picture. That square is uploaded, kept as txdz and shown. The camera branch is checked only
	 * as far as starting the crop on getPathPhoto1.
	 */
	@Test
	public void avatarFromAlbumOrCameraIsCroppedUploadedAndShown() throws Exception {
		Message_1002 u = newLoggedInUser();
		Mine_Info_Update info = Robolectric.buildActivity(Mine_Info_Update.class).setup().get();
		click(info, R.id.rel_update_tx);
		// The chooser dialog's tv_choice_photo row is the one that starts ACTION_PICK.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_choice_photo).performClick();
		Intent pick = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File pic = new File(app.getCacheDir(), "album.jpg");
		try (FileOutputStream out = new FileOutputStream(pic)) {
			out.write(jpeg(80, 60));
		}
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
		Intent crop = shadowOf(info).peekNextStartedActivity();
		assertEquals(pic.getPath(), crop.getStringExtra("path"));
		CutPicActivity cut = next(info, CutPicActivity.class);
		click(cut, R.id.btn_done);
		assertTrue(cut.isFinishing());
		// CutPicActivity.bitmap is a static field the crop leaves behind; its side is the width
		// the avatar must reach.
		int side = CutPicActivity.bitmap.getWidth();
		assertEquals(side, CutPicActivity.bitmap.getHeight());
		assertTrue(side <= 60);
		shadowOf(info).receiveResult(crop, shadowOf(cut).getResultCode(), null);
		waitFor(() -> "修改头像成功".equals(toast()));
		String txdz = AAComShare.getMsg1002(app).txdz;
		assertEquals(txdz, logIn(u.sjh).txdz);
		waitFor(() -> avatarWidth(info) == side);

		try (FileOutputStream out = new FileOutputStream(AACommon.getPathPhoto1())) {
			out.write(jpeg(50, 50));
		}
		// the camera's result (its start needs a real camera: Robolectric can't scan the file:// extra)
		info.onActivityResult(9, Activity.RESULT_OK, null);
		assertEquals(AACommon.getPathPhoto1(), shadowOf(info).getNextStartedActivity().getStringExtra("path"));
	}

	/**
	 * At start the mine tab checks the version itself and shows nothing when current, and a manual
	 * check says so. With versionCode forced to 0, the server's newest version is offered with its
	 * number and notes. Accepting it downloads a file that ends up deleted, so no install screen
	 * starts.
	 */
	@Test
	public void versionCheckIsSilentWhenCurrentAndRefusesAForeignApk() throws Exception {
		Main m = mineTab();
		Fragment_Mine mine = (Fragment_Mine) m.getSupportFragmentManager().findFragmentByTag("mine");
		// The automatic check runs in checkVersionDataAt; waiting for it to finish gives the
		// missing MyAlertDialog its meaning.
		waitFor(() -> mine.checkVersionDataAt.getStatus() == AsyncTask.Status.FINISHED);
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof MyAlertDialog));
		click(m, R.id.rel_check_version);
		confirm("已是最新版本");

		// an older build installed: the server's newest is offered
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
		Message_1013 ask = new Message_1013();
		ask.NowVersion = "0";
		// The same question asked directly supplies the Info and VersionNumber the dialog must
		// show.
		Message_1014 newer = call(ask, Message_1014.class);
		click(m, R.id.rel_check_version);
		String info = "版本信息：" + newer.Info;
		waitFor(() -> alert(info) != null);
		assertEquals("有新版本，版本号" + newer.VersionNumber, ((TextView) alert(info).findViewById(R.id.tv_title)).getText().toString());
		confirm(info);
		waitFor(() -> alert("下载失败") != null);
		// deleted: refused by the signature check (an empty download would stay)
		assertEquals(0, new File(AACommon.getApkPath()).list().length);
		assertNull(shadowOf(m).getNextStartedActivity());
	}

	/**
	 * The share row asks the server for FXNR and opens a system chooser around an ACTION_SEND
	 * whose text begins with it. Sending the same message directly supplies the expected text.
	 */
	@Test
	public void shareOpensTheChooserWithTheServersText() throws Exception {
		Message_1002 u = newLoggedInUser();
		Message_1045 ask = new Message_1045();
		ask.UserId = u.id;
		String fxnr = call(ask, Message_1046.class).FXNR;
		Main m = mineTab();
		click(m, R.id.rel_share);
		// The chooser starts only after the reply arrives, so the queue is peeked until then and
		// only then consumed.
		waitFor(() -> shadowOf(m).peekNextStartedActivity() != null);
		Intent chooser = shadowOf(m).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(fxnr));
	}

	/**
	 * The three help rows open OA_Web on the matching server page. The hotline row opens the
	 * dialer with a tel Uri of at least seven digits.
	 */
	@Test
	public void helpRowsOpenTheServersPagesAndTheHotlineDials() throws Exception {
		Main m = mineTab();
		click(m, R.id.rel_cjwt);
		opensPage(m, "常见问题");
		click(m, R.id.rel_wxkf);
		opensPage(m, "微信在线客服");
		click(m, R.id.rel_about_us);
		opensPage(m, "关于我们");
		click(m, R.id.line_kfdh);
		Intent dial = shadowOf(m).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel", dial.getData().getScheme());
		assertTrue(dial.getData().getSchemeSpecificPart().matches("\\d{7,}"));
	}
}
