/*
 * Robolectric checks of two pieces that run without a screen or server. One is the saved login
 * reply, held in shared storage as DesUtil hex and read back by AAComShare.getMsg1002. The other
 * is the request envelope that AACom builds around a message.
 */
package com.ixvoro.jcxiyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.ixvoro.jcxiyi.message.Message_1002;
import com.ixvoro.jcxiyi.message.Message_2001;
import com.ixvoro.jcxiyi.message.MessageRequest;
import com.ixvoro.jcxiyi.util.AACom;
import com.ixvoro.jcxiyi.util.AAComShare;
import com.ixvoro.jcxiyi.webservice.DesUtil;

/** First-commit code that needs no screen and no server. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {

	@Test
	public void storedLoginReplyReadsBackAndStaysEncrypted() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Nothing stored yet reads as null rather than as an empty reply.
		assertNull(AAComShare.getMsg1002(app));
		String json = "{\"id\":\"7\",\"sjh\":\"13900000000\",\"nc\":\"小明\",\"jbs\":\"12.5\"}";
		AAComShare.setStrToTemp(app, "msg1002", DesUtil.toHexByte(json));
		assertNotEquals(json, AAComShare.getStrFrTemp(app, "msg1002"));
		Message_1002 back = AAComShare.getMsg1002(app);
		assertEquals("7", back.id);
		assertEquals("小明", back.nc);
		assertEquals("12.5", back.jbs);
		// Text that won't decode also reads as null instead of throwing.
		AAComShare.setStrToTemp(app, "msg1002", "not-hex");
		assertNull(AAComShare.getMsg1002(app));
	}

	@Test
	public void messageRequestCarriesItsNumberAndContent() throws Exception {
		Message_2001 msg = new Message_2001();
		msg.PageCount = "2";
		MessageRequest req = AACom.getGson().fromJson(
				AACom.getStrMsgRequest(RuntimeEnvironment.getApplication(), msg), MessageRequest.class);
		// The message's number travels as MsgID, and MsgContent holds the message itself as JSON
		// that parses back to the same class.
		assertEquals("2001", req.MsgID);
		assertEquals("2", AACom.getGson().fromJson(req.MsgContent, Message_2001.class).PageCount);
		// MD5 is checked only by its length, since a hex MD5 digest is 32 characters.
		assertEquals(32, req.MD5.length());
		assertEquals("1", req.VersionNumber);
	}
}
