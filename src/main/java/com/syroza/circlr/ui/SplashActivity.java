/*
 * Runs the app's start-up sequence and then picks the first real screen. onCreate asks for storage
 * and phone-state permissions. When that finishes, initConfig loads the remote configuration, and
 * setConfig installs it and calls loadVer for the version check. initVer then either opens
 * UpdateActivity (request code 1, answered in onActivityResult) or calls ready. ready waits out
 * the rest of a two-second minimum measured from onCreate, then jump routes by login state and
 * closes this screen.
 */
package com.syroza.circlr.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syroza.binsky.base.AppParams;
import com.syroza.binsky.utils.SPUtils;
import com.syroza.binsky.ver.VerManager;
import com.syroza.binsky.ver.VersionBean;
import com.syroza.circlr.AppConfig;
import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.bean.ConfigBean;
import com.syroza.circlr.callback.BaseCallback;
import com.syroza.circlr.helper.LoginHelper;
import com.syroza.circlr.ui.account.LoginActivity;
import com.syroza.circlr.ui.account.LoginHistoryActivity;
import com.syroza.circlr.ui.account.RegisterActivity;
import com.syroza.circlr.ui.base.BaseUserActivity;
import com.syroza.circlr.util.LogUtils;
import com.syroza.circlr.view.UpdateActivity;
import com.syroza.circlr.widget.permisstion.HiPermission;
import com.syroza.circlr.widget.permisstion.PermissionCallback;
import com.syroza.circlr.widget.permisstion.PermissionItem;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.ArrayList;

import okhttp3.Call;


