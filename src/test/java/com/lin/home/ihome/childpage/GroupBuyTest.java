/*
 * Exercises the group-buy screens from the main screen through three public helpers that the tests
 * chain. types() opens the category screen, fruit() expands the first category and opens 新鲜水果's
 * goods, and details() opens one goods row, each waiting until its data has loaded. The tests
 * check the fields of a goods, adding to the cart, comments and their server answers, search and
 * recommend, sold-out and guest behaviour, and a list opened with the server unreachable. Server
 * state is checked by fetching JSON over HTTP rather than through the UI.
 */
package com.lin.home.ihome.childpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lin.AppTest;
import com.lin.appstart.MainActivity;
import com.lin.home.personal.childpage.MyOrders;
import com.lin.home.personal.childpage.Activity_Personal_Login;
import com.lin.http.HttpInvoker;
import com.lin.view.CustomListView;
import com.solnolia.ihome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Group purchase, from the iHome tab's tile to a goods' details, the cart and its comments. */
@RunWith(RobolectricTestRunner.class)
public class GroupBuyTest {

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The group-buy tile of the started app, with its categories loaded. */
	public static GroupPurchaseType types(MainActivity main) {
		// The category rows arrive after the screen opens; callers rely on exactly two being there
		// before they read child 0.
		main.findViewById(R.id.groupbuyimgf).performClick();
		GroupPurchaseType types = AppTest.follow(main, GroupPurchaseType.class);
		LinearLayout list = (LinearLayout) types.findViewById(R.id.type_1_2);
		AppTest.waitFor(() -> list.getChildCount() == 2);
		return types;
	}

	/** The category 新鲜水果's goods list, with its rows loaded. */
	public static Activity_New_GroupBuy fruit(GroupPurchaseType types) {
		// Tapping the first category's header must reveal its second level (type_2), where the
		// 新鲜水果 entry sits.
		View fresh = ((LinearLayout) types.findViewById(R.id.type_1_2)).getChildAt(0);
		fresh.findViewById(R.id.type_layout).performClick();
		assertEquals(View.VISIBLE, fresh.findViewById(R.id.type_2).getVisibility());
		TextView fruit = (TextView) fresh.findViewById(R.id.textView1);
		assertEquals("新鲜水果", fruit.getText().toString());
		fruit.performClick();
		Activity_New_GroupBuy goods = AppTest.follow(types, Activity_New_GroupBuy.class);
		CustomListView list = (CustomListView) goods.findViewById(R.id.listview);
		// The adapter count includes header views, so the wait asks for three goods rows on top of
		// them; the tests open rows 0 to 2.
		AppTest.waitFor(() -> list.getAdapter().getCount() >= 3 + list.getHeaderViewsCount());
		return goods;
	}

	/** A goods' details, opened from its row in the list, with the goods loaded. */
	public static Activity_New_GroupBuy_Details details(Activity_New_GroupBuy goods, int row) {
		CustomListView list = (CustomListView) goods.findViewById(R.id.listview);
		// Adapter positions include the header views, so the row index is shifted by their count;
		// with one header, row 0 is position 1.
		int pos = row + list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		Activity_New_GroupBuy_Details details = AppTest.follow(goods, Activity_New_GroupBuy_Details.class);
		// An empty title means the goods' data has not arrived yet.
		AppTest.waitFor(() -> !text(details, R.id.title).isEmpty());
		return details;
	}

