package com.dr.iptv.msg.vo;

/**
 * A slot of a page: eleType says what eleValue names (res, plist, tag, page, art ...).
 */
public class ElementVo {
    private String eleType;
    private String eleValue;
    private int resType;
    private String imageVA;
    private String imageVB;
    private String imageVC;
    private String imgDesA;
    private int layoutSeq;
    private int sort;

    public String getEleType() {
        return eleType;
    }

    public void setEleType(String eleType) {
        this.eleType = eleType;
    }

    public String getEleValue() {
        return eleValue;
    }

    public void setEleValue(String eleValue) {
        this.eleValue = eleValue;
    }

    public int getResType() {
        return resType;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }

    public String getImageVA() {
        return imageVA;
    }

    public void setImageVA(String imageVA) {
        this.imageVA = imageVA;
    }

    public String getImageVB() {
        return imageVB;
    }

    public void setImageVB(String imageVB) {
        this.imageVB = imageVB;
    }

    public String getImageVC() {
        return imageVC;
    }

    public void setImageVC(String imageVC) {
        this.imageVC = imageVC;
    }

    public String getImgDesA() {
        return imgDesA;
    }

    public void setImgDesA(String imgDesA) {
        this.imgDesA = imgDesA;
    }

    public int getLayoutSeq() {
        return layoutSeq;
    }

    public void setLayoutSeq(int layoutSeq) {
        this.layoutSeq = layoutSeq;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
