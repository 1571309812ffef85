package com.jalrevex.nc.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.jalrevex.nc.app.R;
import com.jalrevex.nc.database.DBAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件功能：数据目录、文件判断、下载、复制
 */
public class Funct_File {
	private Context mContext;

	public Funct_File(Context context) {
		mContext = context;
	}

	/**
	 * The data folder is the one Android keeps this app's databases in, so a database file name
	 * such as "pos100.db" names the real database file. "" gives the folder ending with "/".
	 */
	public String getDataPathFileName(String fileName) {
		File dir = mContext.getDatabasePath(DBAdapter.DATABASE_NAME).getParentFile();
		if (!dir.exists())
			dir.mkdirs();
		return dir.getAbsolutePath() + "/" + fileName;
	}

	public boolean DeleteOneFile(String fileName) {
		return new File(getDataPathFileName(fileName)).delete();
	}

	// 将assets中的文件复制到目标路径
	public boolean CopyAssetsFileToDest(String assetName, String destPath) {
		try {
			InputStream in = mContext.getAssets().open(assetName);
			OutputStream out = new FileOutputStream(destPath);
			copy(in, out);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean FileIsExists(String path) {
		if (path == null)
			return false;
		return new File(path).exists();
	}

	public static long GetFileSize(String path) {
		return new File(path).length();
	}

	// 解码失败返回null
	public static Bitmap GetBitmap(String path) {
		try {
			return BitmapFactory.decodeFile(path);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static Bitmap getLoacalBitmap(String path) {
		return GetBitmap(path);
	}

	// 网址最后一个'/'之后的部分作为文件名
	public static String GetShortNameFrmUrl(String url) {
		if (url == null)
			return null;
		return url.substring(url.lastIndexOf('/') + 1);
	}

	public static void HttpDownloadFileFrmUrl(String url, String destPath, Handler handler) {
		HttpDownloadFileFrmUrl(url, destPath, handler, 0);
	}

	/**
	 * Downloads on a new thread into destPath + ".tmp", then renames it to destPath. timeout is
	 * the connect and read timeout in milliseconds, 0 for none. A given handler gets one
	 * R.id.Msg_DownloadFile_Result: arg1 == arg2 (bytes written) once complete, arg2 = -1 on
	 * failure.
	 */
	public static void HttpDownloadFileFrmUrl(final String url, final String destPath,
			final Handler handler, final int timeout) {
		new Thread() {
			@Override
			public void run() {
				int written = 0;
				int total = -1;
				File tmpFile = new File(destPath + ".tmp");
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(timeout);
					conn.setReadTimeout(timeout);
					int code = conn.getResponseCode();
					if (code >= 200 && code <= 299) {
						InputStream in = conn.getInputStream();
						written = copy(in, new FileOutputStream(tmpFile));
						if (tmpFile.renameTo(new File(destPath)))
							total = written;
					}
					conn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (total < 0)
					tmpFile.delete();
				if (handler != null)
					handler.obtainMessage(R.id.Msg_DownloadFile_Result, written, total, destPath).sendToTarget();
			}
		}.start();
	}

	// 复制流并关闭，返回字节数（下载、资源文件和网络回复共用）
	public static int copy(InputStream in, OutputStream out) throws java.io.IOException {
		int count = 0;
		try {
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
				count += len;
			}
		} finally {
			in.close();
			out.close();
		}
		return count;
	}
}
