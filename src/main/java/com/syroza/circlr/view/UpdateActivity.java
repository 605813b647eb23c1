/*
 * Shows an app-update screen for the VersionBean passed in the launch Intent, downloads the APK
 * with FileDownloader into the public Downloads folder, and hands the file to the system package
 * installer. onCreate must set up FileDownloader and bind the views before initData runs, because
 * initData fills those views and fixes mDownLoadFile, the one path that downLoad, deleteApk,
 * installAPK and onDestroy all share. Each download listener callback stores a state code in
 * mCurrentState and calls updateUI, which turns that code into button text, enablement and the
 * visibility of the reload, ignore and progress views. The update button either starts a download
 * after a storage-permission check or, once the state is success, installs directly.
 */
package com.syroza.circlr.view;

import android.Manifest;
import android.support.v4.app.FragmentActivity;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.syroza.binsky.ver.VersionBean;
import com.syroza.circlr.R;
import com.syroza.circlr.broadcast.DownLoadReceiver;
import com.syroza.circlr.util.PermissionUtils;
import com.syroza.circlr.util.ToastUtil;

import java.io.File;

public class UpdateActivity extends FragmentActivity implements View.OnClickListener{

    private TextView  mTvTitle;
    private TextView  mTvInfo;
    private Button    mBtnUpdate;
    private TextView  mTvIgnore;
    private TextView  mTvReLoad;
    private ImageView mIvClose;
    private NumberProgressBar mProgress;

    private View mCloseView;

    private DownloadManager mDownloadManager;
    private DownLoadReceiver mReceiver;

    private UpdateListener mListener;

    private VersionBean mVersionBean;

    private long    downloadId;
    private File    mDownLoadFile;
    /**
     * Read from the extra "isFromSetting"; when true the close row is hidden.
     */
    private boolean isFormSetting;

