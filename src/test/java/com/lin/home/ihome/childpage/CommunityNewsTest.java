/*
 * Takes a resident from their community screen to the small-horn hub, then checks the profile
 * page's HTML, the paged news list, the notice list and sending feedback on a notice.
 * Resident.start and Resident.myCommunity supply the signed-in community screen, and open taps a
 * hub entry and waits for that list's adapter. adsStillAfterClosing runs a screen from setup to
 * destroy while holding the server's lock, then waits for its ads adapter and lets six seconds of
 * looper time pass to show the pager never moved. The class runs in Robolectric's NATIVE graphics
 * mode, under which the news test counts laid-out children.
 */
package com.lin.home.ihome.childpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lin.AppTest;
import com.lin.view.CustomListView;
import com.solnolia.ihome.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** My community -> small horn -> community profile (HTML), news and notices (paged) -> feedback on one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommunityNewsTest {

	private static ListAdapter rows(CustomListView list) {
		// Returns the inner adapter behind the header wrapper, or null while no adapter is set, so
		// waits can poll before data arrives.
		return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Taps a hub entry, takes the list screen it started and waits until that list has an adapter.
	 */
	private static CustomListView open(SmallHornActivity horn, int entry) {
		horn.findViewById(entry).performClick();
		Activity_Loadspeaker news = AppTest.follow(horn, Activity_Loadspeaker.class);
		CustomListView list = (CustomListView) news.findViewById(R.id.loadspeakerlistView);
		AppTest.waitFor(() -> rows(list) != null);
		return list;
	}

	/** The screen opened with it and left before its ads arrive (the server held): once it is gone they do not turn. */
	static void adsStillAfterClosing(Class<? extends Activity> cls, Intent it) {
		ActivityController<? extends Activity> screen;
		// finish is called before pause, stop and destroy, as leaving the screen would, and every
		// step runs while the lock is held.
		synchronized (AppTest.server()) {
			screen = Robolectric.buildActivity(cls, it).setup();
			screen.get().finish();
			screen.pause().stop().destroy();
		}
		// The pager is still reachable from the destroyed activity, so the test can watch whether
		// late replies fill it.
		ViewPager ads = (ViewPager) screen.get().findViewById(R.id.pager_adj);
		AppTest.waitFor(() -> ads.getAdapter() != null);
		// Advancing six seconds of main-looper time runs any delayed turns posted in that span.
		// Item 0 afterwards means none of them moved the pager.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(0, ads.getCurrentItem());
	}

	@Test
	public void readProfileNewsAndNoticesAndSendFeedback() throws InterruptedException {
		Myxiaoqu community = Resident.myCommunity(Resident.start());
		community.findViewById(R.id.xiaolaba_layout).performClick();
		SmallHornActivity horn = AppTest.follow(community, SmallHornActivity.class);

		horn.findViewById(R.id.community_profile).performClick();
		CommunityProfileActivity profile = AppTest.follow(horn, CommunityProfileActivity.class);
		WebView web = (WebView) profile.findViewById(R.id.use_explain_nr);
		AppTest.waitFor(() -> web.getVisibility() == View.VISIBLE);
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		// The message wraps the HTML in brackets so a failed check shows what was loaded. Both the
		// text and the image address must appear.
		assertTrue("[" + html + "]", html.contains("阳光花园建于2008年") && html.contains("http://203.0.113.51/Uploads/p3.png"));

		// news: the bold red item first; ten rows, most of them wrapping, all shown above the footer; page 2 has the last one
		CustomListView news = open(horn, R.id.community_dynamics);
		assertEquals(10, rows(news).getCount());
		TextView first = (TextView) rows(news).getView(0, null, news).findViewById(R.id.title_loudspeaker_list);
		assertEquals("邻里文艺汇演", first.getText().toString());
		// The first item is drawn in red, which getCurrentTextColor reports as Color.RED.
		assertEquals(Color.RED, first.getCurrentTextColor());
		AppTest.waitFor(() -> news.getChildCount() > 0);
		// A child count equal to the adapter count means every row and the footer were laid out
		// together, wrapped rows included.
		assertEquals(news.getCount(), news.getChildCount());
		ViewGroup footer = (ViewGroup) news.getChildAt(news.getChildCount() - 1);
		assertEquals("点击加载更多", ((TextView) footer.getChildAt(0)).getText().toString());
		news.performItemClick(null, news.getCount() - 1, 0);
		// Sleeping blocks the test thread, which is also the main looper's thread, so a fetched
		// page cannot join the list during the sleep.
		Thread.sleep(1000);
		assertEquals(10, rows(news).getCount()); // page 2 joins the list on the main thread only
		// Page 2 adds one row, making 10 + 1 = 11, and the footer goes back to its load-more text.
		AppTest.waitFor(() -> rows(news).getCount() == 11 && "点击加载更多".equals(((TextView) footer.getChildAt(0)).getText().toString()));
		news.performItemClick(null, news.getCount() - 1, 0);
		// The same footer view is read again, and its text must have changed on this tap with no
		// wait.
		assertEquals("下面已经没有了", ((TextView) footer.getChildAt(0)).getText().toString());

		// notices: the top one first; feedback on the second
		CustomListView notices = open(horn, R.id.community_xx);
		assertEquals(3, rows(notices).getCount());
		assertEquals("停水通知", text(rows(notices).getView(0, null, notices), R.id.title_loudspeaker_list));
		// Position 2 on the outer adapter, with the header counted, is the second notice.
		notices.performItemClick(null, 2, 0);
		// notices.getContext() is the list screen, which is passed to follow as the screen that
		// started the vote.
		Activity_Loadspeaker_Vote vote = AppTest.follow((Activity_Loadspeaker) notices.getContext(), Activity_Loadspeaker_Vote.class);
		assertEquals("信息发布", text(vote.getWindow().getDecorView(), R.id.tvTop_withbackbutton));
		assertEquals("物业费缴纳提醒", text(vote.getWindow().getDecorView(), R.id.title));
		vote.findViewById(R.id.feedback).performClick();
		// Sending with an empty box is refused with a toast, and the screen stays open.
		assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) vote.findViewById(R.id.feedback_content)).setText("已缴，谢谢提醒");
		vote.findViewById(R.id.feedback).performClick();
		AppTest.waitFor(vote::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
	}

	/** Left before its ads arrive, a screen's carousel does not start turning on the gone screen. */
	@Test
	public void carouselsStayStillWhenLeftBeforeTheirAds() {
		// Every class in this list gets the same kind of Intent, carrying quarters_id 1.
		Class<?>[] screens = { Myxiaoqu.class, SmallHornActivity.class, CommunityProfileActivity.class, GroupPurchaseType.class,
				EasyNumList.class, EasyNumberDetail.class };
		for (Class<?> cls : screens) {
			adsStillAfterClosing((Class<? extends Activity>) cls,
					new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("quarters_id", "1"));
		}
	}

	@Test
	public void newsAndNoticeLeftEarlyOrWithoutServer() {
		Myxiaoqu community = Resident.myCommunity(Resident.start());
		community.findViewById(R.id.xiaolaba_layout).performClick();
		SmallHornActivity horn = AppTest.follow(community, SmallHornActivity.class);
		CustomListView notices = open(horn, R.id.community_xx);
		notices.performItemClick(null, 2, 0);
		// The started Intent is used twice: once for the run closed early, and once for a live
		// vote screen.
		Intent it = AppTest.started((Activity) notices.getContext());
		adsStillAfterClosing(Activity_Loadspeaker_Vote.class, it);
		// feedback with the server unreachable: it is told as failed
		Activity_Loadspeaker_Vote vote = AppTest.open(it);
		((EditText) vote.findViewById(R.id.feedback_content)).setText("已缴");
		// The feedback tap and the wait for its failure toast both run inside unreachable.
		AppTest.unreachable(() -> {
			vote.findViewById(R.id.feedback).performClick();
			AppTest.waitFor(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
		});
		horn.findViewById(R.id.community_dynamics).performClick();
		// The news list screen is the last one checked for a carousel that stays still after
		// closing.
		adsStillAfterClosing(Activity_Loadspeaker.class, AppTest.started(horn));
	}
}
