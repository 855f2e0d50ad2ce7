/*
 * Starts the app with no one logged in and opens three shortcut screens from the iHome tab: the
 * second-hand market with its details screen, the "know" list, and the hotline. For each one it
 * checks the title bar, the back button or the list's content.
 */
package com.lin.home.ihome.childpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.lin.AppTest;
import com.lin.appstart.MainActivity;
import com.solnolia.ihome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The second-hand market (and its details), "know" and the hotline, opened from the iHome tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeShortcutScreensTest {

	/**
	 * Reads the screen's top-bar title.
	 */
	private static String title(Activity screen) {
		return ((TextView) screen.findViewById(R.id.tvTop_withbackbutton)).getText().toString();
	}

	@Test
	public void marketKnowAndHotlineOpenFromHome() {
		MainActivity main = AppTest.start();

		main.findViewById(R.id.secondmarketimg).performClick();
		Activity_New_SecondaryMarket market = AppTest.follow(main, Activity_New_SecondaryMarket.class);
		assertEquals("二手市场", title(market));
		market.findViewById(R.id.button_secondmarket).performClick();
		Activity_New_SecondaryMarket_Details details = AppTest.follow(market, Activity_New_SecondaryMarket_Details.class);
		assertEquals("二手市场", title(details));
		details.findViewById(R.id.top_back_button).performClick();
		// The back button finishes the details screen.
		assertTrue(details.isFinishing());

		main.findViewById(R.id.knowimg).performClick();
		Activity_New_Know know = AppTest.follow(main, Activity_New_Know.class);
		ListView topics = (ListView) know.findViewById(R.id.listview_know);
		// The know list has ten topics; row 3's title is read from a row built by the adapter, and
		// clicking that row toasts its info id, 1003.
		assertEquals(10, topics.getAdapter().getCount());
		TextView third = (TextView) topics.getAdapter().getView(3, null, topics).findViewById(R.id.title_chooseadress_list);
		assertEquals("申领居民身份证", third.getText().toString());
		topics.performItemClick(third, 3, 3);
		assertEquals("信息ID:1003", ShadowToast.getTextOfLatestToast());

		main.findViewById(R.id.home_hotline).performClick();
		Activity_Hotline hotline = AppTest.follow(main, Activity_Hotline.class);
		assertEquals("热线咨询", title(hotline));
		hotline.findViewById(R.id.top_back_button).performClick();
		assertTrue(hotline.isFinishing());
	}
}
