/*
 * Holds the coin bet state: a list of coin strings, a custom stake string and an isMax flag. The
 * list is stored and returned by reference, so edits by the caller or by any reader change the
 * list this object holds.
 */
package com.raltevio.cfbook.object;

import java.util.List;

/**
 * Class : CoinStatusInfo <br>
 * Description: coin bet status <br>
 */
public class CoinStatusInfo {
    private List<String> coinList;
    private String customStake;
    /**
     * Its setter is setIsMax; the flag is independent of the list and the custom stake, so nothing
     * here keeps them consistent.
     */
    private boolean isMax;

    public CoinStatusInfo(List<String> coinList, String customStake, boolean isMax) {
        this.coinList = coinList;
        this.customStake = customStake;
        this.isMax = isMax;
    }

    public List<String> getCoinList() {
        return coinList;
    }

    public void setCoinList(List<String> coinList) {
        this.coinList = coinList;
    }

    public String getCustomStake() {
        return customStake;
    }

    public void setCustomStake(String customStake) {
        this.customStake = customStake;
    }

    public boolean isMax() {
        return isMax;
    }

    public void setIsMax(boolean isMax) {
        this.isMax = isMax;
    }
}
