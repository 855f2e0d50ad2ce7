/*
 * Drives the personal tab and the screens it opens from the app's launch through AppTest, checking
 * toasts, the "userInfo" preferences and which activities each tap starts. Almost every step
 * follows one pattern: act on a view, then AppTest.waitFor a condition, because server answers and
 * dialog contents arrive asynchronously. startAs writes credentials before starting so the app
 * logs in by itself. restart relaunches through the package's launcher intent, so the values read
 * after it come from what the server and the preferences now hold. searchOffline and
 * tapUnreachable exercise the no-network and no-answer paths; tapUnreachable's callers then repeat
 * the same tap with the server reachable. The tests rely on seeded users reached by phone number:
 * 13800000001 has uid 1 and two linked communities, and 13800000002 has uid 2 and no community.
 */
package com.lin.home.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lin.AppTest;
import com.lin.appstart.MainActivity;
import com.lin.home.ihome.childpage.MyIntegral;
import com.lin.home.personal.childpage.Activity_Personal_Login;
import com.lin.home.personal.childpage.Activity_Personal_Registration;
import com.lin.home.personal.childpage.AddAssociationArea;
import com.lin.home.personal.childpage.AssociationArea;
import com.lin.home.personal.childpage.Disclaimer;
import com.lin.home.personal.childpage.ModifyHead;
import com.lin.home.personal.childpage.PerfectInformation;
import com.lin.home.personal.childpage.RetrievePassword;
import com.solnolia.ihome.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The personal tab's screens, run from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {

	/**
	 * Every preference this test reads or writes lives in the "userInfo" file, the same file
	 * Resident.start fills for auto-login.
	 */
	private static SharedPreferences sp() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}

	/** The start with a saved login (as the login screen leaves it), which auto-logs in. */
	private static MainActivity startAs(String name) {
		// commit() writes synchronously, so the credentials are stored before AppTest.start lets
		// the app read them.
		sp().edit().putString("name", name).putString("password", "123456").commit();
		MainActivity main = AppTest.start();
		// The "denglu" extra on the MainActivity that was reached shows that the saved login went
		// through, rather than the app opening as a guest.
		assertEquals("denglu", main.getIntent().getStringExtra("intent"));
		return main;
	}

	/** The app's start again, without resetting the server. */
	private static <T extends Activity> T restart() {
		Context app = RuntimeEnvironment.getApplication();
		// The launcher activity is opened first, then the activity it starts. T is inferred at the
		// call site, so a caller that expects the wrong class fails with ClassCastException at its
		// assignment.
		Activity launcher = AppTest.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		return AppTest.open(AppTest.started(launcher));
	}

	/** Taps the personal tab and returns the tab's view. */
	private static View personal(FragmentActivity main) {
		// The tab switch commits its fragment transaction later, so the fragment is looked up by
		// its tag until both it and its view exist. The one-element array lets the lambda store a
		// result, since a lambda can only capture effectively final locals.
		main.findViewById(R.id.personal).performClick();
		Fragment[] f = new Fragment[1];
		AppTest.waitFor(() -> (f[0] = main.getSupportFragmentManager().findFragmentByTag("PersonalFragment")) != null
				&& f[0].getView() != null);
		return f[0].getView();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void toast(String text) {
		AppTest.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits for the chooser dialog's list (city or community) and picks the row showing name. */
	private static void choose(String name) {
		// The list is taken from the latest dialog, so the chooser must already be open when this
		// is called.
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_chooseaddress);
		int[] at = { -1 };
		// On each pass of the wait, every row is built with getView and its title compared. at[0]
		// stays -1 until a match appears, for example while the chooser's data is still loading.
		// If two rows match, the later one wins.
		AppTest.waitFor(() -> {
			ListAdapter a = list.getAdapter();
			for (int i = 0; a != null && i < a.getCount(); i++) {
				if (name.equals(((TextView) a.getView(i, null, list).findViewById(R.id.title_chooseadress_list)).getText().toString())) {
					at[0] = i;
				}
			}
			return at[0] >= 0;
		});
		// Both the position and the id are passed as at[0], and the view argument is null.
		list.performItemClick(null, at[0], at[0]);
	}

	/** The SMS code last sent to phone (the SMS stand-in writes it to the log). */
	private static String smsCode(String phone) {
		// Only the latest SmsGateway log entry is read, so the code must be fetched after each
		// send and before any other send.
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SmsGateway");
		String msg = logs.get(logs.size() - 1).msg;
		assertTrue(msg, msg.contains(phone));
		// The search for six digits starts at the first colon, so an 11-digit phone number written
		// before it is not taken as the code. A message with no colon makes indexOf return -1, and
		// substring then throws.
		Matcher m = Pattern.compile("\\d{6}").matcher(msg.substring(msg.indexOf(':')));
		assertTrue(m.find());
		return m.group();
	}

	/** Once the open chooser's list is in, taps search with no network: the progress dialog goes with the network toast. */
	private static void searchOffline() {
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_chooseaddress);
		// The search is tapped only after the chooser's first load has finished, so the toast can
		// only come from the search itself.
		AppTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network info is saved and put back at the end, so the steps after this run
		// online again.
		NetworkInfo net = cm.getActiveNetworkInfo();
		// This NetworkInfo reports Wi-Fi as disconnected and not connected.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
		ShadowDialog.getLatestDialog().findViewById(R.id.search).performClick();
		toast("请检查网络");
		// After the toast, the latest dialog must be closed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(cm).setActiveNetworkInfo(net);
	}

	/** Taps id with the server out of reach: the progress dialog goes and the screen stays. */
	private static void tapUnreachable(Activity a, int id) {
		// Inside the unreachable block, the wait for the latest dialog to close shows that the
		// request ended even though it got no answer.
		AppTest.unreachable(() -> {
			click(a, id);
			AppTest.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		});
		// The screen must still be open, so the caller can repeat the same tap once the server
		// answers.
		assertFalse(a.isFinishing());
	}

	private static void confirm(AlertDialog dialog) {
		// Every dialog this test confirms is accepted through its positive button.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	// A guest logs in from the personal tab (empty field, wrong password, unknown user first), then signs out.
	@Test
	public void loginAndSignOut() {
		// Plain start with nothing saved: the tab shows the login button and hides the profile
		// area.
		MainActivity main = AppTest.start();
		View tab = personal(main);
		assertEquals(View.VISIBLE, tab.findViewById(R.id.button_personal_login).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.data_layout).getVisibility());
		tab.findViewById(R.id.button_personal_login).performClick();
		Activity_Personal_Login login = AppTest.follow(main, Activity_Personal_Login.class);

		// The checks run in this order, each waiting for its toast before the fields change: empty
		// password, wrong password, unknown user.
		type(login, R.id.user_name, "13800000001");
		type(login, R.id.password, "");
		click(login, R.id.button_login);
		toast("密码不能为空");
		type(login, R.id.password, "000000");
		click(login, R.id.button_login);
		toast("密码错误");
		type(login, R.id.user_name, "13899999999");
		type(login, R.id.password, "123456");
		click(login, R.id.button_login);
		toast("用户名不存在");
		type(login, R.id.user_name, "13800000001");
		// With the right credentials, an attempt that gets no answer comes first, then the same
		// tap succeeds.
		tapUnreachable(login, R.id.button_login);
		click(login, R.id.button_login);
		toast("登录成功");
		MainActivity main2 = AppTest.follow(login, MainActivity.class);
		assertEquals("denglu", main2.getIntent().getStringExtra("intent"));
		// 13800000001 is stored with uid "1", which is the uid Resident.start also waits for.
		assertEquals("1", sp().getString("uid", ""));

		View tab2 = personal(main2);
		assertEquals(View.VISIBLE, tab2.findViewById(R.id.data_layout).getVisibility());
		AppTest.waitFor(() -> text(tab2, R.id.nick_name).equals("张三"));
		tab2.findViewById(R.id.sign_out).performClick();
		MainActivity main3 = AppTest.follow(main2, MainActivity.class);
		// The defaults are chosen so that a missing key would fail: getBoolean's default true
		// passes only if false was written, and getString's default null passes only if "" was
		// written.
		assertFalse(sp().getBoolean("islogin", true));
		assertEquals("", sp().getString("password", null));
		assertEquals(View.VISIBLE, personal(main3).findViewById(R.id.button_personal_login).getVisibility());
	}

	// Registration with the disclaimer, the city and community pickers and the SMS code; a taken name first.
	@Test
	public void register() {
		MainActivity main = AppTest.start();
		personal(main).findViewById(R.id.button_personal_login).performClick();
		Activity_Personal_Login login = AppTest.follow(main, Activity_Personal_Login.class);
		click(login, R.id.button_registration);
		Activity_Personal_Registration reg = AppTest.follow(login, Activity_Personal_Registration.class);

		// Tapping the checkbox's label opens the disclaimer screen and does not tick the box,
		// which is ticked directly later on.
		click(reg, R.id.checkbox_text);
		Disclaimer disclaimer = AppTest.follow(reg, Disclaimer.class);
		WebView web = (WebView) disclaimer.findViewById(R.id.disclaimer);
		// The disclaimer is loaded as data into a WebView, so the wait runs until the loaded text
		// contains its heading.
		AppTest.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null
				&& shadowOf(web).getLastLoadDataWithBaseURL().data.contains("免责声明"));

		// The first city tap goes through the offline search, which closes the chooser, so a
		// second tap is needed to open it again and pick.
		click(reg, R.id.city);
		searchOffline();
		click(reg, R.id.city);
		choose("北京");
		click(reg, R.id.quarter);
		choose("翠湖苑");
		assertEquals("翠湖苑", ((TextView) reg.findViewById(R.id.quarter)).getText().toString());

		type(reg, R.id.user_name, "13800000001");
		click(reg, R.id.getyzm);
		String code = smsCode("13800000001");
		// The password contains + and &, which form encoding treats specially.
		type(reg, R.id.password, "abc+12&x");
		type(reg, R.id.passwords, "abc+12&x");
		// Validation runs in this order: the unticked disclaimer, then the empty code, then the
		// server's answer that the user exists.
		click(reg, R.id.button_registration);
		toast("请勾选免责申明");
		((CheckBox) reg.findViewById(R.id.checkbox)).setChecked(true);
		click(reg, R.id.button_registration);
		toast("验证码不能为空");
		type(reg, R.id.yzm, code);
		click(reg, R.id.button_registration);
		toast("用户已存在");

		// the code holds only for the phone it was sent to: another phone needs its own
		type(reg, R.id.user_name, "13800000009");
		click(reg, R.id.button_registration);
		toast("验证码不正确");
		// The main looper's clock is moved on by 60 s before a second code is requested, so
		// everything that waits on that clock has run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		click(reg, R.id.getyzm);
		type(reg, R.id.yzm, smsCode("13800000009"));
		tapUnreachable(reg, R.id.button_registration);
		click(reg, R.id.button_registration);
		toast("登录成功");
		MainActivity main2 = AppTest.follow(reg, MainActivity.class);
		assertEquals("denglu", main2.getIntent().getStringExtra("intent"));
		// After registering, the saved name is the new phone number and the login flag is set.
		assertEquals("13800000009", sp().getString("name", ""));
		assertTrue(sp().getBoolean("islogin", false));
		// the new user has no city yet ("0"), so the government services keep asking for one
		assertFalse(sp().contains("city_id_zwfw"));
		// the password was stored as typed: the next start logs in with it
		assertEquals("denglu", restart().getIntent().getStringExtra("intent"));
	}

	// Forgotten password: SMS code (a wrong one first), new password; the next start logs in with it.
	@Test
	public void retrievePassword() {
		MainActivity main = AppTest.start();
		personal(main).findViewById(R.id.button_personal_login).performClick();
		Activity_Personal_Login login = AppTest.follow(main, Activity_Personal_Login.class);
		click(login, R.id.retrieve_password);
		RetrievePassword rp = AppTest.follow(login, RetrievePassword.class);

		type(rp, R.id.user_name, "13800000002");
		click(rp, R.id.getyzm);
		String code = smsCode("13800000002");
		// The wrong code is chosen so it can never match the real one: 222222 when the real code
		// is 111111, and 111111 otherwise.
		type(rp, R.id.yzm, code.equals("111111") ? "222222" : "111111");
		type(rp, R.id.password, "abcdef");
		type(rp, R.id.passwords, "abcdef");
		click(rp, R.id.determine);
		toast("验证码不正确");
		type(rp, R.id.yzm, code);
		click(rp, R.id.determine);
		toast("密码修改成功");
		// A successful change closes the screen and overwrites the saved password with the new
		// one.
		assertTrue(rp.isFinishing());
		assertEquals("abcdef", sp().getString("password", ""));

		MainActivity main2 = restart();
		assertEquals("denglu", main2.getIntent().getStringExtra("intent"));
		// The relaunch logs in as uid "2", the user whose password was just changed.
		assertEquals("2", sp().getString("uid", ""));
	}

	// The tab shows the user's profile and saves edits.
	@Test
	public void profile() {
		MainActivity main = startAs("13800000001");
		View tab = personal(main);
		AppTest.waitFor(() -> text(tab, R.id.nick_name).equals("张三"));
		// The radio button nan is checked for the seeded user, and the tab shows the mailbox and
		// points from the server.
		assertTrue(((RadioButton) tab.findViewById(R.id.nan)).isChecked());
		assertEquals("zs@example.com", text(tab, R.id.mailbox));
		assertEquals("我的积分：300", text(tab, R.id.myintegral));

		((EditText) tab.findViewById(R.id.nick_name)).setText("小张");
		((RadioButton) tab.findViewById(R.id.nv)).setChecked(true);
		((EditText) tab.findViewById(R.id.car_no)).setText("京B 54321");
		tab.findViewById(R.id.preservation).performClick();
		toast("保存成功");

		// Reopening after restart makes the checked values come from the server, not from the
		// views that were edited.
		View tab2 = personal(restart());
		AppTest.waitFor(() -> text(tab2, R.id.nick_name).equals("小张"));
		assertTrue(((RadioButton) tab2.findViewById(R.id.nv)).isChecked());
		assertEquals("京B 54321", text(tab2, R.id.car_no));
	}

	// A user without a community is asked to complete the profile, chooses one, and goes on.
	@Test
	public void perfectInformation() {
		// User 2 has no community, so the top-right icon shows a prompt instead of moving on.
		MainActivity main = startAs("13800000002");
		click(main, R.id.imageView2);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请完善个人信息", shadowOf(ask).getMessage().toString());
		confirm(ask);
		PerfectInformation pi = AppTest.follow(main, PerfectInformation.class);

		// Saving with no city chosen toasts the error before anything is sent.
		click(pi, R.id.preservation);
		toast("城市不能为空");
		click(pi, R.id.city);
		choose("上海");
		click(pi, R.id.quarter);
		choose("浦江小区");
		click(pi, R.id.preservation);
		toast("保存成功");
		MainActivity main2 = AppTest.follow(pi, MainActivity.class);
		// After saving, the chosen community and city are in the preferences, including
		// city_id_zwfw.
		assertEquals("4", sp().getString("community_id", ""));
		assertEquals("浦江小区", sp().getString("community_name", ""));
		assertEquals("上海", sp().getString("city_name", ""));
		assertEquals("2", sp().getString("city_id_zwfw", ""));

		// the same prompt now goes on (to the linked communities); the server kept the community
		click(main2, R.id.imageView2);
		// AppTest.started(main2) gives the intent main2 started. Its component shows that the
		// prompt now leads to AssociationArea.
		assertEquals(AssociationArea.class.getName(), AppTest.started(main2).getComponent().getClassName());
		// After relaunching, community_id is still "4", so the value came back from the server.
		restart();
		assertEquals("4", sp().getString("community_id", ""));
	}

	// A new picture from the camera goes to cropping; one from the album is cropped and uploaded.
	@Test
	public void headPicture() throws Exception {
		MainActivity main = startAs("13800000001");
		personal(main).findViewById(R.id.head).performClick();
		ModifyHead mh = AppTest.follow(main, ModifyHead.class);
		click(mh, R.id.head);
		// The photograph button starts the camera for a result, and its EXTRA_OUTPUT uri is where
		// the picture is expected.
		ShadowDialog.getLatestDialog().findViewById(R.id.photograph).performClick();
		ShadowActivity.IntentForResult shot = shadowOf(mh).getNextStartedActivityForResult();
		Uri picture = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A 240×240 JPEG is written to that uri to play the part of the camera's picture before
		// the result is delivered.
		try (OutputStream o = mh.getContentResolver().openOutputStream(picture)) {
			Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
		// The camera's result carries no data. The screen then starts cropping on the same uri it
		// handed to the camera.
		shadowOf(mh).receiveResult(shot.intent, Activity.RESULT_OK, null);
		assertEquals(picture, shadowOf(mh).getNextStartedActivityForResult().intent.getData());
		ShadowDialog.getLatestDialog().findViewById(R.id.album).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(mh).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The album result carries a media uri, and the screen answers with a crop request.
		shadowOf(mh).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		ShadowActivity.IntentForResult crop = shadowOf(mh).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// the crop screen writes its output where it was asked to
		File out = new File(((Uri) crop.intent.getParcelableExtra("output")).getPath());
		out.getParentFile().mkdirs();
		try (FileOutputStream f = new FileOutputStream(out)) {
			Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
		}
		shadowOf(mh).receiveResult(crop.intent, Activity.RESULT_OK, null);
		// Once the cropped result comes back, the save button becomes visible.
		assertEquals(View.VISIBLE, mh.findViewById(R.id.preservation_head).getVisibility());
		click(mh, R.id.preservation_head);
		toast("保存成功");
		AppTest.follow(mh, MainActivity.class);
		// The saved head name must differ from "p5.png", and the file served under Uploads with
		// that name must be exactly as long as the cropped file.
		String head = sp().getString("head", "");
		assertFalse(head.equals("p5.png"));
		try (InputStream in = new URL("http://203.0.113.10/yuejia/Uploads/" + head).openStream()) {
			assertEquals(out.length(), in.readAllBytes().length);
		}
	}

	// My points, from the personal tab.
	@Test
	public void points() {
		MainActivity main = startAs("13800000001");
		// With the server unreachable, the points screen opens and is left for one second of wall
		// time, then closed by hand. The retry below runs with the server reachable.
		AppTest.unreachable(() -> {
			personal(main).findViewById(R.id.myintegral).performClick();
			MyIntegral off = AppTest.follow(main, MyIntegral.class);
			long until = System.currentTimeMillis() + 1000;
			AppTest.waitFor(() -> System.currentTimeMillis() > until);// no answer: the screen stays
			off.finish();
		});
		personal(main).findViewById(R.id.myintegral).performClick();
		MyIntegral mi = AppTest.follow(main, MyIntegral.class);
		ListView list = (ListView) mi.findViewById(R.id.listview);
		// The wait runs until more than three entries have loaded.
		AppTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 3);
		// A ListView with headers wraps its adapter, so adapter positions count the headers too.
		// With one header, for example, position 1 is the first entry.
		int first = list.getHeaderViewsCount();
		View row = list.getAdapter().getView(first, null, list);
		assertEquals("签到", text(row, R.id.title));
		assertEquals("+50积分", text(row, R.id.number));
	}

	// Linked communities: the list, adding one (over the limit first), deleting one.
	@Test
	public void linkedCommunities() {
		MainActivity main = startAs("13800000001");
		personal(main).findViewById(R.id.association_area).performClick();
		AssociationArea area = AppTest.follow(main, AssociationArea.class);
		ListView list = (ListView) area.findViewById(R.id.listview);
		// The seeded user starts with two linked communities.
		AppTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

		click(area, R.id.add_title);
		AddAssociationArea add = AppTest.follow(area, AddAssociationArea.class);
		// An empty submit toasts the city error before anything is sent.
		click(add, R.id.tijiao_title);
		toast("城市不能为空");
		click(add, R.id.city);
		searchOffline();
		click(add, R.id.city);
		choose("北京");
		click(add, R.id.quarter);
		choose("翠湖苑");
		type(add, R.id.floor_no, "5");
		type(add, R.id.room_no, "501");
		type(add, R.id.owner_name, "张三");
		click(add, R.id.tijiao_title);
		// With two communities already linked, the server turns the third down.
		toast("关联小区不能超过2个");

		// A fresh row is built with getView and its delete button clicked. This relies on the
		// adapter setting the button's click listener when it builds the row.
		list.getAdapter().getView(1, null, list).findViewById(R.id.delete).performClick();
		confirm(ShadowAlertDialog.getLatestAlertDialog());
		toast("删除成功");
		// After the delete is confirmed, the list on AssociationArea drops to one row. The add
		// screen is still open, and its filled-in form is submitted again next.
		assertEquals(1, list.getAdapter().getCount());

		// A submit that gets no answer comes first. The retry then returns to AssociationArea with
		// two rows.
		tapUnreachable(add, R.id.tijiao_title);
		click(add, R.id.tijiao_title);
		toast("提交关联成功，请等待审核");
		AssociationArea area2 = AppTest.follow(add, AssociationArea.class);
		ListView list2 = (ListView) area2.findViewById(R.id.listview);
		AppTest.waitFor(() -> list2.getAdapter() != null && list2.getAdapter().getCount() == 2);
		View row = list2.getAdapter().getView(1, null, list2);
		// The new community is in the second row, marked as not yet reviewed.
		assertEquals("翠湖苑", text(row, R.id.community));
		assertEquals("未审核", text(row, R.id.status));
	}

	// Switching to another linked community from the main screen's top-right icon.
	@Test
	public void switchCommunity() {
		MainActivity main = startAs("13800000001");
		click(main, R.id.imageView2);
		AssociationArea area = AppTest.follow(main, AssociationArea.class);
		// Opened from the main screen's icon, the list hides its add button.
		assertEquals(View.GONE, area.findViewById(R.id.add_title).getVisibility());
		ListView list = (ListView) area.findViewById(R.id.listview);
		AppTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// Clicking the second row switches to that community. MainActivity is restarted with the
		// "quehuan" extra, and community_id_qh is stored.
		list.performItemClick(null, 1, 1);
		MainActivity main2 = AppTest.follow(area, MainActivity.class);
		assertEquals("quehuan", main2.getIntent().getStringExtra("intent"));
		assertEquals("4", sp().getString("community_id_qh", ""));
		assertEquals("浦江小区", ((TextView) main2.findViewById(R.id.choosecommunity)).getText().toString());
	}

	// The update check by hand: the latest version, then (an older version installed) the offered download.
	@Test
	public void updateCheck() throws Exception {
		MainActivity main = AppTest.start();
		View tab = personal(main);
		tab.findViewById(R.id.version_update).performClick();
		// The dialog appears only after the version check answers, so the wait covers both its
		// appearance and its message.
		AppTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("已是最新版"));
		confirm(ShadowAlertDialog.getLatestAlertDialog());

		// Setting the installed version code to 0 makes it older than the version the server
		// offers.
		shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).setLongVersionCode(0);
		// External storage is set to mounted before the second check, which then offers a
		// download.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		tab.findViewById(R.id.version_update).performClick();
		AppTest.waitFor(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("发现新版本"));
		confirm(ShadowAlertDialog.getLatestAlertDialog());
		// the stand-in's package is not signed like the app: the check turns it down
		toast("安装包校验失败");
	}
}
