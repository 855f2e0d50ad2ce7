/*
 * Drives the shopping cart end to end against the test server. From a logged-in main screen the
 * cart is opened, a quantity changed and saved, and the checkout leads to the web payment page. A
 * goods is then bought now with WeChat and stays unpaid because the payment fails. Another test
 * fills a long cart and checks the four-digit quantity cap, and two more build the address picker
 * alone and walk its three spinners. Results are read on screen, from toasts and saved
 * preferences, and through the server's own API afterwards.
 */
package com.lin.appstart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lin.AppTest;
import com.lin.home.ihome.childpage.Activity_New_GroupBuy_Details;
import com.lin.home.ihome.childpage.GroupBuyTest;
import com.lin.home.ihome.childpage.Resident;
import com.lin.http.HttpInvoker;
import com.lin.view.CustomListView;
import com.solnolia.ihome.R;
import com.solnolia.ihome.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The cart, its checkout paid on the bank's page, a goods bought now by WeChat; the address picker. */
@RunWith(RobolectricTestRunner.class)
public class ShopCarTest {

	private static String text(Activity a, int id) {
		return GroupBuyTest.text(a, id);
	}

	/** Taps row index of the CustomListDialog on top. */
	private static void pick(int index) {
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		// getView builds a fresh row for index, and performItemClick fires the dialog's listener
		// as a tap would. Successive picks drill down one level each: province, then city, then
		// county.
		list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
	}

	private static MyShopCarActivity cart(Activity from) {
		MyShopCarActivity cart = AppTest.follow(from, MyShopCarActivity.class);
		// The edit button turning visible is taken as the sign that the cart's data has arrived.
		AppTest.waitFor(() -> cart.findViewById(R.id.edit).getVisibility() == View.VISIBLE);
		return cart;
	}

