/*
 * Reads every phone number on the device from the contacts provider into PhoneInfo objects, one
 * entry per number.
 */
package com.syroza.binsky.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.syroza.binsky.bean.PhoneInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取手机通讯录
 */
public class ContactsUtils {

    /**
     * 每个号码一条（联系人 id、姓名、去掉空格和 "-" 的号码）
     */
    public static List<PhoneInfo> getContacts(Context context) {
        List<PhoneInfo> list = new ArrayList<>();
        // The projection order fixes the column indices used below: 0 contact id, 1 display name,
        // 2 number.
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        // A null cursor yields an empty list, never null.
        if (cursor == null) {
            return list;
        }
        while (cursor.moveToNext()) {
            String number = cursor.getString(2);
            if (number == null) {
                continue;
            }
            PhoneInfo info = new PhoneInfo();
            info.setContactId(cursor.getString(0));
            info.setName(cursor.getString(1));
            // e.g. "12 34-56" becomes "123456"; other characters such as "+" or brackets remain.
            info.setPhone(number.replace(" ", "").replace("-", ""));
            info.setIsVerify(0);
            list.add(info);
        }
        cursor.close();
        return list;
    }
}
