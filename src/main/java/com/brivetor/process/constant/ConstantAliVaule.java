/*
 * Supplies values matching those names: credentials, signing settings, encoding and the separators
 * that join name=value pairs.
 */
package com.brivetor.process.constant;

import com.brivetor.common.constant.ConstantCommon;

public class ConstantAliVaule {
    /**
     * No separator is added, so Host_local must already end where this segment belongs.
     */
    public static String HOST_PATH = ConstantCommon.Host_local + "aliyun";
    public static String secret = "YOUR_ACCESS_KEY_SECRET";
    public static String accessKeyId = "YOUR_ACCESS_KEY_ID";
    public static String SignatureMethod = "HMAC-SHA1";
    public static String Version = "2017-03-21";
    public static String SignatureVersion = "1.0";
    public static String Format = "JSON";
    public static String SEPARATOR = "&";
    public static String EQUAL = "=";
    public static String httpMethod= "GET";
    /**
     * The standard Java Mac algorithm name for the HMAC that SignatureMethod names.
     */
    public static String ALGORITHM = "HmacSHA1";
    public static final String ENCODE_TYPE = "UTF-8";
    /**
     * Fixed strings, so each reader gets the same nonce and timestamp unless code reassigns them.
     */
    public static String SignatureNonce ="578a50c1-280d-4a34-bffc-e06aa6b2df76";
    public static String timestamp ="2017-03-29T12:09:11Z";
}
