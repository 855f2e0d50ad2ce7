/*
 * Shows a screen with a fixed title whose body text comes from the refund_know extra of the
 * starting Intent, plus a back button that finishes the activity. The user id and login flag are
 * read from the userInfo preferences in onCreate.
 */
package com.lin.home.ihome.childpage;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.solnolia.ihome.R;

/**
 * 随时退
 */
public class KeepBackActivity extends Activity {
    private  SharedPreferences sp;
    private String uid;
    private boolean islogin;
    private WebView webview;
   private Bundle bundle;
   private String refund_know;
   private TextView text;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.keep_back);
        sp= getSharedPreferences("userInfo",Context.MODE_PRIVATE);
        uid=sp.getString("uid", null);
        islogin=sp.getBoolean("islogin", false);
        //获取参数
        bundle=getIntent().getExtras();

        /*****************tittle********************/
        TextView tvTop=(TextView) findViewById(R.id.tvTop_withbackbutton);
        tvTop.setText("随时退");
        findViewById(R.id.top_back_button).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        finish();

                    }
                });

        // The starting Intent must carry extras that include a refund_know string. The literal
        // text "null" is shown as an empty body, and any other value is shown as given.
        refund_know =bundle.getString("refund_know").equals("null")?"":bundle.getString("refund_know");
        text =(TextView) findViewById(R.id.text);
        text.setText(refund_know);

    }
    //友盟统计
    @Override
    protected void onResume() {
        // Session tracking with MobclickAgent on resume and on pause.
        super.onResume();
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
