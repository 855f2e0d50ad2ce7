package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Rules of the stand-in backend that the app's jobs rest on. Requests go through it as a proxy, as the app's do. */
public class BackendServerTest {

	private static BackendServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = BackendServer.start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void reset() throws Exception {
		server.reset();
	}

	private static String get(String url) throws Exception {
		Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", server.port()));
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection(proxy);
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void routesOnTheActionWhateverHostPrefixCaseAndDoubleSlash() throws Exception {
		String a = get("http://203.0.113.10/app/index.php/index/Index/papers_class?rid=1&p=1");
		assertEquals(a, get("http://203.0.113.51/example//INDEX.PHP/Index/index/Papers_Class/rid/1"));
	}

	@Test
	public void listsComeTenToAPageWithThePageCount() throws Exception {
		String p1 = get("http://203.0.113.10/app/index.php/index/Index/papers_class?rid=1&p=1");
		String p2 = get("http://203.0.113.10/app/index.php/index/Index/papers_class?rid=1&p=2");
		assertEquals(10, p1.split("\"name\"").length - 1);
		assertTrue(p1.endsWith("\"page\":2}"));
		assertEquals(2, p2.split("\"name\"").length - 1);
	}

	@Test
	public void oneUsersCartIsNotAnothers() throws Exception {
		String before = get("http://203.0.113.10/app/index.php/Index/Api/myshopcar?uid=1&p=1");
		assertEquals("1106", get("http://203.0.113.10/shop/index.php/Index/Api/addshopcar?uid=2&goods_id=4&number=1"));
		assertEquals(before, get("http://203.0.113.10/app/index.php/Index/Api/myshopcar?uid=1&p=1"));
		assertTrue(get("http://203.0.113.10/app/index.php/Index/Api/myshopcar?uid=2&p=1").contains("\"goods_id\":\"4\""));
		assertEquals("1002", get("http://203.0.113.10/app/index.php/Index/Api/delorder?uid=9&order_id=1"));
	}

	@Test
	public void anOrderStaysUnpaidUntilThePaymentNotice() throws Exception {
		String pay = get("http://203.0.113.10/yuejia/index.php/Index/Api/buypay?uid=1&address=a&tel=1&consignee=c&ssx=s&payment=4&jifen=0");
		String payNo = pay.replaceAll(".*\"pay_no\":\"([^\"]+)\".*", "$1");
		String orders = "http://203.0.113.10/app//index.php/Index/Api/myorders/uid/1/p/1";
		assertTrue(get(orders).matches("\\{\"result\":\\[\\{\"order_id\":\"4\",\"pay_no\":\"" + payNo + "\"[^}]*\"goods_status\":\"0\".*"));
		assertEquals("SUCCESS", get("http://203.0.113.10/yuejia/index.php/Index/index/weixinCallback?out_trade_no=" + payNo + "&result_code=SUCCESS"));
		assertTrue(get(orders).matches("\\{\"result\":\\[\\{\"order_id\":\"4\"[^}]*\"goods_status\":\"20\".*"));
	}
}
