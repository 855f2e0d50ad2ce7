package com.lin.home.ihome.childpage;

import android.content.Context;

import com.lin.AppTest;
import com.lin.appstart.MainActivity;
import com.solnolia.ihome.R;

import org.robolectric.RuntimeEnvironment;

/** The seed's resident 张三 (uid 1, approved, community 1 阳光花园): the app started with his saved login. */
public final class Resident {

	private Resident() {
	}

	/** The app's start with the saved login of 13800000001, as Activity_Personal_Login saves it: auto-login opens MainActivity. */
	public static MainActivity start() {
		AppTest.server();
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
				.putString("name", "13800000001").putString("password", "123456").commit();
		MainActivity main = AppTest.start();
		AppTest.waitFor(() -> "1".equals(main.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("uid", "")));
		return main;
	}

	/** The iHome tab's "my community" tile. */
	public static Myxiaoqu myCommunity(MainActivity main) {
		main.findViewById(R.id.myxiaoquf).performClick();
		return AppTest.follow(main, Myxiaoqu.class);
	}
}
