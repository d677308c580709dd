/*
 * Robolectric tests of the update check and the download screen, run against real local servers.
 * An HTTP server answers plain proxy requests for the files the list names. An HTTPS server with a
 * freshly generated certificate serves the update XML, reached through a small CONNECT proxy.
 * setUp points the JVM's proxy properties at these servers, so any host named in the XML reaches
 * them, and tearDown clears the properties and stops everything. The served map and the cut set
 * are read on every request, so a test may change them between downloads; checkForUpdates must run
 * before the screen opens, because the screen shows the lists the check fills.
 */
package cn.zenlatec.learningandliving;

import static cn.zenlatec.learningandliving.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.waps.AppConnect;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	/**
	 * Two version entries. Only the first, with every field and an about text holding [n], should
	 * be offered: the list ends with one entry, and the dialog shows its name and "更快\n更稳".
	 */
	private static final String NEW_VERSION = "<lovelearning><vision data='[00][13]'/><visionname data='ILL_14.apk'/>"
			+ "<name data='爱学习 14'/><size data='1.2M'/><url data='http://updates.example/ILL_14.apk'/>"
			+ "<about data='更快[n]更稳'/><time data='2012-05-01'/><iconurl data='http://updates.example/icon.png'/></lovelearning>"
			+ "<lovelearning><vision data='[12]'/><visionname data='ILL_12.apk'/><name data='old'/></lovelearning>";
	/**
	 * Two packs: the first costs 3 and is encoded in GB2312, and the second costs 50, more than
	 * the 5 coins the offer-wall test starts with.
	 */
	private static final String PACKS = "<sentence><vision data='3'/><visionname data='GB2312'/><name data='旅游英语'/>"
			+ "<size data='1K'/><url data='http://updates.example/travel.txt'/><time data='2012-05-02'/></sentence>"
			+ "<sentence><vision data='50'/><visionname data='UTF-8'/><name data='考研词汇'/>"
			+ "<size data='9K'/><url data='http://updates.example/words.txt'/><time data='2012-05-03'/></sentence>";

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Request path to body; a path missing from the map is answered with 404.
	 */
	private final Map<String, byte[]> served = new HashMap<String, byte[]>();
	private final Set<String> cut = new HashSet<String>(); // files whose connection drops before their end
	private HttpServer server;
	private HttpsServer secure;
	private ServerSocket proxy;
	/**
	 * Static and filled only while null, so the certificate is made once and shared by every test
	 * in the JVM.
	 */
	private static SSLContext tls;

	/** The update list comes only over HTTPS, the files that it names over HTTP. */
	private HttpHandler files(boolean https) {
		return exchange -> {
			String path = exchange.getRequestURI().getPath();
			// XML paths are served only over HTTPS and every other path only over HTTP; asking for
			// /LoveLearning_13.xml over HTTP gets 404.
			byte[] body = path.endsWith(".xml") == https ? served.get(path) : null;
			// -1 means no body. 0 selects chunked transfer, so a cut file announces no length and
			// the client can detect truncation only by the missing end of the chunk stream.
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : cut.contains(path) ? 0 : body.length);
			if (body != null) {
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.flush();
				if (cut.contains(path)) {
					// Throwing skips close, so the terminating chunk is never written and the
					// client reads a stream that ends early.
					throw new IOException("connection lost"); // before the last chunk
				}
				out.close();
			}
			exchange.close();
		};
	}

	/** A certificate for the update server's name, trusted by this JVM's HTTPS connections. */
	private static SSLContext testCertificate() throws Exception {
		// The empty temp file is deleted so that keytool creates the keystore itself instead of
		// opening an empty file.
		File store = File.createTempFile("updates", ".p12");
		store.delete();
		store.deleteOnExit();
		// The subject alternative name matches the host in the XML URLs, so hostname checks pass;
		// waitFor blocks until keytool has written the store.
		new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "EC",
				"-dname", "CN=updates.example", "-ext", "SAN=dns:updates.example", "-validity", "2",
				"-keystore", store.getPath(), "-storepass", "secret").inheritIO().start().waitFor();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(store)) {
			keys.load(in, "secret".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
		kmf.init(keys, "secret".toCharArray());
		// The same store gives the server its key and the clients their trust anchor, so the
		// self-signed certificate is accepted.
		TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX");
		tmf.init(keys);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		return context;
	}

	/** A proxy that answers CONNECT and joins the tunnel to the local HTTPS server. */
	private void tunnel(int port) {
		new Thread(() -> {
			// Runs until accept throws, which happens when tearDown closes the proxy socket.
			while (true) {
				try {
					Socket client = proxy.accept();
					InputStream in = client.getInputStream();
					// Drops the CONNECT request up to its blank line: seen counts the run of
					// matched \r\n\r\n characters and resets to 0 on a mismatch, so after "\r\n\r"
					// it is 3 and the next "\n" ends the loop.
					for (int seen = 0, c; seen < 4 && (c = in.read()) >= 0;) {
						seen = c == "\r\n\r\n".charAt(seen) ? seen + 1 : 0;
					}
					client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes());
					Socket server = new Socket("127.0.0.1", port);
					InputStream back = server.getInputStream();
					// The unbuffered stream is reused: the loop read byte by byte and consumed
					// nothing past the header, so the TLS handshake reaches the server intact.
					new Thread(() -> pipe(in, server)).start();
					new Thread(() -> pipe(back, client)).start();
				} catch (IOException e) {
					return;
				}
			}
		}).start();
	}

	/**
	 * Copies until end of stream, then half-closes the other side so its reader also sees the end;
	 * an error just ends that direction.
	 */
	private static void pipe(InputStream from, Socket to) {
		try {
			from.transferTo(to.getOutputStream());
			to.shutdownOutput();
		} catch (IOException e) {
		}
	}

	@Before
	public void setUp() throws Exception {
		TestSupport.freshInstall();
		// Port 0 lets the system pick a free port, which is then published in the proxy
		// properties.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", files(false));
		server.start();
		// Plain HTTP goes to the file server as if it were a proxy; a proxy request carries the
		// full URL, and the handler uses only its path, so every http host lands here.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		if (tls == null) {
			tls = testCertificate();
		}
		// Makes HTTPS connections trust the generated certificate.
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
		secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		secure.setHttpsConfigurator(new HttpsConfigurator(tls));
		secure.createContext("/", files(true));
		secure.start();
		proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		tunnel(secure.getAddress().getPort());
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
	}

	@After
	public void tearDown() throws IOException {
		// The properties are global to the JVM, so they are cleared before later tests run against
		// ports that are closed by then.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
		server.stop(0);
		secure.stop(0);
		proxy.close();
	}

	/**
	 * Wraps the entries in a root element and serves them as the update list, together with an
	 * icon read from the project's drawables for the iconurl entry.
	 */
	private void serveUpdateXml(String entries) throws Exception {
		served.put("/icon.png", Files.readAllBytes(Paths.get("src/main/res/drawable/icon_def.png")));
		served.put("/LoveLearning_13.xml", ("<?xml version='1.0' encoding='UTF-8'?><root>" + entries + "</root>")
				.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Marks the app installed and opens the home screen, which must already have started
	 * CheckService; then runs that service and polls until it has published its lists.
	 */
	private void checkForUpdates() throws Exception {
		TestSupport.installed();
		TestSupport.home();
		Intent check = shadowOf(app).getNextStartedService();
		assertEquals(CheckService.class.getName(), check.getComponent().getClassName());
		Robolectric.buildService(CheckService.class, check).create();
		waitFor(() -> DownLoadWithXml.new_listForAdapter != null); // the last list CheckService sets
	}

	private ActivityController<DownLoadWithXml> openDownloads() {
		return Robolectric.buildActivity(DownLoadWithXml.class).setup();
	}

	@Test
	public void updateCheckFillsTheListsAndNotifiesOfANewVersion() throws Exception {
		serveUpdateXml(NEW_VERSION + PACKS);
		checkForUpdates();
		assertEquals(1, DownLoadWithXml.new_listForAdapter.size());
		assertEquals("旅游英语", DownLoadWithXml.sentence_listForAdapter.get(0).get("text_1"));
		assertEquals("学习币：50", DownLoadWithXml.sentence_listForAdapter.get(1).get("cost"));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(notifications).size() == 1);
		Notification found = shadowOf(notifications).getNotification(0);
		assertEquals("发现新版本", found.tickerText.toString());

		Intent tap = shadowOf(found.contentIntent).getSavedIntent();
		DownLoadWithXml screen = Robolectric.buildActivity(DownLoadWithXml.class, tap).setup().get();
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要下载\n[爱学习 14]吗？", shadowOf(question).getTitle());
		assertEquals("更快\n更稳", shadowOf(question).getMessage());
		assertEquals(2, ((ListView) screen.findViewById(R.id.list_sentence)).getAdapter().getCount());
	}

	@Test
	public void withoutPacksTheListSaysSoAndNoNotificationComes() throws Exception {
		serveUpdateXml("<lovelearning><vision data='[13]'/><name data='same'/></lovelearning>");
		checkForUpdates();
		assertEquals("无相关资料", DownLoadWithXml.sentence_listForAdapter.get(0).get("text_1"));
		assertEquals(1, DownLoadWithXml.new_listForAdapter.size());
		tapPack(openDownloads().get(), 0); // the row says there is nothing: the tap does nothing
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		// A fixed wait, because there is no event to poll for when no notification is expected.
		Thread.sleep(300);
		assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}

	/**
	 * Idling the main looper runs the work the click posted, so any dialog exists before the
	 * caller looks for it.
	 */
	private void tapPack(DownLoadWithXml screen, int pack) {
		TestSupport.click((ListView) screen.findViewById(R.id.list_sentence), pack);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void aPackWithinTheCoinsGoesIntoANewOrAnExistingDatabase() throws Exception {
		serveUpdateXml(PACKS);
		served.put("/travel.txt", "1. Where is the station? /车站在哪里？\n2. A ticket, please. /请给我一张票。\n"
				.getBytes(Charset.forName("GB2312")));
		checkForUpdates();
		ActivityController<DownLoadWithXml> controller = openDownloads();
		tapPack(controller.get(), 0);
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新建数据库", shadowOf(choice).getItems()[0]);
		// Choosing another target and then item 0 again checks that the last choice made is the
		// one used.
		shadowOf(choice).clickOnItem(2);
		shadowOf(choice).clickOnItem(0); // back to a new database
		TestSupport.ok(choice);
		waitFor(() -> "恭喜，添加数据成功，请返回主界面查看。".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, TestSupport.rows(11));
		assertEquals("Where is the station? /车站在哪里？", TestSupport.db().getFirstOne(11));
		// Pausing saves the settings through CommonActivity, which the reload below depends on.
		controller.pause();

		// The statics are cleared before reloading, so the 2 coins and the new database name at
		// index 10 (table 11) must have come from the saved preferences.
		MainActivity.learn_gold = 0;
		MainActivity.database_name = new String[] { "x" };
		MainActivity.getPrefer(app);
		assertEquals(2, MainActivity.learn_gold);
		assertEquals("旅游英语", MainActivity.database_name[10]);

		// Writing the preference works because the next screen reloads the settings in onCreate.
		app.getSharedPreferences(MainActivity.PREF, 0).edit().putInt("learn_gold", 5).commit();
		controller = openDownloads();
		tapPack(controller.get(), 0);
		choice = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(choice).clickOnItem(2);
		// Clears the old toast so that the wait below sees only this attempt's result.
		ShadowToast.reset();
		TestSupport.ok(choice);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(2, TestSupport.rows(2));
		assertEquals(2, MainActivity.learn_gold);

		cut.add("/travel.txt"); // the connection drops: nothing is added or paid
		app.getSharedPreferences(MainActivity.PREF, 0).edit().putInt("learn_gold", 5).commit();
		tapPack(openDownloads().get(), 0);
		choice = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(choice).clickOnItem(2);
		ShadowToast.reset();
		TestSupport.ok(choice);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("失败，出现未知错误，下载添加数据失败！", ShadowToast.getTextOfLatestToast());
		assertEquals(2, TestSupport.rows(2));
		assertEquals(5, MainActivity.learn_gold);
	}

	@Test
	public void offerWallPointsCoverTheRestAndTooDearAPackIsRefused() throws Exception {
		serveUpdateXml(PACKS);
		served.put("/words.txt", "1. abandon /ə'bændən/ v.放弃\n".getBytes(StandardCharsets.UTF_8));
		checkForUpdates();
		DownLoadWithXml screen = openDownloads().get();
		tapPack(screen, 1);
		assertEquals("对不起，您的学习币为5，不足以下载此资料。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		AppConnect.getInstance(app).setPoints(46);
		tapPack(screen, 1);
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(choice).clickOnItem(1);
		TestSupport.ok(choice);
		waitFor(() -> TestSupport.rows(1) == 1);
		waitFor(() -> MainActivity.learn_gold == 0);
		AppConnect.getInstance(app).getPoints(screen);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("您的学习币为：1", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newVersionIsSavedOnceAndAFailedOrShortDownloadLeavesNothing() throws Exception {
		serveUpdateXml(NEW_VERSION);
		byte[] apk = new byte[20000];
		served.put("/ILL_14.apk", apk);
		checkForUpdates();
		DownLoadWithXml screen = openDownloads().get();
		File saved = new File(MyUtil.rootPath + "/I_love_learning/download/ILL_14.apk");
		// Removes any file an earlier run left, so that the first download is not refused as
		// already present.
		saved.delete();

		downloadNewVersion(screen);
		waitFor(() -> "恭喜，应用下载成功，点击通知栏可进行安装。".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(20000, saved.length());
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null
				&& Intent.ACTION_VIEW.equals(started[0].getAction()));
		Intent install = started[0];
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().endsWith("/I_love_learning/download/ILL_14.apk"));
		List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		assertTrue(shown.stream().anyMatch(n -> "下载结束".equals(String.valueOf(n.tickerText))));

		downloadNewVersion(screen);
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("文件已经存在"));
		assertEquals(20000, saved.length());

		saved.delete();
		served.put("/ILL_14.apk", new byte[500]);
		downloadNewVersion(screen);
		waitFor(() -> "下载失败，请重新下载！".equals(ShadowToast.getTextOfLatestToast()));
		// Lets any cleanup after the failure finish before checking that no file exists.
		Thread.sleep(200);
		assertFalse(saved.exists());

		served.remove("/ILL_14.apk");
		downloadNewVersion(screen);
		waitFor(() -> "下载失败，请重新下载！".equals(ShadowToast.getTextOfLatestToast()));
		Thread.sleep(200);
		assertFalse(saved.exists());
	}

	/**
	 * Resets the toast, taps the only version row and confirms the dialog that follows.
	 */
	private void downloadNewVersion(DownLoadWithXml screen) {
		ShadowToast.reset();
		TestSupport.click((ListView) screen.findViewById(R.id.list_new_vision), 0);
		TestSupport.ok(ShadowAlertDialog.getLatestAlertDialog());
	}
}
