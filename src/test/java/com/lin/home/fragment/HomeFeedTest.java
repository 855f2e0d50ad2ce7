/*
 * Drives MainActivity's home tab as a signed-out user under Robolectric. It first waits for the ad
 * pager, the category strip and the goods list to be filled, then taps each one and checks the
 * Intent the tap started. Every check of a started screen reads it through AppTest.started, so
 * each tap is followed by that read before the next tap. The second test runs a whole second
 * MainActivity while holding the lock of the object AppTest.server() returns. The third passes a
 * login screen's result back into MainActivity and checks that the nearby tile then goes on to its
 * screen.
 */
package com.lin.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lin.AppTest;
import com.lin.appstart.MainActivity;
import com.lin.home.ihome.childpage.Activity_ChooseAddress;
import com.lin.home.ihome.childpage.Activity_New_GroupBuy;
import com.lin.home.ihome.childpage.Activity_New_EasyNumber;
import com.lin.home.ihome.childpage.Activity_New_GroupBuy_Details;
import com.lin.home.ihome.childpage.GroupPurchaseType;
import com.lin.home.personal.childpage.Activity_Personal_Login;
import com.lin.view.ChildViewPager;
import com.lin.view.CustomListView;
import com.solnolia.ihome.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The iHome tab's ad carousel, category tiles, recommended goods and shortcut tiles, as a guest. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

	/**
	 * Returns only the class name of the next started Intent, for taps whose extras need no check.
	 */
	private static String opened(MainActivity main) {
		return AppTest.started(main).getComponent().getClassName();
	}

	@Test
	public void guestBrowsesTheHomeFeed() {
		MainActivity main = AppTest.start();
		ChildViewPager ads = (ChildViewPager) main.findViewById(R.id.pager_adj);
		LinearLayout categories = (LinearLayout) main.findViewById(R.id.chaozg);
		CustomListView goods = (CustomListView) main.findViewById(R.id.listview);
		// Waits until all three views are filled: the pager has an adapter, the strip has two
		// blocks, and the adapter wrapped under the list's header and footer holds ten rows.
		// Asserting before then would see empty views.
		AppTest.waitFor(() -> ads.getAdapter() != null && categories.getChildCount() == 2
				&& ((HeaderViewListAdapter) goods.getAdapter()).getWrappedAdapter().getCount() == 10);

		// two ads: the first opens its goods, the second a web page; the carousel moves on every 5 s
		assertEquals(2, ads.getAdapter().getCount());
		assertEquals(2, ((RadioGroup) main.findViewById(R.id.group_adj)).getChildCount());
		// The click goes to the image inside the first ad page's view, not to the pager itself.
		ads.getChildAt(0).findViewById(R.id.image).performClick();
		Intent details = AppTest.started(main);
		assertEquals(Activity_New_GroupBuy_Details.class.getName(), details.getComponent().getClassName());
		assertEquals("1", details.getStringExtra("goods_id"));
		ads.getChildAt(1).findViewById(R.id.image).performClick();
		assertEquals("http://www.example.com", AppTest.started(main).getDataString());
		// Advances the paused main looper's clock by five seconds, so the carousel's delayed step
		// runs once and item 0 becomes item 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(1, ads.getCurrentItem());

		// category blocks with two tiles each; a tile opens its group-buy list
		View fresh = categories.getChildAt(0);
		assertEquals("生鲜果蔬", ((TextView) fresh.findViewById(R.id.textview)).getText().toString());
		// imageview2 is a tile inside the first block, and its Intent carries that category's id
		// and name as extras.
		fresh.findViewById(R.id.imageview2).performClick();
		Intent tile = AppTest.started(main);
		assertEquals(Activity_New_GroupBuy.class.getName(), tile.getComponent().getClassName());
		assertEquals("4", tile.getStringExtra("id"));
		assertEquals("时令蔬菜", tile.getStringExtra("cat_name"));

		// recommended goods: a row opens its details, a guest's add-to-cart asks for a login, the footer
		// loads the next page, then the list ends
		View second = goods.getAdapter().getView(2, null, goods);
		// The view is built from the outer, header-wrapped adapter, so position 2 counts the
		// header rows too.
		assertEquals("赣南脐橙", ((TextView) second.findViewById(R.id.title)).getText().toString());
		// Position and id are both 2, matching the row built above, so the started Intent carries
		// goods_id 2.
		goods.performItemClick(second, 2, 2);
		assertEquals("2", AppTest.started(main).getStringExtra("goods_id"));
		Button add = (Button) second.findViewById(R.id.add_shopping_cart);
		add.performClick();
		// For a guest, add-to-cart shows a toast and starts the login screen.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity_Personal_Login.class.getName(), opened(main));
		// The last position of the outer adapter is the footer, and its first child TextView shows
		// the load-more state.
		int last = goods.getAdapter().getCount() - 1;
		TextView foot = (TextView) ((LinearLayout) goods.getAdapter().getView(last, null, goods)).getChildAt(0);
		// a failed request ends the footer's loading, and the next tap asks for the same page
		AppTest.unreachable(() -> {
			goods.performItemClick(null, last, last);
			// The wait sits inside the lambda given to AppTest.unreachable, so the check finishes
			// while that call is still running.
			AppTest.waitFor(() -> "点击加载更多".equals(foot.getText().toString()));
		});
		// The retry asks for the same page that failed, so the ten rows plus the two rows of the
		// next page give 12.
		goods.performItemClick(goods.getAdapter().getView(last, null, goods), last, last);
		AppTest.waitFor(() -> ((HeaderViewListAdapter) goods.getAdapter()).getWrappedAdapter().getCount() == 12);
		// The footer position is read again because the two new rows moved it down from the value
		// of last.
		int footer = goods.getAdapter().getCount() - 1;
		View more = goods.getAdapter().getView(footer, null, goods);
		goods.performItemClick(more, footer, footer);
		// The assertion runs with no wait, so a tap with nothing left to load must switch the
		// footer to its end-of-list text at once.
		assertEquals("下面已经没有了", ((TextView) ((LinearLayout) more).getChildAt(0)).getText().toString());

		// shortcut tiles
		main.findViewById(R.id.groupbuyimg).performClick();
		assertEquals(GroupPurchaseType.class.getName(), opened(main));
		// The my-community tile needs a login, like add-to-cart, while the group-buy and address
		// tiles open for a guest.
		main.findViewById(R.id.myxiaoqu).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity_Personal_Login.class.getName(), opened(main));
		main.findViewById(R.id.chooseaddress).performClick();
		assertEquals(Activity_ChooseAddress.class.getName(), opened(main));
	}

	// the home screen opened again and left before its ads and categories arrive
	@Test
	public void homeLeftBeforeTheFeedArrives() {
		MainActivity main = AppTest.start();
		// The second activity runs every step from setup to destroy while this lock is held.
		synchronized (AppTest.server()) {
			// the server answers nothing until the screen is gone
			Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup().pause().stop().destroy();
		}
		// Once the lock is released, any pending replies reach a destroyed screen. The 1.5 s
		// real-time wait gives them time to run, and the test fails only if something throws
		// meanwhile.
		long end = System.currentTimeMillis() + 1500;
		AppTest.waitFor(() -> System.currentTimeMillis() > end);
	}

	@Test
	public void guestLogsInFromTheNearbyTileAndGoesOnToIt() {
		MainActivity main = AppTest.start();
		// For a guest, the nearby tile starts the login screen instead of its list.
		main.findViewById(R.id.easynumberimg).performClick();
		Intent ask = AppTest.started(main);
		// The login screen is built from this same Intent, so that Intent can be matched when the
		// result is handed back.
		Activity_Personal_Login login = AppTest.open(ask);
		((EditText) login.findViewById(R.id.user_name)).setText("13800000001");
		((EditText) login.findViewById(R.id.password)).setText("123456");
		login.findViewById(R.id.button_login).performClick();
		AppTest.waitFor(login::isFinishing);
		// Robolectric does not pass results between activities by itself, so the login screen's
		// result code and Intent are given to MainActivity along with the original request.
		shadowOf(main).receiveResult(ask, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());

		// After login, MainActivity goes on to the nearby screen with the user's quarters id, and
		// the community button shows that user's community.
		Intent nearby = AppTest.started(main);
		assertEquals(Activity_New_EasyNumber.class.getName(), nearby.getComponent().getClassName());
		assertEquals("1", nearby.getStringExtra("quarters_id"));
		assertEquals("阳光花园", ((Button) main.findViewById(R.id.choosecommunity)).getText().toString());
	}
}
