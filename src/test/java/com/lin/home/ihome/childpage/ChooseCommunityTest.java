/*
 * Checks how the community button on MainActivity picks a city and then a community, including
 * keyword search on both pickers and the ids saved to the userInfo preferences. The shows helper
 * polls until a list matches the expected rows by count and first row, then compares every row.
 * Both pickers use the same list and search view ids, so the same helpers work on either one. The
 * second test switches Robolectric's connectivity to disconnected and expects each search to be
 * refused with a toast while the latest dialog is not showing.
 */
package com.lin.home.ihome.childpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lin.AppTest;
import com.lin.appstart.MainActivity;
import com.solnolia.ihome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** A guest's default community, then city and community chosen (with search) from the community button. */
@RunWith(RobolectricTestRunner.class)
public class ChooseCommunityTest {

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}

	private static String row(ListView list, int i) {
		// Reads the title of the row at position i from a freshly built view.
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title_chooseadress_list)).getText().toString();
	}

	/** Waits for the list to show the given rows. */
	private static void shows(ListView list, String... rows) {
		// Matching the first row as well as the count keeps the wait from passing on an earlier
		// list of the same size, such as one three-row list replaced by another.
		AppTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows.length && row(list, 0).equals(rows[0]));
		for (int i = 0; i < rows.length; i++) {
			assertEquals(rows[i], row(list, i));
		}
	}

	private static void search(android.app.Activity screen, String text) {
		((EditText) screen.findViewById(R.id.et_search_keyword)).setText(text);
		screen.findViewById(R.id.search).performClick();
	}

	private static int list(ListView list) {
		// -1 marks a list with no adapter, so a search with 0 results can be told apart from
		// nothing loaded yet.
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	private static void tap(ListView list, int i) {
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
	}

	@Test
	public void guestChoosesCityAndCommunity() {
		MainActivity main = AppTest.start();
		Button community = (Button) main.findViewById(R.id.choosecommunity);
		// A guest gets a default community. Waiting on the button text means its request has
		// finished, and community_id 1 is then stored.
		AppTest.waitFor(() -> "阳光花园".equals(community.getText().toString()));
		assertEquals("1", prefs().getString("community_id", ""));

		community.performClick();
		Activity_ChooseAddress cities = AppTest.follow(main, Activity_ChooseAddress.class);
		ListView cityList = (ListView) cities.findViewById(R.id.listview_chooseaddress);
		shows(cityList, "北京", "上海", "广州");
		search(cities, "拉萨");
		// A name with no match must empty the list, so the count reads 0 rather than -1.
		AppTest.waitFor(() -> list(cityList) == 0);
		search(cities, "北");
		// The one-character keyword 北 leaves only 北京 of the three cities.
		shows(cityList, "北京");
		tap(cityList, 0);

		Activity_ChooseQuarters quarters = AppTest.follow(cities, Activity_ChooseQuarters.class);
		// The expected title ends with a space, so the comparison includes that space.
		assertEquals("选择小区 ", ((TextView) quarters.findViewById(R.id.tvTop_withbackbutton)).getText().toString());
		ListView list = (ListView) quarters.findViewById(R.id.listview_chooseaddress);
		shows(list, "阳光花园", "翠湖苑", "幸福里");
		search(quarters, "翠湖");
		shows(list, "翠湖苑");
		tap(list, 0);

		MainActivity chosen = AppTest.follow(quarters, MainActivity.class);
		// Picking a community starts a new MainActivity and finishes the old main screen and both
		// pickers.
		assertTrue(main.isFinishing() && cities.isFinishing() && quarters.isFinishing());
		// The extra intent with the value choosecity marks that the new main screen came from the
		// pickers.
		assertEquals("choosecity", chosen.getIntent().getStringExtra("intent"));
		assertEquals("翠湖苑", ((Button) chosen.findViewById(R.id.choosecommunity)).getText().toString());
		// Both ids are stored: community 2 for the pick, and city 1 for the city chosen first.
		assertEquals("2", prefs().getString("community_id", ""));
		assertEquals("1", prefs().getString("city_id", ""));
	}

	@Test
	public void aSearchWithoutNetworkDoesNotBlockTheScreen() {
		MainActivity main = AppTest.start();
		main.findViewById(R.id.choosecommunity).performClick();
		Activity_ChooseAddress cities = AppTest.follow(main, Activity_ChooseAddress.class);
		ListView cityList = (ListView) cities.findViewById(R.id.listview_chooseaddress);
		shows(cityList, "北京", "上海", "广州");
		tap(cityList, 0);
		Activity_ChooseQuarters quarters = AppTest.follow(cities, Activity_ChooseQuarters.class);
		shows((ListView) quarters.findViewById(R.id.listview_chooseaddress), "阳光花园", "翠湖苑", "幸福里");
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// From here on the shadow connectivity manager reports a disconnected Wi-Fi network, while
		// the lists already loaded stay as they are.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
		for (android.app.Activity screen : new android.app.Activity[] { cities, quarters }) {
			search(screen, "北");
			assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
			// Each picker must show the network toast and leave its latest dialog not showing, so
			// a refused search does not block the screen.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
	}
}
