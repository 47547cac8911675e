/*
 * Builds signed request URLs for a video API. get fills the instance's parameterMap with the
 * action, version, key id, timestamp, signature settings, a random nonce, format and video id. It
 * passes that map to PublicSignature to form the string to sign, and getRequestURL then signs it
 * with an HMAC and assembles the query string from the same map. Because the map is shared state,
 * getRequestURL only produces a full request after get has run on the same instance. The getUrl
 * variants build query strings with no signature.
 */
package com.brivetor.media_ali.util;

import android.text.TextUtils;
import android.util.Log;

import com.brivetor.process.constant.ConstantALiKey;
import com.brivetor.process.constant.ConstantAliVaule;
import com.brivetor.process.utils.PublicSignature;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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

public class AliVcUtil {

    /**
     * T and Z are quoted literals, so the trailing Z is only accurate because formatIso8601Date
     * forces the GMT zone.
     */
    public static final String ISO8601_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    // 存储需要发送的参数名和参数值
    Map<String, String> parameterMap = new HashMap<String, String>();
    public String TAG = "AliVcUtil";
    /**
     * Returns the signed URL, or null when credentials or the video id are missing or signing
     * fails; puts overwrite earlier values, but keys added to parameterMap by other code stay and
     * get signed and sent.
     */
    public String get(String getVideoPlayAuth, String videoId) {

        // Stops before touching parameterMap, so a rejected call leaves the map unchanged.
        if ((TextUtils.isEmpty(ConstantAliVaule.accessKeyId) || TextUtils.isEmpty(ConstantAliVaule.secret) || TextUtils.isEmpty(videoId))) {
            return null;
        }
        // Both a null and an empty action select GetVideoPlayAuth, which is how
        // AliVideoPlayProcess requests play auth.
        if (TextUtils.isEmpty(getVideoPlayAuth)) {
            getVideoPlayAuth = "GetVideoPlayAuth";
        }

        // A preset timestamp in ConstantAliVaule takes precedence and is reused on every call;
        // otherwise the current UTC time is used.
        String timestamp = ConstantAliVaule.timestamp;
        if (TextUtils.isEmpty(timestamp)) {
            timestamp = formatIso8601Date(new Date());
        }
        Log.i(TAG, "get: timestamp = " + timestamp);
        parameterMap.put(ConstantALiKey.Action, getVideoPlayAuth);
        parameterMap.put(ConstantALiKey.Version, ConstantAliVaule.Version);
        parameterMap.put(ConstantALiKey.AccessKeyId, ConstantAliVaule.accessKeyId);
        parameterMap.put(ConstantALiKey.Timestamp, timestamp);
        parameterMap.put(ConstantALiKey.SignatureMethod, ConstantAliVaule.SignatureMethod);
        parameterMap.put(ConstantALiKey.SignatureVersion, ConstantAliVaule.SignatureVersion);
        // A fresh UUID makes each signed request distinct even when every other parameter repeats.
        parameterMap.put(ConstantALiKey.SignatureNonce, UUID.randomUUID().toString());
        parameterMap.put(ConstantALiKey.Format, ConstantAliVaule.Format);
        parameterMap.put(ConstantALiKey.VideoId, videoId);
        String stringToSign = null;

        List<String> sortedKeys = new ArrayList<String>(parameterMap.keySet());
        Collections.sort(sortedKeys);

        stringToSign = PublicSignature.composeStringToSign(parameterMap);

        return getRequestURL(new StringBuilder(stringToSign));
    }

