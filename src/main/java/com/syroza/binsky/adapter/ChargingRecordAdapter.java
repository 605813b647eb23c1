/*
 * Fills the shared record row for deposit records with the address, the amount (truncated to five
 * decimals after the str_zr prefix), the order value and the time. The fee slot is relabelled to
 * show the order, and the remark row is always hidden.
 */
package com.syroza.binsky.adapter;

import android.content.Context;
import android.view.View;

import com.syroza.binsky.bean.CurrencyRecord;
import com.syroza.circlr.R;
import com.syroza.circlr.databinding.ImRecordItemBinding;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 充币记录适配器
 */

public class ChargingRecordAdapter extends AppBaseAdapter<ImRecordItemBinding, CurrencyRecord.ListBean> {

    /**
     * Five fixed decimals; the constructor sets DOWN so extra digits are cut, e.g. 2.0000099 shows
     * "2.00000".
     */
    private final DecimalFormat decimalFormat = new DecimalFormat("0.00000");

    public ChargingRecordAdapter(Context context, List<CurrencyRecord.ListBean> list) {
        super(context, list);
        decimalFormat.setRoundingMode(RoundingMode.DOWN);
    }

    @Override
    protected int bindItemLayout() {
        return R.layout.im_record_item;
    }

    @Override
    protected void onItemView(ImRecordItemBinding itemBind, CurrencyRecord.ListBean listBean, int position) {
        // tvFee holds the order value here, so its label is replaced with R.string.ddh.
        itemBind.tvFeeName.setText(context.getString(R.string.ddh));
        itemBind.tvAddress.setText(listBean.getUserCurrencyAddress());
        // Unlike AllRecordAdapter, the format call is not wrapped, so a formatting exception
        // reaches the caller.
        itemBind.tvAmount.setText(context.getString(R.string.str_zr) + decimalFormat.format(listBean.getChangeAmount()));
        itemBind.tvFee.setText(listBean.getOrder());
        itemBind.llRemark.setVisibility(View.GONE);
        itemBind.tvTime.setText(initTime(String.valueOf(listBean.getModifyTime())));
    }
}
