/*
 * Second verification step: it takes the RealBean from step one and has the user supply front and
 * back certificate photos, each taken with the camera or picked from the album. Each photo is
 * compressed with Luban and posted as multipart to UPLOAD_URL, and the URL the server returns is
 * kept for that side. Submit sends the step-one data and both URLs to addCertification. Server
 * code 1 sets REALCODE and finishes, which also closes step one. imageTag is set when a side is
 * tapped and read again when the upload answers, and that decides which side gets the URL and the
 * preview.
 */
package com.syroza.binsky.ui.activity.real;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.syroza.binsky.base.AppParams;
import com.syroza.binsky.base.BaseImActivity;
import com.syroza.binsky.bean.RealBean;
import com.syroza.binsky.bean.SubmitRealBean;
import com.syroza.binsky.bean.UploadImage;
import com.syroza.binsky.config.ConfigCode;
import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.callback.BaseCallback;
import com.syroza.circlr.databinding.ImRealAuth02Binding;
import com.syroza.circlr.helper.AvatarHelper;
import com.syroza.circlr.helper.DialogHelper;
import com.syroza.circlr.util.CameraUtil;
import com.syroza.circlr.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.apache.http.Header;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class RealAuth02Activity extends BaseImActivity<ImRealAuth02Binding, Object> {

    /**
     * Null if the starting intent had no "realBean" extra; isRealData then returns false with no
     * message.
     */
    private RealBean realBean;
    private String certificateType;
    private String realName;
    private String certificateNumber;
    private String certificateFront;
    private String certificateBack;
    private String description;
    /**
     * 0 means the front (zm) image is being chosen, 1 means the back (fm) image. This is set on
     * tap and read by initImage and the upload callback.
     */
    private int imageTag = 0;
    /**
     * Empty string means no successful upload yet for that side; isRealData blocks submission on
     * it.
     */
    private String imageZmUrl = "";
    private String imageFmUrl = "";

    /**
     * Request codes used to route results in onActivityResult to the camera, album or crop branch.
     */
    private static final int REQUEST_CODE_CAPTURE_CROP_PHOTO = 1;//拍照的
    private static final int REQUEST_CODE_PICK_CROP_PHOTO = 2;//打开相册的
    private static final int REQUEST_CODE_CROP_PHOTO = 3;//裁剪的

    private File mCurrentFile;
    /**
     * Target file URI for the next camera capture or crop. It is replaced with a fresh URI after
     * each capture or pick.
     */
    private Uri mNewPhotoUri;
    /**
     * Local path or URI string of the latest chosen image; initImage shows it in the preview.
     */
    private String imagePath;
    private int imageType = 0;

    private boolean isZmUpload = false;
    private boolean isFmUpload = false;
    private String userId;

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        setTitle(getString(R.string.str_smrz));
    }

    @Override
    public int bindLayout() {
        return R.layout.im_real_auth02;
    }

    @Override
    public void initOnCreate(Bundle savedInstanceState) {
        super.initOnCreate(savedInstanceState);
        realBean = (RealBean) getIntent().getSerializableExtra("realBean");
    }

    @Override
    public void initEvent() {
        super.initEvent();
        // Each side has three tappable views, and all three start the same picker.
        mBinding.addZm.setOnClickListener(this);
        mBinding.ivZm.setOnClickListener(this);
        mBinding.llZm.setOnClickListener(this);

        mBinding.addFm.setOnClickListener(this);
        mBinding.ivFm.setOnClickListener(this);
        mBinding.llFm.setOnClickListener(this);

        mBinding.btnSubmit.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.add_zm:
            case R.id.iv_zm:
            case R.id.ll_zm:
                // imageTag must be set before the dialog opens, because the upload result later
                // reads it to decide which side to fill.
                imageTag = 0;
                showSelectAvatarDialog();
                break;

            case R.id.add_fm:
            case R.id.iv_fm:
            case R.id.ll_fm:
                imageTag = 1;
                showSelectAvatarDialog();
                break;

            case R.id.btn_submit:
                //校验通过后提交
                if(isRealData()){
                    // Runs only after isRealData has filled the fields this request sends.
                    LoadRealData();
                }
                break;
        }
    }

    //提交认证信息
    private void LoadRealData() {
        // Description comes from realBean unchanged, and step one never sets it. Front and back
        // are the server URLs from the uploads, not local paths.
        Map<String,String> par = new HashMap<String,String>();
        par.put("certificateType",certificateType);
        par.put("realName",realName);
        par.put("certificateNumber",certificateNumber);
        par.put("certificateFront",certificateFront);
        par.put("certificateBack",certificateBack);
        par.put("description",description);

        HttpUtils.get().url(mConfig.addCertification)
                .params(AppParams.getMap(par))
                .build().
                execute(new BaseCallback<SubmitRealBean>(SubmitRealBean.class)  {
                    @Override
                    public void onResponse(ObjectResult<SubmitRealBean> response) {
                        DialogHelper.dismissProgressDialog();
                        if (response != null) {
                            int resultCode = response.getResultCode();
                            // Result code 1 means the server accepted the request. REALCODE makes
                            // RealAuth01Activity finish too, so the user goes back past both
                            // steps.
                            if(1 == resultCode){
                                ToastUtil.showToast(RealAuth02Activity.this, getString(R.string.str_tjcgzshz));
                                setResult(ConfigCode.REALCODE);
                                finish();
                            }else {
                                // A server message is shown when there is one; otherwise a generic
                                // failure string is used.
                                String resultMsg = response.getResultMsg();
                                if(TextUtils.isEmpty(resultMsg)){
                                    ToastUtil.showToast(RealAuth02Activity.this, getString(R.string.tjsb));;
                                }else {
                                    ToastUtil.showToast(RealAuth02Activity.this, resultMsg);
                                }

                            }
                        } else {
                            ToastUtil.showErrorNet(RealAuth02Activity.this);
                        }

                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        DialogHelper.dismissProgressDialog();
                        ToastUtil.showErrorNet(RealAuth02Activity.this);
                    }
                });
    }

    //判断真实数据
    private boolean isRealData() {
        boolean isFlag = false;
        if(realBean != null){
            certificateType = realBean.getCertificateType();
            realName = realBean.getRealName();
            certificateNumber = realBean.getCertificateNumber();

            // The URLs are copied before the checks, so the fields always match the latest upload
            // state. The front is checked first, and only one missing side is reported per tap.
            certificateFront = imageZmUrl;
            certificateBack = imageFmUrl;

            description = realBean.getDescription();

            if(TextUtils.isEmpty(imageZmUrl)){
                isFlag = false;
                ToastUtil.showToast(RealAuth02Activity.this, getString(R.string.str_qsczjzmzp));
            }else if(TextUtils.isEmpty(imageFmUrl)){
                isFlag = false;
                ToastUtil.showToast(RealAuth02Activity.this, getString(R.string.str_qsczjfmzp));
            }else {
                isFlag = true;
            }
        }

        return isFlag;
    }


    private void showSelectAvatarDialog() {
        // Item index 0 is the camera and anything else is the album. With single-choice items,
        // tapping an item acts at once and closes the dialog.
        String[] items = {MyApplication.getInstance().getString(R.string.PHOTOGRAPH), MyApplication.getInstance().getString(R.string.ALBUM)};
        AlertDialog.Builder builder = new AlertDialog.Builder(RealAuth02Activity.this)
                .setTitle(MyApplication.getInstance().getString(R.string.SELECT_AVATARS))
                .setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            takePhoto();
                        } else {
                            selectPhoto();
                        }
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    private void takePhoto() {
        // The camera writes the full-size photo to mNewPhotoUri; the result comes back with
        // REQUEST_CODE_CAPTURE_CROP_PHOTO.
        mNewPhotoUri = CameraUtil.getOutputMediaFileUri(this, 1);
        CameraUtil.captureImage(this, mNewPhotoUri, REQUEST_CODE_CAPTURE_CROP_PHOTO);
    }

    private void selectPhoto() {
        CameraUtil.pickImageSimple(this, REQUEST_CODE_PICK_CROP_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_CODE_CAPTURE_CROP_PHOTO) {
            if (resultCode == RESULT_OK) {
                if (mNewPhotoUri != null) {
                    // Keeps the captured URI, then gets a new output URI so mNewPhotoUri is not
                    // null. initPhoto does nothing when mNewPhotoUri is null.
                    Uri currentUri = mNewPhotoUri;
                    mNewPhotoUri = CameraUtil.getOutputMediaFileUri(RealAuth02Activity.this, 1);
                    initPhoto(currentUri);
                } else {
                    ToastUtil.showToast(RealAuth02Activity.this, R.string.c_photo_album_failed);
                }
            }

        } else if (requestCode == REQUEST_CODE_PICK_CROP_PHOTO) {
            if (resultCode == RESULT_OK) {
                if (data != null && data.getData() != null) {
                    // The album URI is turned into a file path so that initPhoto can build a File
                    // from it.
                    String path = CameraUtil.getImagePathFromUri(this, data.getData());

                    Uri currentUri = Uri.fromFile(new File(path));
                    mNewPhotoUri = CameraUtil.getOutputMediaFileUri(RealAuth02Activity.this, 1);
                    initPhoto(currentUri);

                } else {
                    ToastUtil.showToast(RealAuth02Activity.this, R.string.c_photo_album_failed);
                }
            }

        } else if (requestCode == REQUEST_CODE_CROP_PHOTO) {
            if (resultCode == RESULT_OK) {
                if (mNewPhotoUri != null) {
                    mCurrentFile = new File(mNewPhotoUri.getPath());
                    imagePath = mNewPhotoUri.toString();
                    uploadAvatar(mCurrentFile);
                } else {
                    ToastUtil.showToast(RealAuth02Activity.this, R.string.c_crop_failed);
                }
            }

        }
    }

    private void initPhoto(Uri uri) {
        // This only proceeds when the caller has set mNewPhotoUri; the image used is the uri
        // argument.
        if (mNewPhotoUri != null) {
            mCurrentFile = new File(uri.getPath());
            imagePath = uri.getPath();
            giveLuban(mCurrentFile);
        }

    }

    /**
     * 压缩图片
     *
     * @param file
     */
    private void giveLuban(final File file) {
        // Sizes are logged in whole KB by integer division, for example 2,560,000 bytes / 1024 =
        // 2500 KB.
        Log.e("zq", "压缩前图片路径:" + file.getPath() + "压缩前图片大小:" + file.length() / 1024 + "KB");
        Luban.with(this)
                .load(file)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        // 压缩开始前调用
                        Log.e("zq", "开始压缩");
                    }

                    @Override
                    public void onSuccess(File file) {
                        // 压缩成功后调用，返回压缩后的图片文件
                        Log.e("zq", "压缩成功");
                        Log.e("zq", "压缩后图片位置:" + file.getPath() + "压缩后图片大小:" + file.length() / 1024 + "KB");
                        // Here `file` is the compressed output passed to onSuccess, which hides
                        // the outer parameter.
                        uploadAvatar(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 压缩失败时上传原图
                        Log.e("zq", "压缩失败");
                        // onError has no file parameter, so `file` is the original uncompressed
                        // file captured from giveLuban.
                        uploadAvatar(file);
                    }
                }).launch();
    }


    /**
     * Shows imagePath, the local image and not the server URL, in the preview chosen by imageTag
     * at the time the upload completes.
     */
    private void initImage() {
        if(imageTag == 0){
            AvatarHelper.getInstance().displayImage(imagePath, mBinding.ivZm);
        }else {
            AvatarHelper.getInstance().displayImage(imagePath, mBinding.ivFm);
        }

    }

    private void uploadAvatar(File file) {
        // If the file does not exist, nothing happens: no dialog and no toast.
        if (file.exists()) {
            DialogHelper.showMessageProgressDialog(RealAuth02Activity.this, getString(R.string.str_sczp));
            RequestParams params = new RequestParams();
            String loginUserId = MyApplication.getInstance().mLoginUser.getUserId();
            params.put("userId", loginUserId);
            try {
                // If the file cannot be read, the trace is printed and the request is still sent
                // without "file1".
                params.put("file1", file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            AsyncHttpClient client = new AsyncHttpClient();
            client.post(mConfig.UPLOAD_URL, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    DialogHelper.dismissProgressDialog();
                    // Only HTTP 200 is parsed. Other success codes just close the dialog and
                    // change nothing.
                    if (statusCode == 200) {
                        UploadImage uploadImage = null;
                    Log.d(getString(R.string.str_sczp), new String(responseBody));
                        try {
                            // A parse failure leaves uploadImage null, so the failure branch runs.
                            uploadImage = JSON.parseObject(new String(responseBody), UploadImage.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (uploadImage != null && uploadImage.getResultCode() == 1) {
                            ToastUtil.showToast(RealAuth02Activity.this, R.string.upload_avatar_success);
                            if(imageTag == 0){
                                isZmUpload = true;
                                // Stores getOUrl of the first image in the response for the
                                // current side.
                                imageZmUrl = uploadImage.getData().getImages().get(0).getOUrl();
                            }else {
                                isFmUpload = true;
                                imageFmUrl = uploadImage.getData().getImages().get(0).getOUrl();
                            }
                            initImage();
                        } else {
                            // On a rejected upload, that side's URL is cleared, so submission
                            // stays blocked until the side is uploaded again.
                            if (imageTag == 0) {
                                isZmUpload = false;
                                imageZmUrl = "";
                            }else {
                                isFmUpload = false;
                                imageFmUrl = "";
                            }
                            initImage();
                            ToastUtil.showToast(RealAuth02Activity.this, R.string.upload_avatar_failed);
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // A network failure leaves any earlier URL for that side as it was.
                    DialogHelper.dismissProgressDialog();
                    ToastUtil.showToast(RealAuth02Activity.this, R.string.upload_avatar_failed);
                }
            });
        }
    }

}
