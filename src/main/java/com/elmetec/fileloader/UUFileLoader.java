/*
 * Uploads and downloads files over HTTP using the xUtils HttpUtils client held by each instance.
 * Uploads post the file and the current user ID as multipart form data to the shared domain plus
 * the upload path, parse the JSON reply and forward status and URLs to the caller's listener.
 * Downloads save a URL straight to a local path. Both return a handle whose cancel stops the
 * underlying request; copyfile is a standalone helper.
 */
package com.elmetec.fileloader;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.elmetec.web.util.Web;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.RequestParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件上传下载 实现类
 * 
 * 
 * 
 */
public class UUFileLoader implements IUUFileLoader {

	private HttpUtils http = new HttpUtils();

	/**
	 * Shared by every instance and prefixed to the upload path; empty until setDomain is called.
	 */
	private static String domain = "";

	private UUFileLoader() {

	}

	public static void setDomain(String tdomain) {

		domain = tdomain;
	}

	/*
	 * 文件上传与下载 API
	 */
	public interface WebFileLoader {

		// API
		public static final String URL = "/file/upload";

		// fileType
		public static final String KEY_FILETYPE = "fileType";
		public static final String KEY_FILE = "file";
		public static final int KEY_TYPE_IMAGE = 0;
		public static final int KEY_TYPE_VIDEO = 1;
		public static final int KEY_TYPE_AUDIO = 2;

	}

	/**
	 * 复制文件
	 * 
	 * @param fromFile
	 * @param toFile
	 * @param rewrite
	 */
	public static boolean copyfile(File fromFile, File toFile, Boolean rewrite) {
		// Returns false without touching the target when the source is missing, not a regular file
		// or unreadable.
		if (!fromFile.exists() || !fromFile.isFile() || !fromFile.canRead()) {
			return false;
		}

		if (!toFile.getParentFile().exists()) {
			toFile.getParentFile().mkdirs();
		}
		// With rewrite false an existing target is kept and nothing is copied.
		if (toFile.exists() && rewrite) {
			toFile.delete();
		} else if (toFile.exists()) {
			return false;
		}

		try {
			FileInputStream fosfrom = new FileInputStream(fromFile);
			FileOutputStream fosto = new FileOutputStream(toFile);

			byte bt[] = new byte[1024];
			int c;
			// Stops when read returns -1 at end of file; on an I/O error the method falls through
			// to return false.
			while ((c = fosfrom.read(bt)) > 0) {
				fosto.write(bt, 0, c); // 将内容写到新文件当中
			}
			fosfrom.close();
			fosto.close();
			return true;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}

		return false;
	}

	// 返回接口实现IUUFileLoder
	public static IUUFileLoader getInstance() {
		// Returns a fresh object on each call; only domain is shared between them.
		return new UUFileLoader();
	}

	@Override
	public IUUFileLoderHandler upload(int type, File file,
			final OnFileUploaderListener callBack) {
		// A missing file is reported through onFailure and the method returns null, so callers
		// must allow a null handle.
		if (!file.exists()) {
			if (callBack != null)
				callBack.onFailure(new Exception("file not exist"));
			return null;
		}

		RequestParams params = new RequestParams();

		// The file type travels in the query string, while the user ID and the file go in the
		// body.
		params.addQueryStringParameter(WebFileLoader.KEY_FILETYPE,
				String.valueOf(type));

		params.addBodyParameter("userId", String.valueOf(Web.getgUserID()));
		params.addBodyParameter(WebFileLoader.KEY_FILE, file);

		final HttpHandler<String> httpHandlerObject = http.send(
				HttpRequest.HttpMethod.POST, domain + WebFileLoader.URL, params,
				new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						System.out.println("-----------upload" + current + "/"
								+ total);
						if (callBack != null) {
							callBack.onLoading(total, current);
						}

					}

					@Override
					public void onSuccess(ResponseInfo<String> resp) {

						if (callBack != null) {
							if (resp == null || resp.result == null) {
								callBack.onFailure(new Exception(
										"resp.result = null"));
							} else {
								try {
									// A reply that is not valid JSON for UpFileRespBean lands in
									// onFailure instead of onUploadSuccess.
									UpFileRespBean json = JSON.parseObject(
											resp.result, UpFileRespBean.class);
									System.out
											.println("-----------onSuccess"
													+ resp.result);
									callBack.onUploadSuccess(
											json.getStatus(),
											json.getFileUrl(),
											json.getThumbUrl());

								} catch (Exception e) {
									callBack.onFailure(e);
								}
							}
						}
					}

					@Override
					public void onFailure(HttpException he, String msg) {

						if (callBack != null) {
							callBack.onFailure(he);
						}

					}
				});

		return new IUUFileLoderHandler() {

			@Override
			public void cancel() {
				httpHandlerObject.cancel(true);
			}
		};
	}

	@Override
	public IUUFileLoderHandler upload(int type, String filepath,
			final OnFileUploaderListener callBack) {
		File file = new File(filepath);
		// Wraps the path in a File and defers to the File overload, including its missing-file
		// handling.
		return upload(type, file, callBack);
	}

	@Override
	public IUUFileLoderHandler download(String urlstr, final String localpath,
			final OnFileDownLoaderListener callBack) {
		// An empty URL or local path returns null without calling the listener.
		if (TextUtils.isEmpty(localpath) || TextUtils.isEmpty(urlstr))
			return null;

		final HttpHandler<File> httpHandlerFile = http.download(urlstr,
				localpath, new RequestCallBack<File>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// Download failures are only printed; the listener's onFailure is not
						// called here.
						System.out.println("------------onFailure");
					}

					@Override
					public void onSuccess(ResponseInfo<File> resp) {
						System.out.println("------------success");
						if (callBack != null) {

							// Reports the requested local path rather than the file from the
							// response.
							callBack.onDownloadSuccess(localpath);
						}

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						System.out.println("------------onLoading");
						if (callBack != null) {

							callBack.onLoading(total, current);

						}
					}
				});

		return new IUUFileLoderHandler() {

			@Override
			public void cancel() {
				httpHandlerFile.cancel(true);

			}
		};
	}

}
