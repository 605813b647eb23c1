package com.syroza.binsky.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.syroza.binsky.base.BaseImFragment;
import com.syroza.binsky.config.ConfigCode;
import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.databinding.ImAddFriendsBinding;
import com.syroza.circlr.ui.nearby.UserSearchActivity;
import com.syroza.circlr.util.PermissionUtils;
import com.syroza.circlr.util.SaoyisaoUtils;
import com.xys.libzxing.zxing.activity.CaptureActivity;

public class AddFriendsFragment extends BaseImFragment<ImAddFriendsBinding,Object>{
    @Override
    public void initTitleBar() {
        super.initTitleBar();
        setTitle(MyApplication.getInstance().getString(R.string.AddNew));
    }

    @Override
    public int bindLayout() {
        return R.layout.im_add_friends;
    }

    @Override
    public void initOnCreate(Bundle savedInstanceState) {
        super.initOnCreate(savedInstanceState);

    }

    /**
     * Each entry point is wired here. The contacts list and the scanner open only from the
     * permission-granted callback, so a denied permission leaves the user on this page.
     */
    @Override
    public void initEvent() {
        super.initEvent();
        mBinding.tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(UserSearchActivity.class,null);           // 搜索好友/群
            }
        });
        mBinding.tvTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //check permission
                PermissionUtils.checkPermission(getContext(), Manifest.permission.READ_CONTACTS,"",
                        new PermissionUtils.OnPermissionsOkListener() {
                            @Override
                            public void onPermissionsOkListener() {
                                startFragment(MailListFragment.class,null);//添加手机通讯录好友
                            }
                        });
            }
        });
        mBinding.tvScan.setText(getString(R.string.str_sysjr));
        mBinding.tvSearch.setText(getString(R.string.str_search));
        mBinding.tvScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /**开启扫一扫*/
                PermissionUtils.checkPermission(getContext(), Manifest.permission.CAMERA,"",
                        new PermissionUtils.OnPermissionsOkListener() {
                            @Override
                            public void onPermissionsOkListener() {
                                // ConfigCode.ADD_FRIENDS is the request code that onActivityResult
                                // matches, so changing one without the other drops scan results.
                                startActivity(CaptureActivity.class,null,ConfigCode.ADD_FRIENDS);
                            }
                        });
            }
        });
    }

    /**
     * Only a successful scan started from this fragment is handled. The scanner returns its text
     * in the "result" extra, and a null or empty text is ignored rather than passed to
     * SaoyisaoUtils.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == ConfigCode.ADD_FRIENDS && resultCode == Activity.RESULT_OK){
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("result");

            if (!TextUtils.isEmpty(scanResult)) {
                //处理扫描结果
                new SaoyisaoUtils().processSaoyisao(scanResult, getContext());
            }
        }
    }
}