    /**
     * 获取对应的url
     */
    public String getRequestURL(StringBuilder stringToSign) {
        String signature = null;

        try {
            // Key bytes and payload bytes use the same ENCODE_TYPE charset, so the HMAC depends on
            // both sides agreeing on that encoding.
            SecretKeySpec signingKey = new SecretKeySpec((ConstantAliVaule.secret + ConstantAliVaule.SEPARATOR).getBytes(ConstantAliVaule.ENCODE_TYPE), ConstantAliVaule.SignatureMethod);//最后有一个&
            Mac mac = Mac.getInstance(ConstantAliVaule.ALGORITHM);
            mac.init(signingKey);
            byte[] rawHmac = mac.doFinal(stringToSign.toString().getBytes(ConstantAliVaule.ENCODE_TYPE));
            signature = new String(new Base64().encode(rawHmac), ConstantAliVaule.ENCODE_TYPE);
            // Base64 output holds only letters, digits, plus, slash and equals, none of which
            // percentEncode treats differently, so URLEncoder gives the same result here.
            signature = URLEncoder.encode(signature, ConstantAliVaule.ENCODE_TYPE);
            Log.i(TAG, "get:stringToSign =  " + stringToSign);
            Log.i(TAG, "get:signature =  " + signature);
            // The signature comes first, so every later parameter can be prefixed with the
            // separator without leaving a stray one after the question mark.
            StringBuilder queryString = new StringBuilder(ConstantAliVaule.HOST_PATH + "/?");
            queryString.append(URLEncoder.encode(ConstantALiKey.Signature, ConstantAliVaule.ENCODE_TYPE)).append(ConstantAliVaule.EQUAL).append(signature);
            // HashMap iteration order is unspecified, so parameter order in the URL can differ
            // between runs even though the parameters are the same.
            for (Map.Entry<String, String> entry : parameterMap.entrySet()) {
                queryString.append(ConstantAliVaule.SEPARATOR).append(percentEncode(entry.getKey())).append(ConstantAliVaule.EQUAL).append(percentEncode(entry.getValue()));
            }

            return queryString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String formatIso8601Date(Date date) {
        // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
        SimpleDateFormat df = new SimpleDateFormat(ISO8601_DATE_FORMAT);
        // Offset zero pins the output to UTC regardless of the device time zone.
        df.setTimeZone(new SimpleTimeZone(0, "GMT"));
        return df.format(date);
    }

    public String percentEncode(String value) throws UnsupportedEncodingException {
        // URLEncoder form-encodes, so the replacements convert to RFC 3986 style; for example, "a
        // b*~" becomes "a+b*%7E" and then "a%20b%2A~". A null input returns null, which
        // StringBuilder appends as the text null.
        return value != null ? URLEncoder.encode(value, ConstantAliVaule.ENCODE_TYPE).replace("+", "%20").replace("*", "%2A").replace("%7E", "~") : null;
    }

    /**
     * Builds an unsigned URL from raw, unencoded values with the current time, ignoring both the
     * preset timestamp and parameterMap; the separator right after the question mark yields an
     * empty first parameter.
     */
    public String getUrl(String getVideoPlayAuth, String videoId) {
        String full = ConstantAliVaule.HOST_PATH + "?" + ConstantAliVaule.SEPARATOR + ConstantALiKey.Action + ConstantAliVaule.EQUAL + getVideoPlayAuth +
                ConstantAliVaule.SEPARATOR + ConstantALiKey.Version + ConstantAliVaule.EQUAL + ConstantAliVaule.Version +
                ConstantAliVaule.SEPARATOR + ConstantALiKey.AccessKeyId + ConstantAliVaule.EQUAL + ConstantAliVaule.accessKeyId +
                ConstantAliVaule.SEPARATOR + ConstantALiKey.Timestamp + ConstantAliVaule.EQUAL + formatIso8601Date(new Date()) +
                ConstantAliVaule.SEPARATOR + ConstantALiKey.SignatureMethod + ConstantAliVaule.EQUAL + ConstantAliVaule.SignatureMethod +
                ConstantAliVaule.SEPARATOR + ConstantALiKey.SignatureVersion + ConstantAliVaule.EQUAL + ConstantAliVaule.SignatureVersion +
                ConstantAliVaule.SEPARATOR + ConstantALiKey.SignatureNonce + ConstantAliVaule.EQUAL + UUID.randomUUID().toString() +
                ConstantAliVaule.SEPARATOR + ConstantALiKey.Format + ConstantAliVaule.EQUAL + ConstantAliVaule.Format +
                ConstantAliVaule.SEPARATOR + ConstantALiKey.VideoId + ConstantAliVaule.EQUAL + videoId;

        return full;
    }

    /**
     * Encodes each key and value with percentEncode but adds no signature; as in the other getUrl,
     * every entry, including the first, is preceded by the separator.
     */
    public String getUrl(Map<String, String> stringStringMap) {
        StringBuilder builder = new StringBuilder();
        builder.append(ConstantAliVaule.HOST_PATH).append("?");
        for(Map.Entry<String, String> entry : stringStringMap.entrySet()){
            try {
                builder.append(ConstantAliVaule.SEPARATOR).append(percentEncode(entry.getKey())).append(ConstantAliVaule.EQUAL).append(percentEncode(entry.getValue()));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return builder.toString();
    }
}
