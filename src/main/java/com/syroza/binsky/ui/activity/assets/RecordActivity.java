/*
 * A plain screen that only binds the im_record layout and adds no behavior of its own.
 */
package com.syroza.binsky.ui.activity.assets;

import com.syroza.binsky.base.BaseImActivity;
import com.syroza.circlr.R;
import com.syroza.circlr.databinding.ImRecordBinding;

public class RecordActivity extends BaseImActivity<ImRecordBinding,Object> {
    @Override
    public int bindLayout() {
        return R.layout.im_record;
    }
}