	@Test
	public void browseAGoodsAddItToTheCartAndReadItsComments() {
		MainActivity main = Resident.start();
		Activity_New_GroupBuy goods = fruit(types(main));
		assertEquals("新鲜水果", text(goods, R.id.tvTop_withbackbutton));

		Activity_New_GroupBuy_Details details = details(goods, 0);
		assertEquals("烟台红富士苹果", text(details, R.id.title));
		assertEquals("39.90", text(details, R.id.price));
		assertEquals("元/箱", text(details, R.id.price_dw));
		assertEquals("49.90元/箱", text(details, R.id.pricekh));
		assertEquals("销量：25", text(details, R.id.alreadysales));
		// Two gallery images, then two comments in the preview list, which fills on its own and is
		// awaited.
		assertEquals(2, ((LinearLayout) details.findViewById(R.id.gallery)).getChildCount());
		ListView preview = (ListView) details.findViewById(R.id.listView1);
		AppTest.waitFor(() -> preview.getAdapter().getCount() == 2);
		assertEquals(View.GONE, details.findViewById(R.id.return_goods).getVisibility());

		// the cart held 2 of them: now 3
		details.findViewById(R.id.add_shopping_cart).performClick();
		AppTest.waitFor(() -> "加入成功".equals(ShadowToast.getTextOfLatestToast()));
		// The cart is read back from the server for user 1, and goods 1 must now have a quantity
		// of 3.
		String cart = HttpInvoker.HttpGetMethod("http://203.0.113.10/app/index.php/Index/Api/myshopcar?uid=1&p=1");
		assertTrue(cart, cart.contains("\"goods_id\":\"1\",\"goods_number\":\"3\""));

		details.findViewById(R.id.morecomment).performClick();
		Activity_GroupBuy_Comment comments = AppTest.follow(details, Activity_GroupBuy_Comment.class);
		CustomListView all = (CustomListView) comments.findViewById(R.id.customListView1);
		// The count includes header and footer views, so two comments means 2 plus both of those.
		AppTest.waitFor(() -> all.getAdapter().getCount() == 2 + all.getHeaderViewsCount() + all.getFooterViewsCount());
		comments.findViewById(R.id.add_new_comment).performClick();
		Activity_AddComment write = AppTest.follow(comments, Activity_AddComment.class);
		assertEquals("发表评论", text(write, R.id.tvTop_withbackbutton));
		// 张三 received these apples (order 1): his comment is taken, then shown first
		((EditText) write.findViewById(R.id.content)).setText("又脆又甜");
		write.findViewById(R.id.send).performClick();
		// Sending the comment leads to MyOrders, and only then is the result toast read.
		AppTest.follow(write, MyOrders.class);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		String rated = HttpInvoker.HttpGetMethod("http://203.0.113.10/app/index.php/Index/Api/comment?id=1");
		// The newest comment comes first, so the result array must open with 张三's entry and hold
		// the new text.
		assertTrue(rated, rated.startsWith("{\"result\":[{\"username\":\"张三\",\"add_time\":\"") && rated.contains("\"content\":\"又脆又甜\""));

		// his oranges (order 3) have not reached him: no comment on them
		Activity_New_GroupBuy_Details oranges = details(goods, 1);
		oranges.findViewById(R.id.morecomment).performClick();
		Activity_GroupBuy_Comment comments2 = AppTest.follow(oranges, Activity_GroupBuy_Comment.class);
		comments2.findViewById(R.id.add_new_comment).performClick();
		Activity_AddComment write2 = AppTest.follow(comments2, Activity_AddComment.class);
		((EditText) write2.findViewById(R.id.content)).setText("还没收到");
		write2.findViewById(R.id.send).performClick();
		// The failure toast comes from the server's answer, so it is awaited rather than read at
		// once.
		AppTest.waitFor(() -> "评论失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void searchAndRecommendFromTheCategories() {
		GroupPurchaseType types = types(Resident.start());
		((EditText) types.findViewById(R.id.search)).setText("大米");
		// The search opens the goods list titled with the query; exactly one result row is
		// expected beside the header and footer views.
		types.findViewById(R.id.search_image).performClick();
		Activity_New_GroupBuy found = AppTest.follow(types, Activity_New_GroupBuy.class);
		assertEquals("大米", text(found, R.id.tvTop_withbackbutton));
		CustomListView list = (CustomListView) found.findViewById(R.id.listview);
		AppTest.waitFor(() -> list.getAdapter().getCount() == 1 + list.getHeaderViewsCount() + list.getFooterViewsCount());

		// The category screen is still usable after the search opened a list, so recommend is
		// started from it.
		types.findViewById(R.id.recommend).performClick();
		RecommendActivity recommend = AppTest.follow(types, RecommendActivity.class);
		((EditText) recommend.findViewById(R.id.title)).setText("五常大米");
		((EditText) recommend.findViewById(R.id.content)).setText("希望多上几款");
		recommend.findViewById(R.id.submit).performClick();
		AppTest.waitFor(() -> "推荐成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(recommend.isFinishing());
	}

	@Test
	public void soldOutGoodsCannotBeBoughtAndAGuestIsSentToLogIn() {
		// AppTest.start() is used, not Resident.start(), so no user is logged in, as the login
		// toast below confirms.
		Activity_New_GroupBuy goods = fruit(types(AppTest.start()));
		Activity_New_GroupBuy_Details bananas = details(goods, 2);
		assertEquals("已售罄", ((Button) bananas.findViewById(R.id.buynow)).getText().toString());
		bananas.findViewById(R.id.buynow).performClick();
		bananas.findViewById(R.id.add_shopping_cart).performClick();
		// Neither button on the sold-out goods starts any activity.
		assertNull(shadowOf(bananas).getNextStartedActivity());

		Activity_New_GroupBuy_Details oranges = details(goods, 1);
		// The oranges are still on sale, with a remaining-time label, so adding them to the cart
		// reaches the login check.
		assertTrue(text(oranges, R.id.end).startsWith("剩余"));
		oranges.findViewById(R.id.add_shopping_cart).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		AppTest.follow(oranges, Activity_Personal_Login.class);
	}

	@Test
	public void goodsListWithoutNetworkOrLeftEarly() {
		GroupPurchaseType types = types(Resident.start());
		((EditText) types.findViewById(R.id.search)).setText("大米");
		types.findViewById(R.id.search_image).performClick();
		// The search intent is captured rather than followed, so it can be reopened under other
		// conditions.
		Intent it = AppTest.started(types);
		CommunityNewsTest.adsStillAfterClosing(Activity_New_GroupBuy.class, it);
		// the server unreachable: "no data", and the list's worker thread does not die of it
		List<Throwable> died = new CopyOnWriteArrayList<>();
		// A default handler records exceptions from any thread, so a crash on the list's worker
		// thread lands in died instead of ending the run.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> died.add(e));
		AppTest.unreachable(() -> {
			Activity_New_GroupBuy goods = AppTest.open(it);
			AppTest.waitFor(() -> goods.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
			// A further half second after no_data shows gives a late failure on the worker thread
			// time to reach the handler.
			long until = System.currentTimeMillis() + 500;
			AppTest.waitFor(() -> System.currentTimeMillis() > until);
		});
		// The default handler is reset, so later tests run without it.
		Thread.setDefaultUncaughtExceptionHandler(null);
		// The message lists every collected throwable and fails if any of them mentions 没有结果.
		assertFalse(died.toString(), died.toString().contains("没有结果"));
	}
}
