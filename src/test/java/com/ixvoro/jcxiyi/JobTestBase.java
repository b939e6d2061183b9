package com.ixvoro.jcxiyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import com.ixvoro.jcxiyi.message.Message_1001;
import com.ixvoro.jcxiyi.message.Message_1002;
import com.ixvoro.jcxiyi.message.Message_1007;
import com.ixvoro.jcxiyi.message.Message_1015;
import com.ixvoro.jcxiyi.message.MessageResponse;
import com.ixvoro.jcxiyi.util.AACom;
import com.ixvoro.jcxiyi.util.AAComShare;
import com.ixvoro.jcxiyi.webservice.DesUtil;
import com.ixvoro.jcxiyi.webservice.MessageHelper;

/**
 * Base of the job tests: the stand-in server runs on 127.0.0.1:8008 and the app's server setting
 * points at it. Helpers drive the main looper while the app's tasks talk to the server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {
	public static final String PASSWORD = "123456";

	static {
		System.setProperty("jcxiyi.server", "http://127.0.0.1");
	}

	protected Application app;

	@Before
	public void startServer() {
		backend.StandInServer.start(Integer.parseInt(MessageHelper.BasePort));
		app = RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until cond holds (tasks and downloads run on real threads); 15 s at most. */
	public static void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Sends one message through the app's own request code; the reply must be a success. */
	public <T> T call(Object msg, Class<T> replyType) throws Exception {
		MessageResponse r = MessageHelper.GetReturnMsg(AACom.getStrMsgRequest(app, msg));
		assertEquals("", r.ErrMsg);
		return AACom.getGson().fromJson(r.MsgContent, replyType);
	}

	/** Registers a new user with PASSWORD and returns the phone number. */
	public String newUser() throws Exception {
		String phone = "13" + String.format("%09d", (System.nanoTime() / 1000) % 1000000000L);
		Message_1007 code = new Message_1007();
		code.LoginName = phone;
		call(code, Object.class);
		Message_1015 reg = new Message_1015();
		reg.LoginName = phone;
		reg.Password = PASSWORD;
		reg.TJRSJH = "";
		call(reg, Object.class);
		return phone;
	}

	/** Logs the user in and stores the reply as the Login screen does. */
	public Message_1002 logIn(String phone) throws Exception {
		Message_1001 msg = new Message_1001();
		msg.LoginName = phone;
		msg.Password = PASSWORD;
		MessageResponse r = MessageHelper.GetReturnMsg(AACom.getStrMsgRequest(app, msg));
		assertEquals("", r.ErrMsg);
		AAComShare.setStrToTemp(app, "LoginName", phone);
		AAComShare.setStrToTemp(app, "msg1002", DesUtil.toHexByte(r.MsgContent));
		Message_1002 user = AAComShare.getMsg1002(app);
		AAComShare.setStrToTemp(app, "UserId", user.id);
		return user;
	}

	/** A logged-in new user. */
	public Message_1002 newLoggedInUser() throws Exception {
		return logIn(newUser());
	}

	/** The shop's side: posts a form to the server's operator call and returns its answer. */
	public static String operator(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(MessageHelper.BaseHttp + ":"
				+ MessageHelper.BasePort + path).openConnection();
		c.setDoOutput(true);
		c.setRequestMethod("POST");
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes("UTF-8"));
		}
		assertEquals(200, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			in.transferTo(buf);
			return buf.toString("UTF-8");
		}
	}
}
