/*
 * Shows or hides a view by module switches stored as a JSON list under the preference key
 * MoudleOption. Each call re-reads that list and parses it again with Gson, then sets visibility
 * from each entry whose code matches; fn equal to 1 means visible. If nothing is stored or no
 * entry matches, the view keeps its current visibility.
 */
package com.syroza.circlr.util;

import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syroza.binsky.utils.SPUtils;
import com.syroza.circlr.MyApplication;
import com.syroza.circlr.bean.MoudleOptionBean;

import java.util.List;

public class MoudleOptin {

    public static void option(View view, int code) {
      // Code 0 is accepted here, while optionGone needs a code above 0; negative codes leave the
      // view alone.
      if(code>=0){
          String moudleOption = SPUtils.getInstance(MyApplication.getContext()).get("MoudleOption", "");
          if (!TextUtils.isEmpty(moudleOption)) {
              Gson gson =new Gson();
            List<MoudleOptionBean> options = gson.fromJson(moudleOption,new TypeToken<List<MoudleOptionBean>>(){}.getType());
              if(!(options==null||options.size()<=0)){


            for (int i = 0; i < options.size(); i++) {
                MoudleOptionBean moudleOptionBean = options.get(i);
                int modulecode = moudleOptionBean.getCode();
                // When several entries share the code, the last one in the list decides.
                if (code==modulecode) {
                    if (1 == moudleOptionBean.getFn()) {
                        view.setVisibility(View.VISIBLE);
                    }else{
                        // The view is hidden but still takes up layout space, while optionGone
                        // uses GONE so the space collapses. For code 3 with [{code:3, fn:0}], the
                        // view becomes invisible.
                        view.setVisibility(View.INVISIBLE);
                    }
                }

            }
        }
        }
      }
    }

    public static void optionGone(View view, int code) {
        if(code>0){
            String moudleOption = SPUtils.getInstance(MyApplication.getContext()).get("MoudleOption", "");
            if (!TextUtils.isEmpty(moudleOption)) {
                Gson gson =new Gson();
                List<MoudleOptionBean> options = gson.fromJson(moudleOption,new TypeToken<List<MoudleOptionBean>>(){}.getType());
                if(!(options==null||options.size()<=0)){


                    for (int i = 0; i < options.size(); i++) {
                        MoudleOptionBean moudleOptionBean = options.get(i);
                        int modulecode = moudleOptionBean.getCode();
                        if (code==modulecode) {
                            if (1 == moudleOptionBean.getFn()) {
                                view.setVisibility(View.VISIBLE);
                            }else{
                                view.setVisibility(View.GONE);
                            }
                        }

                    }
                }
            }
        }
    }
}
