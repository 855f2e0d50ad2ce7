/*
 * Builds the personal tab from the userInfo preferences: a logged-out user sees only the login
 * button, while a logged-in user sees a profile form that is filled from the server and can be
 * saved back. Network work runs on plain threads and each result comes back through a Handler, so
 * views are only touched on the main thread; getdata feeds handlerdata and preservation feeds
 * handlerpreservation. One listener serves all nine clickable views by switching on the view id.
 * Signing out clears the stored uid, password and login flag and restarts MainActivity.
 */
package com.lin.home.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lin.appstart.MainActivity;
import com.lin.home.ihome.childpage.MyIntegral;
import com.lin.home.personal.childpage.Activity_Personal_Login;
import com.lin.home.personal.childpage.AssociationArea;
import com.lin.home.personal.childpage.ModifyHead;
import com.lin.home.personal.childpage.MyOrders;
import com.lin.home.personal.childpage.PerfectInformation;
import com.lin.http.HttpInvoker;
import com.lin.http.HttpUtil;
import com.lin.http.Network;
import com.lin.http.UpdateManager;
import com.lin.json.AnalyticalJSON;
import com.lin.util.LoadImage;
import com.lin.util.FuHaozh;
import com.solnolia.ihome.R;

import java.util.HashMap;

/**
 * 个人中心：登录、个人资料、头像、订单、积分、关联小区、版本更新、退出登录
 */
public class PersonalFragment extends Fragment {

