/*
 * Lets the user pick a province, city and county from three linked spinners and returns the choice
 * to the calling activity. getssx downloads a flat JSON list of divisions on a worker thread.
 * handlerssx parses that list into data on the main thread and fills the spinners with the first
 * branch: all provinces, the first province's cities, then the first city's counties. Each upper
 * spinner's listener filters data by parent id and rebuilds the spinner below it. The finish
 * button returns the three tracked names only when all are set.
 */
package com.lin.appstart;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.lin.http.HttpInvoker;
import com.lin.json.AnalyticalJSON;
import com.umeng.analytics.MobclickAgent;
import com.solnolia.ihome.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShopCarOrderAdderssActicity extends Activity {

	/**
	 * Every record parsed from the server, read through its "id", "pid" and "name" keys; a
	 * record's pid equals its parent's id, and pid "1" marks the top level.
	 */
	private List<HashMap<String, String>> data;
	private Spinner sheng;
	private Spinner shi;
	private Spinner xian;
	/**
	 * Names chosen at each level; they start empty so the finish button does nothing until the
	 * download and all three spinners have supplied a value.
	 */
	private String shengstring = "";
	private String shistring = "";
	private String xianstring = "";
	/**
	 * One level each, filtered out of data; entry i of each list is item i of its spinner, which
	 * is how a listener turns a position into the next level's parent id.
	 */
	private List<HashMap<String, String>> shengdata;
	private List<HashMap<String, String>> shidata;
	private List<HashMap<String, String>> xiandata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shengshixian);

		TextView textview = (TextView) findViewById(R.id.tvTop_withbackbutton);
		TextView edit = (TextView) findViewById(R.id.edit);
		edit.setText("完成");
		edit.setVisibility(View.VISIBLE);
		textview.setText("购物车");
		sheng = (Spinner) findViewById(R.id.sheng);
		shi = (Spinner) findViewById(R.id.shi);
		xian = (Spinner) findViewById(R.id.xian);
		shengdata = new ArrayList<HashMap<String, String>>();
		shidata = new ArrayList<HashMap<String, String>>();
		xiandata = new ArrayList<HashMap<String, String>>();
		getssx();

		edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("zhou", "shengstring==" + shengstring + "  shistring=="
						+ shistring + "  xianstring==" + xianstring);
				// All three levels must be non-empty; a province with no cities, for example,
				// leaves shistring at "" and the click is ignored, keeping the screen open.
				if (!shengstring.equals("") && !shistring.equals("")
						&& !xianstring.equals("")) {
					Intent intent = new Intent();
					// Picks A, B and C become "A省B市C", returned under the key "ssx" with
					// RESULT_OK.
					intent.putExtra("ssx", shengstring + "省" + shistring + "市"
							+ xianstring);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});

		findViewById(R.id.top_back_button).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}
				});

	}

	/**
	 * The download runs off the main thread. The result string, possibly null, goes to
	 * handlerssx, which runs on the main thread because that is where it is created.
	 */
	private void getssx() {
		new Thread() {
			public void run() {
				String url = "http://203.0.113.10/site/index.php/Index/index/divisionJson";
				String resultString = HttpInvoker.HttpGetMethod(url);

				Message message = handlerssx.obtainMessage();
				message.obj = resultString;
				handlerssx.sendMessage(message);
			}
		}.start();
	}
	
	@SuppressLint("HandlerLeak")
	Handler handlerssx = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String result = (String) msg.obj;
			// A null result leaves every list and spinner empty and all names "", so the finish
			// button stays inert.
			if (result != null) {
				data = AnalyticalJSON.getList(result);
				if (data != null) {

					int i;
					for (i = 0; i < data.size(); i++) {
						if (data.get(i).get("pid").equals("1")) {
							shengdata.add(data.get(i));
						}
					}
					if (shengdata != null) {
						String[] shengs = new String[shengdata.size()];
						for (i = 0; i < shengdata.size(); i++) {
							shengs[i] = shengdata.get(i).get("name");
						}
						setshengSpinning(shengs);
					}

					// The isEmpty check keeps shengdata.get(0) from running when there is no
					// province; shidata then stays empty and the city spinner gets a zero-length
					// array.
					for (i = 0; i < data.size() && !shengdata.isEmpty(); i++) {
						if (data.get(i).get("pid")
								.equals(shengdata.get(0).get("id"))) {
							shidata.add(data.get(i));
						}
					}
					if (shidata != null) {
						String[] shis = new String[shidata.size()];
						for (i = 0; i < shidata.size(); i++) {
							shis[i] = shidata.get(i).get("name");
						}
						setshiSpinning(shis);
					}
					for (i = 0; i < data.size() && !shidata.isEmpty(); i++) {
						if (data.get(i).get("pid")
								.equals(shidata.get(0).get("id"))) {
							xiandata.add(data.get(i));
						}
					}
					if (xiandata != null) {
						String[] xians = new String[xiandata.size()];
						for (i = 0; i < xiandata.size(); i++) {
							xians[i] = xiandata.get(i).get("name");
						}
						setxianSpinning(xians);
					}

				}
			}
		};
	};

	/**
	 * On each selection, rebuilds shidata from the chosen province's id and passes the city names
	 * to setshiSpinning, which swaps the city adapter and resets shistring; picking position 2
	 * keeps every record whose pid equals shengdata.get(2).get("id").
	 */
	private void setshengSpinning(final String[] xuanx) {
		ArrayAdapter<String> relationship_adapter = new ArrayAdapter<String>(
				this, R.layout.spinner_item_left, xuanx);
		// Set here too, so shengstring holds the first name even before any selection callback
		// runs.
		shengstring = xuanx.length > 0 ? xuanx[0] : "";
		sheng.setAdapter(relationship_adapter);
		sheng.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				shengstring = xuanx[position];
				String ids = shengdata.get(position).get("id");
				int i;
				// Cleared in place rather than replaced, because the city listener looks entries
				// up in this same list by position.
				shidata.clear();
				for (i = 0; i < data.size(); i++) {
					if (data.get(i).get("pid").equals(ids)) {
						shidata.add(data.get(i));
					}
				}
				if (shidata != null) {
					String[] shis = new String[shidata.size()];
					for (i = 0; i < shidata.size(); i++) {
						shis[i] = shidata.get(i).get("name");
					}
					setshiSpinning(shis);
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/**
	 * Same pattern one level down: a city selection rebuilds xiandata from that city's id and
	 * hands the county names to setxianSpinning.
	 */
	private void setshiSpinning(final String[] xuanx) {
		shistring = xuanx.length > 0 ? xuanx[0] : "";
		ArrayAdapter<String> relationship_adapter = new ArrayAdapter<String>(
				this, R.layout.spinner_item_left, xuanx);
		shi.setAdapter(relationship_adapter);
		shi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				shistring = xuanx[position];
				String ids = shidata.get(position).get("id");
				int i;
				xiandata.clear();
				for (i = 0; i < data.size(); i++) {
					if (data.get(i).get("pid").equals(ids)) {
						xiandata.add(data.get(i));
					}
				}
				if (xiandata != null) {
					String[] xians = new String[xiandata.size()];
					for (i = 0; i < xiandata.size(); i++) {
						xians[i] = xiandata.get(i).get("name");
					}
					setxianSpinning(xians);
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/**
	 * Leaf level: its listener only records the chosen county name.
	 */
	private void setxianSpinning(final String[] xuanx) {
		xianstring = xuanx.length > 0 ? xuanx[0] : "";
		ArrayAdapter<String> relationship_adapter = new ArrayAdapter<String>(
				this, R.layout.spinner_item_left, xuanx);
		xian.setAdapter(relationship_adapter);
		xian.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				xianstring = xuanx[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the resume to the analytics agent, paired with the onPause call below.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
