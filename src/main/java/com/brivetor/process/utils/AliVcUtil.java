/*
 * Builds request URLs for the video service. get fills the shared parameterMap with fixed
 * settings, the timestamp, a new nonce and the video id, then passes the string from
 * PublicSignature.composeStringToSign to getRequestURL. getRequestURL signs that string with a
 * keyed MAC over the secret, then appends the signature and every map entry as percent-encoded
 * query pairs. Because getRequestURL reads parameterMap, it must run after get has filled the map
 * on the same instance. The two getUrl overloads build URLs with no signature, from the fixed
 * fields or from a caller's map.
 */
package com.brivetor.process.utils;

import android.text.TextUtils;
import android.util.Log;

import com.brivetor.process.constant.ConstantALiKey;
import com.brivetor.process.constant.ConstantAliVaule;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

/**
 * aliyun 获取视频播放链接
 */
public class AliVcUtil {
    public static final String ISO8601_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    /**
     * Shared by get and getRequestURL and kept across calls; each get call writes the same keys
     * again, so reusing an instance for another video replaces the old values instead of adding to
     * them.
     */
    Map<String, String> parameterMap = new HashMap<String, String>();
    public String TAG = "AliVcUtil";

    /**
     * 需要获取的参数存入map
     * 除了签名外，其他全存入map
     *
     * @return url
     */
    public String get(String action, String videoId) {
        // Returns null before the map is touched when the key id, secret or video id is null or
        // empty, so callers must handle a null URL.
        if (TextUtils.isEmpty(ConstantAliVaule.accessKeyId)) {
            return null;
        }
        if (TextUtils.isEmpty(ConstantAliVaule.secret)) {
            return null;
        }
        if (TextUtils.isEmpty(videoId)) {
            return null;
        }
        String timestamp = ConstantAliVaule.timestamp;
        // A time stored in the static field is used as it is. Without one, the local time is
        // formatted on every call and not stored, so a later call never reuses an old value.
        if (TextUtils.isEmpty(timestamp)) {
            Calendar cal = Calendar.getInstance();
            Date date = cal.getTime(); //获取时间
            timestamp = formatIso8601Date(date);
        }
        //业务参数
        parameterMap.put(ConstantALiKey.Action, action);
        parameterMap.put(ConstantALiKey.Version, ConstantAliVaule.Version);
        parameterMap.put(ConstantALiKey.AccessKeyId, ConstantAliVaule.accessKeyId);
        parameterMap.put(ConstantALiKey.Timestamp, timestamp);
        parameterMap.put(ConstantALiKey.SignatureMethod, ConstantAliVaule.SignatureMethod);
        parameterMap.put(ConstantALiKey.SignatureVersion, ConstantAliVaule.SignatureVersion);
        // A new nonce is generated on every call.
        String uuid = UUID.randomUUID().toString();
        parameterMap.put(ConstantALiKey.SignatureNonce, uuid);
        parameterMap.put(ConstantALiKey.Format, ConstantAliVaule.Format);
        parameterMap.put(ConstantALiKey.VideoId, videoId);

        List<String> param = new ArrayList<String>(parameterMap.keySet());

        //排序
        Collections.sort(param);

        //规范化
        String stringToSign = PublicSignature.composeStringToSign(parameterMap);

        return getRequestURL(new StringBuilder(stringToSign));
    }

