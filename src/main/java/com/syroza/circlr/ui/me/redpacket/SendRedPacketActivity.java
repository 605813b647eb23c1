/*
 * Lets the user compose one of two red-packet kinds on a two-page ViewPager and return it to the
 * calling screen. Page 0 is the ordinary packet with a greeting, and page 1 is the message packet
 * with its password text. Tapping a page's coin label opens CoinListFragment inside
 * CommonActivity, and onActivityResult stores the chosen coin on whichever page is showing. That
 * coin's currency id goes into the page's yuan TextView and its bean into coinListBean1 or
 * coinListBean2. Sending validates the amount, the chosen currency and the balance, asks for the
 * payment password in PayPwdDialog, then sets the result and finishes.
 */
package com.syroza.circlr.ui.me.redpacket;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syroza.binsky.base.CommonActivity;
import com.syroza.binsky.bean.CoinListBean;
import com.syroza.binsky.dialog.PayPwdDialog;
import com.syroza.binsky.ui.fragment.CoinListFragment;
import com.syroza.binsky.utils.FormatUtils;
import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.ui.base.BaseActivity;
import com.syroza.circlr.ui.message.ChatActivity;
import com.syroza.circlr.ui.smarttab.SmartTabLayout;
import com.syroza.circlr.util.InputChangeListener;
import com.syroza.circlr.util.ToastUtil;
import com.suke.widget.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.util.StringUtils;

public class SendRedPacketActivity extends BaseActivity implements View.OnClickListener{
    private SmartTabLayout smartTabLayout;
    private ViewPager viewPager;
    /**
     * Holds the two inflated pages, ordinary at index 0 and message at index 1; this order must
     * match mTitleList, since the adapter and tab tags use the same indexes.
     */
    private List<View> views;
    private List<String> mTitleList;
    LayoutInflater inflater;
    private EditText editTextPt;
    private EditText editTextKl;
    private EditText editTextPwd;
    private EditText editTextGre;
    /**
     * Set to 1 while page 0's switch is checked and 0 otherwise, then sent as the string value of
     * "oneselfReceive".
     */
    private int isSelfGetV1 = 0;
    private int isSelfGetV2 = 0;
    private TextView yuan1;
    private TextView yuan2;
    private TextView mTvCoinNameV1;
    private TextView mTvCoinNameV2;
    /**
     * Null until a coin is picked while page 0 is showing; its balance is what initRedPackage
     * compares the amount against.
     */
    private CoinListBean coinListBean1;

    private CoinListBean coinListBean2;

