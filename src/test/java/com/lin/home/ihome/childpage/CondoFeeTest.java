/*
 * Drives the property-fee screens under Robolectric. fees() opens the resident's community, taps
 * the fee tile and waits for the fee list's adapter; payRow() builds one row, taps its pay button
 * and follows to the pay screen. The tests then use the points checkbox, the month buttons, the
 * pay-way screens, the method dialog and the confirm dialog. They check the activity each step
 * starts, and the bank page fetched over HTTP for the amount actually submitted. Each payment ends
 * with both the pay screen and the list finishing, so a second payment must reopen the list
 * through fees().
 */
package com.lin.home.ihome.childpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lin.AppTest;
import com.lin.appstart.MainActivity;
import com.lin.appstart.WebActivity;
import com.lin.home.personal.childpage.Activity_Personal_Login;
import com.lin.http.HttpInvoker;
import com.solnolia.ihome.R;
import com.solnolia.ihome.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** My community -> property fees -> pay one (card page or WeChat); the mock pay-way screens. */
@RunWith(RobolectricTestRunner.class)
public class CondoFeeTest {

	/**
	 * Reads a TextView's text by id under any root view; the id must name a TextView or the cast
	 * throws.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * The row view is built straight from the adapter, not taken from the laid-out list, so its
	 * pay button can be clicked before the ListView lays out any children.
	 */
	private static Activity_CondoFee_Detials payRow(Activity_CondoFee fees, int row) {
		ListView list = (ListView) fees.findViewById(R.id.listview_condofee);
		View v = list.getAdapter().getView(row, null, list);
		v.findViewById(R.id.jiaofei).performClick();
		return AppTest.follow(fees, Activity_CondoFee_Detials.class);
	}

	/**
	 * The community name is asserted before the fee tile is tapped, so a wrong community fails
	 * here rather than later in the fee counts.
	 */
	private static Activity_CondoFee fees() {
		MainActivity main = Resident.start();
		Myxiaoqu community = Resident.myCommunity(main);
		assertEquals("阳光花园", text(community.getWindow().getDecorView(), R.id.xiaoqutextview));
		community.findViewById(R.id.wuyefei_layout).performClick();
		Activity_CondoFee fees = AppTest.follow(community, Activity_CondoFee.class);
		ListView list = (ListView) fees.findViewById(R.id.listview_condofee);
		// The list is filled after the screen opens, so callers may read counts and rows only once
		// the adapter is set.
		AppTest.waitFor(() -> list.getAdapter() != null);
		return fees;
	}

	@Test
	public void payFeesByCardWithPointsAndByWeChat() {
		Activity_CondoFee fees = fees();
		ListView list = (ListView) fees.findViewById(R.id.listview_condofee);
		// Three fees: row 0 is already paid, so its status shows and its pay button is gone; rows
		// 1 and 2 can still be paid.
		assertEquals(3, list.getAdapter().getCount());
		View paid = list.getAdapter().getView(0, null, list);
		assertEquals(View.VISIBLE, paid.findViewById(R.id.fee_status).getVisibility());
		assertEquals(View.GONE, paid.findViewById(R.id.jiaofei).getVisibility());
		assertEquals("450.00元", text(list.getAdapter().getView(1, null, list), R.id.money));

		// fee 2 (450.00): 100 points take 5.00 off, paid by the default ABC card on the bank's page
		Activity_CondoFee_Detials pay = payRow(fees, 1);
		// The points checkbox stays hidden until the points offer arrives, so it is awaited before
		// it is checked.
		CheckBox jifen = (CheckBox) pay.findViewById(R.id.jifen);
		AppTest.waitFor(() -> jifen.getVisibility() == View.VISIBLE);
		assertEquals("100积分抵5.00元", jifen.getText().toString());
		jifen.setChecked(true);
		// Checking the box takes the offered 5.00 off: 450.00 − 5.00 = 445.00.
		assertEquals("445.00元", text(pay.getWindow().getDecorView(), R.id.money));
		assertEquals("农行卡支付", text(pay.getWindow().getDecorView(), R.id.methods_of_payment));
		// the mock pay-way screens only end on "payment finished"
		pay.findViewById(R.id.button_condofee_choosepayway).performClick();
		Activity_CondoFee_ChoosePayWay way = AppTest.follow(pay, Activity_CondoFee_ChoosePayWay.class);
		way.findViewById(R.id.button_condofee_wangyin).performClick();
		Activity_CondoFee_PayFinish done = AppTest.follow(way, Activity_CondoFee_PayFinish.class);
		assertEquals("支付完成", text(done.getWindow().getDecorView(), R.id.tvTop_withbackbutton));
		// The pay screen is still open after the pay-way detour; submitting it raises a confirm
		// dialog whose positive button starts WebActivity with the bank page's url.
		pay.findViewById(R.id.tijiao_title).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent web = AppTest.started(pay);
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(pay.isFinishing());
		assertTrue(fees.isFinishing());
		// Fetching that url directly shows what the app submitted: the discounted 445.00 and an
		// unpaid state.
		String page = HttpInvoker.HttpGetMethod(web.getStringExtra("url"));
		assertTrue(page, page.contains("金额：445.00 元") && page.contains("未支付"));

		// fee 3 (300.00) by WeChat: the stand-in answers unpaid, and the fee screens close
		fees = fees();
		pay = payRow(fees, 2);
		pay.findViewById(R.id.methods_of_payment_layout).performClick();
		AlertDialog methods = ShadowAlertDialog.getLatestAlertDialog();
		// Entry 2 of the method list is selected and confirmed; idle() runs queued main-thread
		// work before the label is read.
		methods.getListView().performItemClick(null, 2, 2);
		methods.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("微信支付", text(pay.getWindow().getDecorView(), R.id.methods_of_payment));
		pay.findViewById(R.id.tijiao_title).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		WXPayEntryActivity wx = AppTest.follow(pay, WXPayEntryActivity.class);
		assertNotNull(wx);
		assertTrue(pay.isFinishing());
		assertTrue(fees.isFinishing());
		// After the WeChat screen returns, the newest dialog's message carries the result code -1.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("code=-1"));
	}

