/*
 * Opens three of MainActivity's bottom tabs and walks their service buttons. Each step uses tap,
 * which clicks a view, takes the screen it started through AppTest.follow and checks that screen's
 * title bar. Screens built from two layers of fragments are checked with tabShows. It expects the
 * fragment tagged local to sit at the bottom with one back-stack entry, and any other tab to add
 * exactly a second entry. The last test recreates three such screens to show this state survives a
 * configuration change without duplicated fragments.
 */
package com.lin.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.lin.AppTest;
import com.lin.appstart.MainActivity;
import com.lin.home.convenience.childpage.*;
import com.lin.home.convenience.childpage.reservation.fragment.*;
import com.lin.home.financial.childpage.*;
import com.lin.home.financial.shop.fragment.Fragment_Mypackage;
import com.lin.home.financial.shop.fragment.Fragment_Recommend;
import com.lin.home.ishop.childpage.Activity_AddCircle;
import com.lin.home.ishop.childpage.Activity_Goods;
import com.solnolia.ihome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The convenience, financial and iShop tabs, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTabsTest {

	/**
	 * Starts the app, taps the tab's view, then runs the main looper's queued work so anything the
	 * tap posted is done before the tab's views are looked up.
	 */
	private static MainActivity tab(int id) {
		MainActivity main = AppTest.start();
		main.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** Taps the view and opens the screen it starts, checking its title. */
	private static <T extends Activity> T tap(Activity from, int id, Class<T> cls, String title) {
		from.findViewById(id).performClick();
		T a = AppTest.follow(from, cls);
		// Every screen opened here has its title in the view with id tvTop_withbackbutton, so one
		// lookup checks all of them.
		assertEquals(title, ((TextView) a.findViewById(R.id.tvTop_withbackbutton)).getText().toString());
		return a;
	}

	private static void back(Activity a) {
		a.findViewById(R.id.top_back_button).performClick();
		// isFinishing turns true as soon as finish() is called, so no lifecycle steps need to run
		// before this check.
		assertTrue(a.isFinishing());
	}

	/** Taps a tab of a two-level fragment screen and checks which fragment shows. */
	private static void tabShows(FragmentActivity a, int id, String tag, Class<?> cls) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		FragmentManager fm = a.getSupportFragmentManager();
		assertTrue(cls.isInstance(fm.findFragmentByTag(tag)));
		assertTrue(fm.findFragmentByTag(tag).isVisible());
		// local must be visible only when it is the tab asked for, so switching away has to hide
		// it rather than leave two fragments showing.
		assertEquals(tag.equals("local"), fm.findFragmentByTag("local").isVisible());
		// The back stack holds 1 entry while local shows and 2 for any other tab. For example,
		// Notice after Interduce must replace the top entry rather than add one, so the count
		// stays 2.
		assertEquals(tag.equals("local") ? 1 : 2, fm.getBackStackEntryCount());
	}

	@Test
	public void convenienceTab() {
		MainActivity main = tab(R.id.convenience);
		// the carousel turns by itself and the focused dot follows it
		final ViewPager vp = (ViewPager) main.findViewById(R.id.vp);
		assertEquals(3, vp.getAdapter().getCount());
		// The wait uses real time so the carousel's own timer moves it off page 0. Only after that
		// can dot 0 be expected to show its normal drawable.
		AppTest.waitFor(() -> vp.getCurrentItem() != 0);
		int[] dots = { R.id.v_dot0, R.id.v_dot1, R.id.v_dot2 };
		// getCreatedFromResId gives the drawable resource a background was inflated from. For
		// example, item 1 means v_dot1 must show dot_focused.
		assertEquals(R.drawable.dot_focused, shadowOf(main.findViewById(dots[vp.getCurrentItem()]).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.dot_normal, shadowOf(main.findViewById(R.id.v_dot0).getBackground()).getCreatedFromResId());

		// Each row holds the button id, the screen it must open and that screen's title. Each
		// screen is closed again with its back button.
		Object[][] services = { { R.id.button_convenience_utilities, Activity_Utilities.class, "水电费" },
				{ R.id.button_convenience_gamecard, Activity_Gamecard.class, "游戏点卡" },
				{ R.id.button_convenience_ticket, Activity_Ticket.class, "票务" },
				{ R.id.button_convenience_gift, Activity_Gift.class, "积分礼券" },
				{ R.id.button_convenience_housekeeping, Activity_Housekeeping.class, "家政服务" },
				{ R.id.button_convenience_logistics, Activity_Logistics.class, "物流快递" },
				{ R.id.button_convenience_travel, Activity_Travel.class, "旅游" },
				{ R.id.button_convenience_lottery, Activity_Lottery.class, "彩票" },
				{ R.id.msglistimg, Activity_Chat.class, "聊天" } };
		for (Object[] s : services) {
			back(tap(main, (Integer) s[0], (Class<? extends Activity>) s[1], (String) s[2]));
		}
		main.findViewById(R.id.button_convenience_bus).performClick();
		// The bus button starts no screen, so nothing is queued after its click.
		assertNull(shadowOf(main).getNextStartedActivity());

		// hospital registration: department, disease, confirm
		Activity register = tap(main, R.id.button_convenience_register, Activity_Register.class, "医院挂号");
		// Each step taps a view on the screen just opened rather than on main. The disease screen
		// and the confirm screen share a title.
		Activity disease = tap(register, R.id.paediatrics2, Activity_Register_Disease.class, "请选择病症");
		Activity affirm = tap(disease, R.id.disease3, Activity_Register_Disease_Affirm.class, "请选择病症");
		affirm.findViewById(R.id.button_finished).performClick();
		assertTrue(affirm.isFinishing());

		// booking detail with its five tabs
		Activity reservation = tap(main, R.id.button_convenience_reservation, Activity_Reservation.class, "选择");
		// The detail screen is typed as FragmentActivity because tabShows reads its support
		// fragment manager.
		FragmentActivity detail = tap(reservation, R.id.food1, Activity_Reservation_Detial.class, "订单详情");
		// local is tapped last, which checks that the back stack falls back to a single entry.
		tabShows(detail, R.id.reservation_detail, "ConvenienceFragment", Fragment_Reservation_Detail.class);
		tabShows(detail, R.id.reservation_evaluate, "Evaluate", Fragment_Reservation_Evaluate.class);
		tabShows(detail, R.id.reservation_interduce, "Interduce", Fragment_reservation_Interduce.class);
		tabShows(detail, R.id.reservation_notice, "Notice", Fragment_Reservation_Notice.class);
		tabShows(detail, R.id.reservation_local, "local", Fragment_Reservation_Local.class);
		back(detail);

		// top-up leads to the result screen
		Activity telcharge = tap(main, R.id.button_convenience_telcharge, Activity_Telcharge.class, "话费充值");
		// Top-up leads to the shared Activity_Finish, and its button_financial_submit button
		// finishes it.
		Activity finish = tap(telcharge, R.id.telcharge_submit, Activity_Finish.class, "支付成功");
		finish.findViewById(R.id.button_financial_submit).performClick();
		assertTrue(finish.isFinishing());

		// back on iHome the tab's carousel stops turning
		main.findViewById(R.id.iHome).performClick();
		// Idling runs the tab switch before the pager position is sampled.
		shadowOf(Looper.getMainLooper()).idle();
		int at = vp.getCurrentItem();
		// After 2.5 s of real time, an unchanged item shows the convenience carousel stopped
		// turning once the tab was left.
		long end = System.currentTimeMillis() + 2500;
		AppTest.waitFor(() -> System.currentTimeMillis() > end);
		assertEquals(at, vp.getCurrentItem());
	}

	@Test
	public void financialTab() {
		MainActivity main = tab(R.id.financial);
		// Each loan product goes product, then apply, then the shared finish screen. The next
		// product is then started from main again.
		Activity boss = tap(main, R.id.button_financial_boss, Activity_Boss.class, "老板贷");
		Activity bossApply = tap(boss, R.id.button_financial_applynow, Activity_Boss_Apply.class, "老板贷申请");
		tap(bossApply, R.id.button_financial_apply, Activity_Finish.class, "支付成功");
		Activity credit = tap(main, R.id.button_financial_credit, Activity_Credit.class, "存入");
		Activity creditApply = tap(credit, R.id.button_financial_credit_applynow, Activity_Credit_Apply.class, "信用卡还贷申请");
		tap(creditApply, R.id.button_financial_apply, Activity_Finish.class, "支付成功");
		Activity pay = tap(main, R.id.button_financial_expense, Activity_Pay.class, "消费贷");
		Activity payApply = tap(pay, R.id.button_financial_applynow, Activity_Pay_Apply.class, "消费贷申请");
		tap(payApply, R.id.button_financial_apply, Activity_Finish.class, "支付成功");
		back(tap(main, R.id.financial_addimg, Activity_Add.class, "选择发布类型"));

		// the shop: recommended packages and my packages
		FragmentActivity shop = tap(main, R.id.button_financial_shop, Activity_Shop.class, "套餐推荐");
		// The shop opens on the recommendation fragment under the tag local, before any tab is
		// tapped.
		assertTrue(shop.getSupportFragmentManager().findFragmentByTag("local") instanceof Fragment_Recommend);
		tap(shop, R.id.button_financial_save, Activity_Shop_Save.class, "消费贷");
		tap(shop, R.id.button_financial_buy, Activity_Shop_Detail.class, "消费贷");
		tabShows(shop, R.id.topbutton_mypackage, "ConvenienceFragment", Fragment_Mypackage.class);
		tap(shop, R.id.button_financial_gonow, Activity_Shop_Detail.class, "消费贷");
		// Going back to recommend checks that local shows again and the back stack returns to one
		// entry.
		tabShows(shop, R.id.topbutton_recommend, "local", Fragment_Recommend.class);
		back(shop);
	}

	@Test
	public void ishopTab() {
		MainActivity main = tab(R.id.ishop);
		int[] categories = { R.id.button_ishop_kitchen, R.id.button_ishop_grain, R.id.button_ishop_drink,
				R.id.button_ishop_seasoning, R.id.button_ishop_snacks, R.id.button_ishop_house };
		for (int id : categories) {
			// All six category buttons open Activity_Goods with the same title, whichever category
			// is tapped.
			back(tap(main, id, Activity_Goods.class, "厨房调料"));
		}
		back(tap(main, R.id.addcirclebutton, Activity_AddCircle.class, "添加圈子"));
	}

	/** A turned device brings back the open tab page and local, with no second local page or entry. */
	@Test
	public void tabScreensTurned() {
		// Two classes named Activity_Reservation_Detial exist in different packages, so the second
		// row names the iShop one in full.
		Object[][] screens = { { Activity_Reservation_Detial.class, R.id.reservation_notice, "Notice" },
				{ com.lin.home.ishop.childpage.Activity_Reservation_Detial.class, R.id.reservation_evaluate, "Evaluate" },
				{ Activity_Shop.class, R.id.topbutton_mypackage, "ConvenienceFragment" } };
		for (Object[] s : screens) {
			// setup runs create, start and resume, so the screen's first local fragment is in
			// place before a tab is tapped.
			ActivityController<? extends FragmentActivity> c = Robolectric.buildActivity((Class<? extends FragmentActivity>) s[0]).setup();
			c.get().findViewById((Integer) s[1]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// recreate destroys and rebuilds the activity as a rotation would, and the fragment
			// manager restores fragments and back stack from saved state.
			c.recreate();
			FragmentManager fm = c.get().getSupportFragmentManager();
			// After the restore there must be exactly two fragments and two entries, local plus
			// the tapped tab. A fresh local added on top of the restored one would make three.
			assertEquals(2, fm.getFragments().size());
			assertEquals(2, fm.getBackStackEntryCount());
			assertTrue(fm.findFragmentByTag((String) s[2]).isVisible());
		}
	}
}
