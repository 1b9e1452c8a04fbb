/*
 * Builds signed product-id query strings. getProductId joins four parameters into a query string,
 * signs the sorted values together with a key using sha1Sign, and appends the result as sig.
 * sha1Sign hashes the UTF-8 bytes with SHA-1, and byte2hex turns the digest into upper-case hex.
 */
package com.zeus.sdk.utils;

import android.text.TextUtils;

import com.zeus.sdk.tools.LogUtils;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Locale;

public class PaySignUtils {

    private static final String TAG = PaySignUtils.class.getName();

    /**
     * Use SHA-1 to get sign
     *
     * @param sign_contents content to sign
     * @return the upper-case hex digest, or null on null input or error
     */
    public static String sha1Sign(String sign_contents) {
        String sign;
        if (sign_contents != null) {
            try {
                MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
                messageDigest.update(sign_contents.getBytes("utf-8"));
                byte byteBuffer[] = messageDigest.digest();
                // A SHA-1 digest is 20 bytes, so a successful sign is 40 hex characters.
                sign = byte2hex(byteBuffer);
                LogUtils.d(TAG, "sign result:" + sign);
            } catch (Exception e) {
                // Any exception, such as a missing algorithm or encoding, is caught here and makes
                // the method return null.
                LogUtils.e(TAG, "rsaSign error:" + e);
                sign = null;
            }
        } else {
            sign = null;
        }
        return sign;
    }

    public static String byte2hex(byte[] b) {
        String hs = "";
        String stmp;
        for (int n = 0; n < b.length; n++) {
            // Masking with 0xFF stops sign extension, so byte -1 becomes "ff" and not "ffffffff";
            // values below 16 give one digit and are padded, so 10 becomes "0a".
            stmp = (Integer.toHexString(b[n] & 0XFF));
            if (stmp.length() == 1) {
                hs = hs + "0" + stmp;
            } else {
                hs = hs + stmp;
            }
        }
        return hs.toUpperCase(Locale.ROOT);
    }

    public static String getProductId(String payitem, String appmode, String goodsmeta, String app_metadata, String midasAppKey) {
        String[] params = new String[5];
        StringBuilder builder = new StringBuilder();
        builder.append("payitem");
        builder.append("=");
        builder.append(payitem);
        builder.append("&");
        params[0] = payitem;
        // An empty or null appmode becomes "2", and empty goodsmeta and app_metadata become ""
        // below; payitem and midasAppKey are used as given.
        if (TextUtils.isEmpty(appmode)) {
            appmode = "2";
        }
        builder.append("appmode");
        builder.append("=");
        builder.append(appmode);
        builder.append("&");
        params[1] = appmode;
        if (TextUtils.isEmpty(goodsmeta)) {
            goodsmeta = "";
        }
        builder.append("goodsmeta");
        builder.append("=");
        builder.append(goodsmeta);
        builder.append("&");
        params[2] = goodsmeta;
        if (TextUtils.isEmpty(app_metadata)) {
            app_metadata = "";
        }
        builder.append("app_metadata");
        builder.append("=");
        builder.append(app_metadata);
        builder.append("&");
        params[3] = app_metadata;
        // midasAppKey goes into the signature but never into the query string.
        params[4] = midasAppKey;
        // Values are sorted as strings, and a null payitem or midasAppKey makes the sort throw
        // NullPointerException. For example, payitem b, appmode 2, empty metas and key a sort to
        // "", "", "2", "a", "b", so the sign content is 2ab.
        Arrays.sort(params);
        String signContent = params[0] + params[1] + params[2] + params[3] + params[4];
        String sig = sha1Sign(signContent);
        LogUtils.d(TAG, "sign result:" + sig);
        builder.append("sig");
        builder.append("=");
        builder.append(sig);
        LogUtils.d(TAG, "productId:" + builder.toString());
        return builder.toString();
    }
}
