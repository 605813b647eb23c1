/*
 * Extracts a file extension from a path or URL, falling back to "error".
 */
package com.syroza.circlr.util;

import android.text.TextUtils;

public class CollectionUtil {


    /**
     * 获取文件类型  从url中截取
     * @param fileName
     * @return
     */
    public static String getFileType(String fileName){
        String type = "error";
        if(TextUtils.isEmpty(fileName)){
            return type;
        }
        try {
            // This throws when there is no dot or the last slash comes after it, as in "a.b/c",
            // and the result is then "error". "x/photo.png" gives "png".
            String  filetype = fileName.substring(fileName.lastIndexOf("/")+1,fileName.lastIndexOf("."));
            type = fileName.substring(fileName.lastIndexOf(".")+1);
        }catch (Exception e){
            return type;
        }
        return type;
    }

}
