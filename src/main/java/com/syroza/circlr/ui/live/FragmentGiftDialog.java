/*
 * Shows a bottom-anchored gift picker: gifts sit eight to a page in GridViews inside a ViewPager
 * with radio dots, and tapping one converts its price into units of the current coin by dividing
 * by that coin's price. getCoinInfo loads the user's coins from the server and picks the current
 * one; tapping the balance opens a coin list for result to switch coins. The send button checks
 * the converted cost against the balance before passing the gift to OnSendGiftListener, and a
 * SengGiftEvent refetches balances while the dialog shows. setDatas must run before the dialog is
 * created, because onCreateDialog builds the pages from mGifts.
 */
package com.syroza.circlr.ui.live;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syroza.binsky.base.CommonActivity;
import com.syroza.binsky.bean.CoinListBean;
import com.syroza.binsky.ui.fragment.CoinListFragment;
import com.syroza.circlr.AppConfig;
import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.adapter.GridViewAdapter;
import com.syroza.circlr.bean.event.SengGiftEvent;
import com.syroza.circlr.callback.ListCallback;
import com.syroza.circlr.ui.live.bean.Gift;
import com.syroza.circlr.util.ClickUtils;
import com.syroza.circlr.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

public class FragmentGiftDialog extends DialogFragment implements View.OnClickListener {
    public  OnGridViewClickListener onGridViewClickListener;


    public FragmentGiftDialog setOnGridViewClickListener(OnGridViewClickListener onGridViewClickListener) {
        this.onGridViewClickListener = onGridViewClickListener;
        return this;
    }

    public interface OnGridViewClickListener{
        void click(Gift selectedGift);

        void dismiss();
    }

    /**
     * Setters return this so a caller can chain them after newInstance.
     */
    public FragmentGiftDialog setSendGiftListener(OnSendGiftListener sendGiftListener) {
        this.mSendListener = sendGiftListener;
        return this;
    }

    public FragmentGiftDialog setChargerListener(OnChargeListener chargeListener) {
        this.mChargeListener = chargeListener;
        return this;
    }

    /**
     * Keeps the caller's list itself and clears every selection flag, so the dialog opens with
     * nothing marked. The list must be non-null because the loop walks it.
     */
    public FragmentGiftDialog setDatas(ArrayList<Gift> giftLists) {
        mGifts = giftLists;
        for (Gift gift : mGifts) {
            gift.setSelect(false);
        }
        return this;
    }

    /**
     * Attaches an empty arguments bundle, which initView needs before it binds any views.
     */
    public static final FragmentGiftDialog newInstance() {
        FragmentGiftDialog frag = new FragmentGiftDialog();
        Bundle args = new Bundle();
        frag.setArguments(args);
        return frag;
    }


    /**
     * GridView中ViewPager最大显示数量
     */
    private int PAGE_COUNT = 8;
     /**
      * One dot per page, added in the same loop as the pages, so dot index and page index match.
      */
     private RadioGroup mLlPoint;
     private ViewPager mViewPager;
     /**
      * Shared with ViewPagerAdapter, which shows these prebuilt GridViews rather than inflating
      * new ones.
      */
     private List<View> mViewList = new ArrayList<>();
    private Dialog dialog;
     private Button mBtnCz;
     private Button mBtnSend;
     private TextView mTvBalance;
     private TextView mTvPayMoney;
    private DecimalFormat decimalFormat;