	/** A guest on my community logs in from the fee tile; back there, the approved resident reaches his fees. */
	@Test
	public void guestLogsInFromMyCommunityAndReachesTheFees() {
		// The community screen is opened directly with an id and a name and no logged-in user, so
		// the fee tile only toasts and asks for a login.
		AppTest.start();
		Myxiaoqu community = AppTest.open(new Intent(RuntimeEnvironment.getApplication(), Myxiaoqu.class)
				.putExtra("quarters_id", "1").putExtra("community_name", "阳光花园"));
		community.findViewById(R.id.wuyefei_layout).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		Activity_Personal_Login login = AppTest.follow(community, Activity_Personal_Login.class);
		((EditText) login.findViewById(R.id.user_name)).setText("13800000001");
		((EditText) login.findViewById(R.id.password)).setText("123456");
		login.findViewById(R.id.button_login).performClick();
		// The same community screen is reused after the login, and a second tap now starts the fee
		// list.
		AppTest.waitFor(login::isFinishing);
		community.findViewById(R.id.wuyefei_layout).performClick();
		assertEquals(Activity_CondoFee.class.getName(), AppTest.started(community).getComponent().getClassName());
	}

	@Test
	public void severalMonthsWithPointsAreShownAndCharged() {
		Activity_CondoFee fees = fees();
		Activity_CondoFee_Detials pay = payRow(fees, 1);
		CheckBox jifen = (CheckBox) pay.findViewById(R.id.jifen);
		AppTest.waitFor(() -> jifen.getVisibility() == View.VISIBLE);
		// After two taps on jia and the points box, the amount is 2 × 450.00 − 5.00 = 895.00.
		pay.findViewById(R.id.jia).performClick();
		pay.findViewById(R.id.jia).performClick();
		jifen.setChecked(true);
		assertEquals("895.00元", text(pay.getWindow().getDecorView(), R.id.money));
		pay.findViewById(R.id.jia).performClick();
		// A third tap gives 3 × 450.00 − 5.00 = 1345, shown as "1345.0", with no 元 and one
		// decimal.
		assertEquals("1345.0", text(pay.getWindow().getDecorView(), R.id.money));
		// One tap on jian goes back to the 895.00 total, and that is the amount the submitted page
		// must show.
		pay.findViewById(R.id.jian).performClick();
		pay.findViewById(R.id.tijiao_title).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		String page = HttpInvoker.HttpGetMethod(AppTest.started(pay).getStringExtra("url"));
		assertTrue(page, page.contains("金额：895.00 元"));
	}
}
