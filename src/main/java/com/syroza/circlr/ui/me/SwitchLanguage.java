/*
 * Lets the user pick the app language from a list and applies it. The chosen code is stored in
 * preferences. applyLanguage reads that stored value and sets both the default Locale and the
 * resource configuration, and any Context can call it. After a pick, the code is also sent to the
 * server, and the screen closes without waiting for the reply.
 */
package com.syroza.circlr.ui.me;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syroza.binsky.base.AppParams;
import com.syroza.circlr.R;
import com.syroza.circlr.callback.BaseCallback;
import com.syroza.circlr.ui.base.BaseActivity;
import com.syroza.circlr.util.PreferenceUtils;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

/**
 * 切换语言：保存所选语言（"language"：zh / big5 / en，即 updateLange 的 language_before），
 * 设为默认 Locale，使 LoginActivity.setLange 按 Locale 算出的也是它，并通知服务器
 */
public class SwitchLanguage extends BaseActivity {
    public static final String LANGUAGE = "language";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_activity_switch_language);
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.JX_LanguageSwitching);

        // codes is matched to the languages display array by index, so both resource arrays must
        // list the same entries in the same order.
        final String[] codes = getResources().getStringArray(R.array.language_codes);
        ListView listView = (ListView) findViewById(R.id.lg_lv);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice,
                getResources().getStringArray(R.array.languages)));
        // 当前语言：与 LoginActivity.setLange 的取法相同
        String country = Locale.getDefault().getCountry();
        // Taken from the default Locale's country, not its language. TW, HK or MO give "big5", CN
        // gives "zh", and anything else gives "en", so an en_US default checks the "en" row.
        String current = country.equalsIgnoreCase("TW") || country.equalsIgnoreCase("HK")
                || country.equalsIgnoreCase("MO") ? "big5" : country.equalsIgnoreCase("cn") ? "zh" : "en";
        listView.setItemChecked(Arrays.asList(codes).indexOf(current), true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The preference is written before applyLanguage runs, because that method reads
                // the code back from preferences rather than taking it as a parameter.
                PreferenceUtils.putString(mContext, LANGUAGE, codes[position]);
                applyLanguage(getApplicationContext());
                updateLange(codes[position]);
                finish();
            }
        });
    }

    /**
     * 按保存的语言设置默认 Locale 和资源配置（没有保存时不变）
     */
    public static void applyLanguage(Context context) {
        // An empty or missing value means no language was ever picked here, so the current locale
        // is left untouched.
        String code = PreferenceUtils.getString(context, LANGUAGE);
        if (TextUtils.isEmpty(code)) {
            return;
        }
        // Any stored value other than "zh" or "big5" falls back to English.
        Locale locale = code.equals("zh") ? Locale.SIMPLIFIED_CHINESE
                : code.equals("big5") ? Locale.TRADITIONAL_CHINESE : Locale.ENGLISH;
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.locale = locale;
        // Only this Context's resources get the new configuration. Text already set on existing
        // views is not re-read by this call.
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * Both callbacks are empty, so the reply is ignored and a failed request gives no retry and no
     * message.
     */
    private void updateLange(String code) {
        Map<String, String> params = new HashMap<>();
        params.put("language_before", code);
        HttpUtils.get().url(mConfig.updateLange).params(AppParams.getMap(params)).build()
                .execute(new BaseCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                    }
                });
    }
}
