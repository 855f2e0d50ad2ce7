/*
 * Launches screens straight through Robolectric and checks what each shows and where its buttons
 * lead. launch builds an activity with an optional intent, title reads the shared top-bar caption,
 * and tap clicks a view, takes the activity the click started from AppTest.follow and checks its
 * caption. The tests cover the back button of each titled screen, the fund list's rows and item
 * click, the refund-terms extra, the pay screen's ad carousel and shortcuts, and a fragment's page
 * timer across the back stack. Only easyPay calls AppTest.server(), because its carousel is filled
 * from server data.
 */
package com.lin.home.ihome.childpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lin.AppTest;
import com.lin.home.convenience.childpage.Activity_Gamecard;
import com.lin.home.convenience.childpage.Activity_Lottery;
import com.lin.home.convenience.childpage.Activity_Telcharge;
import com.lin.home.financial.childpage.Activity_Drawing;
import com.lin.home.financial.childpage.Activity_Finish;
import com.lin.myxiaoqu.Jishisong;
import com.lin.myxiaoqu.Sheququanzi;
import com.solnolia.ihome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The screens nothing in the app starts, each launched directly with the extras it reads. */
@RunWith(RobolectricTestRunner.class)
public class UnstartedScreensTest {

	/**
	 * setup() runs the activity through create, start and resume, so its views exist and
	 * findViewById works as soon as this returns.
	 */
	private static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * Every screen checked here uses the top bar with tvTop_withbackbutton. A screen without it
	 * makes findViewById return null, and the getText call then throws NullPointerException.
	 */
	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.tvTop_withbackbutton)).getText().toString();
	}

	/** Taps the view and opens the screen it starts, checking its title. */
	private static Activity tap(Activity from, int id, Class<? extends Activity> cls, String title) {
		// Clicking only records the started intent. follow turns it into the activity whose
		// caption is then checked.
		from.findViewById(id).performClick();
		Activity a = AppTest.follow(from, cls);
		assertEquals(title, title(a));
		return a;
	}

	/**
	 * Each row pairs an activity class with the caption it must show. Shequssp and Jishisong both
	 * expect "社区随手拍", so the table checks each screen's own text and does not require captions to
	 * be unique.
	 */
	@Test
	public void titledScreens() {
		Object[][] screens = { { Activity_AutoService.class, "汽车服务" }, { Activity_BookTicket.class, "订票" },
				{ Activity_HouseKeeping.class, "家政" }, { Activity_Recruit.class, "招聘" },
				{ Activity_TakeOut.class, "快餐外卖" }, { Activity_New_HomeTeach.class, "家教服务" },
				{ Activity_New_Forum.class, "论坛" }, { Activity_Logistics.class, "物流快递" },
				{ Activity_Operator.class, "运营商" }, { Shequssp.class, "社区随手拍" },
				{ Shenghuojingxuan.class, "生活精选" }, { Jishisong.class, "社区随手拍" }, { Sheququanzi.class, "社区圈子" } };
		for (Object[] s : screens) {
			// The cast is unchecked because the row is an Object array, but s[0] is always a Class
			// literal from the table.
			Activity a = launch((Class<? extends Activity>) s[0], null);
			assertEquals(s[1], title(a));
			// The back button must finish the screen, and isFinishing() turning true proves it
			// did.
			a.findViewById(R.id.top_back_button).performClick();
			assertTrue(a.isFinishing());
		}
		// Activity_Drawing is kept out of the loop because it also has a button that leads on to
		// Activity_Finish.
		Activity drawing = launch(Activity_Drawing.class, null);
		assertEquals("取出", title(drawing));
		tap(drawing, R.id.button_financial_drawingbutton, Activity_Finish.class, "支付成功");
	}

	@Test
	public void fundList() {
		Activity fund = launch(Activity_Fund.class, null);
		ListView list = (ListView) fund.findViewById(R.id.listview_fund);
		// The three rows are there right after setup with no server started, so the list is built
		// from data the screen holds itself.
		assertEquals(3, list.getAdapter().getCount());
		// populateItems lays out the rows. Without it, getChildAt(0) would return null.
		shadowOf(list).populateItems();
		assertEquals("项目：修理灯管", ((TextView) list.getChildAt(0).findViewById(R.id.title_fund_list)).getText().toString());
		assertEquals("计划：7月9日上午维修", ((TextView) list.getChildAt(2).findViewById(R.id.plan_fund_list)).getText().toString());
		// Clicking the row at position 1 must toast that row's info ID.
		shadowOf(list).performItemClick(1);
		assertEquals("信息ID:1001", ShadowToast.getTextOfLatestToast());
		tap(fund, R.id.addbutton_fund, Activity_Fund_AddFund.class, "维修基金申请");
	}

	@Test
	public void keepBackShowsRefundTerms() {
		Activity keep = launch(KeepBackActivity.class, new Intent().putExtra("refund_know", "七天无理由退货"));
		assertEquals("随时退", title(keep));
		assertEquals("七天无理由退货", ((TextView) keep.findViewById(R.id.text)).getText().toString());
		// the text "null" stands for no terms
		keep = launch(KeepBackActivity.class, new Intent().putExtra("refund_know", "null"));
		assertEquals("", ((TextView) keep.findViewById(R.id.text)).getText().toString());
	}

	@Test
	public void easyPay() {
		// The server must be up before launch, because the screen asks for its ads while it is
		// being set up.
		AppTest.server();
		Activity pay = launch(Activity_New_EasyPay.class, null);
		assertEquals("缴费通", title(pay));
		// the ads of position 9 fill the carousel, one dot each
		final RadioGroup dots = (RadioGroup) pay.findViewById(R.id.group_adj);
		// The ads arrive asynchronously, so this waits for the dots rather than checking them
		// right away. The pager's count of 2 must match the two dots.
		AppTest.waitFor(() -> dots.getChildCount() == 2);
		assertEquals(2, ((ViewPager) pay.findViewById(R.id.pager_adj)).getAdapter().getCount());

		tap(pay, R.id.button_easypay_waterimg, Activity_Finish.class, "支付成功");
		tap(pay, R.id.button_easypay_electrictext, Activity_Finish.class, "支付成功");
		tap(pay, R.id.button_easypay_phonebilltext, Activity_Operator.class, "运营商");
		tap(pay, R.id.button_easypay_gameimg, Activity_Gamecard.class, "游戏点卡");
		tap(pay, R.id.button_convenience_telcharge, Activity_Telcharge.class, "话费充值");
		tap(pay, R.id.button_convenience_lottery, Activity_Lottery.class, "彩票");
		CommunityNewsTest.adsStillAfterClosing(Activity_New_EasyPay.class, null);
	}

	@Test
	public void easyPayFragmentBackFromTheBackStack() throws InterruptedException {
		// A plain FragmentActivity hosts the fragment, so nothing but the fragment's own code runs
		// its timer.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FragmentManager fm = host.getSupportFragmentManager();
		fm.beginTransaction().add(android.R.id.content, new Activity_Easypay()).commit();
		fm.executePendingTransactions();
		// Idling 100 ms runs the tasks posted while the view was attached, which starts the page
		// timer.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// A reference to the first pager is kept so it can still be checked after the fragment's
		// view is destroyed.
		ViewPager gone = (ViewPager) host.findViewById(R.id.vp);
		// replace with addToBackStack destroys the fragment's view but keeps the fragment, so
		// popping it later builds a new view.
		fm.beginTransaction().replace(android.R.id.content, new Fragment()).addToBackStack(null).commit();
		fm.executePendingTransactions();
		// its view gone, its timer no longer turns pages
		Thread.sleep(2500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, gone.getCurrentItem());
		// back again, it turns its three pages anew: 1 at 1 s, 2 at 3 s, 0 at 5 s
		fm.popBackStackImmediate();
		ViewPager pager = (ViewPager) host.findViewById(R.id.vp);
		// 1.5 s after the pop is past the 1 s turn and before the 3 s turn, so the page must be 1.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, pager.getCurrentItem());
		// Another 4 s makes 5.5 s in all, past the turn to 2 at 3 s and the turn back to 0 at 5 s.
		// Page 0 therefore shows that both turns ran.
		Thread.sleep(4000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, pager.getCurrentItem());
	}
}
