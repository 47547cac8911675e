/*
 * An IntentService that handles one intent at a time on its worker thread, downloading the URL in
 * the "url" extra into the external Downloads folder. The file name comes from
 * FileUtils.getFileNameFromUrl, and the resolved target must lie inside that folder. A non-200
 * reply, a name that escapes the folder, or an existing file ends the work with at most a log
 * line. Nothing is reported back to the caller.
 */
package com.brivetor.common.download;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.util.Log;

import com.brivetor.common.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadService extends IntentService {

	String tag=getClass().getSimpleName();
	public DownloadService() {
		super("DownloadService");
	}

	@Override
	protected void onHandleIntent(@Nullable Intent intent) {

		//其实这整个大方法都是致力于把这个链接文件下载到安卓目录中
		String link=intent.getStringExtra("url");//得到到下载链接地址
		String fileName= FileUtils.getFileNameFromUrl(link);
		String path= Environment.getExternalStorageDirectory()+File.separator+Environment.DIRECTORY_DOWNLOADS;//获取安卓SD卡目录并加上下载指定目录
		String file=path+File.separator+fileName;//把下载路径给文件名对接合并
		HttpURLConnection urlConnection = null;//声明连接对象
		InputStream input = null;//字节输入流
		OutputStream output = null;//字节输出流
		try {
			URL url = new URL(link);//连接地址转化为Url对象
			urlConnection = (HttpURLConnection) url.openConnection(); //打开Http连接，不能直接创建对象而是要开启连接
			urlConnection.connect();//连接资源数据
			//非200时记录日志并停止下载
			if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				String result= "Server returned HTTP " + urlConnection.getResponseCode() + " " + urlConnection.getResponseMessage();;
				Log.i(tag, "onHandleIntent: result = "+result);
				return;
			}
			urlConnection.getContentLength();
			input = urlConnection.getInputStream();//获取InputStream输入流
			File dest=new File(file);
			if (!isInsideFolder(new File(path), dest)) {
				Log.i(tag, "onHandleIntent: invalid file name = " + fileName);
				return;
			}
			// An existing file of any length is kept as it is and is not downloaded again.
			if (dest.exists()){
				System.out.println("exits");
				return;
			}else{
				File folder=new File(path);
				folder.mkdir();
				dest.createNewFile();
				output = new FileOutputStream(dest);
			}

			byte data[] = new byte[4096];
			int count;
			while ((count = input.read(data)) != -1) {

				output.write(data, 0, count);//把数据开始写入文件
			}

		} catch (Exception e) {
			e.printStackTrace();
			if (output != null) {
				try {
					output.close();
				} catch (IOException ignored) {
				}
				// The delete runs only once the output stream exists, so a failure before the file
				// is opened leaves nothing to remove.
				new File(file).delete();
			}
		} finally {
			try {
				if (output != null)
					output.close();
				if (input != null)
					input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (urlConnection != null)
				urlConnection.disconnect();//断开连接
		}
	}

	private static boolean isInsideFolder(File folder, File dest) throws IOException {
		// The trailing separator stops a sibling folder from passing the prefix check; for
		// example, "Download2/a" would start with ".../Download" but not with ".../Download/".
		String base = folder.getCanonicalPath() + File.separator;
		return dest.getCanonicalPath().startsWith(base);
	}
}
