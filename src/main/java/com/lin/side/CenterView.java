/*
 * Builds the middle panel of a three-panel sliding layout and hands its root view to the owner
 * through getView. Its two header buttons ask the shared MyMoveView for its current state. They
 * slide to the left or right panel when the main panel is showing and slide back to main
 * otherwise. The panel also holds a placeholder list of twenty text rows whose clicks only show
 * toasts.
 */
package com.lin.side;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solnolia.ihome.R;

public class CenterView{
	private Context context;
	private View mainView;
	private MyMoveView myMoveView;
	private Button show_left_bn,show_right_bn;
	
	private ListView listView;
	public CenterView(Context context,MyMoveView myMoveView){
		this.context=context;
		// Inflated with a null parent, so the root's layout params only take effect once the
		// caller attaches the view returned by getView.
		mainView=LayoutInflater.from(context).inflate(R.layout.activity_homepage_forum_center, null);
		this.myMoveView=myMoveView;
		initView();
	}
	
	/**
	 * This constructor leaves mainView and myMoveView unset, so initView and getView need the
	 * two-argument constructor.
	 */
	public CenterView() {
	}

	@SuppressLint("NewApi")
	public void initView(){
		show_left_bn=(Button) mainView.findViewById(R.id.show_left_bn);
		show_right_bn=(Button) mainView.findViewById(R.id.show_right_bn);
		show_right_bn.setVisibility(View.VISIBLE);
		
		
		listView=(ListView) mainView.findViewById(R.id.main_list);
		listView.setAdapter(new MainAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Toast.makeText(context, "item_click", Toast.LENGTH_LONG).show();
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The long-click toast appears only while myMoveView.getIsMoved() reports false.
				if(myMoveView.getIsMoved()==false)
					Toast.makeText(context, "long_click", Toast.LENGTH_LONG).show();
				// Returning false leaves the long press unconsumed, so the list may still deliver
				// a normal item click afterwards.
				return false;
			}
		});
		
		show_left_bn.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) 
			{
				// state 0: the main view is showing
				int now_state=myMoveView.getNowState();
				// This acts as a toggle. From state 0 it opens the left panel, and from any other
				// state, including the right panel being open, it slides back to main.
				if(now_state==0)
					myMoveView.moveToLeft(true);
				else
					myMoveView.moveToMain(true);
			}
		});
		
		show_right_bn.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				int now_state=myMoveView.getNowState();
				// Mirrors the left button: from main it opens the right panel, and otherwise it
				// returns to main.
				if(now_state==0)
					myMoveView.moveToRight(true);
				else
					myMoveView.moveToMain(true);
			}
		});
	}
	
	public View getView(){
		return mainView;
	}


	/**
	 * Serves twenty fixed rows that carry no data. getItem returns null and every id is 0, so only
	 * the position tells rows apart.
	 */
	public class MainAdapter extends  BaseAdapter{

		@Override
		public int getCount() {
			return 20;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new TextView is built on every call and convertView is ignored, so scrolled-off
			// rows are never recycled.
			TextView t=new TextView(context);
			t.setText("主页item"+position);
			return t;
		}
		
	}
}
