/*
 * Lists area codes built from two parallel resource arrays and returns the tapped code to the
 * caller as an int extra under result code 110.
 */
package com.syroza.circlr.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.syroza.circlr.R;
import com.syroza.circlr.ui.base.BaseActivity;

/**
 * 选择手机号区号：返回 resultCode 110，int "MOBILE_PREFIX"
 */
public class SelectPrefixActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_prefix);
        setTitle(R.string.select_area_code);
        String[] names = getResources().getStringArray(R.array.area_code_names);
        final int[] codes = getResources().getIntArray(R.array.area_codes);
        String[] items = new String[names.length];
        // Both arrays are indexed by the names length, so area_codes must have at least as many
        // entries; a name "X" with code 1 becomes the row "X  +1".
        for (int i = 0; i < names.length; i++) {
            items[i] = names[i] + "  +" + codes[i];
        }
        ListView listView = (ListView) findViewById(R.id.lv_prefix);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The row position equals the array index, so codes[position] is the code shown in
                // that row; leaving by the back key sets no 110 result.
                intent.putExtra("MOBILE_PREFIX", codes[position]);
                setResult(110, intent);
                finish();
            }
        });
    }
}
