package com.syroza.binsky.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.syroza.binsky.base.CommonActivity;
import com.syroza.binsky.bean.ChargingBean;
import com.syroza.binsky.config.ConfigCode;
import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.adapter.MessageEventHongdian;
import com.syroza.circlr.broadcast.MsgBroadcast;
import com.syroza.circlr.db.dao.MyZanDao;
import com.syroza.circlr.fragment.DiscoverFragment;
import com.syroza.circlr.ui.base.EasyFragment;
import com.syroza.circlr.util.PermissionUtils;
import com.syroza.circlr.util.SaoyisaoUtils;
import com.syroza.circlr.util.ToastUtil;
import com.xys.libzxing.zxing.activity.CaptureActivity;
import com.zhy.android.percent.support.PercentLinearLayout;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class FindFragment extends EasyFragment {
    private ChargingBean bean;
    private TextView mTvNums, tv_num;
    private PercentLinearLayout llPyq,llSys,llJys, llMall;

    private My_BroadcastReceiver my_broadcastReceiver;
    /**
     * Each "PingLun_Refresh" broadcast adds one to the unread count shown on this page.
     */
    private class My_BroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("PingLun_Refresh")){
                numCircle=numCircle+1;
                updateUnread();
            }
        }
    }

    private String mAddress;

    private int numCircle;
    private int type=0;
    @Override
    protected int inflateLayoutId() {
        return R.layout.im_find_layout;
    }

    /**
     * The EventBus registration and the receiver set up here are undone in onDestroy. Both must
     * stay paired, or a second registration or the unregistering of an unknown receiver throws.
     */
    @Override
    protected void onCreateView(Bundle savedInstanceState, boolean createView) {
        EventBus.getDefault().register(this);
        findViewById(R.id.iv_title_left).setVisibility(View.GONE);
        TextView tvTitle= (TextView) findViewById(R.id.tv_title_center);
        tvTitle.setText(MyApplication.getInstance().getString(R.string.JXMainViewController_Find));
        llPyq= (PercentLinearLayout) findViewById(R.id.ll_pyq);
        tv_num= (TextView) findViewById(R.id.tv_num);
        llSys= (PercentLinearLayout) findViewById(R.id.ll_sys);
        llJys= (PercentLinearLayout) findViewById(R.id.ll_jys);
        llMall= (PercentLinearLayout) findViewById(R.id.ll_sc);
        mTvNums= (TextView) findViewById(R.id.find_unRead_num);
        initOnClick();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("PingLun_Refresh");
        my_broadcastReceiver = new My_BroadcastReceiver();
        MsgBroadcast.register(getActivity(), my_broadcastReceiver, intentFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading from MyZanDao on every resume replaces any count built up from broadcasts or
        // events while paused.
        numCircle = MyZanDao.getInstance().getZansize();
        updateUnread();
    }

    /**
     * This runs on the main thread because updateUnread touches views. An event number of 123 only
     * logs and leaves the count as it is (unless 123 is the real count), while any other number replaces the count.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(MessageEventHongdian messageEvent) {
        if (messageEvent.number==123 && MyZanDao.getInstance().getZansize()!=123){
            Log.e("suliang","123shuaxin");
        }else {
            numCircle=messageEvent.number;
            Log.e("suliang","shuliang");
            updateUnread();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        getActivity().unregisterReceiver(my_broadcastReceiver);
    }

    /**
     * INVISIBLE rather than GONE keeps the badge's space in the layout. The text is set even when
     * hidden, so zero or negative values are written too.
     */
    private void updateUnread(){
        if (numCircle>0){
            mTvNums.setVisibility(View.VISIBLE);
        }else {
            mTvNums.setVisibility(View.INVISIBLE);
        }
        mTvNums.setText(String.valueOf(numCircle));
    }

    public void initOnClick(){
        llPyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                Intent intent = new Intent(getActivity(), CommonActivity.class);
                // CommonActivity gets the fragment class to host through the "fragment_class"
                // extra, where the class object travels as a Serializable.
                intent.putExtra("fragment_class", DiscoverFragment.class);
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
                startActivity(intent);
            }
        });
        llSys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /**开启二维码扫描界面*/
                PermissionUtils.checkPermission(getContext(), Manifest.permission.CAMERA,"",
                                                new PermissionUtils.OnPermissionsOkListener() {
                                                    @Override
                                                    public void onPermissionsOkListener() {
                                                        // It is started from the fragment so the result
                                                        // returns to this fragment's onActivityResult under
                                                        // ConfigCode.SCAN_MESSAGE.
                                                        startActivityForResult(new Intent(getActivity(), CaptureActivity.class), ConfigCode.SCAN_MESSAGE);
                                                    }
                                                });
            }
        });
        llMall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mall entry has no page and only shows a toast.
                ToastUtil.showToast(getActivity(),getString(R.string.str_jdkf));
            }
        });
        llJys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),ExchangeActivity.class));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==ConfigCode.SCAN_MESSAGE && resultCode == Activity.RESULT_OK) {
            //处理扫描结果
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("result");
            if (!TextUtils.isEmpty(scanResult)) {
                new SaoyisaoUtils().processSaoyisao(scanResult,getContext());
            }
        }
    }
}
