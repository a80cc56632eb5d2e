/*
 * Plain holder for two integer values and two optional images, all set and read through getters
 * and setters.
 */
package com.priratec.letukoo.bean;

public class AlbumDescBean {
    /**
     * Both integers start at 0 until setP1 or setP2 is called, and the two images stay null until
     * they are set.
     */
    private int p1 = 0;
    private int p2 = 0;
    private ImgBean img1;
    private ImgBean img2;

    public ImgBean getImg1() {
        return img1;
    }

    public ImgBean getImg2() {
        return img2;
    }

    public int getP1() {
        return p1;
    }

    public int getP2() {
        return p2;
    }

    public void setImg1(ImgBean img1) {
        this.img1 = img1;
    }

    public void setImg2(ImgBean img2) {
        this.img2 = img2;
    }

    public void setP1(int p1) {
        this.p1 = p1;
    }

    public void setP2(int p2) {
        this.p2 = p2;
    }
}
