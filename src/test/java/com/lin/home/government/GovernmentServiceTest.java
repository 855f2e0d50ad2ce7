/*
 * Takes a signed-in resident from the fund tile through the city and district pickers to the
 * government service screen. From there it goes through the news list and the paged permit classes
 * into detail screens where feedback is sent. The login comes from credentials written to the
 * userInfo preferences before MainActivity starts. The test later reads the same preferences to
 * see which user and city were stored. The helpers count rows behind a list's header wrapper and
 * tap rows with views built from the adapter.
 */
package com.lin.home.government;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lin.AppTest;
import com.lin.appstart.MainActivity;
import com.lin.home.ihome.childpage.Activity_ChooseAddress;
import com.lin.home.ihome.childpage.Activity_Loadspeaker;
import com.lin.home.ihome.childpage.Activity_Loadspeaker_Vote;
import com.lin.view.CustomListView;
import com.solnolia.ihome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The fund tile -> city -> district -> government news and permit papers, each read and answered with feedback. */
@RunWith(RobolectricTestRunner.class)
public class GovernmentServiceTest {

	/**
	 * The userInfo preferences are written before start so the user signs in, and read later to
	 * check the stored ids.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Rows of a list, without CustomListView's header and footer. */
	private static int rows(ListView list) {
		if (list.getAdapter() instanceof HeaderViewListAdapter) {
			// CustomListView wraps its adapter with header and footer views, so the inner
			// adapter's count is used. Ten data rows count as 10 however many extra views surround
			// them.
			return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
		}
		// A list with no adapter yet counts as 0, so waitFor can poll before data arrives.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	private static void tap(ListView list, int position) {
		// The row's view is built fresh from the adapter and passed with its position as both
		// position and id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Opens row 1 of a loaded notice list, sends feedback on it and checks the server took it. */
	private static void readAndAnswer(Activity_Loadspeaker list, String title, String top) {
		CustomListView rows = (CustomListView) list.findViewById(R.id.loadspeakerlistView);
		AppTest.waitFor(() -> rows(rows) > 0);
		// Position 1 is counted on the outer adapter, header rows included.
		tap(rows, 1);
		Activity_Loadspeaker_Vote item = AppTest.follow(list, Activity_Loadspeaker_Vote.class);
		assertEquals(title, text(item, R.id.title));
		assertEquals(top, text(item, R.id.tvTop_withbackbutton));
		// The body is shown in a WebView, which must be visible once the item has loaded.
		assertEquals(View.VISIBLE, item.findViewById(R.id.webview).getVisibility());
		((EditText) item.findViewById(R.id.feedback_content)).setText("请问需要带什么材料？");
		item.findViewById(R.id.feedback).performClick();
		// The screen finishes once the feedback is sent, and only then is the toast read.
		AppTest.waitFor(item::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void userChoosesCityAndDistrictThenReadsAndAnswersNewsAndPapers() {
		// 李四 (uid 2) has no city, so the fund tile asks for the service city first
		AppTest.server();
		// Name and password written before AppTest.start let the app sign in as this user at
		// launch. commit writes them at once, before the activity reads them.
		prefs().edit().putString("name", "13800000002").putString("password", "123456").commit();
		MainActivity main = AppTest.start();
		// uid 2 showing up in the preferences means the login finished before the fund tile is
		// tapped.
		AppTest.waitFor(() -> "2".equals(prefs().getString("uid", "")));
		main.findViewById(R.id.fund).performClick();
		Activity_ChooseAddress cities = AppTest.follow(main, Activity_ChooseAddress.class);
		ListView cityList = (ListView) cities.findViewById(R.id.listview_chooseaddress);
		AppTest.waitFor(() -> rows(cityList) == 3);
		tap(cityList, 0);
		// Choosing a city stores its id under city_id_zwfw, a key apart from the city_id that
		// community choice uses.
		assertEquals("1", prefs().getString("city_id_zwfw", ""));

		ChoiceDistrictActivity districts = AppTest.follow(cities, ChoiceDistrictActivity.class);
		assertEquals(View.GONE, districts.findViewById(R.id.scinclude).getVisibility());
		ListView districtList = (ListView) districts.findViewById(R.id.listview_chooseaddress);
		AppTest.waitFor(() -> rows(districtList) == 2);
		tap(districtList, 0);
		GovernmentServiceActivity service = AppTest.follow(districts, GovernmentServiceActivity.class);
		assertEquals("政务服务", text(service, R.id.tvTop_withbackbutton));

		service.findViewById(R.id.government_information).performClick();
		Activity_Loadspeaker news = AppTest.follow(service, Activity_Loadspeaker.class);
		readAndAnswer(news, "关于开展垃圾分类的通知", "信息详情");
		// The news list still holds its three rows after the detail screen has finished.
		assertEquals(3, rows((ListView) news.findViewById(R.id.loadspeakerlistView)));

		// permit classes come 10 to a page: the footer loads the last 2, then says there are no more
		service.findViewById(R.id.work_permit).performClick();
		WorkPermitActivity classes = AppTest.follow(service, WorkPermitActivity.class);
		CustomListView classList = (CustomListView) classes.findViewById(R.id.loadspeakerlistView);
		// Ten rows fill the first page. A footer tap by position, with a null view, then loads
		// page 2, whose two rows make 12.
		AppTest.waitFor(() -> rows(classList) == 10);
		int footer = classList.getAdapter().getCount() - 1;
		classList.performItemClick(null, footer, footer);
		AppTest.waitFor(() -> rows(classList) == 12);
		// The footer moved down by two, so its position is read again before the final tap.
		footer = classList.getAdapter().getCount() - 1;
		View more = classList.getAdapter().getView(footer, null, classList);
		classList.performItemClick(more, footer, footer);
		assertEquals("下面已经没有了", ((TextView) ((LinearLayout) more).getChildAt(0)).getText().toString());
		tap(classList, 1);
		Activity_Loadspeaker papers = AppTest.follow(classes, Activity_Loadspeaker.class);
		// Row 1 opens the permit class whose class_id is 1.
		assertEquals("1", papers.getIntent().getStringExtra("class_id"));
		readAndAnswer(papers, "户口迁入办理指南", "办事办证内容");

		// the service city is kept: the tile now goes straight to the districts
		main.findViewById(R.id.fund).performClick();
		// With city_id_zwfw already stored, the tile skips the city picker.
		assertEquals(ChoiceDistrictActivity.class.getName(), AppTest.started(main).getComponent().getClassName());
	}
}
