/*
 * Tests the repair screens reached from the resident's community: the paged request list, feedback
 * on a handled request, a new request with a visit date and a voice memo, the office number for a
 * community with no repairs, and runs with the server unreachable. Tone feeds ShadowAudioRecord so
 * that recording gets real samples, and touch() sends down and up events to the record button
 * around a real sleep. Server state is read back as JSON over HTTP, including the uploaded memo's
 * bytes. rows() unwraps the header adapter so that counts cover request rows only.
 */
package com.lin.home.ihome.childpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lin.AppTest;
import com.lin.appstart.MainActivity;
import com.lin.home.personal.childpage.AssociationArea;
import com.lin.http.HttpInvoker;
import com.lin.view.CustomListView;
import com.solnolia.ihome.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.Calendar;

/** My community -> repairs (paged) -> new request with visit time and voice memo; rate a handled one. */
@RunWith(RobolectricTestRunner.class)
public class RepairTest {

	/** The microphone: a 440 Hz tone at the rate asked, delivered in real time. */
	private static class Tone implements ShadowAudioRecord.AudioRecordSource {
		/**
		 * A running sample index across reads keeps the sine continuous between buffers; the memo
		 * test reads it to learn how many samples were delivered.
		 */
		private long n;

		@Override
		public int readInShortArray(short[] buf, int offset, int size, boolean blocking) {
			for (int i = 0; i < size; i++) {
				// Sample n of a 440 Hz sine at 16 kHz with amplitude 8000, well inside the short
				// range; n = 0 gives 0.
				buf[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * n++ / 16000));
			}
			try {
				// Sleeps as long as the samples would take to play, so 1600 samples take 100 ms;
				// at least 1 ms, so a zero-size read still pauses.
				Thread.sleep(Math.max(1, size * 1000L / 16000));
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			// Every requested sample is filled, so the full size is reported.
			return size;
		}
	}

