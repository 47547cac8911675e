/*
 * Data holder for one photo wall element, filled through setters, with an image size parsed and
 * scaled from imageSizeVA.
 */
package tv.prisazo.cn.photowall.entity;

import android.graphics.Point;
import android.text.TextUtils;

public class HisElementVo {

    private String eleType;
    private int resType;
    private String eleValue;
    private String imageSize;
    private String imageVA;
    private String ImgDesA;
    private String imageVB;
    private String imageVC;
    /**
     * Read as a width, an uppercase X, then a height. Only getImagePoint reads it, and this class
     * has no setter for it.
     */
    private String imageSizeVA;//图片宽高

    public String getEleType() {
        return eleType;
    }

    public void setEleType(String eleType) {
        this.eleType = eleType;
    }
    /**
     * True only when a size is present and the scaled width exceeds the scaled height.
     */
    public boolean isLong(){
        Point imagePoint = getImagePoint();
        return (imagePoint != null)&&(imagePoint.x>imagePoint.y);
    }

    public Point getImagePoint() {
        // A null or "" size gives null, so isLong returns false.
        if (TextUtils.isEmpty(imageSizeVA))return null;
        return getImgSize(imageSizeVA);
    }

        /**
         * Splits at the first X and scales both parts by 1.5, truncating, so "200X101" gives 300
         * and 151. The point is filled only after both parts parse, so a part that fails to parse
         * leaves it at 0,0.
         */
        private Point getImgSize(String imgSize) {
        int width = 0;
        int height = 0;
        Point point = new Point(width, height);
        try {
            width = Integer.parseInt(imgSize.substring(0, imgSize.indexOf("X")));
            width = (int) (width * 1.5);
            height = Integer.parseInt(imgSize.substring(imgSize.indexOf("X") + 1));
            height = (int) (height * 1.5);
            point.x = width;
            point.y = height;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return point;
    }

    public int getResType() {
        return resType;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }

    public String getEleValue() {
        return eleValue;
    }

    public void setEleValue(String eleValue) {
        this.eleValue = eleValue;
    }

    public String getImageSize() {
        return imageSize;
    }

    public void setImageSize(String imageSize) {
        this.imageSize = imageSize;
    }

    public String getImageVA() {
        return imageVA;
    }

    public void setImageVA(String imageVA) {
        this.imageVA = imageVA;
    }


    public String getImgDesA() {
        return ImgDesA;
    }

    public void setImgDesA(String imgDesA) {
        ImgDesA = imgDesA;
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
}
