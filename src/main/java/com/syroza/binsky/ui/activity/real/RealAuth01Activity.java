/*
 * Collects the real name and certificate number typed by the user, along with the certificate type
 * shown in a text view, as the first of two verification steps. Empty fields are rejected with a
 * toast. Valid values go in a RealBean to RealAuth02Activity, which is started with request code
 * REALCODE. If step two sends REALCODE back, this screen passes that result on to its caller and
 * closes.
 */
package com.syroza.binsky.ui.activity.real;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.syroza.binsky.base.BaseImActivity;
import com.syroza.binsky.bean.RealBean;
import com.syroza.binsky.config.ConfigCode;
import com.syroza.circlr.R;
import com.syroza.circlr.databinding.ImRealAuth01Binding;
import com.syroza.circlr.util.ToastUtil;

public class RealAuth01Activity extends BaseImActivity<ImRealAuth01Binding, Object> {

    private String certificateType;
    private String realName;
    private String certificateNumber;

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        setTitle(getString(R.string.str_smrz));
    }

    @Override
    public int bindLayout() {
        return R.layout.im_real_auth01;
    }

    @Override
    public void initOnCreate(Bundle savedInstanceState) {
        super.initOnCreate(savedInstanceState);

    }

    @Override
    public void initEvent() {
        super.initEvent();
        // Values are only checked on this tap, not while typing, so the fields always hold what
        // was on screen at the moment of the tap.
        mBinding.btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转下一步
                if(isRealData()){
                    goNext();
                }
            }
        });
    }


    //判断真实数据
    private boolean isRealData() {
        // Copies the three inputs into fields so that goNext can read them; goNext must only be
        // called right after this returns true.
        boolean isFlag = false;
        certificateType = mBinding.tvType.getText().toString();
        realName = mBinding.etName.getText().toString();
        certificateNumber = mBinding.etNumber.getText().toString();
        // Name is checked before number, so only the first empty field is reported. The field's
        // own hint text serves as the error message. Certificate type is read but never checked.
        if(TextUtils.isEmpty(realName)){
            ToastUtil.showToast(RealAuth01Activity.this, mBinding.etName.getHint().toString());
            isFlag = false;
        }else if(TextUtils.isEmpty(certificateNumber)){
            ToastUtil.showToast(RealAuth01Activity.this, mBinding.etNumber.getHint().toString());
            isFlag = false;
        }else {
            isFlag = true;
        }
        return isFlag;
    }

    //跳转下一步
    private void goNext() {
        RealBean realBean = new RealBean();
        realBean.setRealName(realName);
        realBean.setCertificateType(certificateType);
        realBean.setCertificateNumber(certificateNumber);
        Bundle bundle = new Bundle();
        // The key "realBean" must match the key RealAuth02Activity reads with
        // getSerializableExtra.
        bundle.putSerializable("realBean",realBean);
        startActivity(RealAuth02Activity.class, bundle, ConfigCode.REALCODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a submitted step two (result REALCODE) closes this screen and passes REALCODE to the
        // caller; backing out of step two returns here.
        if(requestCode == ConfigCode.REALCODE && resultCode == ConfigCode.REALCODE){
            setResult(ConfigCode.REALCODE);
            finish();
        }
    }

}