public class SplashActivity extends BaseUserActivity {
	private ImageView mWelcomeIv;
	private LinearLayout mSelectLv;
	private Button mSelectLoginBtn;
	private Button mSelectRegBtn;
	/**
	 * Only setConfig sets this flag. ready returns early until it is true, so no jump can be
	 * scheduled before a configuration is installed.
	 */
	private boolean mConfigReady = false;
	/**
	 * Recorded in onCreate; ready subtracts it from the current time to work out how much longer
	 * the splash must stay.
	 */
	private long mStartTimeMs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		this.mStartTimeMs = System.currentTimeMillis();
		this.mWelcomeIv = (ImageView) findViewById(R.id.welcome_iv);
		this.mSelectLv = (LinearLayout) findViewById(R.id.select_lv);
		this.mSelectLoginBtn = ((Button) findViewById(R.id.select_login_btn));
		this.mSelectRegBtn = ((Button) findViewById(R.id.select_register_btn));
		this.mSelectLoginBtn.setText(MyApplication.getInstance().getString(R.string.JX_Login));
		this.mSelectRegBtn.setText(MyApplication.getInstance().getString(R.string.REGISTERS));
		this.mSelectLoginBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				SplashActivity.this.startActivity(new Intent(SplashActivity.this.mContext, LoginActivity.class));
			}
		});
		this.mSelectRegBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				SplashActivity.this.startActivity(new Intent(SplashActivity.this.mContext, RegisterActivity.class));
			}
		});
		// INVISIBLE hides the row but keeps its layout space. ready still posts its delayed jump
		// on this view.
		this.mSelectLv.setVisibility(View.INVISIBLE);
		checkPermission();
	}

	/**
	 * Closing the permission dialog finishes the activity. onFinish is the only path onward to
	 * initConfig; per-permission deny and grant callbacks do nothing.
	 */
	private void checkPermission() {
		ArrayList<PermissionItem> permissionItems = new ArrayList<>();
		permissionItems.add(new PermissionItem("android.permission.WRITE_EXTERNAL_STORAGE", getString(R.string.czkj),
				R.drawable.permission_ic_storage));
		permissionItems.add(new PermissionItem("android.permission.READ_PHONE_STATE", getString(R.string.sjzt),
				R.drawable.permission_ic_phone));
		HiPermission.create(this).title(getString(R.string.wxts)).msg(getString(R.string.wlngzcsy)).permissions(permissionItems)
				.style(R.style.PermissionDefaultBlueStyle)
				.animStyle(R.style.PermissionAnimScale).checkMutiPermission(new PermissionCallback() {
			public void onClose() {
				SplashActivity.this.finish();
			}

			public void onDeny(String permission, int position) {
			}

			public void onFinish() {
				SplashActivity.this.initConfig();
			}

			public void onGuarantee(String permission, int position) {
			}
		});
	}

	private void initConfig() {
		// With no active network the request is skipped and an empty ConfigBean is used. Both
		// callback paths below fall back the same way, so setConfig runs whether or not the
		// request succeeds.
		if (!MyApplication.getInstance().isNetworkActive()) {
			setConfig(new ConfigBean());
			return;
		}
		Log.d("===", AppConfig.CONFIG_URL);
		HttpUtils.get().url(AppConfig.CONFIG_URL).build().execute(new BaseCallback<ConfigBean>(ConfigBean.class) {
			public void onError(Call call, Exception e) {
				LogUtils.d("zq:获取配置失败");
				SplashActivity.this.setConfig(new ConfigBean());
			}

			public void onResponse(ObjectResult<ConfigBean> result) {
				ConfigBean configBean;
				// Server data is used only when the result code is 1 and the payload is non-null;
				// anything else falls back to defaults.
				if ((result != null) && (result.getResultCode() == 1) && (result.getData() != null)) {
					configBean = result.getData();
					LogUtils.d("zq:获取配置成功:" + configBean.getApiUrl());
				} else {
					configBean = new ConfigBean();
					LogUtils.d("zq:获取配置失败");
				}
				String fundsNf = configBean.getFundsNf();
				if (!TextUtils.isEmpty(fundsNf)) {
					// The Java literal "\\\\" is the regex \\, which matches one literal
					// backslash, so every backslash is removed. For example, {\"a\":1} is stored
					// as {"a":1}. A failure while storing is swallowed so the config is still
					// applied.
					String moduleOption = fundsNf.replaceAll("\\\\", "");
					try {
						SPUtils.getInstance(SplashActivity.this).put("MoudleOption", moduleOption);
					} catch (Exception e) {
					}
				}
				SplashActivity.this.setConfig(configBean);
			}

		});
	}

	private void setConfig(ConfigBean configBean) {
		// mConfig is copied from the application here because loadVer reads its UpDataVersion URL
		// right after.
		MyApplication.getInstance().setConfig(AppConfig.initConfig(configBean));
		this.mConfig = MyApplication.getInstance().getConfig();
		this.mConfigReady = true;
		loadVer();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches showVersion. The flow resumes only when UpdateActivity returns
		// the boolean extra "ingnore" as true. No data or a false value leaves the splash where it
		// is.
		if (1 == requestCode) {
			if (data == null) {
				return;
			}
			if (data.getBooleanExtra("ingnore", false)) {
				ready();
			}
		}
	}

	private void loadVer() {
		HttpUtils.get().url(this.mConfig.UpDataVersion).params(AppParams.getMap(null)).build()
				.execute(new BaseCallback<VersionBean>(VersionBean.class) {
					public void onError(Call call, Exception e) {
						// A failed version request skips the update check and goes straight on.
						SplashActivity.this.ready();
					}

					public void onResponse(ObjectResult<VersionBean> result) {
						SplashActivity.this.initVer(result.getData());
					}
				});
	}

	private VerManager verManager;

	/**
	 * If the package lookup throws, versionCode stays 0, so any positive server code shows the
	 * update. For example, installed 12 and server 12 goes to ready, while server 13 goes to
	 * showVersion. A null bean also counts as no update.
	 */
	private void initVer(VersionBean bean) {
		int versionCode = 0;
		try {
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if ((bean == null) || (bean.getVerCode() <= versionCode)) {
			ready();
			return;
		}
		showVersion(bean);
	}

	private void showVersion(VersionBean bean) {
		Intent intent = new Intent(this, UpdateActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("VersionBean", bean);
		intent.putExtras(bundle);
		startActivityForResult(intent, 1);
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	private void ready() {
		if (!this.mConfigReady) {
			return;
		}
		long currentTimeMs = System.currentTimeMillis();
		// For example, 700 ms elapsed gives a 1300 ms wait. 2500 ms elapsed gives 0, and exactly
		// 2000 also ends at 0 through the else branch.
		int delay = (int) (currentTimeMs - this.mStartTimeMs);
		// keep the splash visible for at least two seconds
		if (delay > 2000) {
			delay = 0;
		} else {
			delay = 2000 - delay;
		}
		this.mSelectLv.postDelayed(new Runnable() {
			public void run() {
				SplashActivity.this.jump();
			}
		}, delay);
	}

	@SuppressLint("NewApi")
	private void jump() {
		// The posted runnable can fire after the activity has been closed, and this check stops it
		// from starting another screen then.
		if (isDestroyed()) return;
		int userStatus = LoginHelper.prepareUser(this.mContext);
		Intent intent = new Intent();
		// Any status not listed goes to LoginActivity. STATUS_USER_NO_UPDATE goes to the login
		// history. Token-overdue, full and 5 open MainActivity only when the stored "isLoging"
		// flag is true, and otherwise the history screen. The last group needs no break because it
		// ends the switch.
		switch (userStatus) {
			default:
				intent.setClass(this.mContext, LoginActivity.class);
				break;
			case LoginHelper.STATUS_USER_NO_UPDATE:
				intent.setClass(this.mContext, LoginHistoryActivity.class);
				break;
			case LoginHelper.STATUS_USER_TOKEN_OVERDUE:
			case LoginHelper.STATUS_USER_FULL:
			case 5:
				boolean isLoging = SPUtils.getInstance(this).get("isLoging",false);
				if (isLoging) {
					intent.setClass(this.mContext, MainActivity.class);
				} else {
					intent.setClass(this.mContext, LoginHistoryActivity.class);
				}
		}
		startActivity(intent);
		// Finishing removes the splash from the back stack, so Back from the next screen does not
		// return here.
		finish();
	}

	private void stay() {
		this.mSelectLv.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.alpha_in);
		this.mSelectLv.startAnimation(animation);
	}

}