    public String getRequestURL(StringBuilder canonicalizedQueryString) {
        try {
            // 注意，这里采用的是UTF-8非URL编码
            byte[] secretKey = (ConstantAliVaule.secret + ConstantAliVaule.SEPARATOR).getBytes(ConstantAliVaule.ENCODE_TYPE);
            SecretKeySpec key = new SecretKeySpec(secretKey, ConstantAliVaule.SignatureMethod);

            // 生成签名
            Mac mac = Mac.getInstance(ConstantAliVaule.ALGORITHM);
            mac.init(key);
            String stringSign = canonicalizedQueryString.toString();
            byte[] rawHmacSha1 = mac.doFinal(stringSign.getBytes(ConstantAliVaule.ENCODE_TYPE));
            // Base64 output can hold '+', '/' and '=', which is why the signature is URL-encoded
            // before it goes into the query.
            String signature = new String(new Base64().encode(rawHmacSha1), ConstantAliVaule.ENCODE_TYPE);
            String encodeSignature = URLEncoder.encode(signature, ConstantAliVaule.ENCODE_TYPE);
            Log.i(TAG, "get:stringToSign =  " + canonicalizedQueryString);
            Log.i(TAG, "get:signature =  " + encodeSignature);

            //添加签名
            StringBuilder retUrl = new StringBuilder(ConstantAliVaule.HOST_PATH + "/?");
            retUrl.append(URLEncoder.encode(ConstantALiKey.Signature, ConstantAliVaule.ENCODE_TYPE)).append(ConstantAliVaule
                    .EQUAL).append(encodeSignature);


            for (Map.Entry<String, String> entry : parameterMap.entrySet()) {
                // Keys and values go through percentEncode, while the signature above was encoded
                // with plain URLEncoder.
                retUrl.append(ConstantAliVaule.SEPARATOR).append(percentEncode(entry.getKey())).append
                        (ConstantAliVaule.EQUAL).append(percentEncode((entry.getValue())));
            }

            //最终请求url
            return retUrl.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A new SimpleDateFormat is made on each call because instances are not thread-safe; the
     * trailing 'Z' is a literal character in the pattern, not a zone field.
     */
    public static String formatIso8601Date(Date date) {
        SimpleDateFormat df = new SimpleDateFormat(ISO8601_DATE_FORMAT);
        df.setTimeZone(new SimpleTimeZone(0 + 8, "GMT"));
        return df.format(date);
    }

    /**
     * Turns URLEncoder output into percent style: spaces become %20, '*' becomes %2A and %7E goes
     * back to '~'; for example "a b*~" gives "a+b*%7E" and then "a%20b%2A~". A null value returns
     * null.
     */
    public String percentEncode(String value) throws UnsupportedEncodingException {
        return value != null ? URLEncoder.encode(value, ConstantAliVaule.ENCODE_TYPE).replace("+", "%20").replace
                ("*", "%2A").replace("%7E", "~") : null;
    }

    /**
     * Joins the same parameters as get with no signature, and action and videoId are not encoded.
     * The timestamp is always the current time, ignoring ConstantAliVaule.timestamp, a new nonce
     * is made on each call, and SEPARATOR follows the '?' directly.
     */
    public String getUrl(String action, String videoId) {

        return ConstantAliVaule.HOST_PATH + "?" + ConstantAliVaule.SEPARATOR + ConstantALiKey.Action +
                ConstantAliVaule.EQUAL +
                action +
                ConstantAliVaule.SEPARATOR + ConstantALiKey.Version +
                ConstantAliVaule.EQUAL + ConstantAliVaule.Version + ConstantAliVaule.SEPARATOR +
                ConstantALiKey.AccessKeyId + ConstantAliVaule.EQUAL + ConstantAliVaule.accessKeyId +
                ConstantAliVaule.SEPARATOR + ConstantALiKey.Timestamp + ConstantAliVaule.EQUAL +
                formatIso8601Date
                        (new
                                Date()) +
                ConstantAliVaule.SEPARATOR + ConstantALiKey.SignatureMethod + ConstantAliVaule.EQUAL +
                ConstantAliVaule.SignatureMethod + ConstantAliVaule.SEPARATOR +
                ConstantALiKey.SignatureVersion + ConstantAliVaule.EQUAL + ConstantAliVaule.SignatureVersion +
                ConstantAliVaule.SEPARATOR + ConstantALiKey.SignatureNonce +
                ConstantAliVaule
                        .EQUAL +
                UUID.randomUUID().toString() +
                ConstantAliVaule.SEPARATOR + ConstantALiKey.Format + ConstantAliVaule.EQUAL +
                ConstantAliVaule
                        .Format +
                ConstantAliVaule.SEPARATOR + ConstantALiKey.VideoId + ConstantAliVaule.EQUAL + videoId;
    }

    /**
     * Each key and value is percent-encoded in the map's iteration order, and SEPARATOR comes
     * before every pair, the first one included. An encoding failure is printed and the loop moves
     * on to the next entry.
     */
    public String getUrl(Map<String, String> map) {
        StringBuilder retUrl = new StringBuilder();
        retUrl.append(ConstantAliVaule.HOST_PATH).append("?");

        for (Map.Entry<String, String> entry : map.entrySet()) {
            try {
                retUrl.append(ConstantAliVaule.SEPARATOR).append(percentEncode(entry.getKey())).append
                        (ConstantAliVaule.EQUAL).append(percentEncode((entry.getValue())));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return retUrl.toString();
    }

}
