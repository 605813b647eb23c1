/*
 * Binds one account-change record per row of im_record_item. The amount is cut to five decimals,
 * given one of two prefixes and a colour by its sign, and shown with the fee, description, time
 * and address. The address and remark rows are hidden when their text is empty.
 */
package com.syroza.binsky.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.syroza.binsky.bean.AllRecordBean;
import com.syroza.circlr.R;
import com.syroza.circlr.databinding.ImRecordItemBinding;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 全部记录适配器
 */

public class AllRecordAdapter extends AppBaseAdapter<ImRecordItemBinding, AllRecordBean.ListBean> {

    /**
     * The pattern always prints exactly five decimals, and the constructor sets truncation toward
     * zero, so 1.234567 prints as "1.23456" and -0.5 as "-0.50000".
     */
    private final DecimalFormat decimalFormat = new DecimalFormat("0.00000");

    public AllRecordAdapter(Context context, List<AllRecordBean.ListBean> list) {
        super(context, list);
        // Without DOWN, DecimalFormat uses HALF_EVEN, so 1.234567 would print as "1.23457".
        decimalFormat.setRoundingMode(RoundingMode.DOWN);
    }

    /**
     * Any exception thrown while formatting leaves the empty string, so the row shows only the
     * prefix.
     */
    private String formart(Double value) {
        String tempStr = "";
        try {
            tempStr = decimalFormat.format(value);
        } catch (Exception ex) {
        }
        return tempStr;
    }

    @Override
    protected int bindItemLayout() {
        return R.layout.im_record_item;
    }

    @Override
    protected void onItemView(ImRecordItemBinding itemBind, AllRecordBean.ListBean listBean, int position) {
        double amount = listBean.getChangeAmount();
        if (TextUtils.isEmpty(listBean.getUserCurrencyAddress())) {
            itemBind.llAddress.setVisibility(View.GONE);
        } else {
            itemBind.llAddress.setVisibility(View.VISIBLE);
        }
        // The sign is read from the text of the double, so -3.5 ("-3.5") takes the first branch.
        // The formatted amount keeps its own minus sign after the prefix.
        if (String.valueOf(amount).contains("-")) {
            itemBind.tvAmount.setText(context.getString(R.string.str_zc) + formart(listBean.getChangeAmount()));
            itemBind.tvAmount.setTextColor(context.getResources().getColor(R.color.app_skin_green));
        } else {
            itemBind.tvAmount.setText(context.getString(R.string.str_zr) + formart(listBean.getChangeAmount()));
            itemBind.tvAmount.setTextColor(context.getResources().getColor(R.color.color_fa2));
        }
        // String concatenation turns the fee into text as is, without the five-decimal formatting.
        itemBind.tvFee.setText("" + listBean.getFee());
        itemBind.tvRemark.setText(listBean.getDescription());
        itemBind.tvTime.setText(initTime(String.valueOf(listBean.getModifyTime())));
        itemBind.tvAddress.setText(listBean.getUserCurrencyAddress());
        // Visibility follows the text just set, so a null or empty description both hide the
        // remark row.
        if (TextUtils.isEmpty(itemBind.tvRemark.getText().toString())) {
            itemBind.llRemark.setVisibility(View.GONE);
        } else {
            itemBind.llRemark.setVisibility(View.VISIBLE);
        }
    }
}
