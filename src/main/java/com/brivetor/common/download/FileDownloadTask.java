package com.brivetor.common.download;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.PowerManager;
import android.widget.Toast;

import com.brivetor.common.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The String result is either the saved path or an error text, and onPostExecute tells them apart
 * by whether the text names an existing file.
 */
public class FileDownloadTask extends AsyncTask<String, Integer, String> {

	String tag=getClass().getSimpleName();
    private Context context;
    private PowerManager.WakeLock wakeLock;
    ProgressDialog progressDialog;

    public FileDownloadTask(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... arg0) {

		//其实这整个大方法都是致力于把这个链接文件下载到安卓目录中
		String link=arg0[0];//得到到下载链接地址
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
			//expect HTTP 200 OK, so we don't mistakenly save error report instead of the file
			if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "Server returned HTTP " + urlConnection.getResponseCode() + " " + urlConnection.getResponseMessage();
			}
			int fileLength = urlConnection.getContentLength();//获取到这个文件的长度,以字节为单位
			input = urlConnection.getInputStream();//获取InputStream输入流
			File dest=new File(file);
			// Canonical paths resolve "..", so a name that escapes Downloads is refused before
			// anything is written.
			if (!isInsideFolder(new File(path), dest)) {
				return "Invalid file name";
			}
			// An existing file of the full length is returned as the result and opened again without downloading.
			if (dest.exists() && dest.length() == fileLength){
				System.out.println("exits");
				return file;
			}else{
				File folder=new File(path);
				folder.mkdir();
				dest.createNewFile();
				output = new FileOutputStream(dest);
			}

			byte data[] = new byte[4096];
			// A long keeps total * 100 from overflowing int: 30,000,000 bytes times 100 is
			// 3,000,000,000.
			long total = 0;
			int count;
			while ((count = input.read(data)) != -1) {

				//allow using cancel()
				if (isCancelled()) {
					// The loop ends here, and the bytes already written stay in the file.
					input.close();
				return file;
			}
				total += count;
				// Length is -1 when the server does not send it, so no progress is published and
				// the dialog stays indeterminate.
				if (fileLength > 0){

					// For example, 2,048 of 4,096 bytes gives 50.
					publishProgress((int) (total * 100 / fileLength));
				}

				output.write(data, 0, count);//把数据开始写入文件
			}

			return file;
		} catch (Exception e) {
			return e.toString();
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

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // take CPU lock to prevent CPU from going off if the user presses the power button during download
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);//获取电源服务
        // The partial wake lock keeps the CPU running with the screen off, and onPostExecute
        // or onCancelled releases it.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        wakeLock.acquire();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("正在下载");
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        wakeLock.release();
        progressDialog.dismiss();
        if (result != null){
            // A result naming an existing file is treated as a path and opened; any other non-null text
            // is shown as an error.
            if (new File(result).isFile()){
                Toast.makeText(context,"File downloaded",Toast.LENGTH_SHORT).show();
                File file=new File(result);
                FileUtils.openFile(context,file);
            }
            else{
                Toast.makeText(context,"Download error: "+result,Toast.LENGTH_LONG).show();
            }

        }


    }

    @Override
    protected void onCancelled(String result) {
        super.onCancelled(result);
        wakeLock.release();
        progressDialog.dismiss();
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        // if we get here, length is known, now set indeterminate to false
        progressDialog.setIndeterminate(false);//使之变为格式化的正常模式
        // Progress values are percentages, so the max is 100.
        progressDialog.setMax(100);//设置下载百分比
        progressDialog.setProgress(progress[0]);//传入progress 表示下载百分比
    }

    private static boolean isInsideFolder(File folder, File dest) throws IOException {
        String base = folder.getCanonicalPath() + File.separator;
        return dest.getCanonicalPath().startsWith(base);
    }

}
