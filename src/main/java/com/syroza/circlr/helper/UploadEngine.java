/*
 * Uploads a chat message's local file to the configured upload URL as a multipart POST that also
 * carries the logged-in user's id and access token. The JSON reply is parsed to pick one returned
 * URL, chosen by message type. The result is written through ChatMessageDao and reported to an
 * ImFileUploadResponse listener, which may be null. The private getters each return the original
 * URL of the first entry in one list of the reply, or an empty string when that list is null or
 * empty.
 */
package com.syroza.circlr.helper;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.syroza.circlr.MyApplication;
import com.syroza.circlr.bean.UploadFileResult;
import com.syroza.circlr.bean.message.ChatMessage;
import com.syroza.circlr.db.dao.ChatMessageDao;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;

import temp.TanX;

public class UploadEngine {

	/**
	 * IM文件上传回调
	 */
	public interface ImFileUploadResponse{
		/**
		 * Called after the URL has been stored; by then the message carries the URL as its content
		 * and is marked uploaded.
		 */
		public void onSuccess(String ownerId,ChatMessage message);
		
		/**
		 * Receives the message unchanged when the file cannot be opened, the request fails, or no
		 * URL can be picked from the reply.
		 */
		public void onFailure(String ownerId,ChatMessage message);
	}

	/**
	 * 上传Im文件到文件服务器
	 * 
	 * @param message
	 *            含有filePath的消息
	 * @param response
	 *            上传成功后会提交消息
	 */
	public final static void uploadImFile(final String toUserId, final ChatMessage message, final ImFileUploadResponse response) {

		Log.d("roamer", "开始上传...");
		RequestParams params = new RequestParams();

		// Kept final because the asynchronous handler reuses it later for the database update.
		final String loginUserId = MyApplication.getInstance().mLoginUser.getUserId();

		params.put("userId", loginUserId);
		params.put("access_token", MyApplication.getInstance().mAccessToken);

		Log.d("roamer", "userId..." + loginUserId);

		try {
			// RequestParams throws FileNotFoundException for a missing file, so the failure
			// callback fires and no request is ever sent.
			params.put("file1", new File(message.getFilePath()));
			Log.d("roamer", "开始上传..." + "类型" + message.getType() + "...." + message.getFilePath());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			if (response != null)
				response.onFailure(toUserId, message);
			return;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		String upUrl = MyApplication.getInstance().getConfig().UPLOAD_URL;
		TanX.Log("上传文件：" + message.getFilePath());
		TanX.Log("上传URL：" + upUrl);

		client.post(upUrl, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				TanX.Log("相应码：" + statusCode);
				TanX.Log("Message:" + message.toJsonString(false));
				String url = null;
				// Any other success status leaves url null, which leads to the failure branch
				// below.
				if (statusCode == 200) {
					UploadFileResult result = null;
					try {
						// Parse errors are swallowed and leave result null, which also ends in the
						// failure branch.
						result = JSON.parseObject(new String(body),
								UploadFileResult.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// A failure flag of 1 is reported at once and returns before any database
					// update, but only when a listener exists.
					if (result != null && result.getFailure() == 1 && response != null) {
						response.onFailure(toUserId, message);
						return;
					}

					if (result != null && result.getResultCode() == 1
							&& result.getData() != null) {
						// A URL is taken only when every file succeeded, e.g. success 1 of total
						// 1; 0 of 1 leaves url null.
						if (result.getSuccess() == result.getTotal()) {
							UploadFileResult.Data data = result.getData();
							
							if (message.getType() == 2) {
								url = getImagesUrl(data);
							} else if (message.getType() == 3) {
								url = getAudiosUrl(data);
							} else if (message.getType() == 6) {
								url = getVideosUrl(data);
							} else if (message.getType() == 9) {
								// 文件类型依次尝试各类返回地址
								if (TextUtils.isEmpty(url))
									url = getFilesUrl(data);
								// For type 9, the order is files, videos, audios, images, then
								// others, and the first non-empty URL wins.
								if (TextUtils.isEmpty(url))
									url = getVideosUrl(data);
								if (TextUtils.isEmpty(url))
									url = getAudiosUrl(data);
								if (TextUtils.isEmpty(url))
									url = getImagesUrl(data);
								if (TextUtils.isEmpty(url))
									url = getOthersUrl(data);

							}
						}

					}

				}
				// Covers both null, when no branch ran, and the empty string returned by the
				// getters; the database row is marked not uploaded.
				if (TextUtils.isEmpty(url)) {
					if (response != null) {
						response.onFailure(toUserId, message);
					}
					ChatMessageDao.getInstance()
							.updateMessageUploadState(loginUserId,
									toUserId, message.get_id(), false,
									url);
					TanX.Log("服务器返回上传成功，url却为空???");
				} else {
					//更新
					ChatMessageDao.getInstance()
					.updateMessageUploadState(loginUserId, toUserId,
							message.get_id(), true, url);
					// The database is updated even without a listener, but the message's content
					// and upload flag change only when one is present.
					if (response != null) {
						Log.d("roamer", "上传文件成功了");
						TanX.Log("文件上传成功");
						message.setContent(url);
						message.setUpload(true);
						response.onSuccess(toUserId, message);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				TanX.Log("上传失败");
				TanX.Log(error.toString());
				if (response != null)
					response.onFailure(toUserId, message);
			}

		});

	}

	/**
	 * Returns "" rather than null, so the isEmpty checks above treat a missing list and an empty
	 * list alike.
	 */
	private static String getAudiosUrl(UploadFileResult.Data data) {
		TanX.Log("语音格式");
		String url = "";
		if (data.getAudios() != null && data.getAudios().size() > 0) {
			url = data.getAudios().get(0).getOriginalUrl();
		}
		return url;
	}

	private static String getFilesUrl(UploadFileResult.Data data) {
		TanX.Log("文件格式");
		String url = "";
		if (data.getFiles() != null && data.getFiles().size() > 0) {
			url = data.getFiles().get(0).getOriginalUrl();
		}
		return url;
	}

	private static String getVideosUrl(UploadFileResult.Data data) {
		TanX.Log("视频格式");
		String url = "";
		if (data.getVideos() != null && data.getVideos().size() > 0) {
			url = data.getVideos().get(0).getOriginalUrl();
		}
		return url;
	}

	private static String getImagesUrl(UploadFileResult.Data data) {
		TanX.Log("图片格式");
		String url = "";
		if (data.getImages() != null && data.getImages().size() > 0) {
			url = data.getImages().get(0).getOriginalUrl();
		}
		return url;
	}

	private static String getOthersUrl(UploadFileResult.Data data) {
		TanX.Log("其他格式");
		String url = "";
		if (data.getOthers() != null && data.getOthers().size() > 0) {
			url = data.getOthers().get(0).getOriginalUrl();
		}
		return url;
	}
}
