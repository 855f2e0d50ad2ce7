package net.sourceforge.simcpux;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.lin.http.HttpInvoker;
import com.lin.http.HttpUtil;
import com.lin.json.AnalyticalJSON;
import com.lin.util.FuHaozh;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

/**
 * 微信支付: the server places the prepay order for an order number (pay_no) and its total, the
 * app hands the signed request to WeChat, and WXPayEntryActivity gets the result.
 */
public class Weixzf {
	// 正在支付的订单号, closed by closeorder
	private static String pay_no;

	/**
	 * 获取预支付订单并调起微信支付. kind tells which order it is: "one" (one goods), "more" (the
	 * cart), "wuyefei" (property fee).
	 */
	public static class GetPrepayIdTask extends AsyncTask<Void, Void, HashMap<String, String>> {
		private String total, pay_no, kind;
		private Context context;

		public GetPrepayIdTask(String total, String pay_no, String kind, Context context) {
			this.total = total;
			this.pay_no = pay_no;
			this.kind = kind;
			this.context = context;
		}

		@Override
		protected HashMap<String, String> doInBackground(Void... params) {
			Weixzf.pay_no = pay_no;
			String result = HttpInvoker.HttpGetMethod(HttpUtil.weixinCallback + "?pay_no=" + FuHaozh.ZhuanHuan(pay_no)
					+ "&total=" + FuHaozh.ZhuanHuan(total) + "&kind=" + FuHaozh.ZhuanHuan(kind));
			return result == null ? null : AnalyticalJSON.getHashMap(result);
		}

		@Override
		protected void onPostExecute(HashMap<String, String> map) {
			if (map == null || !map.containsKey("prepayid")) {
				Toast.makeText(context, "获取预支付订单失败", Toast.LENGTH_SHORT).show();
				return;
			}
			PayReq req = new PayReq();
			req.appId = map.get("appid");
			req.partnerId = map.get("partnerid");
			req.prepayId = map.get("prepayid");
			req.packageValue = map.get("package");
			req.nonceStr = map.get("noncestr");
			req.timeStamp = map.get("timestamp");
			req.sign = map.get("sign");
			IWXAPI api = WXAPIFactory.createWXAPI(context, null);
			api.registerApp(req.appId);
			api.sendReq(req);
		}
	}

	/**
	 * 关闭未支付的订单
	 */
	public static class closeorder extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			return HttpInvoker.HttpGetMethod(HttpUtil.weixinCallback + "?pay_no=" + FuHaozh.ZhuanHuan(pay_no) + "&close=1");
		}
	}
}
