package com.lin.home.personal.childpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lin.AppTest;
import com.lin.appstart.MainActivity;
import com.lin.appstart.WebActivity;
import com.lin.home.ihome.childpage.Activity_AddComment;
import com.lin.home.ihome.childpage.Activity_New_GroupBuy_Details;
import com.lin.home.ihome.childpage.GroupBuyTest;
import com.lin.home.ihome.childpage.Resident;
import com.lin.http.HttpInvoker;
import com.lin.view.CustomListView;
import com.solnolia.ihome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My orders from the personal tab: pay one on the bank's page, rate a received one; the single-goods order. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {

	private static String text(Activity a, int id) {
		return GroupBuyTest.text(a, id);
	}

	private static String server(String action) {
		return HttpInvoker.HttpGetMethod("http://203.0.113.10/app/index.php/Index/Api/" + action);
	}

	/** MyOrders with its rows (newest first: order 3 unpaid, 2 to ship, 1 received). */
	private static MyOrders orders(Activity from) {
		MyOrders orders = AppTest.follow(from, MyOrders.class);
		CustomListView list = (CustomListView) orders.findViewById(R.id.customListView1);
		AppTest.waitFor(() -> list.getAdapter().getCount() == 3 + list.getHeaderViewsCount() + list.getFooterViewsCount());
		return orders;
	}

	private static View row(MyOrders orders, int row) {
		CustomListView list = (CustomListView) orders.findViewById(R.id.customListView1);
		return list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
	}

	private static String footer(CustomListView list) {
		return ((TextView) ((LinearLayout) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0)).getText().toString();
	}

	private static MyOrders start() {
		MainActivity main = Resident.start();
		main.findViewById(R.id.personal).performClick();
		AppTest.waitFor(() -> main.findViewById(R.id.myorders) != null);
		main.findViewById(R.id.myorders).performClick();
		return orders(main);
	}

	@Test
	public void payAnUnpaidOrderOnTheBankPage() {
		MyOrders orders = start();
		CustomListView list = (CustomListView) orders.findViewById(R.id.customListView1);
		int pos = list.getHeaderViewsCount();
		list.performItemClick(row(orders, 0), pos, pos);
		MyOrdersDetails details = AppTest.follow(orders, MyOrdersDetails.class);
		assertEquals("订单号：P1003", text(details, R.id.orders_no));
		assertEquals("订单状态：等待付款", text(details, R.id.status));
		assertEquals("55.00元", text(details, R.id.allmoney));

		// its goods open the goods' details
		ListView goods = (ListView) details.findViewById(R.id.customListView1);
		goods.performItemClick(goods.getAdapter().getView(0, null, goods), 0, 0);
		Activity_New_GroupBuy_Details oranges = AppTest.follow(details, Activity_New_GroupBuy_Details.class);
		AppTest.waitFor(() -> "赣南脐橙".equals(text(oranges, R.id.title)));

		details.findViewById(R.id.immediate_payment).performClick();
		AlertDialog methods = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(methods).clickOnItem(1);
		methods.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent web = AppTest.started(details);
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(details.isFinishing());
		assertTrue(orders.isFinishing());
		String html = HttpInvoker.HttpGetMethod(web.getStringExtra("url"));
		assertTrue(html, html.contains("订单号：P1003") && html.contains("未支付"));
	}

	@Test
	public void ordersLoadFromTheFooterAfterAFailedRequest() {
		MainActivity main = Resident.start();
		main.findViewById(R.id.personal).performClick();
		AppTest.waitFor(() -> main.findViewById(R.id.myorders) != null);
		MyOrders[] orders = new MyOrders[1];
		AppTest.unreachable(() -> {
			main.findViewById(R.id.myorders).performClick();
			orders[0] = AppTest.follow(main, MyOrders.class);
			CustomListView list = (CustomListView) orders[0].findViewById(R.id.customListView1);
			list.performItemClick(null, list.getCount() - 1, 0);
			AppTest.waitFor(() -> "点击加载更多".equals(footer(list)));
		});
		CustomListView list = (CustomListView) orders[0].findViewById(R.id.customListView1);
		list.performItemClick(null, list.getCount() - 1, 0);
		AppTest.waitFor(() -> list.getAdapter().getCount() == 3 + list.getHeaderViewsCount() + list.getFooterViewsCount());
	}

	@Test
	public void rateAReceivedOrderThenOneOfItsGoods() {
		MyOrders orders = start();
		View received = row(orders, 2);
		assertEquals("订单状态：已收货", ((android.widget.TextView) received.findViewById(R.id.status1)).getText().toString());
		received.findViewById(R.id.pinglun).performClick();
		AddComment rate = AppTest.follow(orders, AddComment.class);
		ListView goods = (ListView) rate.findViewById(R.id.listview);
		AppTest.waitFor(() -> goods.getChildCount() == 2);
		((EditText) goods.getChildAt(0).findViewById(R.id.content)).setText("苹果很新鲜");
		rate.findViewById(R.id.determine).performClick();
		AppTest.waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(orders.isFinishing());
		assertTrue(server("comment/id/1").contains("苹果很新鲜"));

		// the broccoli, still unrated, from the order's details
		orders = orders(rate);
		CustomListView list = (CustomListView) orders.findViewById(R.id.customListView1);
		int pos = 2 + list.getHeaderViewsCount();
		list.performItemClick(row(orders, 2), pos, pos);
		MyOrdersDetails details = AppTest.follow(orders, MyOrdersDetails.class);
		ListView items = (ListView) details.findViewById(R.id.customListView1);
		View broccoli = items.getAdapter().getView(1, null, items);
		assertEquals(View.GONE, items.getAdapter().getView(0, null, items).findViewById(R.id.pinglun).getVisibility());
		broccoli.findViewById(R.id.pinglun).performClick();
		Activity_AddComment one = AppTest.follow(details, Activity_AddComment.class);
		((EditText) one.findViewById(R.id.content)).setText("西兰花不错");
		one.findViewById(R.id.send).performClick();
		AppTest.waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()) && one.isFinishing());
		assertTrue(server("comment/id/4").contains("西兰花不错"));
	}

	@Test
	public void rateOneGoodsWhileTheOtherIsOffScreen() {
		MyOrders orders = start();
		row(orders, 2).findViewById(R.id.pinglun).performClick();
		// the keyboard up: less than a row's height left for the list of goods
		RuntimeEnvironment.setQualifiers("+h250dp");
		AddComment rate = AppTest.follow(orders, AddComment.class);
		ListView goods = (ListView) rate.findViewById(R.id.listview);
		AppTest.waitFor(() -> goods.getChildCount() == 1);
		((EditText) goods.getChildAt(0).findViewById(R.id.content)).setText("苹果很新鲜");
		rate.findViewById(R.id.determine).performClick();
		AppTest.waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server("comment/id/1").contains("苹果很新鲜"));
	}

	@Test
	public void confirmTheReceiptOfAShippedSingleGoodsOrder() {
		AppTest.server();
		Intent it = new Intent().putExtra("goods_id", "6").putExtra("goods_name", "东北大米").putExtra("goods_number", "1")
				.putExtra("goods_price", "59.00").putExtra("company", "袋").putExtra("order_amount", "69.00").putExtra("stock", "50")
				.putExtra("goods_status", "30").putExtra("order_id", "2").putExtra("refund", "0").putExtra("is_server", "0")
				.putExtra("image", "p1.png");
		org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit().putString("uid", "1").commit();
		MyOrdersDetail detail = Robolectric.buildActivity(MyOrdersDetail.class, it).setup().get();
		assertEquals("已发货", text(detail, R.id.textView5));
		// the request fails first: the progress dialog goes and the screen stays
		AppTest.unreachable(() -> {
			detail.findViewById(R.id.goods_receipt).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			AppTest.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		});
		assertFalse(detail.isFinishing());
		detail.findViewById(R.id.goods_receipt).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTest.waitFor(() -> "确认成功".equals(ShadowToast.getTextOfLatestToast()));
		AppTest.follow(detail, MyOrders.class);
		assertTrue(server("myorders/uid/1/p/1").contains("\"order_id\":\"2\",\"pay_no\":\"P1002\",\"add_time\":\"2024-03-08 15:00:00\",\"order_amount\":\"69.00\",\"yunfei\":\"10.00\",\"dikou\":\"0.00\",\"refund\":\"0\",\"refund_result\":\"0\",\"goods_status\":\"40\""));
	}
}