    private ArrayList<Gift> mGifts;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Paired with the unregister in onDestroy; updateBalance receives events only in between.
        EventBus.getDefault().register(this);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_gift, null, false);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LiveConstants.LIVE_SEND_REFRESH_MONEY);
        initDialogStyle(view);
        initView(view);
        initData();
        getCoinInfo();
        // decimalFormat is created after getCoinInfo() starts. That is safe only because the
        // response, and any call to formart or stringToDouble, arrives after this method returns.
        // A point as the decimal separator, whatever the device locale, so the formatted cost
        // parses back with Double.parseDouble.
        decimalFormat = new DecimalFormat("0.00000", DecimalFormatSymbols.getInstance(Locale.US));
        // DOWN truncates toward zero, so a cost or balance is never shown larger than it is:
        // 2.999999 becomes 2.99999.
        decimalFormat.setRoundingMode(RoundingMode.DOWN);
        // Clears the flag that onDestroy sets, so network callbacks are handled again for this
        // dialog.
        isDestory = false;
        return dialog;
    }

    private void initData() {
        if (mGifts != null && mGifts.size() > 0) {
            // Page count rounds up: 17 gifts give ceil(2.125) = 3 pages, 16 gifts give exactly 2.
            double ceil = Math.ceil(mGifts.size() / (PAGE_COUNT + 0.0));
            for (int i = 0; i < ceil; i++) {
                GridView gridView = (GridView) View.inflate(getActivity(), R.layout.item_gift_viewpager, null);
                // Every page's adapter gets the whole gift list plus its page index i.
                final GridViewAdapter adapter = new GridViewAdapter(getActivity(), mGifts, i);
                gridView.setAdapter(adapter);
                adapter.setOnItemClickListener(new GridViewAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(final Gift gift) {
                        // The tapped gift is remembered even while no coin is loaded, but then no
                        // cost is worked out for it.
                        mCurrentGift = gift;
                        // 币种信息尚未加载
                        if (mCurrentCoin == null) {
                            return;
                        }

                        final String giftPrice = mCurrentGift.getPrice();
                        String coinPrice = mCurrentCoin.getPrice();

                        double giftD = stringToDouble(giftPrice);
                        double coinPriceD = stringToDouble(coinPrice);
                        double balanceD = stringToDouble(mCurrentCoin.getBalance());

                        // Example: gift price 10 and coin price 4 give amount 2.5, stored and
                        // shown as "2.50000"; with balance 3 the gift is selected, with balance 2
                        // only the toast appears. A zero gift price or zero balance leaves the
                        // cost and text unchanged.
                        if(giftD>0&&balanceD>0){
                            double amount = 0;
                            amount = giftD / coinPriceD;
                            mCurrentGift.setCoinId(mCurrentCoin.getCurrencyId());
                            // The cost and coin id are written onto the gift whether or not the
                            // balance covers it, and onClick later checks this stored cost.
                            mCurrentGift.setCoinPrice(formart(String.valueOf(amount)));

                            mTvPayMoney.setText(getString(R.string.str_xiaohao) + formart(String.valueOf(amount)) + mCurrentCoin.getCurrencyId());
                            // Only an affordable gift changes the selection; otherwise the earlier
                            // selection stays marked.
                            if(amount>balanceD){//如果余额不足
                                ToastUtil.showToast(getActivity(), getString(R.string.str_balance_not));
                            }else{
                                for (Gift giftBean : mGifts) {
                                    if (giftBean.getGiftId().equals(mCurrentGift.getGiftId())) {
                                        giftBean.setSelect(true);
                                    } else {
                                        giftBean.setSelect(false);
                                    }
                                }
                                // Every page redraws, so a gift selected earlier on another page
                                // shows unselected too.
                                for (View page : mViewList) {
                                    ((GridViewAdapter) ((GridView) page).getAdapter()).notifyDataSetChanged();
                                }
                                gift.setSelect(true);
                            }

                        }
                    }
                });
                mViewList.add(gridView);
                //ViewPager下方圆点
                RadioButton rb = new RadioButton(getActivity());
                // Dot size is 20 by 20 pixels, since LayoutParams takes raw pixels.
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(20, 20);
                rb.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_radio));
                rb.setButtonDrawable(null);
                rb.setLayoutParams(params);
                mLlPoint.addView(rb);
            }
        }
        mViewPager.setAdapter(new ViewPagerAdapter(mViewList, getActivity()));
        // An empty gift list adds no page and no dot.
        if (mLlPoint.getChildCount() > 0) {
            ((RadioButton) mLlPoint.getChildAt(0)).setChecked(true);
        }
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                ((RadioButton) mLlPoint.getChildAt(position)).setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private final int REFRESH_MONEY = 1;

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        isDestory = true;
    }

    private void initDialogStyle(View view) {
        // Title-less dialog using the CustomGiftDialog style, pinned to the bottom of the screen
        // at full width.
        dialog = new Dialog(getActivity(), R.style.CustomGiftDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true); //默认可点击外部消失
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    private void initView(View view) {
        // Views are found and click listeners set only when arguments exist, so the fragment has
        // to come from newInstance or carry arguments of its own.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTvBalance = (TextView) view.findViewById(R.id.tv_balance_current);
            mTvPayMoney = (TextView) view.findViewById(R.id.tv_spend_money);
            mBtnCz = (Button) view.findViewById(R.id.btn_cz);
            mBtnSend = (Button) view.findViewById(R.id.btn_pay);
            mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
            mLlPoint = (RadioGroup) view.findViewById(R.id.ll_point);
            mTvBalance.setOnClickListener(this);
            mBtnCz.setOnClickListener(this);
            mBtnSend.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Nothing runs unless ClickUtils.isClickable() returns true.
        if (ClickUtils.isClickable()) {
            switch (v.getId()) {
                case R.id.btn_cz:
                    if (mChargeListener != null) {
                        mChargeListener.onCharge();
                    }
                    break;
                case R.id.btn_pay:
                    // Sending needs a listener, a tapped gift and a loaded coin; if any is missing
                    // the tap does nothing.
                    if (mSendListener != null && mCurrentGift != null && mCurrentCoin != null) {
                        // Uses the converted cost in coin units, not the gift's own price. After a
                        // coin switch this is "0", so the toast shows until a gift is tapped
                        // again.
                        String giftPrice = mCurrentGift.getCoinPrice();
                        String balance = mCurrentCoin.getBalance();
                        double giftD = stringToDouble(giftPrice);
                        double balanceD = stringToDouble(balance);
                        // Rejects a zero balance, a zero or unparsable cost, or a cost above the
                        // balance, each compared after five-decimal truncation.
                        if(balanceD<=0||giftD<=0||giftD>balanceD){
                            ToastUtil.showToast(getActivity(), getString(R.string.str_balance_not));
                            return;
                        }
                        mSendListener.onSendGift(mCurrentGift);
                    }
                    break;
                case R.id.tv_balance_current:
                    // Opens the coin list inside CommonActivity with request code 1, which
                    // onActivityResult checks.
                    Intent intent = new Intent(getContext(), CommonActivity.class);
                    intent.putExtra("fragment_class", CoinListFragment.class);
                    intent.putExtra("isBakeData", true);
                    startActivityForResult(intent, 1);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Parses, truncates to five decimals through decimalFormat and clamps negatives to 0:
     * "1.2345678" gives 1.23456 and "-3" gives 0. Null or unparsable text gives 0 because the
     * exception is swallowed.
     */
    private double stringToDouble(String s) {
        double tempDou = 0;
        try {
            tempDou = Double.parseDouble(s);
            String formart = decimalFormat.format(tempDou);
            tempDou = Double.parseDouble(formart);
            if(tempDou<0){
                tempDou = 0;
            }
        } catch (Exception e) {
        }
        return tempDou;
    }


    @Subscribe(threadMode = ThreadMode.MainThread)
    public void updateBalance(SengGiftEvent messageEvent) {
        // Refetches only while the dialog is on screen; other events are ignored.
        if (dialog != null && dialog.isShowing()) {
            getCoinInfo();
        }
    }

    /**
     * Pages are the prebuilt views from the list: instantiateItem adds a view to the container,
     * destroyItem removes it, and isViewFromObject compares identity because the view is its own
     * key.
     */
    private class ViewPagerAdapter extends PagerAdapter {

        private List<View> mViewList;
        private Context mContext;

        public ViewPagerAdapter(List mViewList, Context context) {

            this.mViewList = mViewList;// 构造方法，参数是我们的页卡，这样比较方便。
            mContext = context;
        }

        @Override
        public int getItemPosition(Object object) {
            // Keeps PagerAdapter's default of POSITION_UNCHANGED, so existing pages are not
            // rebuilt when the adapter is notified.
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mViewList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container,
                int position) {
            View view = mViewList.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return mViewList == null ? 0 : mViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    //我的余额，可点击
    private CoinListBean mCurrentCoin;
    //币的余额
    private String coinBalance;
    //币的id
    private String coinId;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //用户选中的币种
        if (requestCode == 1) {
            if (data != null) {
                String coinData = data.getStringExtra("coinData");
                if (!TextUtils.isEmpty(coinData)) {
                    // The chosen coin comes back as JSON in the "coinData" extra and replaces the
                    // current coin outright; an empty extra keeps the old coin.
                    mCurrentCoin = (new Gson()).fromJson(coinData, CoinListBean.class);
                    coinBalance = mCurrentCoin.getBalance();
                    coinId = mCurrentCoin.getCurrencyId();
                    mTvBalance.setText(getString(R.string.str_coin_balance) + formart(coinBalance) + "  " + coinId + ">");
                    // Cost text and the gift's stored cost reset to zero, because the old cost was
                    // in the previous coin's units; a gift must be tapped again to recompute it.
                    mTvPayMoney.setText(getString(R.string.str_xiaohao) + "0" + coinId);
                    if(mCurrentGift!=null){
                        mCurrentGift.setCoinPrice("0");
                    }
                }
            }
        }
    }

    /**
     * Formats to five decimals, rounding down: 1.234569 becomes "1.23456". Negative input gives
     * "0". Unparsable input, or a call before decimalFormat is set, gives "" because the exception is
     * swallowed.
     */
    private String formart(String price) {
        String tempStr = "";
        try {
            double priceS = Double.parseDouble(price);
            if (priceS < 0) {
                tempStr = "0";
            } else {
                tempStr = decimalFormat.format(priceS);
            }
        } catch (Exception e) {
        }
        return tempStr;
    }

    /**
     * GET to the UserAsset URL with the logged-in user's id. Results update mCurrentCoin and the
     * balance text but do not recompute the cost stored on the current gift.
     */
    public void getCoinInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", MyApplication.getInstance().mLoginUser.getUserId());
        HttpUtils.get()
                .url(mConfig.UserAsset)
                .params(params)
                .build()
                .execute(new ListCallback<CoinListBean>(CoinListBean.class) {
                    @Override
                    public void onResponse(ArrayResult<CoinListBean> result) {
                        // Responses without data, or ones arriving after onDestroy, are dropped
                        // before any view is touched.
                        if(result==null||result.getData()==null||isDestory){
                            return;
                        }else{
                            List<CoinListBean> coinListBeans = result.getData();
                            // A coin already chosen is swapped for the fresh entry with the same
                            // currency id so its balance is current; if no entry matches, the old
                            // bean stays.
                            if(mCurrentCoin!=null){
                                for (CoinListBean bean : coinListBeans) {
                                    if (mCurrentCoin.getCurrencyId().equals(bean.getCurrencyId())) {
                                        mCurrentCoin = bean;
                                        mTvBalance.setText(getString(R.string.str_coin_balance) + formart(mCurrentCoin.getBalance()) +mCurrentCoin.getCurrencyId() +">");
                                        break;
                                    }
                                }
                            }else{
                                // With no coin chosen, the first coin whose balance parses to a
                                // positive number wins; an unparsable balance counts as 0 and is
                                // skipped.
                                for (CoinListBean bean : coinListBeans) {
                                    String balance = bean.getBalance();
                                    double balanceD = 0;
                                    try {
                                        balanceD = Double.parseDouble(balance);
                                    } catch (Exception e) {
                                    }
                                    if (balanceD > 0) {
                                        mCurrentCoin = bean;
                                        mTvBalance.setText(getString(R.string.str_coin_balance) + formart(mCurrentCoin.getBalance())+mCurrentCoin.getCurrencyId() +">");
                                        mTvPayMoney.setText(getString(R.string.str_xiaohao) + "0" + mCurrentCoin.getCurrencyId());
                                        break;
                                    }
                                }

                                // If no coin has a positive balance, the first entry in the list
                                // is used. An empty list leaves no coin chosen.
                                if(mCurrentCoin==null&&coinListBeans.size()>0){
                                    mCurrentCoin = coinListBeans.get(0);
                                    mTvBalance.setText(getString(R.string.str_coin_balance) + formart(mCurrentCoin.getBalance())+mCurrentCoin.getCurrencyId() +">");
                                    mTvPayMoney.setText(getString(R.string.str_xiaohao) + "0" + mCurrentCoin.getCurrencyId());
                                }
                            }
                        }
                    }
                    @Override
                    public void onError(Call call, Exception e) {
                        // The network error toast is skipped once the fragment is destroyed.
                        if (!isDestory) {
                            ToastUtil.showErrorNet(getActivity());
                        }
                    }
                });
    }




    private OnSendGiftListener mSendListener;
    private OnChargeListener mChargeListener;
    /**
     * Set by the grid tap handler and read by the send button; it carries the coin id and
     * converted cost passed to OnSendGiftListener.
     */
    private Gift mCurrentGift;


    /**
     * Receives the gift with its coin id and coin-unit cost already filled in by the grid tap
     * handler.
     */
    public interface OnSendGiftListener {
        void onSendGift(Gift gift);
    }

    /**
     * Called by the recharge button; the dialog does nothing else on that tap.
     */
    public interface OnChargeListener {
        void onCharge();
    }
    /**
     * Set in onDestroy and checked by the network callbacks so they do not show toasts or set text
     * on a destroyed fragment.
     */
    private boolean isDestory = false;

    final AppConfig mConfig;
    /**
     * Reads the app config at construction, so the UserAsset URL comes from the application
     * instance that exists at that moment.
     */
    public FragmentGiftDialog() {
        mConfig = MyApplication.getInstance().getConfig();
    }
}
