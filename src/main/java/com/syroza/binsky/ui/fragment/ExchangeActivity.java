package com.syroza.binsky.ui.fragment;

import android.os.Bundle;

import com.syroza.binsky.base.BaseImActivity;
import com.syroza.circlr.R;
import com.syroza.circlr.databinding.ImExchangeLayoutBinding;
import com.tencent.smtt.sdk.WebView;

public class ExchangeActivity extends BaseImActivity<ImExchangeLayoutBinding,Object> {
    private WebView mWebView;
    private String webUrl;
    @Override
    public int bindLayout() {
        return R.layout.im_exchange_layout;
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        setTitle(getString(R.string.str_jys));
    }

    /**
     * The cast assumes R.id.webView in im_exchange_layout is the smtt WebView, not
     * android.webkit.WebView. Any other type there throws ClassCastException on create.
     */
    @Override
    public void initOnCreate(Bundle savedInstanceState) {
        super.initOnCreate(savedInstanceState);
        mWebView= (WebView) findViewById(R.id.webView);
        webUrl="http://203.0.113.10:9022/";
        mWebView.loadUrl(webUrl);
    }
}