    private SwitchButton mSbV1;
    private SwitchButton mSbV2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redpacket);

        inflater = LayoutInflater.from(this);
        initView();

    }

    private void initView() {

        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitle = (TextView) findViewById(R.id.tv_title_center);
        tvTitle.setText(MyApplication.getInstance().getString(R.string.JX_SendGift));
        viewPager = (ViewPager) findViewById(R.id.viewpagert_redpacket);
        smartTabLayout = (SmartTabLayout) findViewById(R.id.smarttablayout_redpacket);
        views = new ArrayList<>();

        mTitleList = new ArrayList<>();
        mTitleList.add(MyApplication.getInstance().getString(R.string.JX_UsualGift));
        mTitleList.add(MyApplication.getInstance().getString(R.string.JX_MesGift));
        // Inflated with no parent because PagerAdapter.instantiateItem attaches each page to the
        // ViewPager later.
        View v1 = inflater.inflate(R.layout.redpacket_pager_pt,null);
        mTvCoinNameV1 = v1.findViewById(R.id.tv_coin_name);
        mSbV1 = v1.findViewById(R.id.sb_self_get);
        mTvCoinNameV1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both pages use request code 1, so onActivityResult picks the target page from
                // the current ViewPager item, not from the request.
                startFragment(CoinListFragment.class, 1);
            }
        });

        mSbV1.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    isSelfGetV1 = 1;
                } else {
                    isSelfGetV1 = 0;
                }
            }
        });
        View v2 = inflater.inflate(R.layout.redpacket_pager_kl,null);
        mSbV2 = v2.findViewById(R.id.sb_self_get_v2);
        mSbV2.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    isSelfGetV2 = 1;
                } else {
                    isSelfGetV2 = 0;
                }
            }
        });

        mTvCoinNameV2 = v2.findViewById(R.id.tv_coin_name);
        mTvCoinNameV2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFragment(CoinListFragment.class, 1);
            }
        });

        views.add(v1);
        views.add(v2);

        // Both layouts reuse the id edit_money, so each field is looked up on its own page view to
        // get two distinct EditTexts.
        editTextPt = (EditText) v1.findViewById(R.id.edit_money);//普通红包金额
        editTextGre = (EditText) v1.findViewById(R.id.edit_blessing);//普通红包祝福信息
        editTextKl = (EditText) v2.findViewById(R.id.edit_money);//口令红包金额
        editTextPwd = (EditText) v2.findViewById(R.id.edit_password);//口令红包的口令或内容
        TextView jineTv= (TextView) v1.findViewById(R.id.JinETv);//金额
        TextView tipTv= (TextView) v2.findViewById(R.id.textviewtishi);
        TextView sumjineTv= (TextView) v2.findViewById(R.id.sumMoneyTv);//总金额
        // Each yuanTv also stores the selected currency id; initRedPackage reads it back, and
        // empty text means no coin has been chosen.
        yuan1 = (TextView) v1.findViewById(R.id.yuanTv);
        yuan2 = (TextView) v2.findViewById(R.id.yuanTv);
        jineTv.setText(MyApplication.getInstance().getString(R.string.AMOUNT_OF_MONEY));
        tipTv.setText(MyApplication.getInstance().getString(R.string.SMALL_PARTNERS));
        sumjineTv.setText(MyApplication.getInstance().getString(R.string.TOTAL_AMOUNT));
        editTextPt.setHint(MyApplication.getInstance().getString(R.string.JX_InputGiftCount));
        editTextGre.setHint(MyApplication.getInstance().getString(R.string.JX_GiftText));
        editTextKl.setHint(MyApplication.getInstance().getString(R.string.JX_InputGiftCount));
        editTextPwd.setHint(MyApplication.getInstance().getString(R.string.JX_WantOpenGift));
        TextView koulinTv= (TextView) v2.findViewById(R.id.setKouLinTv);
        koulinTv.setText( MyApplication.getInstance().getString(R.string.JX_Message));
        Button b1 = (Button) v1.findViewById(R.id.btn_sendRed);
        b1.setText(MyApplication.getInstance().getString(R.string.GIVE_MONEY));
        b1.setOnClickListener(this);
        Button b2 = (Button) v2.findViewById(R.id.btn_sendRed);
        b2.setText(MyApplication.getInstance().getString(R.string.GIVE_MONEY));
        b2.setOnClickListener(this);
        InputChangeListener inputChangeListenerPt = new InputChangeListener(editTextPt);
        InputChangeListener inputChangeListenerKl =  new InputChangeListener(editTextKl);
        editTextPt.addTextChangedListener(inputChangeListenerPt);
        editTextKl.addTextChangedListener(inputChangeListenerKl);
        editTextPt.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);//弹出带小数点的输入
        editTextKl.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        viewPager.setAdapter(new PagerAdapter());
        inflater = LayoutInflater.from(this);
        smartTabLayout.setViewPager(viewPager);
        // Each tab gets its index as a string tag, which onClick parses to jump to that page with
        // no animation.
        for(int i =0;i<mTitleList.size();i++){
            View view = smartTabLayout.getTabAt(i);
            view.setTag(i+"");
            view.setOnClickListener(this);
        }
    }
    @Override
    public void onClick(View v) {
        // Both send buttons share the id btn_sendRed, so one branch serves both pages; any other
        // click is treated as a tab and must carry a numeric tag.
        if(v.getId()==R.id.btn_sendRed){
                initRedPackage(v);

        }else{
            int index = Integer.parseInt(v.getTag().toString());
            viewPager.setCurrentItem(index, false);
        }
    }

    /**
     * Reads the fields of the page that is showing, then checks in order: amount present, amount
     * in (0, 500], currency chosen, amount not above balance. For example "600" fails the range
     * check, and "20" with a balance of "15.5" passes the first three checks but is stopped by the
     * balance check.
     */
    private void initRedPackage(View v){
        int item = viewPager.getCurrentItem();
        String money = null;
        String words = null;
        String currentId = null;
        String currentBalance = null;
        String isSelfGet = "0";
        if(item == 0){  //普通红包
            money = editTextPt.getText().toString();
            words = editTextGre.getText().toString();
            currentId = yuan1.getText().toString();
            if (coinListBean1 != null) {
                currentBalance = coinListBean1.getBalance();
            }
            //如果用户没填写祝福语
            if(StringUtils.isNullOrEmpty(words)){
                // An empty greeting falls back to the field's hint text.
                words = editTextGre.getHint().toString();
            }
            isSelfGet = String.valueOf(isSelfGetV1);
        }else if(item == 1){    //口令/专属红包
            money = editTextKl.getText().toString();
            words = editTextPwd.getText().toString();
            currentId = yuan2.getText().toString();
            if (coinListBean2 != null) {
                currentBalance = coinListBean2.getBalance();
            }

            if(StringUtils.isNullOrEmpty(words)){
                words = editTextPwd.getHint().toString();
                // The hint's first character is dropped before the hint is used as the password
                // text.
                words = words.substring(1,words.length());
            }

            isSelfGet = String.valueOf(isSelfGetV2);
        }
        //判断输入金额是否为空
        if(StringUtils.isNullOrEmpty(money)){
            ToastUtil.showToast(mContext, MyApplication.getInstance().getString( R.string.JX_InputGiftCount));
            return;
        }else if(Double.parseDouble(money)>500 || Double.parseDouble(money)<=0){
            ToastUtil.showToast(mContext, MyApplication.getInstance().getString(R.string.JXRechargeVC_MoneyCount));
            return;
        }
        if (TextUtils.isEmpty(currentId)) {
            ToastUtil.showToast(mContext, getString(R.string.qxzyfsdbz));
            return;
        }

        // If the balance is missing or cannot be parsed, the catch leaves balance at 0, so any
        // positive amount is rejected as too large.
        if (!TextUtils.isEmpty(currentId)) {
            double sendMoney = 0;
            try {
                sendMoney = Double.parseDouble(money);
            } catch (Exception e) {
            }
            double balance = 0;
            try {
                balance = Double.parseDouble(currentBalance);
            } catch (Exception e) {
            }
            //判断余额否充足
            if (sendMoney > balance) {
                ToastUtil.showToast(mContext, getString(R.string.dqyebz));
                return;
            }
        }

        initPassword(money,item,words,currentId,isSelfGet);
    }

    /**
     * 初始化密码框
     * @param money
     * @param item
     * @param words
     * @param currentId
     */
    private void initPassword(String money, final int item, final String words, final String currentId, final String isSelfGet){
        final String finalMoney = money;
        // Only onSubmit continues to bundleInfo with the entered password; onCancel just shows a
        // toast and leaves this screen open for another try.
        PayPwdDialog payPwdDialog = new PayPwdDialog(this, finalMoney,currentId,new PayPwdDialog.OnPasswordBack() {
            @Override
            public void onSubmit(String password) {
                bundleInfo(finalMoney,item,words,password,currentId, isSelfGet);
            }

            @Override
            public void onCancel() {
                ToastUtil.showToast(MyApplication.getInstance(), getString(R.string.str_zfqx));
            }
        });

    }

    /**
     * Packs the packet into the result Intent. Page 0 yields key "greetings", type "1" and result
     * code REQUEST_CODE_SEND_RED_PT; page 1 yields key "password", type "3" and
     * REQUEST_CODE_SEND_RED_KL. The count is always "1", and the payment password travels in the
     * bundle as "payPwd".
     */
    private void bundleInfo(String money, int item, String words,String pwd,String currentId,String isSelfGet){
        Bundle bundle = new Bundle();
        Intent data = new Intent(this, ChatActivity.class);
        bundle.putString("payPwd", pwd);
        bundle.putString("money", money);
        bundle.putString("currentId", currentId);
        bundle.putString("oneselfReceive", isSelfGet);
        bundle.putString((item==0) ? "greetings": "password", words);
        bundle.putString("type", (item==0) ? "1":"3");
        bundle.putString("count","1");
        data.putExtras(bundle);
        setResult((item==0)?ChatActivity.REQUEST_CODE_SEND_RED_PT:ChatActivity.REQUEST_CODE_SEND_RED_KL,data);
        finish();
    }


    /**
     * Serves the fixed views list; isViewFromObject uses identity because instantiateItem returns
     * the page view itself as its key.
     */
    private class PagerAdapter extends android.support.v4.view.PagerAdapter {
        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view==object;
    }
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewGroup)container).addView(views.get(position));
            return views.get(position);
        }
        @Override
        public Parcelable saveState() {
            // Returns null, so the adapter has no saved state to restore.
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleList.get(position);
        }

}

    /**
     * CommonActivity receives the class to host under "fragment_class", and the result comes back
     * through onActivityResult with this request code.
     */
    public void startFragment(Class<?> cls, int requetCode) {
        Intent intent = new Intent(this, CommonActivity.class);
        intent.putExtra("fragment_class", cls);
        intent.putExtra("isBakeData", true);

        startActivityForResult(intent, requetCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1){
            if(data != null){
                String coinData =data.getStringExtra("coinData");
                try {
                    if (!TextUtils.isEmpty(coinData)) {
                        // Parses the "coinData" JSON into a CoinListBean; an exception from any
                        // step inside the outer try leaves the previous selection unchanged.
                        CoinListBean tempCoinListBean = new Gson().fromJson(coinData, CoinListBean.class);

                        int currentItem = viewPager.getCurrentItem();
                        if (tempCoinListBean != null) {
                            String s = "";
                            try {
                                // If the balance cannot be parsed, s stays empty and the label
                                // shows the currency id with an empty balance part.
                                double v = Double.parseDouble(tempCoinListBean.getBalance());
                                s = FormatUtils.save4double(v);
                            } catch (Exception e) {

                            }
                            // The result goes to whichever page is showing on return, updating its
                            // label, its yuan TextView (the currency id used later) and its bean.
                            if (currentItem == 0) {
                                mTvCoinNameV1.setText(tempCoinListBean.getCurrencyId() + " ( " + getString(R.string.str_kyye) + s + " )");
                                yuan1.setText(tempCoinListBean.getCurrencyId());
                                this.coinListBean1 = tempCoinListBean;
                            } else {
                                mTvCoinNameV2.setText(tempCoinListBean.getCurrencyId() + " ( " + getString(R.string.str_kyye) + s + " )");
                                yuan2.setText(tempCoinListBean.getCurrencyId());
                                this.coinListBean2 = tempCoinListBean;
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }
}
