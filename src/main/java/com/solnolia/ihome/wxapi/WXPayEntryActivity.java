/*
 * Receives WeChat SDK callbacks. onCreate and onNewIntent pass the launching intent to the IWXAPI,
 * which calls back onReq or onResp on this activity. onResp first finishes any open shop car,
 * order and condo-fee screens held in static activity fields. For responses of type 5, it then
 * either finishes the pay screen and itself, or shows a dialog with the error text and code. onReq
 * only logs.
 */
package com.solnolia.ihome.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.lin.appstart.MyShopCarActivity;
import com.lin.appstart.PayActivity;
import com.lin.appstart.ShopCarOrderActivity;
import com.lin.home.ihome.childpage.Activity_CondoFee;
import com.lin.home.ihome.childpage.Activity_CondoFee_Detials;
import com.lin.home.personal.childpage.MyOrders;
import com.lin.home.personal.childpage.MyOrdersDetail;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.solnolia.ihome.R;

import net.sourceforge.simcpux.Weixzf;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	private IWXAPI api;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
      Log.d("zhou", "WXPayEntryActivity");
        // The API object is created here and reused by onNewIntent, so onCreate must run before
        // any new intent is handled.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
	    Log.d("zhou", "onNewIntent");
		super.onNewIntent(intent);
		// Calling setIntent keeps getIntent in step with the newest intent when this instance is
		// reused.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	    Log.d("zhou", "onReq");
		

	}

	@Override
	public void onResp(BaseResp resp) {
	    Log.d("zhou", "onResp");
		Log.d("zhou", "onPayFinish, errCode = " + resp.errCode);
		
		
		/*
		 * 关闭支付
		 */
		if (ShopCarOrderActivity.activity != null) {
			ShopCarOrderActivity.activity.finish();
		}
		if (MyShopCarActivity.activity != null) {
			MyShopCarActivity.activity.finish();
		}
		if (MyOrders.activity != null) {
         	MyOrders.activity.finish();
			
		}
		if(Activity_CondoFee.activity!=null){
			
			Activity_CondoFee.activity.finish();
		}
		if(Activity_CondoFee_Detials.activity!=null){
			
			Activity_CondoFee_Detials.activity.finish();
		}
		if(MyOrdersDetail.activity!=null){
			MyOrdersDetail.activity.finish();
		}
		
		 // 5: 微信支付的返回
		 if (resp.getType() == 5) {
			    // Code -2 and any other non-zero code both run closeorder. On -2, the pay screen
			    // and this activity close without a message; other codes leave this activity open
			    // behind the dialog.
			    if(resp.errCode == -2){
			    	new Weixzf.closeorder().execute();
			    	 
			         if(PayActivity.activity!=null){
			         PayActivity.activity.finish();
			        
			         }
			         
			         finish();
				}else if (resp.errCode == 0) { // 支付成功
					
                  Toast.makeText(WXPayEntryActivity.this, "支付成功",Toast.LENGTH_SHORT).show();
             	  if(PayActivity.activity!=null){
             	  PayActivity.activity.finish();
					
             	  }
                  
             	
             
                  finish();
				
			} else {  
				    new Weixzf.closeorder().execute();
					
				AlertDialog.Builder builder = new AlertDialog.Builder(this);  
				builder.setTitle(R.string.app_tip);
				builder.setMessage(getString(R.string.pay_result_callback_msg, resp.errStr +";code=" + String.valueOf(resp.errCode)));  
				builder.show(); 
			}  
		 } 
	}
}
