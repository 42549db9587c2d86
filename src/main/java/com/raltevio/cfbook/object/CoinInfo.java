/*
 * Pairs a stake amount, kept as a String, with an int image id; both are mutable and unchecked.
 */
package com.raltevio.cfbook.object;

/**
 * Class : CoinInfo <br>
 * Description : coin stake <br>
 */
public class CoinInfo {
    private String stake;
    private int imgId;

    public CoinInfo(String stake, int imgId) {
        this.stake = stake;
        this.imgId = imgId;
    }

    public String getStake() {
        return stake;
    }

    public void setStake(String stake) {
        this.stake = stake;
    }

    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }
}
