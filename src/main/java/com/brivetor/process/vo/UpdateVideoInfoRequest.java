/*
 * Public-field holder for video update parameters; CateId alone is an int, so it reads 0 when
 * unset.
 */
package com.brivetor.process.vo;

public class UpdateVideoInfoRequest {
    public String VideoId;
    public String Action;
    public String Title;
    public String CoverURL;
    public String Description;
    public String Tags;
    public String SignatureNonce;
    public int CateId;
}