	/** The cart's first row as shown. */
	private static View firstRow(MyShopCarActivity cart) {
		CustomListView list = (CustomListView) cart.findViewById(R.id.customListView1);
		// Waits until at least one data row is laid out below the header rows.
		AppTest.waitFor(() -> list.getChildCount() > list.getHeaderViewsCount());
		// Child indexes count from the first visible position, headers included. With one header
		// and the list at the top, the first goods row is child 1.
		return list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	@Test
	public void editTheCartPayItByCardThenBuyOneGoodsByWeChat() {
		MainActivity main = Resident.start();
		main.findViewById(R.id.shop_car_image).performClick();
		MyShopCarActivity cart = cart(main);
		assertEquals("90.30元", text(cart, R.id.allmoney));

		// one more apple (2 -> 3)
		cart.findViewById(R.id.edit).performClick();
		View apples = firstRow(cart);
		apples.findViewById(R.id.jia).performClick();
		assertEquals("3", ((EditText) apples.findViewById(R.id.number_edit)).getText().toString());
		cart.findViewById(R.id.edit).performClick();
		AppTest.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// Saving restarts the cart screen, so the new instance is followed from the old one before
		// reading totals.
		cart = cart(cart);
		// One more apple raises 90.30 to 130.20, so one apple costs 39.90.
		assertEquals("130.20元", text(cart, R.id.allmoney));

		cart.findViewById(R.id.determine).performClick();
		ShopCarOrderActivity order = AppTest.follow(cart, ShopCarOrderActivity.class);
		AppTest.waitFor(() -> order.findViewById(R.id.progressbar).getVisibility() == View.GONE);
		assertEquals("130.20元", text(order, R.id.allmoney));
		// The order screen shows the points deduction and the saved address from the user's seed
		// data.
		assertEquals("100积分抵5.00元", text(order, R.id.jifen));
		assertEquals("广东省广州市天河区", text(order, R.id.address_xz));

		// an empty consignee is refused; then a new consignee in another county
		order.findViewById(R.id.edit).performClick();
		EditText contact = (EditText) order.findViewById(R.id.contact);
		contact.setText("");
		// With an empty contact the submit is refused with a toast, and no screen is started.
		order.findViewById(R.id.determine).performClick();
		assertEquals("联系人不能为空", ShadowToast.getTextOfLatestToast());
		order.findViewById(R.id.address_xz_layout).performClick();
		// The address chooser is a dialog that appears once its list arrives, so the test waits
		// before tapping rows.
		AppTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		pick(0);
		pick(0);
		pick(0);
		assertEquals("河北省石家庄市长安区", text(order, R.id.address_xz));
		contact.setText("张三丰");
		order.findViewById(R.id.determine).performClick();
		// A valid submit starts the web payment page and closes both the order and the cart
		// screens.
		Intent web = AppTest.started(order);
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(order.isFinishing());
		assertTrue(cart.isFinishing());
		// The consignee and the chosen address are written to userInfo for the next order.
		assertEquals("张三丰", main.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("consignee", ""));
		assertEquals("河北省石家庄市长安区", main.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("ssx", ""));
		WebActivity page = AppTest.open(web);
		assertEquals(web.getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
		// Fetching the same URL straight from the server shows the order at 130.20 and still
		// unpaid.
		String html = HttpInvoker.HttpGetMethod(web.getStringExtra("url"));
		assertTrue(html, html.contains("金额：130.20 元") && html.contains("未支付"));
		String carts = HttpInvoker.HttpGetMethod("http://203.0.113.10/app/index.php/Index/Api/myshopcar?uid=1&p=1");
		// An empty result list shows that checkout cleared the cart on the server.
		assertTrue(carts, carts.contains("\"result\":[]"));

		// buy one orange now by WeChat: the stand-in answers unpaid and the order stays unpaid
		Activity_New_GroupBuy_Details oranges = GroupBuyTest.details(GroupBuyTest.fruit(GroupBuyTest.types(main)), 1);
		oranges.findViewById(R.id.buynow).performClick();
		ShopCarOrderActivity now = AppTest.follow(oranges, ShopCarOrderActivity.class);
		AppTest.waitFor(() -> now.findViewById(R.id.progressbar).getVisibility() == View.GONE);
		assertEquals("55.00元", text(now, R.id.allmoney));
		now.findViewById(R.id.methods_of_payment_layout).performClick();
		AlertDialog methods = ShadowAlertDialog.getLatestAlertDialog();
		// Item 2 of the payment dialog is WeChat; the choice takes effect only after the positive
		// button.
		shadowOf(methods).clickOnItem(2);
		methods.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTest.waitFor(() -> "微信支付".equals(text(now, R.id.methods_of_payment)));
		now.findViewById(R.id.determine).performClick();
		WXPayEntryActivity wx = AppTest.follow(now, WXPayEntryActivity.class);
		assertTrue(now.isFinishing());
		Dialog failed = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(failed != null && failed.isShowing());
		// The pay-result screen stays open behind a dialog that reports the failure with code -1.
		assertEquals("支付结果：未安装微信;code=-1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(!wx.isFinishing());
		String orders = HttpInvoker.HttpGetMethod("http://203.0.113.10/app//index.php/Index/Api/myorders/uid/1/p/1");
		// (?s) lets . cross line breaks, and [^{]* keeps the goods_status match inside the first
		// order object. A later goods_id "2" must also appear.
		assertTrue(orders, orders.matches("(?s)\\{\"result\":\\[\\{[^{]*\"goods_status\":\"0\".*\"goods_id\":\"2\".*"));
	}

	@Test
	public void aLongCartShowsEveryLineAndAQuantityIsCappedAtFourDigits() {
		MainActivity main = Resident.start();
		// nine more goods: eleven lines, all shown, as the total counts them all
		for (String id : "2 4 6 7 8 9 10 11 12".split(" ")) {
			HttpInvoker.HttpGetMethod("http://203.0.113.10/shop/index.php/Index/Api/addshopcar?uid=1&goods_id=" + id + "&number=1");
		}
		main.findViewById(R.id.shop_car_image).performClick();
		MyShopCarActivity cart = cart(main);
		// The wrapped adapter leaves out the header and footer, so 11 counts goods lines only.
		assertEquals(11, ((HeaderViewListAdapter) ((ListView) cart.findViewById(R.id.customListView1)).getAdapter()).getWrappedAdapter().getCount());
		// 403.30 - 90.30 = 313.00 for the nine added goods, so every line is in the total.
		assertEquals("403.30元", text(cart, R.id.allmoney));
		cart.findViewById(R.id.edit).performClick();
		EditText apples = (EditText) firstRow(cart).findViewById(R.id.number_edit);
		apples.setText("123456");
		// Six typed digits become 9999, the largest four-digit value, rather than being cut to
		// 1234.
		assertEquals("9999", apples.getText().toString());
		apples.setText("12");
		cart.findViewById(R.id.edit).performClick();
		AppTest.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		MyShopCarActivity saved = cart(cart);
		assertEquals("数量：12", ((TextView) firstRow(saved).findViewById(R.id.number)).getText().toString());
		// editing again without a change shows the rows anew
		saved.findViewById(R.id.edit).performClick();
		// Entering and leaving edit mode with no change must leave the saved quantity shown.
		saved.findViewById(R.id.edit).performClick();
		assertEquals("数量：12", ((TextView) firstRow(saved).findViewById(R.id.number)).getText().toString());
	}

	@Test
	public void theAddressPickerReturnsProvinceCityAndCounty() {
		AppTest.server();
		// The picker is built without the app's start; AppTest.server() above still sets up the
		// proxy and seed data it loads from.
		ShopCarOrderAdderssActicity picker = Robolectric.buildActivity(ShopCarOrderAdderssActicity.class).setup().get();
		Spinner sheng = (Spinner) picker.findViewById(R.id.sheng);
		Spinner shi = (Spinner) picker.findViewById(R.id.shi);
		Spinner xian = (Spinner) picker.findViewById(R.id.xian);
		// The county spinner fills last, so once its adapter exists all three levels have loaded.
		AppTest.waitFor(() -> xian.getAdapter() != null);
		sheng.setSelection(1);
		// Each selection reloads the next spinner from the server, so the test waits for the
		// expected entry at index 1 before selecting it.
		AppTest.waitFor(() -> "深圳".equals(shi.getAdapter().getItem(1)));
		shi.setSelection(1);
		AppTest.waitFor(() -> "福田区".equals(xian.getAdapter().getItem(1)));
		xian.setSelection(1);
		AppTest.waitFor(() -> xian.getSelectedItemPosition() == 1);
		picker.findViewById(R.id.edit).performClick();
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// The returned ssx joins the province, city and county names in that order.
		assertEquals("广东省深圳市福田区", shadowOf(picker).getResultIntent().getStringExtra("ssx"));
	}

	@Test
	public void aProvinceWithoutCitiesOrACityWithoutCountiesReturnsNothing() {
		AppTest.server();
		ShopCarOrderAdderssActicity picker = Robolectric.buildActivity(ShopCarOrderAdderssActicity.class).setup().get();
		Spinner sheng = (Spinner) picker.findViewById(R.id.sheng);
		Spinner shi = (Spinner) picker.findViewById(R.id.shi);
		AppTest.waitFor(() -> sheng.getAdapter() != null);
		sheng.setSelection(2);
		// Province 2 has no cities, and tapping edit then leaves the picker open.
		AppTest.waitFor(() -> shi.getAdapter().getCount() == 0);
		picker.findViewById(R.id.edit).performClick();
		assertTrue(!picker.isFinishing());
		sheng.setSelection(1);
		AppTest.waitFor(() -> shi.getAdapter().getCount() == 3);
		shi.setSelection(2);
		// City 2 of province 1 has no counties, which again keeps the picker open.
		AppTest.waitFor(() -> ((Spinner) picker.findViewById(R.id.xian)).getAdapter().getCount() == 0);
		picker.findViewById(R.id.edit).performClick();
		assertTrue(!picker.isFinishing());
	}
}
