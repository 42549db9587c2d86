/*
 * Holds a snapshot of the odds for meron, wala and bdd together with status flags and a remaining
 * time. Every value is a String, including the flags and the time, so readers compare text or
 * parse numbers themselves. The constructor takes all nine values in field order, with no
 * validation.
 */
package com.raltevio.cfbook.object;

/**
 * Class : OddsInfo <br>
 * Description : the current odds info <br>
 */
public class OddsInfo {
    // odds
    private String meron;
    private String wala;
    private String bdd;

    // flag
    private String accountSuspended;
    private String bankerPlayerStatus;
    private String bddStatus;

    /**
     * status and liveStatus are separate fields with no rule linking them here.
     */
    private String status;
    private String liveStatus;

    /**
     * The remaining time is text; any countdown needs to parse it first and handle bad input.
     */
    private String remainTime;

    public OddsInfo(String meron, String wala, String bdd,
	            String accountSuspended, String bankerPlayerStatus,
	            String bddStatus, String status, String liveStatus,
	            String remainTime) {
	this.meron = meron;
	this.wala = wala;
	this.bdd = bdd;
	this.accountSuspended = accountSuspended;
	this.bankerPlayerStatus = bankerPlayerStatus;
	this.bddStatus = bddStatus;
	this.status = status;
	this.liveStatus = liveStatus;
	this.remainTime = remainTime;
    }

    public String getMeron() {
	return meron;
    }

    public void setMeron(String meron) {
	this.meron = meron;
    }

    public String getWala() {
	return wala;
    }

    public void setWala(String wala) {
	this.wala = wala;
    }

    public String getBdd() {
	return bdd;
    }

    public void setBdd(String bdd) {
	this.bdd = bdd;
    }

    public String getAccountSuspended() {
	return accountSuspended;
    }

    public void setAccountSuspended(String accountSuspended) {
	this.accountSuspended = accountSuspended;
    }

    public String getBankerPlayerStatus() {
	return bankerPlayerStatus;
    }

    public void setBankerPlayerStatus(String bankerPlayerStatus) {
	this.bankerPlayerStatus = bankerPlayerStatus;
    }

    public String getBddStatus() {
	return bddStatus;
    }

    public void setBddStatus(String bddStatus) {
	this.bddStatus = bddStatus;
    }

    public String getStatus() {
	return status;
    }

    public void setStatus(String status) {
	this.status = status;
    }

    public String getLiveStatus() {
	return liveStatus;
    }

    public void setLiveStatus(String liveStatus) {
	this.liveStatus = liveStatus;
    }

    public String getRemainTime() {
	return remainTime;
    }

    public void setRemainTime(String remainTime) {
	this.remainTime = remainTime;
    }

}
