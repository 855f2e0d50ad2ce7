package com.lin.side;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lin.AppTest;
import com.lin.appstart.MainActivity;
import com.lin.home.ihome.childpage.Activity_New_Forum_Details;
import com.lin.home.ihome.childpage.Activity_New_Forum_Publish;
import com.solnolia.ihome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The forum tile on iHome opens the sliding forum screen, its details and publish screens. */
@RunWith(RobolectricTestRunner.class)
public class ForumTest {

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.tvTop_withbackbutton)).getText().toString();
	}

	@Test
	public void forum() {
		MainActivity main = AppTest.start();
		main.findViewById(R.id.forumimg).performClick();
		TestSideShowAppActivity forum = AppTest.follow(main, TestSideShowAppActivity.class);
		assertEquals("论坛", title(forum));

		ListView list = (ListView) forum.findViewById(R.id.main_list);
		assertEquals(20, list.getAdapter().getCount());
		shadowOf(list).populateItems();
		assertEquals("主页item0", ((TextView) list.getChildAt(0)).getText().toString());
		shadowOf(list).performItemClick(3);
		assertEquals("item_click", ShadowToast.getTextOfLatestToast());

		// the side buttons slide the page out and back to the middle
		MyMoveView move = (MyMoveView) ((ViewGroup) forum.findViewById(android.R.id.content)).getChildAt(0);
		forum.findViewById(R.id.show_left_bn).performClick();
		int left = move.getNowState();
		assertNotEquals(0, left);
		forum.findViewById(R.id.show_left_bn).performClick();
		assertEquals(0, move.getNowState());
		assertEquals(View.VISIBLE, forum.findViewById(R.id.show_right_bn).getVisibility());
		forum.findViewById(R.id.show_right_bn).performClick();
		assertNotEquals(0, move.getNowState());
		assertNotEquals(left, move.getNowState());
		forum.findViewById(R.id.show_right_bn).performClick();
		assertEquals(0, move.getNowState());

		for (int id : new int[] { R.id.forumbutton1, R.id.forumbutton2, R.id.forumbutton3, R.id.forumbutton4 }) {
			forum.findViewById(id).performClick();
			Activity details = AppTest.follow(forum, Activity_New_Forum_Details.class);
			assertEquals("详情", title(details));
			details.findViewById(R.id.top_back_button).performClick();
			assertTrue(details.isFinishing());
		}
		forum.findViewById(R.id.show_add_bn).performClick();
		assertEquals("发布", title(AppTest.follow(forum, Activity_New_Forum_Publish.class)));
		forum.findViewById(R.id.top_back_button).performClick();
		assertTrue(forum.isFinishing());
	}
}
