/*
 * Holds the parameter names of a signed request as public static strings, each spelled exactly
 * like its field; none is final, so any assignment elsewhere changes what every reader sees.
 */
package com.brivetor.process.constant;

public class ConstantALiKey {
    public static String Action = "Action";
    public static String Version = "Version";
    public static String AccessKeyId = "AccessKeyId";
    public static String Timestamp = "Timestamp";
    public static String SignatureMethod = "SignatureMethod";
    public static String SignatureVersion = "SignatureVersion";
    public static String SignatureNonce = "SignatureNonce";
    public static String Format = "Format";
    public static String VideoId = "VideoId";
    public static String Signature = "Signature";

}