    /**
     * Codes for mCurrentState; its start value 0 matches none of them, so onClick takes the
     * download path and updateUI changes nothing until a listener callback sets a real state.
     */
    private final int STATE_SUCCESS     = 200;
    private final int STATE_ERROR       = 201;
    private final int STATE_DOWNLOADING = 202;
    private final int STATE_HOLD        = 203;
    private int mCurrentState = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_update);
        // Must run before downLoad calls FileDownloader.getImpl().create.
        FileDownloader.setup(this);
        initView();
        initData();
    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title_update);
        mTvInfo = (TextView) findViewById(R.id.tv_update_info);
        mBtnUpdate = (Button) findViewById(R.id.btn_ok);
        mTvIgnore = (TextView) findViewById(R.id.tv_ignore);
        mTvReLoad = (TextView) findViewById(R.id.tv_reload);
        mIvClose = (ImageView) findViewById(R.id.iv_close);
        mProgress = (NumberProgressBar) findViewById(R.id.progress);
        mCloseView = findViewById(R.id.ll_close);

        // Reload stays hidden until updateUI shows it in the success or error state, so a reload
        // always follows a download that already passed the permission check.
        mTvReLoad.setVisibility(View.GONE);

        mBtnUpdate.setOnClickListener(this);
        mTvIgnore.setOnClickListener(this);
        mTvReLoad.setOnClickListener(this);
        mIvClose.setOnClickListener(this);
    }

    private void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The keys must match what the caller puts in the Intent; a missing "isFromSetting"
            // counts as false.
            mVersionBean = (VersionBean) extras.getSerializable("VersionBean");
            isFormSetting = extras.getBoolean("isFromSetting",false);
        }

        if (mVersionBean != null) {
            mTvTitle.setText(getString(R.string.sfsjd) + mVersionBean.getVerName() + getString(R.string.banben));
            mTvInfo.setText(mVersionBean.getVerInfo());
            // When isUp() is true the ignore option is hidden, so the user cannot skip this
            // version.
            mTvIgnore.setVisibility(mVersionBean.isUp() ? View.GONE : View.VISIBLE);
        }

        mCloseView.setVisibility(isFormSetting ? View.GONE : View.VISIBLE);

        //文件父类路径
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        //文件名
        mDownLoadFile = new File(file, getString(R.string.app_name)+mVersionBean.getVerName() + ".apk");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // After a finished download the same button installs the file instead of
                // downloading again.
                if (mCurrentState == STATE_SUCCESS) {
                    installAPK();
                    break;
                }
                // The download only starts from the permission callback, because the file is
                // written to shared external storage.
                PermissionUtils.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, "", new PermissionUtils.OnPermissionsOkListener() {
                    @Override
                    public void onPermissionsOkListener() {
                        String verUrl = mVersionBean.getVerUrl();
                        downLoad(verUrl);
                    }
                });
                break;
            case R.id.tv_reload:
                // Any earlier file is removed before the same URL is downloaded again to the same
                // path.
                deleteApk();
                mTvReLoad.setVisibility(View.GONE);
                downLoad(mVersionBean.getVerUrl());
                break;
            case R.id.tv_ignore:
                Intent intent = new Intent();
                // Result code 1 with the extra "ingnore" tells the calling screen that the user
                // skipped this update.
                intent.putExtra("ingnore", true);
                setResult(1, intent);
                finish();
                break;
            case R.id.iv_close:
                // Ends the whole process, not just this screen.
                System.exit(1);
                break;
        }
    }

    private void deleteApk() {
        if (mDownLoadFile.exists()) {//如果文件以前存在，删除
            mDownLoadFile.delete();
        }
    }

    private void downLoad(String verUrl) {

        // start() returns the task id, kept so onDestroy can pause this task.
        downloadId = FileDownloader.getImpl().create(verUrl).setPath(mDownLoadFile.getAbsolutePath())
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // Both pending and connected map to the hold state, which shows no
                        // progress bar.
                        mCurrentState = STATE_HOLD;
                        updateUI();
                        Log.d("update","pending");
                    }

                    @Override
                    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                        mCurrentState = STATE_HOLD;
                        updateUI();
                        Log.d("update","connected");

                    }


                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        mCurrentState = STATE_DOWNLOADING;
                        updateUI();

                        // Float division comes before the multiply, so 512 of 2048 bytes gives 25
                        // and 1 of 3 gives 33; a totalBytes of 0 or less (size unknown) gives 0
                        // instead of dividing by zero.
                        int progress = totalBytes > 0 ? (int) ((float) soFarBytes / totalBytes * 100) : 0;

                        mProgress.setProgress(progress);
                        Log.d("update","progress" + progress + "%");
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        Log.d("update","完成");
                        mCurrentState = STATE_SUCCESS;
                        updateUI();
                        // Installation starts on its own when the download ends; the button, now
                        // in the success state, offers it again.
                        installAPK();
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        Log.d("update","paused");
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        Log.d("update","error");
                        mCurrentState = STATE_ERROR;
                        // The partial file is removed, so installAPK would find nothing and ask
                        // for a new download.
                        deleteApk();
                        updateUI();

                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }
                }).start();
    }



    /**
     * Each state sets the full set of views it uses, so the result never depends on the previous
     * state.
     */
    private void updateUI() {

        switch (mCurrentState){
            case STATE_SUCCESS:
                mBtnUpdate.setText(getString(R.string.az));
                mBtnUpdate.setEnabled(true);
                mTvReLoad.setVisibility(View.VISIBLE);
                mTvIgnore.setVisibility(mVersionBean.isUp() ? View.GONE : View.VISIBLE);
                mProgress.setVisibility(View.GONE);
                break;
            case STATE_ERROR:
                mBtnUpdate.setText(getString(R.string.xzsb));
                // In the error state the update button is disabled and only reload can start a new
                // download.
                mBtnUpdate.setEnabled(false);
                mTvReLoad.setVisibility(View.VISIBLE);
                mTvIgnore.setVisibility(mVersionBean.isUp() ? View.GONE : View.VISIBLE);
                mProgress.setVisibility(View.GONE);
                break;
            case STATE_DOWNLOADING:
                mBtnUpdate.setText(getString(R.string.zzxz));
                mBtnUpdate.setEnabled(false);
                // Ignore is hidden during a download even when the update is optional; success and
                // error restore it from isUp().
                mTvIgnore.setVisibility(View.GONE);
                mProgress.setVisibility(View.VISIBLE);
                break;

            case STATE_HOLD:
                mBtnUpdate.setText(getString(R.string.ljz));
                mBtnUpdate.setEnabled(false);
                mTvIgnore.setVisibility(View.GONE);
                mProgress.setVisibility(View.GONE);
                break;
        }
    }


    private void installAPK() {
        // A file that was never downloaded, or was deleted after an error, leads to the toast
        // asking for a new download.
        if(mDownLoadFile != null && mDownLoadFile.exists()){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 7.0 起不允许把 file:// 地址交给其他应用
                //注意这里authority属性 添加了.fileprovider 这个跟mainfest中的provider标签中声明的authorities要一致
                Uri contentUri = FileProvider.getUriForFile(UpdateActivity.this, getPackageName() + ".fileprovider", mDownLoadFile);
                intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//android 6.0以上
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(Uri.fromFile(mDownLoadFile), "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(mDownLoadFile), "application/vnd.android.package-archive");
            }

            startActivity(intent);

            // The process is killed right after the installer activity is started.
            android.os.Process.killProcess(android.os.Process.myPid());
        }else {
            ToastUtil.showToast(this,"请重新下载");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 离开时停止下载，监听不再更新已销毁的界面
        FileDownloader.getImpl().pause((int) downloadId);
        // The APK file is removed whenever this screen is destroyed.
        deleteApk();
    }

    public interface UpdateListener{
        void lonIgnore();
    }
}
