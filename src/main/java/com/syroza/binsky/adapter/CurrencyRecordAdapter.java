/*
 * Fills the shared record row for coin-to-coin records with the address, the amount truncated to
 * five decimals after the str_zc prefix, the fee, the description and the time.
 */
package com.syroza.binsky.adapter;

import android.content.Context;

import com.syroza.binsky.bean.CurrencyRecord;
import com.syroza.circlr.R;
import com.syroza.circlr.databinding.ImRecordItemBinding;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 币币记录适配器
 */

public class CurrencyRecordAdapter extends AppBaseAdapter<ImRecordItemBinding, CurrencyRecord.ListBean> {

    /**
     * Prints five decimals; the constructor switches rounding to DOWN so 0.1234599 shows
     * "0.12345".
     */
    private final DecimalFormat decimalFormat = new DecimalFormat("0.00000");
    public CurrencyRecordAdapter(Context context, List<CurrencyRecord.ListBean> list) {
        super(context, list);
        decimalFormat.setRoundingMode(RoundingMode.DOWN);
    }

    @Override
    protected int bindItemLayout() {
        return R.layout.im_record_item;
    }

    @Override
    protected void onItemView(ImRecordItemBinding itemBind, CurrencyRecord.ListBean listBean, int position) {
        itemBind.tvAddress.setText(listBean.getUserCurrencyAddress());
        // The prefix is str_zc whatever the sign, and no text colour is set here.
        itemBind.tvAmount.setText(context.getString(R.string.str_zc) + decimalFormat.format(listBean.getChangeAmount()));
        itemBind.tvFee.setText("" + listBean.getFee());
        // The remark row's visibility is not changed here, so it keeps whatever the layout gives
        // it.
        itemBind.tvRemark.setText(listBean.getDescription());
        itemBind.tvTime.setText(initTime(String.valueOf(listBean.getModifyTime())));
    }
}
