/*
 * Walks the nearby-numbers screens from the iHome tab: the category grid, a number list, the
 * details page with dialing and the favourite toggle, my favourites, and recommend. After each
 * change, favourites() checks the server's list for user 1. numbers() waits for the adapter count
 * and the laid-out child count, because longPressMenu and the item clicks use getChildAt. Other
 * tests cover the route screen's first step for a near and a far destination, login from the tile,
 * and the ads after leaving early.
 */
package com.lin.home.ihome.childpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lin.AppTest;
import com.lin.appstart.MainActivity;
import com.lin.home.personal.childpage.Activity_Personal_Login;
import com.lin.http.HttpInvoker;
import com.solnolia.ihome.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Nearby numbers: categories -> numbers -> details (map, dial, favourite); my favourites; recommend; the route screen. */
@RunWith(RobolectricTestRunner.class)
public class NearbyNumbersTest {

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * getChildAt only covers rows that are laid out, so the wait asks for both the adapter count
	 * and the child count to reach count.
	 */
	private static ListView numbers(EasyNumList screen, int count) {
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		AppTest.waitFor(() -> list.getAdapter().getCount() == count && list.getChildCount() == count);
		return list;
	}

	/** A long press on a row and the one entry of its context menu. */
	private static void longPressMenu(ListView list, int row) {
		// The row's context menu is read back as the latest AlertDialog, and its only entry,
		// position 0, is clicked.
		list.showContextMenuForChild(list.getChildAt(row));
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		menu.getListView().performItemClick(null, 0, 0);
	}

