/*
 * Shows a QR code built from the tag, id and nickname passed in the launching intent. initOnCreate
 * reads these extras into fields, then initQrCode packs them into a ScanCodeBean, serializes it to
 * JSON and draws it with the launcher icon as the logo. A WeChat API handle is created after the
 * code is drawn. The save helper writes a bitmap as a JPEG to the external storage root and can
 * register it with the gallery.
 */
package com.syroza.circlr.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSON;
import com.syroza.binsky.base.BaseImActivity;
import com.syroza.binsky.bean.ScanCodeBean;
import com.syroza.binsky.config.Constant;
import com.syroza.binsky.config.QrCodeTag;
import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.databinding.BaseQrcodeBinding;
import com.syroza.circlr.util.LogUtils;
import com.syroza.circlr.util.ToastUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xys.libzxing.zxing.encoding.EncodingUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class BaseQRCodeActivity extends BaseImActivity<BaseQrcodeBinding,Object> {
    private int baseTag;
    private String baseId;
    private String nickName;
    private int  tag=-1;
    private IWXAPI api;

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        setTitle(MyApplication.getInstance().getString(R.string.JXQR_QRImage));
    }
    @Override
    public int bindLayout() {
        return R.layout.base_qrcode;
    }

    @Override
    public void initOnCreate(Bundle savedInstanceState) {
        super.initOnCreate(savedInstanceState);
        if(getIntent()!=null){
            // Defaults to 0 when the extra is absent, so neither the room nor the user branch in
            // initQrCode sets an id.
            baseTag= getIntent().getIntExtra(Constant.BASE_TAG,0);
            baseId=getIntent().getStringExtra(Constant.BASE_ID);
            nickName= getIntent().getStringExtra(Constant.NICK_NAME);
        }
        // Must run after the extras are read, because it builds the code from these fields.
        initQrCode();
        api=WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID");
    }

    private void initQrCode() {
        ScanCodeBean scanCodeBean=new ScanCodeBean();
        scanCodeBean.setTag(baseTag);
        // The id goes to roomId or userId depending on the tag; any other tag yields a bean with
        // only the tag and nickname.
        if(baseTag== QrCodeTag.SCAN_ROOM){
            scanCodeBean.setRoomId(baseId);
        }
        if(baseTag==QrCodeTag.SCAN_USER){
            scanCodeBean.setUserId(baseId);
        }
        scanCodeBean.setNickName(nickName);
        String content= JSON.toJSONString(scanCodeBean);
        initQRCode(content);
    }

    private void initQRCode(String content) {
        LogUtils.d("生成二维码:"+content);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;
        // The code is square and 200 px narrower than the screen, e.g. 880 by 880 on a screen 1080
        // px wide.
        Bitmap qrCodeBitmap = EncodingUtils.createQRCode(content, widthPixels - 200, widthPixels - 200,
                BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        mBinding.qrcode.setImageBitmap(qrCodeBitmap);
    }

    private String imagePath;
    private String buildTransaction(final String type) {
        // Returns the type followed by the current milliseconds, or the milliseconds alone when
        // type is null.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }

    /**
     * Names the file by current milliseconds and records its absolute path in imagePath before
     * writing, so the field holds the path even if the write then fails.
     */
    private void save(Bitmap bmp, boolean isNotifySystem) {
        String imagePathPrefix = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        File appDir = new File(imagePathPrefix);
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        imagePath = file.getAbsolutePath();
        try {
            // The stream is flushed and closed before any scan broadcast, so the scanner sees the
            // complete file.
            FileOutputStream fos = new FileOutputStream(file);
            // 通过io流的方式来压缩保存图片
            bmp.compress(Bitmap.CompressFormat.JPEG, 60,
                    fos);
            fos.flush();
            fos.close();

            // Only when notifying, a scan broadcast is sent and the file is also inserted into
            // MediaStore images, with the same success toast shown whether or not the insert
            // succeeds.
            if (isNotifySystem) {
                // 通知系统相册刷新
                Uri uri = Uri.fromFile(file);
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        uri));
                ToastUtil.showToast(BaseQRCodeActivity.this,getString(R.string.bccg));
                // 保存图片后发送广播通知更新数据库
                try {
                    MediaStore.Images.Media.insertImage(
                            getContentResolver(), file.getAbsolutePath(),
                            fileName, null);
                    ToastUtil.showToast(BaseQRCodeActivity.this,getString(R.string.bccg));
                } catch (FileNotFoundException e) {
                    ToastUtil.showToast(BaseQRCodeActivity.this,getString(R.string.bccg));
                    e.printStackTrace();
                }
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(new File(file.getPath()))));

            }
        } catch (Exception e) {
            // Any I/O error is only logged, and the caller gets no signal.
            e.printStackTrace();
        }
    }
}
