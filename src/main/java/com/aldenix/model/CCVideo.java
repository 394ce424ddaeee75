/*
 * Models one video row from the app database and manages getting its mp4 onto the device. A video
 * whose free value is "Free" is expected as a bundled raw resource; any other is downloaded over
 * HTTP by the inner AsyncTask into a private directory named after the active app. Each object
 * holds at most one running task, plus the listener and context that task reports through.
 * downloadVideo or downloadVideoFile stores a false completion flag in SharedPreferences under the
 * destination path and then starts the task. The task reports start, progress and end to the
 * listener and sets that flag to true after a transfer with no error, which is what
 * checkVideoFileExists reads.
 */
package com.aldenix.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.aldenix.faq.CCConstant;
import com.aldenix.faq.CCDatabaseHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.commons.httpclient.util.URIUtil;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class CCVideo {

	/**
	 * Row fields read from the cursor by the constructors; videoDescription and mediaPath are
	 * filled only through their setters.
	 */
	int videoId;
	String videoTitle;
	String videoDescription;
	int questionId;
	/**
	 * Compared with the exact string "Free" to choose between a bundled raw resource and a network
	 * download; any other value, including a different case, takes the download path.
	 */
	String free = null;
	String mediaPath;
	/**
	 * Only read and written through the accessors; the download task records its progress in
	 * totalVideoSize and downloadedVideoSize instead.
	 */
	Float videoDownloadProgress;
	Float thumbnailDownloadProgress;
	private CCVideoDownloadListener videoCallbackListner;
	private Context videoContext;
	/**
	 * Total comes from the response's Content-Length and downloaded grows per read, so a listener
	 * can compute progress as downloaded/total, e.g. 3,145,728 of 10,485,760 bytes is 30%.
	 */
	private long totalVideoSize;
	private long downloadedVideoSize;
	/**
	 * Non-null while a download runs; it blocks a second start and is cleared when the transfer
	 * ends or the task is cancelled.
	 */
	private CCDownloadVideoTask asyncTaskForVideoDownloadPointer = null;
	
	 CCAppInfo appInfo;
	 /**
	  * Base name of the remote file; the source URL appends .mp4 to it, while the local copy is
	  * named after videoId instead.
	  */
	 String videoFile;

	 public String getVideoFile() {
		return videoFile;
	}

	public void setVideoFile(String videoFile) {
		this.videoFile = videoFile;
	}

	// Constructor
	public CCVideo(Cursor cursor) {
		// Columns are looked up by name, so the cursor must already be positioned on a row whose
		// result set includes all five columns.
		videoId = cursor.getInt(cursor
				.getColumnIndex("VideoId"));
		videoTitle = cursor.getString(cursor
				.getColumnIndex("VideoTitle"));
		questionId = cursor.getInt(cursor
				.getColumnIndex("QuestionId"));
		free = cursor.getString(cursor
				.getColumnIndex("Free"));
		videoFile = cursor.getString(cursor.getColumnIndex("VideoFile"));
	}

	// Constructors -- Pass the cursor object and also the FAQ object
	public CCVideo(Cursor c, CCFAQ faq) {
		// Fills the same five columns as the single-argument constructor.
		videoId = c.getInt(c.getColumnIndex("VideoId"));
		videoTitle = c.getString(c
				.getColumnIndex("VideoTitle"));
		questionId = c.getInt(c
				.getColumnIndex("QuestionId"));
		free = c.getString(c.getColumnIndex("Free"));
		videoFile = c.getString(c
				.getColumnIndex("VideoFile"));
	}

	public String getFree() {
		return free;
	}

	public CCVideoDownloadListener getVideoCallbackListner() {
		return videoCallbackListner;
	}

	public void setVideoCallbackListner(
			CCVideoDownloadListener videoCallbackListner) {
		this.videoCallbackListner = videoCallbackListner;
	}

	public Context getVideoContext() {
		return videoContext;
	}

	public void setVideoContext(Context videoContext) {
		this.videoContext = videoContext;
	}

	public long getTotalVideoSize() {
		return totalVideoSize;
	}

	public void setTotalVideoSize(long totalVideoSize) {
		this.totalVideoSize = totalVideoSize;
	}

	public long getDownloadedVideoSize() {
		return downloadedVideoSize;
	}

	public void setDownloadedVideoSize(long downloadedVideoSize) {
		this.downloadedVideoSize = downloadedVideoSize;
	}

	public CCDownloadVideoTask getAsyncTaskForVideoDownloadPointer() {
		return asyncTaskForVideoDownloadPointer;
	}

	public void setAsyncTaskForVideoDownloadPointer(
			CCDownloadVideoTask asyncTaskForVideoDownloadPointer) {
		this.asyncTaskForVideoDownloadPointer = asyncTaskForVideoDownloadPointer;
	}

	// Use getters and setters to got values of videoId, videoTitle,
	// videoDescription, questionId, mediaPath, videoDownloadProgress,
	// mediaPath
	public int getVideoId() {
		return videoId;
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}

	public String getVideoTitle() {
		return videoTitle;
	}

	public void setVideoTitle(String videoTitle) {
		this.videoTitle = videoTitle;
	}

	public String getVideoDescription() {
		return videoDescription;
	}

	public void setVideoDescription(String videoDescription) {
		this.videoDescription = videoDescription;
	}

	public int getQuestionId() {
		return questionId;
	}

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}

	public String getMediaPath() {
		return mediaPath;
	}

	public void setMediaPath(String mediaPath) {
		this.mediaPath = mediaPath;
	}

	public Float getVideoDownloadProgress() {
		return videoDownloadProgress;
	}

	public void setVideoDownloadProgress(Float videoDownloadProgress) {
		this.videoDownloadProgress = videoDownloadProgress;
	}

	public Float getThumbnailDownloadProgress() {
		return thumbnailDownloadProgress;
	}

	public void setThumbnailDownloadProgress(Float thumbnailDownloadProgress) {
		this.thumbnailDownloadProgress = thumbnailDownloadProgress;
	}

	public CCAppInfo getAppInfo() {
		return appInfo;
	}

	public void setAppInfo(CCAppInfo appInfo) {
		this.appInfo = appInfo;
	}

	/**
	 * Returns the raw string, not a boolean; callers test it with equals("Free").
	 */
	public String isFree() {
		return free;
	}

	public void setFree(String free) {
		this.free = free;
	}

	// method to delete the video files in the device

	public void deleteVideoFile(String path) {

		// Deletes only if the file is present, so the task's error paths can call it for a path
		// that was never written.
		File fileWithinMyDir = new File(path);
		Log.i("codecraft", "Deleting File" + fileWithinMyDir);
		if (fileWithinMyDir.exists()) {
			fileWithinMyDir.delete();
		}

	}

	/**
	 * Free must be non-null, since equals is called on it. For free videos, getIdentifier returns
	 * 0 when no raw resource has that name. For other videos, the file counts only once its saved
	 * flag says the download completed.
	 */
	public boolean checkVideoFileExists(Context c) {

		boolean retVal = false;

		if (isFree().equals("Free")) {

			// get raw resource video file whose name is video_<questionId>_<videoId>
			String name = "video_" + getQuestionId() + "_"
					+ getVideoId();
			// For questionId 12 and videoId 34 the lookup name is video_12_34 in this package's
			// raw resources.
			int resId = c.getResources()
					.getIdentifier(name, "raw", c.getPackageName()); 

			if (resId != 0)
				retVal = true;

		} else {

			// Also stores the path in the static CCConstant.videoPath; the preference key read
			// below is that same destination path.
			CCConstant.videoPath = getVideoDestinationPath(c);
			SharedPreferences prefs = c.getSharedPreferences(
					CCConstant.PREFS_NAME, Context.MODE_PRIVATE);
			final boolean isPathDownloaded = prefs.getBoolean(
					CCConstant.videoPath, false);

			Log.i("codecraft", "isPathDownloaded" + isPathDownloaded);

			String path = getVideoDestinationPath(c);

			File fileWithinMyDir = new File(path);
			// Both checks matter: a partial file exists during a download while its flag is still
			// false, and a true flag alone does not show the file is still there.
			if (fileWithinMyDir.exists() && isPathDownloaded)
				retVal = true;
		}

		return retVal;

	}

	// Generate sub- directory based on selected App and store the media files in respective folder

	public String getVideoDestinationPath(Context c) {

		String appName;
		String path;

		// The active app is looked up on every call, so the non-free path depends on which app is
		// active at the moment of the call.
		CCDatabaseHelper dbHelper = CCDatabaseHelper.getInstance(c);
		CCAppInfo activeApp = dbHelper.getActiveApp();

		if (isFree().equals("Free")) {

			// get path of raw resource video file whose name is
			// video_<questionId>_<videoId>

			String name = "video_" + getQuestionId() + "_"
					+ getVideoId();
			Uri video = Uri.parse("android.resource://" + c.getPackageName()
					+ "/raw/" + name);
			path = video.toString();

		} else {
			String fileName = String.valueOf(getVideoId())
					+ ".mp4";
			appName = activeApp.getAppName();
			// getDir creates the app's private directory if needed, so apps with the same videoId
			// keep separate files; videoId 34 becomes 34.mp4 there.
			final File dir = c.getDir(appName, Context.MODE_PRIVATE);

			final File file = new File(dir, fileName);

			// files in the app's private directory are removed
			// when the application is uninstalled

			file.setReadable(true, false);
			// Together with setReadable above, this leaves the file world-readable, owner-writable
			// and non-executable; on a file that does not exist yet these calls return false and
			// change nothing.
			file.setWritable(true, true);
			file.setExecutable(false, false);
			path = file.getAbsolutePath();

		}
		Log.i("codecraft", "video Path" + path);
		return path;
	}

	/**
	 * Only one task runs per CCVideo. A second call while the pointer is set does nothing except
	 * replace the listener. c becomes the videoContext that the task reads.
	 */
	public void downloadVideo(Context c,
			CCVideoDownloadListener videoCallbackListner) {
		setVideoCallbackListner(videoCallbackListner);
		// The context is set before getVideoSourcepath, which reads videoContext to find the
		// active app.
		if (asyncTaskForVideoDownloadPointer == null) {
			videoContext = c;
			asyncTaskForVideoDownloadPointer = new CCDownloadVideoTask();
			String sPath = getVideoSourcepath();
			String dPath = getVideoDestinationPath(c);

			// These static fields hold the paths of the most recently started download.
			CCConstant.videoPath = dPath;
			CCConstant.VideoURL = sPath;

			SharedPreferences prefs = c.getSharedPreferences(
					CCConstant.PREFS_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			// set false until download completion
			editor.putBoolean(CCConstant.videoPath, false);
			// commit writes synchronously, so the false flag is stored before the task can later
			// set it to true.
			editor.commit();

			asyncTaskForVideoDownloadPointer.execute(sPath, dPath);
		}
	}

	/**
	 * Unlike downloadVideo, this sets videoContext itself.
	 */
	public void downloadVideoFile(Context context,
			CCVideoDownloadListener videoCallbackListner) {
		this.setVideoCallbackListner(videoCallbackListner);
		this.videoContext = context;
		// Listener and context are replaced even while a task runs, so later progress and end
		// callbacks go to the newest listener and context.
		if (asyncTaskForVideoDownloadPointer == null) {
			asyncTaskForVideoDownloadPointer = new CCDownloadVideoTask();
			String sPath = getVideoSourcepath();
			String dPath = getVideoDestinationPath(context);
			// set false until download completion
			context.getSharedPreferences(CCConstant.PREFS_NAME, Context.MODE_PRIVATE).edit()
					.putBoolean(dPath, false).commit();
			asyncTaskForVideoDownloadPointer.execute(sPath, dPath);
		}
	}

	private String getVideoSourcepath() {

		CCDatabaseHelper dbHelper = CCDatabaseHelper
				.getInstance(videoContext);
		CCAppInfo activeApp = dbHelper.getActiveApp();

		Log.i("codecraft", "" + activeApp.appName);

		String appName = activeApp.appName;

		// Only this app name loses its whitespace; e.g. questionId 12 and videoFile intro give
		// BASE_URL + HeartFailure/Assets/12/intro.mp4, while other names keep spaces until
		// encodePath in the task escapes them.
		if (appName.equals("Heart Failure")) {
			appName = appName.replaceAll("\\s+", "");
		}

		String videoName = this.getVideoFile() + ".mp4";
		Log.i("codecraft", CCConstant.BASE_URL + appName + "/"
				+ "Assets" + "/" + questionId + "/" + videoName);
		String videoSourcePath = CCConstant.BASE_URL + appName + "/"
				+ "Assets" + "/" + questionId + "/" + videoName;
		return videoSourcePath;

	}

	public void cancelVideoDownload() {
		if (asyncTaskForVideoDownloadPointer != null) {
			// cancel(true) may interrupt the background thread and the transfer loop also polls
			// isCancelled; AsyncTask then calls onCancelled instead of onPostExecute, so the
			// listener gets no end callback and the completion flag stays false.
			asyncTaskForVideoDownloadPointer.cancel(true);
		}

	}

	// asynchronous operation to download the video file using thread.
	public class CCDownloadVideoTask extends AsyncTask<String, CCVideo, Void> {
		/**
		 * Held in fields so the finally block and the cancel branch can reach the request, stream
		 * and client; errorMessage stays null on success and decides in onPostExecute whether the
		 * download is marked complete.
		 */
		private HttpGet httpget = null;
		private InputStream stream = null;
		private DefaultHttpClient httpclient = null;
		private String errorMessage = null;

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// remove the pointer that is referring to this asynctask.

			if (asyncTaskForVideoDownloadPointer == this) {
				// The identity check avoids clearing the pointer of a newer task started after
				// this one.
				asyncTaskForVideoDownloadPointer = null;
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the main thread before doInBackground, so the listener must already be set,
			// as both download methods do first.
			getVideoCallbackListner().videoDownloadWillStart(CCVideo.this);
		}

		@Override
		protected Void doInBackground(String... params) {
			String sourceUrlString = params[0];
			// Parameters arrive in the order execute was given: source URL, then local destination
			// path.
			String destinationUrlString = params[1];

			Log.i("codecraft", "sourceUrlString" + sourceUrlString);
			Log.i("codecraft", "destinationUrlString" + destinationUrlString);

			FileOutputStream fos = null;

			try {
				HttpParams httpParams = new BasicHttpParams();
				// Connect and read timeouts are both 60,000 ms; a stalled read raises an
				// IOException handled below.
				HttpConnectionParams.setConnectionTimeout(httpParams, 60000); // 60
																				// secs
				HttpConnectionParams.setSoTimeout(httpParams, 60000); // 60 secs

				HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);

				// Register the HTTP and HTTPS Protocols. For HTTPS, use the
				// default SSL factory with certificate and hostname checks.
				SchemeRegistry registry = new SchemeRegistry();
				registry.register(new Scheme("http", PlainSocketFactory
						.getSocketFactory(), 80));
				SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
				registry.register(new Scheme("https", sf, 443));

				ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(
						httpParams, registry);

				// Each task gets its own connection manager, which the finally block shuts down.
				httpclient = new DefaultHttpClient(cm, httpParams);
				final UsernamePasswordCredentials creds = new UsernamePasswordCredentials(
						"USERNAME_PLACEHOLDER", "PASSWORD_PLACEHOLDER");
				// The credentials are offered only to the download's own host and port.
				URL sourceUrl = new URL(sourceUrlString);
				// A URL without an explicit port reports -1, so the scheme default is used, e.g.
				// 443 for https; the scope is built from the URL before encoding.
				httpclient.getCredentialsProvider().setCredentials(
						new AuthScope(sourceUrl.getHost(), sourceUrl.getPort() == -1
								? sourceUrl.getDefaultPort() : sourceUrl.getPort()), creds);

				// Escapes characters such as spaces in the path so app names containing spaces
				// form a valid request URI.
				sourceUrlString = URIUtil.encodePath(sourceUrlString);

				this.httpget = new HttpGet(sourceUrlString);
				HttpResponse response = httpclient.execute(httpget);
				HttpEntity entity = response.getEntity();

				Log.i("codecraft",
						"response Thumnail download code :"
								+ response.getStatusLine().getStatusCode());
				// An error page is not the video: the general catch reports it and saves nothing.
				if (response.getStatusLine().getStatusCode() >= 300) {
					throw new Exception("Video download failed: " + response.getStatusLine());
				}

				// A response without a Content-Length header, or with a non-numeric one, throws
				// here and the general catch reports the download as failed.
				long videoLength = Long.parseLong(response.getHeaders("Content-Length")[0].getValue());

				setTotalVideoSize(videoLength);
				long fileDownloadedSize = 0;
				setDownloadedVideoSize(fileDownloadedSize);
				if (entity != null) {
					if (isCancelled() == false) {
						stream = entity.getContent();
						// Each read returns up to 1,048,576 bytes and may return fewer; a 2.5 MB
						// file takes at least three reads and three progress updates.
						final byte[] buffer = new byte[1024 * 1024]; // 1MB at a time read buffer
						int fileSizeRead = 0; // read return value
						fos = new FileOutputStream(
								destinationUrlString);

						do {
							// read returns -1 at end of stream, which ends the loop; a cancel
							// stops it after the current chunk has been written.
							fileSizeRead = stream.read(buffer);
							if (fileSizeRead > 0) {
								fos.write(buffer, 0, fileSizeRead);
								fileDownloadedSize += fileSizeRead; 
																	
								setDownloadedVideoSize(fileDownloadedSize);
								publishProgress(CCVideo.this);
							}

						} while ((fileSizeRead > 0) && (isCancelled() == false));
					}

					// Aborting the request after a cancel drops its connection.
					if (isCancelled()) {
						// abort the pending request
						httpget.abort();
					}
				}
			} catch (IOException e) {
				// Every I/O failure, including timeouts and failed writes, gets this fixed
				// message, and the partial file is removed.
				errorMessage = "Network Error. Connection timed out."; 
				
				deleteVideoFile(destinationUrlString);
																
				e.printStackTrace();
			} catch (Exception e) {
				errorMessage = e.getMessage();
				deleteVideoFile(destinationUrlString);
				e.printStackTrace();
			} finally {
				// Cleared on the background thread as soon as the transfer ends, so a new download
				// can start before onPostExecute runs.
				setAsyncTaskForVideoDownloadPointer(null);
				try {
					if (fos != null) {
						// The file is flushed and closed before the cancel check below, so it is
						// no longer open when deleted.
						fos.flush();
						fos.close();
					}
					if (isCancelled()) {
						// A cancelled download leaves a partial file, which is removed here.
						deleteVideoFile(destinationUrlString); 
																
					}
					this.httpget = null;
				} catch (IOException e) {
					errorMessage = e.getMessage();
					deleteVideoFile(destinationUrlString);
				}
				try {
					// The stream is closed only when the task was not cancelled.
					if (!isCancelled()) {
						if (stream != null) {
							stream.close();
						}
					}
				} catch (Exception e) {
					errorMessage = e.getMessage();
					deleteVideoFile(destinationUrlString);
				}
				if (httpclient != null) {
					// Releases this download's own connection manager and its connections.
					httpclient.getConnectionManager().shutdown();
				}
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(CCVideo... params) {
			// Called on the main thread for each publishProgress; the listener reads the byte
			// counts from the video itself.
			getVideoCallbackListner().videoDownloadProgress(CCVideo.this);
		}

		@Override
		protected void onPostExecute(Void result) {

			// remove the pointer that is referring to this asynctask.
			if (asyncTaskForVideoDownloadPointer == this) {
				asyncTaskForVideoDownloadPointer = null;
			}
			Log.i("codecraft", "errorMessage :" + errorMessage);
			if (errorMessage == null) {
				// The file is complete: only now may checkVideoFileExists report it.
				videoContext.getSharedPreferences(CCConstant.PREFS_NAME, Context.MODE_PRIVATE).edit()
						.putBoolean(getVideoDestinationPath(videoContext), true).commit();
			}
			// Reached only when the task was not cancelled; errorMessage holds the failure text or
			// null on success, and the listener learns of both outcomes through this call.
			getVideoCallbackListner().videoDownloadDidEnd(CCVideo.this,
					errorMessage);
		}

	}

	/**
	 * Within this class only videoDownloadWillStart, videoDownloadProgress and videoDownloadDidEnd
	 * are invoked, each by the task on the main thread.
	 */
	public interface CCVideoDownloadListener {

		public void videoDownloadWillStart(CCVideo video);

		public void videoDownloadDidStart(CCVideo video);

		public void videoDownloadProgress(CCVideo video);

		public void videoDownloadWillCancel(CCVideo video);

		public void videoDownloadDidCancel(CCVideo video);

		public void videoDownloadDidEnd(CCVideo video, String errorMessage);

	}

}
