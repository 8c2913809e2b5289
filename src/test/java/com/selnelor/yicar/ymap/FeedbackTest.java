/*
 * Checks the feedback screen in three cases: a too-short entry is refused with a tip, a good entry
 * reaches the test server and the screen thanks the user and closes, and a send with the network
 * cut shows a tip and leaves the screen open.
 */
package com.selnelor.yicar.ymap;

import android.widget.EditText;

import com.selnelor.yicar.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FeedbackTest extends AppTest {

	@Test
	public void feedbackIsCheckedSentAndThanked() throws Exception {
		CallBackActivity c = Robolectric.buildActivity(CallBackActivity.class).setup().get();
		EditText text = c.findViewById(R.id.feed_back_text);
		// Four characters with its spaces but one without them, so the length check must be
		// counting the trimmed text.
		text.setText("  好 ");
		c.findViewById(R.id.callSubmit).performClick();
		assertEquals("反馈内容必须大于3个字符", toast());

		text.setText("找车位很方便 & 准确");
		c.findViewById(R.id.callSubmit).performClick();
		waitFor("the thanks", () -> "感谢您的反馈!".equals(toast()));
		assertTrue(c.isFinishing());
		// The server's newest entry must equal the typed text, ampersand included.
		assertEquals("找车位很方便 & 准确", server.feedbacks().get(server.feedbacks().size() - 1));
	}

	@Test
	public void withoutTheServerTheNetworkTipShows() throws Exception {
		CallBackActivity c = Robolectric.buildActivity(CallBackActivity.class).setup().get();
		((EditText) c.findViewById(R.id.feed_back_text)).setText("找车位很方便");
		// Points the HTTP proxy at port 1, where the request cannot connect, so the send fails.
		System.setProperty("http.proxyPort", "1");
		c.findViewById(R.id.callSubmit).performClick();
		waitFor("the network tip", () -> "网络异常,请稍候再试".equals(toast()));
		assertFalse(c.isFinishing());
	}
}
