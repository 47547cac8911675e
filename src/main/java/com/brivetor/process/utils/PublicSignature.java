package com.brivetor.process.utils;

import com.brivetor.process.constant.ConstantAliVaule;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The string Aliyun VOD signs for a GET: the method, the encoded path "/" and the encoded query of
 * the parameters sorted by name, joined by SEPARATOR.
 */
public class PublicSignature {

    public static String composeStringToSign(Map<String, String> parameters) {
        try {
            List<String> keys = new ArrayList<>(parameters.keySet());
            Collections.sort(keys);
            StringBuilder query = new StringBuilder();
            for (String key : keys) {
                if (query.length() > 0) query.append(ConstantAliVaule.SEPARATOR);
                query.append(percentEncode(key)).append(ConstantAliVaule.EQUAL).append(percentEncode(parameters.get(key)));
            }
            return ConstantAliVaule.httpMethod + ConstantAliVaule.SEPARATOR + percentEncode("/")
                    + ConstantAliVaule.SEPARATOR + percentEncode(query.toString());
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String percentEncode(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value, ConstantAliVaule.ENCODE_TYPE).replace("+", "%20")
                .replace("*", "%2A").replace("%7E", "~");
    }
}