	/**
	 * Returns the favourite pids in server order, space separated, such as "1 3 2"; any network or
	 * JSON failure becomes an AssertionError, so the test fails with its cause.
	 */
	private static String favourites() {
		StringBuilder sb = new StringBuilder();
		try {
			JSONArray a = new org.json.JSONObject(HttpInvoker.HttpGetMethod("http://203.0.113.10/homeapi/index.php/Index/Api/mynumber/uid/1"))
					.getJSONArray("result");
			for (int i = 0; i < a.length(); i++) {
				sb.append(a.getJSONObject(i).getString("pid")).append(' ');
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		// trim drops the space left after the last pid; an empty result gives "".
		return sb.toString().trim();
	}

	@Test
	public void browseCallFavouriteAndRecommend() {
		MainActivity main = Resident.start();
		main.findViewById(R.id.easynumberimgf).performClick();
		Activity_New_EasyNumber nearby = AppTest.follow(main, Activity_New_EasyNumber.class);
		LinearLayout types = (LinearLayout) nearby.findViewById(R.id.type_1_2);
		AppTest.waitFor(() -> types.getChildCount() == 2);
		assertEquals("生活服务", text(types.getChildAt(0), R.id.type_1));
		assertEquals("开锁换锁", text(types.getChildAt(1), R.id.textView2));

		// 家政保洁: two firms; the second becomes a favourite by a long press
		View cells = ((ViewGroup) types.getChildAt(0).findViewById(R.id.type_2)).getChildAt(0);
		assertEquals("家政保洁", text(cells, R.id.textView1));
		cells.findViewById(R.id.layout1).performClick();
		EasyNumList firms = AppTest.follow(nearby, EasyNumList.class);
		assertEquals("家政保洁", text(firms.getWindow().getDecorView(), R.id.tvTop_withbackbutton));
		ListView list = numbers(firms, 2);
		longPressMenu(list, 1);
		AppTest.waitFor(() -> "添加收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1 3 2", favourites());

		// the first firm's details: dial it; it is a favourite already
		list.performItemClick(list.getChildAt(0), 0, 0);
		NumberThroughDetail detail = AppTest.follow(firms, NumberThroughDetail.class);
		assertEquals("洁美家政", text(detail.getWindow().getDecorView(), R.id.shop_name));
		assertEquals("阳光花园南门底商", text(detail.getWindow().getDecorView(), R.id.adderss));
		detail.findViewById(R.id.phone_image).performClick();
		// The phone icon starts a dial intent, not a call, carrying the firm's number as a tel:
		// uri.
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900000001", dial.getDataString());
		detail.findViewById(R.id.collection).performClick();
		// Tapping collect on a firm already collected only toasts.
		assertEquals("你已经收藏了该项", ShadowToast.getTextOfLatestToast());

		// my favourites: remove 清泉送水 on its details page; the list comes back without it
		nearby.findViewById(R.id.RelativeLayout1).performClick();
		EasyNumList mine = AppTest.follow(nearby, EasyNumList.class);
		ListView fav = numbers(mine, 3);
		// Row 1 of the three favourites is opened; its button reads 取消收藏 because that firm is
		// collected.
		fav.performItemClick(fav.getChildAt(1), 1, 1);
		NumberThroughDetail favDetail = AppTest.follow(mine, NumberThroughDetail.class);
		assertEquals("取消收藏", text(favDetail.getWindow().getDecorView(), R.id.collection));
		favDetail.findViewById(R.id.collection).performClick();
		// Removing the favourite opens a new favourites list and finishes the old one, which
		// leaves two.
		EasyNumList again = AppTest.follow(favDetail, EasyNumList.class);
		assertEquals("删除收藏成功", ShadowToast.getTextOfLatestToast());
		assertTrue(mine.isFinishing());
		numbers(again, 2);
		assertEquals("1 2", favourites());
		// and 洁美家政 by a long press in the list
		longPressMenu((ListView) again.findViewById(R.id.listView1), 0);
		// The list is looked up again on each check, so an update made after the click is still
		// seen.
		AppTest.waitFor(() -> ((ListView) again.findViewById(R.id.listView1)).getAdapter().getCount() == 1);
		assertEquals("删除收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals("2", favourites());

		// recommend a number
		nearby.findViewById(R.id.recommend).performClick();
		// The recommend intent carries type "2" and is opened by hand from the captured intent.
		Intent rec = shadowOf(nearby).getNextStartedActivity();
		assertEquals("2", rec.getStringExtra("type"));
		RecommendActivity recommend = AppTest.open(rec);
		((EditText) recommend.findViewById(R.id.title)).setText("便民修鞋");
		((EditText) recommend.findViewById(R.id.content)).setText("东门修鞋摊，电话13900000009");
		recommend.findViewById(R.id.submit).performClick();
		AppTest.waitFor(recommend::isFinishing);
		assertEquals("推荐成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void routeIsWalkedWhenNearAndRiddenWhenFar() {
		// After AppTest.server(), the route screen is opened directly with start and end
		// coordinates and a city, with no main screen.
		AppTest.server();
		Intent near = new Intent(RuntimeEnvironment.getApplication(), EasyNumberDetail.class)
				.putExtra("stlat", 39.9151).putExtra("stlong", 116.4040).putExtra("edlat", 39.9160).putExtra("edlong", 116.4102)
				.putExtra("city_name", "北京");
		ListView steps = (ListView) AppTest.open(near).findViewById(R.id.listView1);
		AppTest.waitFor(() -> steps.getAdapter() != null);
		// The end is about 0.0009° north and 0.0062° east of the start, so the first step must be
		// a walk; the pattern accepts any count of metres.
		assertTrue(steps.getAdapter().getItem(0).toString(), steps.getAdapter().getItem(0).toString().matches("1:向东步行\\d+米到达终点"));
		// Copying near and changing only the end makes the far case differ by distance alone; the
		// first step must then be a ride in 北京.
		Intent far = new Intent(near).putExtra("edlat", 39.99).putExtra("edlong", 116.48);
		ListView ride = (ListView) AppTest.open(far).findViewById(R.id.listView1);
		AppTest.waitFor(() -> ride.getAdapter() != null);
		assertTrue(ride.getAdapter().getItem(0).toString(), ride.getAdapter().getItem(0).toString().startsWith("1:在北京乘车"));
	}

	@Test
	public void afterLoginFromTheTileTheListsAskForTheCommunity() {
		MainActivity main = AppTest.start();
		main.findViewById(R.id.easynumberimgf).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		Intent ask = AppTest.started(main);
		Activity_Personal_Login login = AppTest.open(ask);
		((EditText) login.findViewById(R.id.user_name)).setText("13800000001");
		((EditText) login.findViewById(R.id.password)).setText("123456");
		login.findViewById(R.id.button_login).performClick();
		AppTest.waitFor(login::isFinishing);
		// Robolectric does not hand the login's result back on its own, so it is passed to main by
		// hand; main then opens the nearby screen for community "1".
		shadowOf(main).receiveResult(ask, Activity.RESULT_OK, shadowOf(login).getResultIntent());
		Activity_New_EasyNumber nearby = AppTest.follow(main, Activity_New_EasyNumber.class);
		assertEquals("1", nearby.getIntent().getStringExtra("quarters_id"));
	}

	@Test
	public void leftBeforeItsAdsArriveTheyDoNotTurn() {
		MainActivity main = Resident.start();
		main.findViewById(R.id.easynumberimgf).performClick();
		// The intent the tile started is handed to CommunityNewsTest.adsStillAfterClosing.
		CommunityNewsTest.adsStillAfterClosing(Activity_New_EasyNumber.class, AppTest.started(main));
	}
}