	private static ListAdapter rows(CustomListView list) {
		// Counts and views from the wrapped adapter leave out header and footer rows; the result
		// is null until the list has an adapter.
		return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static Activity_Guarantee repairs(MainActivity main) {
		Myxiaoqu community = Resident.myCommunity(main);
		community.findViewById(R.id.baoxui_layout).performClick();
		return AppTest.follow(community, Activity_Guarantee.class);
	}

	private static void touch(View v, int action) {
		long t = SystemClock.uptimeMillis();
		// A single-pointer event at (1, 1) with its down and event times set to now; it is
		// recycled after dispatch.
		MotionEvent e = MotionEvent.obtain(t, t, action, 1, 1, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void fileARequestWithVoiceMemoAndRateAHandledOne() throws Exception {
		// Storage is reported mounted and the tone installed before any screen opens, so the
		// recorder finds both.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowAudioRecord.setSource(new Tone());
		Activity_Guarantee repairs = repairs(Resident.start());
		CustomListView list = (CustomListView) repairs.findViewById(R.id.listview_guarantee);
		AppTest.waitFor(() -> rows(list) != null);
		assertEquals(3, rows(list).getCount());
		String[] states = { "报修中", "处理中", "已处理" };
		for (int i = 0; i < 3; i++) {
			View row = rows(list).getView(i, null, list);
			assertEquals(states[i], ((TextView) row.findViewById(R.id.result_guarantee_list)).getText().toString());
			// Only the handled request, row 2, shows the feedback button.
			assertEquals(i == 2 ? View.VISIBLE : View.GONE, row.findViewById(R.id.feebback).getVisibility());
		}

		// rate the handled repair
		rows(list).getView(2, null, list).findViewById(R.id.feebback).performClick();
		BaoXuiFeedbackActivity rate = AppTest.follow(repairs, BaoXuiFeedbackActivity.class);
		((RadioButton) rate.findViewById(R.id.manyi)).setChecked(true);
		((EditText) rate.findViewById(R.id.content)).setText("修得很快");
		rate.findViewById(R.id.submit).performClick();
		AppTest.waitFor(rate::isFinishing);
		assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());

		// a new request: visit time tomorrow, a voice memo
		repairs.findViewById(R.id.addbutton_guarantee).performClick();
		Activity_Guarantee_Add add = AppTest.follow(repairs, Activity_Guarantee_Add.class);
		TextView tel = (TextView) add.findViewById(R.id.tel_textview);
		// The office number loads after the screen opens, so it is awaited.
		AppTest.waitFor(() -> tel.getText().toString().equals("010-88880001"));
		// its ads turn every 5 s, as on the other screens
		ViewPager ads = (ViewPager) add.findViewById(R.id.pager_adj);
		AppTest.waitFor(() -> ads.getAdapter() != null);
		// Moving the main looper's clock on by 5 s must turn the pager to item 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(1, ads.getCurrentItem());
		add.findViewById(R.id.time).performClick();
		AlertDialog when = ShadowAlertDialog.getLatestAlertDialog();
		// The date is set to tomorrow through Calendar, so it lies in the future on any run; the
		// expected prefix uses a 1-based, unpadded month and day.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 1);
		((DatePicker) when.findViewById(R.id.datePicker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		when.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		String day = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
		assertTrue(((TextView) add.findViewById(R.id.time)).getText().toString().startsWith(day + " "));

		View record = add.findViewById(R.id.sound_recording);
		touch(record, MotionEvent.ACTION_DOWN);
		// The button is held for 700 ms of real time while Tone delivers samples; the recoder view
		// shows once a memo is kept.
		Thread.sleep(700);
		touch(record, MotionEvent.ACTION_UP);
		AppTest.waitFor(() -> add.findViewById(R.id.recoder).getVisibility() == View.VISIBLE);
		((EditText) add.findViewById(R.id.project)).setText("阳台漏雨");
		((EditText) add.findViewById(R.id.fault_description)).setText("下雨时阳台渗水");
		add.findViewById(R.id.submit).performClick();
		Activity_Guarantee again = AppTest.follow(add, Activity_Guarantee.class);
		assertEquals("申请报修成功", ShadowToast.getTextOfLatestToast());
		// Submitting finishes the old list and opens a new one, which has 4 requests with the new
		// one first.
		assertTrue(repairs.isFinishing());
		CustomListView list2 = (CustomListView) again.findViewById(R.id.listview_guarantee);
		AppTest.waitFor(() -> rows(list2) != null);
		assertEquals(4, rows(list2).getCount());
		assertEquals("阳台漏雨", ((TextView) rows(list2).getView(0, null, list2).findViewById(R.id.title_guarantee_list)).getText().toString());

		// the server holds the request with its memo, an MP3
		JSONObject r = new JSONObject(HttpInvoker.HttpGetMethod("http://203.0.113.10/app/index.php/index/WuyeApi/getrepair?uid=1&community_id=1&p=1"))
				.getJSONArray("result").getJSONObject(0);
		// is_speech is "1", and the stored visit time starts with the chosen day.
		assertEquals("1", r.getString("is_speech"));
		assertTrue(r.getString("appointment_time").startsWith(day + " "));
		byte[] mp3;
		try (InputStream in = new URL("http://203.0.113.10/app/Uploads/" + r.getString("speech")).openStream()) {
			mp3 = in.readAllBytes();
		}
		assertTrue(mp3.length > 1000);
		// The memo must start with an MPEG frame sync (first byte 0xff, top three bits of the
		// second set) or an ID3 tag.
		assertTrue((mp3[0] & 0xff) == 0xff && (mp3[1] & 0xe0) == 0xe0 || new String(mp3, 0, 3, "ISO-8859-1").equals("ID3"));
	}

	@Test
	public void aFirstRepairDialsTheOfficeNumberShown() {
		// 张三 switches to his other community, where he has filed no repair yet
		MainActivity main = Resident.start();
		// imageView2 opens the community chooser; the second of its two communities is picked, and
		// MainActivity is started again.
		main.findViewById(R.id.imageView2).performClick();
		AssociationArea area = AppTest.follow(main, AssociationArea.class);
		ListView communities = (ListView) area.findViewById(R.id.listview);
		AppTest.waitFor(() -> communities.getAdapter() != null && communities.getAdapter().getCount() == 2);
		communities.performItemClick(null, 1, 1);
		Activity_Guarantee repairs = repairs(AppTest.follow(area, MainActivity.class));
		// Loading must end before the add screen is opened from the empty list.
		AppTest.waitFor(() -> repairs.findViewById(R.id.progressbar).getVisibility() == View.GONE);
		repairs.findViewById(R.id.addbutton_guarantee).performClick();
		Activity_Guarantee_Add add = AppTest.follow(repairs, Activity_Guarantee_Add.class);
		AppTest.waitFor(() -> ((TextView) add.findViewById(R.id.tel_textview)).getText().toString().equals("021-66660001"));
		add.findViewById(R.id.tel_imageview).performClick();
		// The tel icon's intent carries the number shown for that community.
		assertEquals("tel:021-66660001", AppTest.started(add).getDataString());
	}

	@Test
	public void repairListLoadsTheNextPage() {
		MainActivity main = Resident.start();
		// Eight more repairs are filed through the API, each answered with "1116"; with the 3
		// already there that makes 11, more than one page of ten.
		for (int i = 0; i < 8; i++) {
			assertEquals("1116", HttpInvoker.HttpGetMethod("http://203.0.113.10/homeapp/index.php/index/WuyeApi/addrepair?uid=1&title=t" + i
					+ "&content=c&cid=1&appointment_time=2030-1-1%2010:00:00&is_speech=0"));
		}
		CustomListView list = (CustomListView) repairs(main).findViewById(R.id.listview_guarantee);
		AppTest.waitFor(() -> rows(list) != null);
		assertEquals(10, rows(list).getCount());
		// Clicking the last position, the footer, loads the next page: 10 + 1 = 11 rows.
		list.performItemClick(null, list.getCount() - 1, 0);
		AppTest.waitFor(() -> rows(list).getCount() == 11);
		// A second footer click finds no more, and the footer's first child says so.
		list.performItemClick(null, list.getCount() - 1, 0);
		View foot = list.getChildAt(list.getChildCount() - 1);
		assertEquals("下面已经没有了", ((TextView) ((android.view.ViewGroup) foot).getChildAt(0)).getText().toString());
	}

	@Test
	public void aVoiceMemoIsConvertedWholeAndAFailedWriteIsShown() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Tone tone = new Tone();
		ShadowAudioRecord.setSource(tone);
		Activity_Guarantee repairs = repairs(Resident.start());
		repairs.findViewById(R.id.addbutton_guarantee).performClick();
		Activity_Guarantee_Add add = AppTest.follow(repairs, Activity_Guarantee_Add.class);
		View record = add.findViewById(R.id.sound_recording);
		touch(record, MotionEvent.ACTION_DOWN);
		Thread.sleep(100);
		touch(record, MotionEvent.ACTION_UP);
		AppTest.waitFor(() -> add.findViewById(R.id.recoder).getVisibility() == View.VISIBLE);
		// Reflection reads the private mp3File field to find the memo's folder.
		Field path = Activity_Guarantee_Add.class.getDeclaredField("mp3File");
		path.setAccessible(true);
		File dir = new File((String) path.get(add)).getParentFile();
		// released amid a read: that read too is in the MP3, which at 96 kbit/s takes 3 bytes for each 4 samples of 16 kHz
		long mp3 = new File(dir, "YuYinMS.mp3").length();
		// For example, 1600 samples delivered need at least 1200 bytes; integer division rounds
		// the bound down.
		assertTrue(mp3 + " bytes for " + tone.n + " samples", mp3 >= tone.n * 3 / 4);

		// the memo's folder gone (the card cleaned up): the failed write is told
		for (File f : dir.listFiles()) {
			f.delete();
		}
		dir.delete();
		touch(record, MotionEvent.ACTION_DOWN);
		Thread.sleep(100);
		touch(record, MotionEvent.ACTION_UP);
		AppTest.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("YuYinMS.raw"));
	}

	@Test
	public void repairScreensLeftEarlyOrWithoutServer() {
		Myxiaoqu community = Resident.myCommunity(Resident.start());
		community.findViewById(R.id.baoxui_layout).performClick();
		// The started intents are captured so that each screen can be reopened from them and
		// handed to adsStillAfterClosing.
		Intent it = AppTest.started(community);
		Activity_Guarantee repairs = AppTest.open(it);
		repairs.findViewById(R.id.addbutton_guarantee).performClick();
		CommunityNewsTest.adsStillAfterClosing(Activity_Guarantee_Add.class, AppTest.started(repairs));
		CommunityNewsTest.adsStillAfterClosing(Activity_Guarantee.class, it);
		// the server unreachable: the list says so, and the ads go
		AppTest.unreachable(() -> {
			Activity_Guarantee off = AppTest.open(it);
			// With the server unreachable, the list toasts 未找到数据 and the ads' progress bar is
			// hidden.
			AppTest.waitFor(() -> "未找到数据".equals(ShadowToast.getTextOfLatestToast()));
			AppTest.waitFor(() -> off.findViewById(R.id.progressbar_adj).getVisibility() == View.GONE);// nor are there ads
		});
	}
}
