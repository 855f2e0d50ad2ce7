/*
 * Fills a list with fixed help topics and shows each entry's id in a toast when it is tapped.
 * setInfo builds the entries from mListTitle before they are handed to ChooseAddressViewAdapter,
 * and the click listener reads them back from the same mlistInfo list.
 */
package com.lin.home.ihome.childpage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lin.adapter.ChooseAddressViewAdapter;
import com.solnolia.ihome.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ParserError")
public class Activity_New_Know extends Activity
{

    private TextView textview;
    private ListView listView;
    private ChooseAddressViewAdapter mAdapter;
    private List<Info_LoadSpeaker_List> mlistInfo = new ArrayList<Info_LoadSpeaker_List>();
    /**
     * setInfo reads exactly ten titles by index, so this array must keep at least ten entries.
     */
    private String [] mListTitle = {"户籍身份",
			 						"北京同城户口迁移流程",
			 						"分户立户办理流程",
			 						"申领居民身份证",
			 						"城镇户口转为居民户口",
			 						"北京同城户口迁移流程",
			 						"身份证挂失流程",
			 						"暂住证办理流程",
			 						"护照办理",
			 						"医保相关问题"};
    
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homepage_know);
		
        textview = (TextView) findViewById(R.id.tvTop_withbackbutton);
        textview.setText("知道 ");
        
        findViewById(R.id.top_back_button).setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View arg0)
                    {
                        finish();
                    }
                });
        
        listView = (ListView) findViewById(R.id.listview_know);
        
        setInfo();
		mAdapter = new ChooseAddressViewAdapter(this);
        listView.setAdapter(mAdapter);
		mAdapter.setList(mlistInfo);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
             @Override
             public void onItemClick(AdapterView<?> parent, View view,
                     int position, long id)
             {
            	 // ListView positions match mlistInfo indices here, because the list has no added
            	 // rows.
            	 Info_LoadSpeaker_List getObject = mlistInfo.get(position);
            	 int infoId = getObject.getId();
            	 Toast.makeText(Activity_New_Know.this, "信息ID:" + infoId, Toast.LENGTH_SHORT).show();
             }
         });
	}

    /**
     * Clears the list first so repeated calls do not duplicate entries. It then gives topic i the
     * id 1000+i, so the first topic is 1000 and the last is 1009.
     */
    public void setInfo()
    {
        mlistInfo.clear();
        for (int i = 0; i < 10; i++)
        {
        	Info_LoadSpeaker_List information = new Info_LoadSpeaker_List();
        	information.setId(1000+i);
        	information.setTitle(mListTitle[i]);
            mlistInfo.add(information);
        }
    }

}
