/*
 * Builds the cat_ext query value. resolve returns the package name unchanged and getCodes wraps it
 * in a one-element list. formatCodes Base64-encodes each code from its UTF-8 bytes and joins the
 * results with commas. getCodes followed by formatCodes gives the same text as encode on the
 * package name alone.
 */
package com.solroTec.HDIndonesiaTVLengkap.bussiness;

import android.util.Base64;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Gives the cat_ext query value by which the backend knows which app asks: the Base64 text of the
 * app's code, which is its package name.
 */
public class CategoryCodeResolver {

    public String resolve(String packageName) {
        return packageName;
    }

    public static String encode(String value) {
        // NO_WRAP keeps the result on one line, so it can sit inside a URL query without a
        // trailing newline.
        return Base64.encodeToString(value.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }

    public List<String> getCodes(String packageName) {
        List<String> codes = new ArrayList<>();
        codes.add(resolve(packageName));
        return codes;
    }

    // Several codes go out comma-separated; a single code gives the same value as encode.
    public static String formatCodes(List<String> codes) {
        StringBuilder builder = new StringBuilder();
        for (String code : codes) {
            // A comma goes only between codes, so an empty list gives an empty string and one code
            // gives no comma.
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(encode(code));
        }
        return builder.toString();
    }
}
