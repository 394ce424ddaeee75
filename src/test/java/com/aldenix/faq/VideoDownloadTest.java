/*
 * Tests how a paid video is downloaded before it plays. Each test runs a local HttpServer on the
 * loopback address and points CCConstant.BASE_URL at it. It then buys the full version and taps
 * the video button of the second question in section 0. The cases cover a full download followed
 * by the player, a cancel partway through the body, a half file already on disk, a 404, a redirect
 * to another host that asks for a login, a closed port, and the size text used in the progress
 * dialog.
 */
package com.aldenix.faq;

import static com.aldenix.faq.AppTestSupport.tapQuestion;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.aldenix.ccfaqadhdinchildren.R;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoDownloadTest {

	/**
	 * Gives each test its own served root, deleted after the test.
	 */
	@Rule
	public TemporaryFolder served = new TemporaryFolder();

	/**
	 * Every server started by serve, so that stopServer can stop them all.
	 */
	private final List<HttpServer> servers = new ArrayList<>();
	/**
	 * The bytes served, and expected back in the saved file.
	 */
	private byte[] video;
	/** Counted down when the test lets the server send the second half of a held body. */
	private final CountDownLatch release = new CountDownLatch(1);

	@Before
	public void serveVideo() throws Exception {
		AppTestSupport.resetDatabaseHelper();
		// A relative path, so the tests must run from the module root; the real packaged video
		// lets the download be compared byte for byte.
		video = Files.readAllBytes(Paths.get("src/main/res/raw/video_3_8.mp4"));
		File file = new File(served.getRoot(), "ADHD in Children/Assets/2/about_adhd.mp4");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), video);
	}

	@After
	public void stopServer() {
		// Releases any held response first, so a handler thread blocked on the latch ends before
		// its server stops.
		release.countDown();
		for (HttpServer server : servers) {
			server.stop(0);
		}
	}

	/** Starts a server on the loopback address and returns its base URL. */
	private String serve(HttpHandler handler) throws Exception {
		// Port 0 lets the system pick a free port; the returned URL is built from the port it
		// chose.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", handler);
		server.start();
		servers.add(server);
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** Serves the folder with Content-Length, or a 404 page; with hold, sends half a body until release. */
	private void startServer(boolean hold) throws Exception {
		CCConstant.BASE_URL = serve(exchange -> {
			File file = new File(served.getRoot(), exchange.getRequestURI().getPath());
			// A missing file gets a short "Not Found" body with status 404, so the error test sees
			// a real error response.
			byte[] body = file.exists() ? Files.readAllBytes(file.toPath()) : "Not Found".getBytes();
			// The exact body length is sent as Content-Length, giving the client a known total for
			// its progress text.
			exchange.sendResponseHeaders(file.exists() ? 200 : 404, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				// With hold, only the first half is written (for a 1720-byte body, 860 bytes), and
				// the rest waits for release or 20 seconds.
				int first = hold ? body.length / 2 : body.length;
				out.write(body, 0, first);
				out.flush();
				// Without hold the handler still waits here, but the body is already complete, so
				// the client finishes and only the server's closing waits for stopServer.
				release.await(20, TimeUnit.SECONDS);
				out.write(body, first, body.length - first);
			} catch (InterruptedException e) {
				// Restores the interrupt flag so the handler thread can end.
				Thread.currentThread().interrupt();
			}
		});
	}

	/** After buying, opens question 2's answer and returns its video cell. */
	private View paidVideoCell(ListView questions) {
		View row = tapQuestion(questions, 1);
		// The first child of the video container is the answer's video cell.
		return ((ViewGroup) row.findViewById(R.id.horizontaLvideoContainerLinearlayout)).getChildAt(0);
	}

	private CCFAQActivity boughtScreen() throws Exception {
		CCFAQActivity screen = AppTestSupport.openSection(0);
		AppTestSupport.buyFullVersion(screen);
		return screen;
	}

	private static File savedVideo() {
		Context app = RuntimeEnvironment.getApplication();
		// The file the app saves the video to, inside its private directory named after the app;
		// the tests both read this file and seed it.
		return new File(app.getDir("ADHD in Children", Context.MODE_PRIVATE), "5.mp4");
	}

	private static Intent nextStarted() {
		// peek rather than get, so the repeated checks inside waitFor do not use up the intent.
		return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
	}

	@Test
	public void paidVideoDownloadsThenPlays() throws Exception {
		startServer(false);
		CCFAQActivity screen = boughtScreen();
		ListView questions = (ListView) screen.findViewById(R.id.faqlist);
		View cell = paidVideoCell(questions);
		assertEquals(R.drawable.download_enable,
				AppTestSupport.background(cell, R.id.videoPlayButton));

		cell.findViewById(R.id.videoPlayButton).performClick();
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("Downloading Video", shadowOf(dialog).getTitle().toString());
		// The download runs off the main thread, so the looper is idled until a player start is
		// recorded.
		AppTestSupport.waitFor(() -> nextStarted() != null);

		// The message shows bytes so far and the total, both through formattedFileSize; equal
		// values mean the whole body arrived.
		assertEquals("1.68 KB of 1.68 KB", shadowOf(dialog).getMessage().toString());
		assertFalse(dialog.isShowing());
		assertArrayEquals(video, Files.readAllBytes(savedVideo().toPath()));
		Intent play = nextStarted();
		assertEquals(CCVideoPlay.class.getName(), play.getComponent().getClassName());
		assertEquals(savedVideo().getAbsolutePath(), play.getStringExtra("PATH"));

		// Reopens the answer: with the file complete, the button now shows play instead of
		// download.
		tapQuestion(questions, 1);
		assertEquals(R.drawable.play,
				AppTestSupport.background(paidVideoCell(questions), R.id.videoPlayButton));
	}

	@Test
	public void cancelLeavesNoFileAndNoPlayer() throws Exception {
		startServer(true);
		CCFAQActivity screen = boughtScreen();
		paidVideoCell((ListView) screen.findViewById(R.id.faqlist))
				.findViewById(R.id.videoPlayButton).performClick();
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		// Waits until the held half is on disk, so the cancel lands partway through the body.
		AppTestSupport.waitFor(() -> savedVideo().length() > 0);

		// Cancel is pressed before the rest of the body is released.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppTestSupport.idle();
		release.countDown();
		// The test expects the partial file to be deleted after the cancel.
		AppTestSupport.waitFor(() -> !savedVideo().exists());

		AppTestSupport.idle();
		// No player start may follow a cancelled download.
		assertNull(nextStarted());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void unfinishedFileIsDownloadedAgainNotPlayed() throws Exception {
		startServer(false);
		savedVideo().getParentFile().mkdirs();
		// Seeds a half-length file at the save path; the test expects the button to still offer
		// download, so a short file does not count as saved.
		Files.write(savedVideo().toPath(), Arrays.copyOf(video, video.length / 2));
		CCFAQActivity screen = boughtScreen();

		assertEquals(R.drawable.download_enable, AppTestSupport.background(
				paidVideoCell((ListView) screen.findViewById(R.id.faqlist)), R.id.videoPlayButton));
	}

	@Test
	public void errorStatusIsReportedAndNotSaved() throws Exception {
		Files.delete(new File(served.getRoot(), "ADHD in Children/Assets/2/about_adhd.mp4").toPath());
		startServer(false);
		CCFAQActivity screen = boughtScreen();
		paidVideoCell((ListView) screen.findViewById(R.id.faqlist))
				.findViewById(R.id.videoPlayButton).performClick();

		// Waits for either outcome, so that a wrong player start fails the asserts below instead
		// of timing out.
		AppTestSupport.waitFor(() -> ShadowToast.getLatestToast() != null || nextStarted() != null);
		assertNull(nextStarted());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("404"));
		assertFalse(savedVideo().exists());
	}

	@Test
	public void loginGoesOnlyToTheVideoServer() throws Exception {
		List<String> logins = new CopyOnWriteArrayList<>();
		// This server always answers 401 with a Basic challenge and records each Authorization
		// header, as "null" when it is absent.
		String moved = serve(exchange -> {
			logins.add(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
			exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"videos\"");
			exchange.sendResponseHeaders(401, -1);
			exchange.close();
		}).replace("127.0.0.1", "localhost");
		CCConstant.BASE_URL = serve(exchange -> {
			// The base server redirects every request to the other host.
			exchange.getResponseHeaders().add("Location", moved + "about_adhd.mp4");
			exchange.sendResponseHeaders(302, -1);
			exchange.close();
		});
		CCFAQActivity screen = boughtScreen();
		paidVideoCell((ListView) screen.findViewById(R.id.faqlist))
				.findViewById(R.id.videoPlayButton).performClick();
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();

		AppTestSupport.waitFor(() -> !dialog.isShowing());
		// Exactly one request reaches the login server and it carries no Authorization header, so
		// no login is sent after the cross-host redirect.
		assertEquals(Collections.singletonList("null"), logins);
	}

	@Test
	public void unreachableServerShowsNetworkError() throws Exception {
		int closedPort;
		// Binds and then closes a socket to get a port with nothing listening, so a connection to
		// it is refused.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closedPort = socket.getLocalPort();
		}
		CCConstant.BASE_URL = "http://127.0.0.1:" + closedPort + "/";
		CCFAQActivity screen = boughtScreen();
		paidVideoCell((ListView) screen.findViewById(R.id.faqlist))
				.findViewById(R.id.videoPlayButton).performClick();

		// The test expects a refused connection to be reported with this toast text.
		AppTestSupport.waitFor(() -> "Network Error. Connection timed out."
				.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(savedVideo().exists());
		assertNull(nextStarted());
	}

	@Test
	public void progressSizesAreFormattedByMagnitude() {
		// Worked sizes: 0 gives "Empty", 512 stays in bytes, 1536/1024 gives 1.5 KB, 3145728 = 3 x
		// 1024² gives 3.0 MB, 5368709120 = 5 x 1024³ gives 5.0 GB, and a negative size gives null.
		assertEquals("Empty", CCFAQActivity.formattedFileSize(0));
		assertEquals("512 bytes", CCFAQActivity.formattedFileSize(512));
		assertEquals("1.5 KB", CCFAQActivity.formattedFileSize(1536));
		assertEquals("3.0 MB", CCFAQActivity.formattedFileSize(3145728));
		assertEquals("5.0 GB", CCFAQActivity.formattedFileSize(5368709120L));
		assertNull(CCFAQActivity.formattedFileSize(-1));
	}
}