	private View view;
	private SharedPreferences sp;
	/**
	 * Login state and uid are read once, when the view is created, so a login made elsewhere shows
	 * only after the fragment rebuilds its view.
	 */
	private boolean islogin;
	private String uid;
	private ImageView head;
	private TextView myintegral;
	private EditText nick_name, mailbox, identity, age, car_no;
	private RadioButton nan, nv;
	/**
	 * Shared by preservation and handlerpreservation so the reply can dismiss the dialog that was
	 * shown before the request.
	 */
	private ProgressDialog progressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_personal, container, false);
		sp = getActivity().getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
		islogin = sp.getBoolean("islogin", false);
		uid = sp.getString("uid", "");

		head = (ImageView) view.findViewById(R.id.head);
		myintegral = (TextView) view.findViewById(R.id.myintegral);
		nick_name = (EditText) view.findViewById(R.id.nick_name);
		mailbox = (EditText) view.findViewById(R.id.mailbox);
		identity = (EditText) view.findViewById(R.id.identity);
		age = (EditText) view.findViewById(R.id.age);
		car_no = (EditText) view.findViewById(R.id.car_no);
		nan = (RadioButton) view.findViewById(R.id.nan);
		nv = (RadioButton) view.findViewById(R.id.nv);

		// 未登录只显示登录按钮，登录后显示个人资料
		view.findViewById(R.id.button_personal_login).setVisibility(islogin ? View.GONE : View.VISIBLE);
		view.findViewById(R.id.data_layout).setVisibility(islogin ? View.VISIBLE : View.GONE);

		// All nine ids share the onclick listener; an id missing from this array gets no click
		// handling even if the switch lists it.
		int[] ids = { R.id.head, R.id.button_personal_login, R.id.myorders, R.id.myintegral,
				R.id.perfect_information, R.id.association_area, R.id.version_update,
				R.id.sign_out, R.id.preservation };
		for (int id : ids) {
			view.findViewById(id).setOnClickListener(onclick);
		}
		// The profile is fetched only when logged in, because the request is built from the stored
		// uid.
		if (islogin) {
			getdata();
		}
		return view;
	}

	View.OnClickListener onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent it;
			switch (v.getId()) {
			case R.id.head:
				it = new Intent(getActivity(), islogin ? ModifyHead.class : Activity_Personal_Login.class);
				startActivity(it);
				break;
			case R.id.button_personal_login:
				it = new Intent(getActivity(), Activity_Personal_Login.class);
				startActivity(it);
				break;
			case R.id.myorders:
				it = new Intent(getActivity(), MyOrders.class);
				startActivity(it);
				break;
			case R.id.myintegral:
				it = new Intent(getActivity(), MyIntegral.class);
				startActivity(it);
				break;
			case R.id.perfect_information:
				it = new Intent(getActivity(), PerfectInformation.class);
				startActivity(it);
				break;
			case R.id.association_area:
				it = new Intent(getActivity(), AssociationArea.class);
				startActivity(it);
				break;
			case R.id.version_update:
				new UpdateManager(getActivity(), true);
				break;
			case R.id.sign_out:
				// 清除登录信息，自动登录不再进行
				SharedPreferences.Editor editor = sp.edit();
				// A blank uid and password and a false flag are what the other screens read as
				// logged out, for example the details page's login check.
				editor.putString("uid", "");
				editor.putString("password", "");
				editor.putBoolean("islogin", false);
				editor.commit();
				Toast.makeText(getActivity(), "已退出登录", Toast.LENGTH_SHORT).show();
				it = new Intent(getActivity(), MainActivity.class);
				it.putExtra("intent", "shouye");
				startActivity(it);
				// The host activity finishes after starting MainActivity, so the screen holding
				// the old profile data is not left behind.
				getActivity().finish();
				break;
			case R.id.preservation:
				preservation();
				break;
			}
		}
	};

	/**
	 * 获取个人资料
	 */
	private void getdata() {
		if (Network.HttpTest(getActivity())) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Runs off the main thread; a null result from a failed request is passed on
					// as a null map, which the handler ignores.
					String result = HttpInvoker.HttpGetMethod(HttpUtil.getUserApi + "?uid=" + uid);
					Message message = handlerdata.obtainMessage();
					message.obj = result == null ? null : AnalyticalJSON.getdata(result);
					handlerdata.sendMessage(message);
				}
			}).start();
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handlerdata = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			HashMap<String, String> map = (HashMap<String, String>) msg.obj;
			// The fragment may have been detached while the request ran, so a null getActivity()
			// stops here before any view is touched or the image load starts.
			if (map == null || getActivity() == null) {
				return;
			}
			nick_name.setText(map.get("nick_name"));
			// Exactly one radio button ends up checked when sex is 男 or 女; any other value leaves
			// both cleared.
			nan.setChecked(map.get("sex").equals("男"));
			nv.setChecked(map.get("sex").equals("女"));
			mailbox.setText(map.get("email"));
			identity.setText(map.get("identity"));
			age.setText(map.get("age"));
			car_no.setText(map.get("car_no"));
			myintegral.setText("我的积分：" + map.get("integral"));
			// An empty head path skips the download; otherwise the server image base is put in
			// front of the stored path.
			if (!map.get("head").equals("")) {
				new LoadImage.DownImageyuan(head, getActivity()).execute(HttpUtil.image + map.get("head"));
			}
		}
	};

	/**
	 * 保存个人资料
	 */
	private void preservation() {
		if (!Network.HttpTest(getActivity())) {
			return;
		}
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setTitle("提示");
		progressDialog.setMessage("保存中...");
		progressDialog.show();
		// Every field goes through FuHaozh.ZhuanHuan before it enters the query string, and an
		// unchecked sex gives an empty sex parameter.
		final String url = HttpUtil.update_user_info + "?uid=" + uid
				+ "&nick_name=" + FuHaozh.ZhuanHuan(nick_name.getText().toString().trim())
				+ "&sex=" + (nan.isChecked() ? FuHaozh.ZhuanHuan("男") : nv.isChecked() ? FuHaozh.ZhuanHuan("女") : "")
				+ "&email=" + FuHaozh.ZhuanHuan(mailbox.getText().toString().trim())
				+ "&identity=" + FuHaozh.ZhuanHuan(identity.getText().toString().trim())
				+ "&age=" + FuHaozh.ZhuanHuan(age.getText().toString().trim())
				+ "&car_no=" + FuHaozh.ZhuanHuan(car_no.getText().toString().trim());
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message message = handlerpreservation.obtainMessage();
				message.obj = HttpInvoker.HttpGetMethod(url);
				handlerpreservation.sendMessage(message);
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	Handler handlerpreservation = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed even when the fragment has lost its activity, so it is not
			// left open.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (getActivity() == null) {
				return;
			}
			// Only the reply 1 counts as saved; any other reply, including null from a failed
			// request, shows the failure toast.
			Toast.makeText(getActivity(), "1".equals(msg.obj) ? "保存成功" : "保存失败", Toast.LENGTH_SHORT).show();
		}
	};
}
