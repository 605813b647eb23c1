/*
 * Uploads a file as a multipart POST to the configured avatar URL and deletes the local copy when
 * the request ends. It also packs a file together with a generated device-properties file into a
 * zip beside it. The HTTP client is created on the first upload and reused through a static field.
 * toZip calls getDeviceFile, which writes getDeviceInfo's reflective read of Build as key=value
 * lines, then deletes that helper file whether zipping worked or not.
 */
package com.syroza.circlr.util;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.syroza.circlr.MyApplication;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUploadUtils {
  /**
   * Null until the first uploadFile call, then shared by every upload, with 15 second connect and
   * read timeouts.
   */
  private static OkHttpClient mClient;

  public static void uploadFile(File file, String userId) {
    if (file.exists() && file != null) {
      if (null == mClient) {
        mClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
      }

      // The part is always labeled image/png whatever the file holds, and the file name is passed
      // in as the multipart boundary.
      RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), file);
      Map<String, RequestBody> params = new HashMap<>();
      MultipartBody requestBody = new MultipartBody.Builder(file.getName())
              .addFormDataPart("file1", file.getName(), fileBody)
              .addFormDataPart("userId", userId)
              .build();
      Request requestPostFile = new Request.Builder()
              .url(MyApplication.getInstance().getConfig().AVATAR_UPLOAD_URL)
              .post(requestBody)
              .build();


      final File finalUpLoadFile = file;
      // Runs asynchronously: uploadFile returns at once and the callbacks run on an OkHttp thread,
      // so the caller cannot count on the file afterward, since both callbacks delete it.
      mClient.newCall(requestPostFile).enqueue(new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
          boolean delete = finalUpLoadFile.delete();
          Log.d("FileUpload","删除状态："+delete);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
          if (response.isSuccessful()) {
            String result =response.body().string();
            if (!TextUtils.isEmpty(result)) {
              try {
                JSONObject jsonObject = new JSONObject(result);
                int retStatus = jsonObject.optInt("retStatus");
                // A retStatus of 1 comes with an errMsg, which is only logged; other values are
                // ignored.
                if (1 == retStatus) {
                  String errMsg = jsonObject.optString("errMsg");
                  Log.d("FileUpload",errMsg);
                }
              } catch (JSONException e) {
                e.printStackTrace();
              }
            }
          }
          response.close();
          boolean delete = finalUpLoadFile.delete();
          Log.d("FileUpload","删除状态："+delete);
        }
      });
    }
  }

  /**
   * Returns the archive at resFile's path plus ".zip", so log.txt becomes log.txt.zip, or null if
   * any step threw.
   */
  public static File toZip(File resFile) {
    File zipFile=null;

    List<File> files = new ArrayList<>();

    // The device file goes into resFile's parent directory under the fixed name devices, so a file
    // of that name there is overwritten.
    File deviceFile = getDeviceFile(resFile.getParentFile().getAbsolutePath());  //添加设备信息

    files.add(resFile);
    files.add(deviceFile);

    File[] fileList = files.toArray(new File[files.size()]);

    try {
      zipFile = new File(resFile.getAbsolutePath() + ".zip");
      ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
      for (File f : fileList) {
        InputStream in = new FileInputStream(f);
        ZipEntry en = new ZipEntry(f.getName());
        en.setSize(resFile.length());
        out.putNextEntry(en);
        // The buffer size is chosen from resFile's length. A 5,000,000 byte file exceeds 1,000,000
        // and gets 100,000 bytes; anything up to 10,000 bytes uses 100.
        int size=100;
        long length = resFile.length();
        if(length>10000000){
          size = 1000000;
        }else if(length>1000000){
          size = 100000;
        }else if(length>100000){
          size = 10000;
        }else if(length>10000){
          size = 1000;
        }
        byte[] buffer = new byte[size];
        int len = -1;
        while ((len = in.read(buffer)) != -1) {
          out.write(buffer, 0, len);
        }
        in.close();
      }
      out.close();
      // The helper file is removed on both success and failure, leaving only the zip.
      deviceFile.delete();
    } catch (Exception e) {
      e.printStackTrace();
      deviceFile.delete();
      zipFile = null;
    }
    return zipFile;
  }

  private static String getRelName(String path1, File f) {
    // Strips the path1 prefix plus a backslash and turns any remaining backslashes into slashes,
    // so C:\a with C:\a\b\c.txt gives b/c.txt.
    String relName=f.getAbsolutePath().replace(path1+"\\", "").replace("\\", "/");
    System.out.println(path1+"---"+relName);
    return relName;
  }

  private static List<File> getFiles(String sou) {
    List<File> list = new ArrayList<File>();
    File f = new File(sou);
    File[] files = f.listFiles();
    for (File file : files) {
      if (file.isFile()) {
        list.add(file);
      } else {
        list.addAll(getFiles(file.getPath()));
      }
    }
    return list;
  }

  private static Map<String,String> getDeviceInfo(){
    Map<String,String> map = new HashMap<>();
    Field[] fields = Build.class.getDeclaredFields();//获取Build类声明的所有字段

    for (Field field : fields) {
      try {
        field.setAccessible(true);
        // Build's fields are static, so get(null) reads them. A field whose value is null throws
        // on toString and is skipped by the catch.
        map.put(field.getName(), field.get(null).toString());//把获取到的变量存入集合
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // Added by hand because SDK_INT lives in the nested Build.VERSION class, not among Build's own
    // fields. It also keeps the map non-empty.
    map.put("SDK_VERSION", ""+Build.VERSION.SDK_INT);//把获取到的变量存入集合
    return map;
  }
  private static File getDeviceFile(String filePath){
    File deviceFile = new File(filePath, "devices");
    try {
      Map<String, String> deviceInfoMap = getDeviceInfo();
      if(deviceInfoMap!=null&&deviceInfoMap.size()>0){
        FileWriter fos = new FileWriter(deviceFile);
        BufferedWriter bw = new BufferedWriter(fos);
        Set<Map.Entry<String, String>> entries = deviceInfoMap.entrySet();
        for (Map.Entry<String, String> entry : entries) {
          String key = entry.getKey();
          String value = entry.getValue();
          String s = key + "=" + value;
          String s1 = new String(s.getBytes("UTF-8"));
          bw.write(s1,0,s1.length());
          bw.newLine();
        }
        bw.flush();
        bw.close();
        fos.close();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // The file is returned even when writing failed, so toZip's read of it can throw and make
    // toZip return null.
    return deviceFile;
  }
}
