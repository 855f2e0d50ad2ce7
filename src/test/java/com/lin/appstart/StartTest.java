/*
 * Starts the app as the launcher would and checks where it lands. As a guest the main screen opens
 * with intent extra shouye and the default community. A correct saved login opens it with denglu
 * and stores islogin and uid, while a wrong password falls back to guest. Other tests drive the
 * shell's tabs, the back-press quit dialog, a recreated main screen and a failed update download.
 * The userInfo preferences carry login state between the app and the asserts; show renders the
 * guest home screen to a PNG.
 */
package com.lin.appstart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.lin.AppTest;
import com.lin.home.personal.childpage.Activity_Personal_Login;
import com.lin.home.personal.childpage.AssociationArea;
import com.lin.home.personal.childpage.PerfectInformation;
import com.solnolia.ihome.R;

/** The start, as a guest and with a saved login, and the main shell. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}

	private static void saveLogin(String name, String password) {
		// commit writes synchronously, so the login is stored before the app's start reads it.
		prefs().edit().putString("name", name).putString("password", password).commit();
	}

	@Test
	public void guestStartReachesHomeWithDefaultCommunity() throws Exception {
		MainActivity main = AppTest.start();
		assertEquals("shouye", main.getIntent().getStringExtra("intent"));
		Button community = (Button) main.findViewById(R.id.choosecommunity);
		// The community id is stored only after the screen opens, so the test waits for it before
		// reading the button.
		AppTest.waitFor(() -> !prefs().getString("community_id", "").isEmpty());
		assertEquals("阳光花园", community.getText().toString());
		// The default is true, so this fails unless islogin was actually stored as false.
		assertFalse(prefs().getBoolean("islogin", true));
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("iHome").isVisible());
		show(main.getWindow().getDecorView());
	}

	@Test
	public void savedLoginLogsInOnStart() {
		saveLogin("13800000001", "123456");
		MainActivity main = AppTest.start();
		assertEquals("denglu", main.getIntent().getStringExtra("intent"));
		// The default is false here, so the key must have been stored as true.
		assertTrue(prefs().getBoolean("islogin", false));
		assertFalse(prefs().getString("uid", "").isEmpty());
		assertEquals("阳光花园", ((Button) main.findViewById(R.id.choosecommunity)).getText().toString());
	}

	@Test
	public void wrongSavedPasswordStartsAsGuest() {
		saveLogin("13800000001", "wrong");
		MainActivity main = AppTest.start();
		assertEquals("shouye", main.getIntent().getStringExtra("intent"));
		assertFalse(prefs().getBoolean("islogin", true));
	}

	@Test
	public void shellTabsAskGuestsToLogInAndBackAsksToQuit() {
		MainActivity main = AppTest.start();
		main.findViewById(R.id.convenience).performClick();
		AppTest.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("ConvenienceFragment") != null);
		// Switching tabs hides the home fragment rather than keeping it visible.
		assertFalse(main.getSupportFragmentManager().findFragmentByTag("iHome").isVisible());

		main.findViewById(R.id.feedback).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		// started takes each intent off the queue, so each of the three guest taps is checked on
		// its own.
		assertEquals(Activity_Personal_Login.class.getName(), AppTest.started(main).getComponent().getClassName());
		main.findViewById(R.id.shop_car_image).performClick();
		assertEquals(Activity_Personal_Login.class.getName(), AppTest.started(main).getComponent().getClassName());
		main.findViewById(R.id.imageView1).performClick();
		assertEquals(Activity_Personal_Login.class.getName(), AppTest.started(main).getComponent().getClassName());

		main.findViewById(R.id.iHome).performClick();
		AppTest.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("iHome").isVisible());
		main.onBackPressed();
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否退出程序", shadowOf(quit).getMessage().toString());
		quit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The positive button finishes the main screen, and waitFor runs the looper until that
		// shows.
		AppTest.waitFor(main::isFinishing);
	}

	@Test
	public void topRightIconLeadsALoggedInUserToLinkedCommunitiesOrProfile() {
		saveLogin("13800000001", "123456");
		MainActivity main = AppTest.start();
		main.findViewById(R.id.imageView1).performClick();
		Intent linked = AppTest.started(main);
		assertEquals(AssociationArea.class.getName(), linked.getComponent().getClassName());
		// For a logged-in user the top-right icon opens the linked communities with isquehuan set.
		assertTrue(linked.getBooleanExtra("isquehuan", false));

		main.findViewById(R.id.feedback).performClick();
		AppTest.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("FeedbackFragment") != null);

		// With community_id "0", imageView2 asks the user to complete the profile, and confirming
		// leads to PerfectInformation.
		prefs().edit().putString("community_id", "0").commit();
		main.findViewById(R.id.imageView2).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(PerfectInformation.class.getName(), AppTest.started(main).getComponent().getClassName());
	}

	@Test
	public void aRotatedMainScreenKeepsOneHomePage() {
		AppTest.server();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("intent", "shouye")).setup();
		main.recreate();
		// A condition that is already true makes waitFor idle the looper just once, for 50 ms.
		AppTest.waitFor(() -> true);
		// After the recreate the back stack must still hold one home entry, not one per creation.
		assertEquals(1, main.get().getSupportFragmentManager().getBackStackEntryCount());
		assertTrue(main.get().getSupportFragmentManager().findFragmentByTag("iHome").isVisible());
	}

	@Test
	public void aFailedUpdateDownloadStillLeadsToTheMainScreen() {
		AppTest.server();
		Context app = RuntimeEnvironment.getApplication();
		// Version code 0 makes the installed app look older, so the launcher's check offers the
		// update dialog waited for below.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).setLongVersionCode(0);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// a folder stands where the download is written: the write fails
		new File(Environment.getExternalStorageDirectory(), "yuejia/download/悦家.apk").mkdirs();
		Activity launcher = AppTest.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		AppTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Even when the download fails, the launcher still starts the main screen and reports the
		// failure in a toast.
		assertEquals(MainActivity.class.getName(), AppTest.started(launcher).getComponent().getClassName());
		assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
	}

	/** Prints the texts the screen shows and writes its picture to target/screens/start.png. */
	private static void show(View root) throws Exception {
		// A detached decor view has no size until measured and laid out, so both steps run with an
		// exact 480x800.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		System.out.println("Screen texts:" + texts);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		// Real pixels are drawn only because the class runs in NATIVE graphics mode.
		root.draw(new Canvas(bitmap));
		File out = new File("target/screens/start.png");
		out.getParentFile().mkdirs();
		try (FileOutputStream stream = new FileOutputStream(out)) {
			// PNG is lossless, so the quality value of 100 does not change the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
	}

	private static void collect(View view, StringBuilder texts) {
		// Invisible and gone views are skipped together with all their children, so only texts on
		// screen are printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are skipped, and each text goes on its own indented line.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append("\n  ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
