/*
 * Walks the feedback tab against the test server. Nine entries are added through the API before
 * the tab opens. The first page must show ten rows, newest first, and the pager must hold two ads
 * with two indicator buttons. The list's footer drives paging: a failed load must return it to its
 * idle text, and the next tap brings the eleventh, oldest entry with its reply. Empty content is
 * refused, while sent content appears first in the list and is stored on the server.
 */
package com.lin.home.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lin.AppTest;
import com.lin.appstart.MainActivity;
import com.lin.home.ihome.childpage.Resident;
import com.lin.http.HttpInvoker;
import com.lin.view.CustomListView;
import com.solnolia.ihome.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The feedback tab: ads, the user's feedback with the replies (paged), sending new feedback. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackFragmentTest {

	private static ListAdapter rows(CustomListView list) {
		// Unwraps the header and footer, so counts and positions refer to feedback rows only.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static String text(View row, int id) {
		TextView t = (TextView) row.findViewById(id);
		// A hidden text reads as "", so a row without a reply gives "" for houtai_text.
		return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
	}

	@Test
	public void readRepliesPageOnAndSendFeedback() throws Exception {
		MainActivity main = Resident.start();
		for (int i = 1; i <= 9; i++) {
			// The content is percent-encoded in the URL, and the server gives the same answer for
			// each accepted add.
			assertEquals("1115", HttpInvoker.HttpGetMethod("http://203.0.113.10/yuejia/index.php/Index/Api/add_useropin?uid=1&content=%E6%84%8F%E8%A7%81" + i));
		}
		main.findViewById(R.id.feedback).performClick();
		AppTest.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("FeedbackFragment") != null);
		View tab = main.getSupportFragmentManager().findFragmentByTag("FeedbackFragment").getView();
		CustomListView list = (CustomListView) tab.findViewById(R.id.listview);
		// One seeded entry plus the nine added make the ten on the first page.
		AppTest.waitFor(() -> rows(list).getCount() == 10);
		ViewPager ads = (ViewPager) tab.findViewById(R.id.pager_adj);
		AppTest.waitFor(() -> ads.getAdapter() != null);
		assertEquals(2, ads.getAdapter().getCount());
		assertEquals(2, ((RadioGroup) tab.findViewById(R.id.group_adj)).getChildCount());
		assertEquals("意见9", text(rows(list).getView(0, null, list), R.id.yonghu_text));
		assertEquals("", text(rows(list).getView(0, null, list), R.id.houtai_text));

		// a failed request ends the footer's loading; the next tap asks for the same page
		TextView foot = (TextView) ((LinearLayout) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0);
		AppTest.unreachable(() -> {
			list.performItemClick(null, list.getCount() - 1, 0);
			AppTest.waitFor(() -> "点击加载更多".equals(foot.getText().toString()));
		});
		// the next page holds the oldest, answered feedback
		list.performItemClick(null, list.getCount() - 1, 0);
		// A retry after the failure brings one more row, so the failed tap did not move on a page.
		AppTest.waitFor(() -> rows(list).getCount() == 11);
		View oldest = rows(list).getView(10, null, list);
		assertEquals("小区东门晚上太暗", text(oldest, R.id.yonghu_text));
		assertEquals("已加装路灯，谢谢反馈", text(oldest, R.id.houtai_text));

		EditText content = (EditText) tab.findViewById(R.id.content);
		tab.findViewById(R.id.submit).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		// The & must survive encoding to arrive intact, which the stored content checked below
		// shows.
		content.setText("电梯经常停运 & 噪音大");
		tab.findViewById(R.id.submit).performClick();
		AppTest.waitFor(() -> rows(list).getCount() == 12);
		assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
		assertEquals("电梯经常停运 & 噪音大", text(rows(list).getView(0, null, list), R.id.yonghu_text));
		// The input is cleared after a successful send.
		assertEquals("", content.getText().toString());
		JSONObject stored = new JSONObject(HttpInvoker.HttpGetMethod("http://203.0.113.10/yuejia/index.php/index/Index/myfeek?uid=1&p=1"))
				.getJSONArray("result").getJSONObject(0);
		assertEquals("电梯经常停运 & 噪音大", stored.getString("content"));
	}
}
