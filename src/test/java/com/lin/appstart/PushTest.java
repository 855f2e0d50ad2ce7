/*
 * Checks push handling on the application object. Each test hands a JSON message to the push
 * agent's deliver or click and drains the main looper so the handlers run. It then inspects the
 * posted notifications, the handler's log lines under tag "zhou", or the latest toast. A custom
 * message posts nothing and only logs. builder_id 1 gets the app's own notification layout, while
 * any other id gets the default one. A click whose after_open is go_custom shows its custom text.
 */
package com.lin.appstart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lin.AppTest;
import com.solnolia.ihome.R;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Push messages reach the handlers MyApplication sets up, and enables, when the app starts. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private void deliver(String json) throws Exception {
		PushAgent.getInstance(app).deliver(new UMessage(new JSONObject(json)));
		// Runs whatever the delivery left on the main looper, so the asserts below see its
		// effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<Notification> posted() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// An empty list means no notification was posted in this test.
		return shadowOf(nm).getAllNotifications();
	}

	@Test
	public void customMessageReachesHandlerAndBuilder1ShowsCustomView() throws Exception {
		assertTrue(app instanceof MyApplication);
		// the start registers the device for push: the register callback's broadcast went out
		AppTest.start();
		// Registration is seen only as a broadcast carrying MyApplication's callback action, and
		// no message is needed for it.
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> MyApplication.CALLBACK_RECEIVER_ACTION.equals(i.getAction())));
		deliver("{\"display_type\":\"custom\",\"custom\":\"水费已出账\"}");
		// A custom message shows nothing to the user; its only trace is the log line checked
		// below.
		assertTrue(posted().isEmpty());
		boolean handled = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("zhou")) {
			// With |=, handled stays true once any line under the tag matches exactly, whatever
			// was logged after it.
			handled |= item.msg.equals("dealWithCustomMessage  msg.custom==水费已出账");
		}
		assertTrue(handled);

		deliver("{\"display_type\":\"notification\",\"builder_id\":1,\"title\":\"停水通知\",\"text\":\"明天9点停水\"}");
		assertEquals(1, posted().size());
		Notification n = posted().get(0);
		// builder_id 1 must use the app's RemoteViews layout. Inflating it into a throwaway
		// FrameLayout lets the test read the title and text the builder filled in.
		assertEquals(R.layout.notification_view, n.contentView.getLayoutId());
		View v = n.contentView.apply(app, new FrameLayout(app));
		assertEquals("停水通知", ((TextView) v.findViewById(R.id.notification_title)).getText().toString());
		assertEquals("明天9点停水", ((TextView) v.findViewById(R.id.notification_text)).getText().toString());
	}

	@Test
	public void otherBuilderIdGetsDefaultNotification() throws Exception {
		// No AppTest.start() here: the handlers must already be in place once the application
		// object exists.
		deliver("{\"display_type\":\"notification\",\"builder_id\":0,\"title\":\"缴费提醒\",\"text\":\"请缴物业费\"}");
		assertEquals(1, posted().size());
		Notification n = posted().get(0);
		// A null contentView also passes, because a default notification can keep its title and
		// text only in the extras read below.
		assertTrue(n.contentView == null || n.contentView.getLayoutId() != R.layout.notification_view);
		assertEquals("缴费提醒", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("请缴物业费", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void clickWithCustomActionShowsItsText() throws Exception {
		PushAgent.getInstance(app).click(new UMessage(new JSONObject(
				"{\"builder_id\":1,\"after_open\":\"go_custom\",\"custom\":\"打开缴费\"}")));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("打开缴费", ShadowToast.getTextOfLatestToast());
	}
}
