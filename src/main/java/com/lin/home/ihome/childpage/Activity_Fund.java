/*
 * Lists maintenance-fund items in a ListView. onCreate sets the title and back button and points
 * the add button at Activity_Fund_AddFund. It then fills mlistInfo with sample entries through
 * setInfo and hands that list to a FundViewAdapter. Tapping a row shows a toast with that entry's
 * id.
 */
package com.lin.home.ihome.childpage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lin.adapter.FundViewAdapter;
import com.solnolia.ihome.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ParserError")
public class Activity_Fund extends Activity{
	private TextView textview;
	private FundViewAdapter adapter;
	private ListView listView; 
	/**
	 * This list backs both the adapter and the item click handler; a row position indexes into it
	 * directly.
	 */
	private List<Info_LoadSpeaker_List> mlistInfo = new ArrayList<Info_LoadSpeaker_List>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fund);
		
		
		textview=(TextView)findViewById(R.id.tvTop_withbackbutton);
		textview.setText("维修基金 ");
		findViewById(R.id.top_back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		findViewById(R.id.addbutton_fund).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it;
				it = new Intent(Activity_Fund.this,Activity_Fund_AddFund.class);
				startActivity(it);
			}
		});
		
		listView = (ListView) findViewById(R.id.listview_fund); 
		setInfo();
		adapter = new FundViewAdapter(this);
		listView.setAdapter(adapter);
		adapter.setList(mlistInfo);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position,
	                long id) {
	        	// A row position maps to the same index here because the adapter was given this
	        	// list. Ids run from 1000 to 1002, so the first row shows 1000.
	        	Info_LoadSpeaker_List getObject = mlistInfo.get(position);
	        	int getID = getObject.getId();
	        	getObject.getTitle();
	        	getObject.getDetails();
	        	
	            Toast.makeText(Activity_Fund.this, "信息ID:" + getID, Toast.LENGTH_SHORT).show();
	        }
	    });
	}
	
	//获取信息
	public void setInfo(){
		// Clearing first means a second call replaces the three entries instead of appending three
		// more.
		mlistInfo.clear();
		for (int i = 0; i < 3; i++) {
			 Info_LoadSpeaker_List information = new Info_LoadSpeaker_List();
			 information.setId(1000+i);
			 information.setTitle("项目：修理灯管");
		 	 information.setDetails("详情：楼道灯管维修");
		 	 information.setTime("  ");
		 	 information.setPlan("计划：7月9日上午维修");
		 	 
			 mlistInfo.add(information);
		}
	}
}
