/*
 * Shows, as portraits, the praise entries attached to a serialized PublicMessage. onCreate
 * inflates the layout and binds the views, then reads the message from the launching intent and
 * passes its praise list straight to the portrait layout. The no-data text is shown only when
 * there is no intent.
 */
package com.syroza.circlr.ui.circle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.bean.circle.Praise;
import com.syroza.circlr.bean.circle.PublicMessage;
import com.syroza.circlr.ui.base.BaseActivity;
import com.syroza.circlr.ui.circle.view.PortraitLayout;

import java.util.List;

public class AllPraiseActivity extends BaseActivity {

    private List<Praise> mPraises;
    private TextView mNoDataTv;
    private PortraitLayout mPortraitLayout;
    private ScrollView mTopLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_praise);

        // The views must be bound before the intent check because both branches change mNoDataTv's
        // visibility.
        initView();

        Intent intent = getIntent();
        if(intent!=null){
            PublicMessage publicMessage = (PublicMessage) intent.getSerializableExtra("PublicMessage");
            mPraises = publicMessage.getPraises();

            mNoDataTv.setVisibility(View.GONE);
            setData();

        }else {
            mNoDataTv.setVisibility(View.VISIBLE);
        }



    }

    private void initView(){
        mPortraitLayout = findViewById(R.id.portrait_layout);
        mNoDataTv = findViewById(R.id.nodata_tv);
        mTopLayout = findViewById(R.id.top_layout);
        mNoDataTv.setText(MyApplication.getInstance().getString(R.string.JX_NoData));

    }

    @Override
    protected void setActionBar(){
        super.setActionBar();
        // The base setup runs first, and only then is its title replaced with the praise label.
        getSupportActionBar().setTitle(MyApplication.getInstance().getString(R.string.VIEW_POINT_PRAISE));
    }

    /**
     * All portrait rendering is handed off to PortraitLayout.
     */
    private void setData(){
        //点赞
        mPortraitLayout.setmPraises(mPraises);

    }
}
