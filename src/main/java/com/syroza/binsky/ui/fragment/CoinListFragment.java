package com.syroza.binsky.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.syroza.binsky.base.BaseImListFragment;
import com.syroza.binsky.bean.CoinListBean;
import com.syroza.binsky.ui.activity.assets.DigitalAssetsActivity;
import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.callback.ListCallback;
import com.syroza.circlr.databinding.ItemCoinBinding;
import com.syroza.circlr.util.ClickUtils;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class CoinListFragment extends BaseImListFragment<ItemCoinBinding,CoinListBean>{
    private boolean isBakeData;//点击条目时是否把币数据返回给上一页面
    private DecimalFormat decimalFormat;  //格式化数据
    private ArrayList<CoinListBean> mDates=new ArrayList<>();
    @Override
    public void initTitleBar() {
        super.initTitleBar();
        setTitle(MyApplication.getInstance().getString(R.string.Coin_list));
    }

    @Override
    protected int initItemLayout() {
        return R.layout.item_coin;
    }

    /**
     * isBakeData comes from the host activity's intent and defaults to false, so without the extra
     * a tap opens the asset detail page.
     */
    @Override
    public void initOnCreate(Bundle savedInstanceState) {
        super.initOnCreate(savedInstanceState);
        Intent intent = getActivity().getIntent();
        if (intent!=null){
            isBakeData = intent.getBooleanExtra("isBakeData", false);
        }
        // Values get five decimals and are truncated rather than rounded: 1.234569 shows as
        // 1.23456, and 0.000009 as 0.00000.
        decimalFormat = new DecimalFormat("0.00000");
        decimalFormat.setRoundingMode(RoundingMode.DOWN);//舍弃模式

        // The request is asynchronous. setData binds the still-empty list first, and the response
        // is appended later through addData.
        getData();
        setData(mDates);
    }

    @Override
    protected void getItemView(ItemCoinBinding itemBind, CoinListBean data, int position) {
        super.getItemView(itemBind, data, position);
        // A price or balance that Double.parseDouble rejects throws into the catch below, so the
        // fields after it are not set for that row.
        try {
            itemBind.tvCoinName.setText(data.getCurrencyId());
            /**设置币价*/
            if (!TextUtils.isEmpty(data.getPrice())){
                double prices = Double.parseDouble(data.getPrice());
                String coinPrice="0";
                // Zero and negative values show a plain "0" instead of "0.00000".
                if (prices>0){
                    coinPrice=decimalFormat.format(prices);
                }
                itemBind.tvPricesOne.setText(getString(R.string.dj)+"："+coinPrice);
            }
            /**设置币数量*/
            if (!TextUtils.isEmpty(data.getBalance())){
                double balance = Double.parseDouble(data.getBalance());
                String coinCount="0";
                if (balance>0){
                    coinCount = decimalFormat.format(balance);
                }
                itemBind.tvCoinCount.setText(coinCount);
            }
            if (!TextUtils.isEmpty(data.getPhoto_url())){
                Glide.with(this).load(data.getPhoto_url()).into(itemBind.ivCoinIcon);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        // Clearing before the fetch keeps a refresh from appending a second copy of the list.
        clearData();
        getData();
    }

    @Override
    protected void onLoadMore() {
        super.onLoadMore();
    }

    /** 获取总钱包列表数据信息*/
    public void getData(){
        Map<String,String> params = new HashMap<>();
        params.put("userId", MyApplication.getInstance().mLoginUser.getUserId());
        HttpUtils.get().url(mConfig.UserAsset)
                .params(params)
                .build()
                .execute(new ListCallback<CoinListBean>(CoinListBean.class) {
                    @Override
                    public void onResponse(ArrayResult<CoinListBean> response) {
                        mBinding.llHold.setVisibility(View.GONE);
                        // The hold view is hidden on success and failure alike, and a null result
                        // adds nothing.
                        if(response!=null && response.getData()!=null){
                            addData(response.getData());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        mBinding.llHold.setVisibility(View.GONE);
                    }
                });

    }

    @Override
    protected void getOnItemClick(CoinListBean data, int position) {
        // Taps rejected by ClickUtils.isClickable are ignored.
        if (ClickUtils.isClickable()) {
            if (isBakeData){
                FragmentActivity activity = getActivity();
                Intent intent = new Intent();
                String toJson = new Gson().toJson(data);
                intent.putExtra("coinData",toJson);
                // Result code 0 is Activity.RESULT_CANCELED, so the caller has to look for the
                // "coinData" JSON extra, not for RESULT_OK.
                activity.setResult(Activity.RESULT_CANCELED,intent);
                activity.finish();
            }else{
                Intent intent=new Intent(getContext(),DigitalAssetsActivity.class);
                intent.putExtra("currencyId",data.getCurrencyId());
                startActivity(intent);
            }
        }
    }

}
