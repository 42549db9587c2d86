/*
 * Holds a user's profile figures as strings: given credit, bet credit, profit or loss, a nickname,
 * a nickname-update flag and a currency type. The constructor takes them in field order, and
 * nothing is parsed or checked.
 */
package com.raltevio.cfbook.object;

/**
 * Class : ProfileInfo <br>
 * Description : the profile info <br>
 */
public class ProfileInfo {
    // credit
    private String givenCredit;
    private String betCredit;
    private String profitLoss;

    // nickname
    private String nickName;

    // other
    private String isUpdateNickName;
    private String currencyType;

    public ProfileInfo(String givenCredit, String betCredit, String profitLoss,
	               String nickName, String isUpdateNickName,
	               String currencyType) {
	this.givenCredit = givenCredit;
	this.betCredit = betCredit;
	this.profitLoss = profitLoss;
	this.nickName = nickName;
	this.isUpdateNickName = isUpdateNickName;
	this.currencyType = currencyType;
    }

    public String getGivenCredit() {
	return givenCredit;
    }

    public void setGivenCredit(String givenCredit) {
	this.givenCredit = givenCredit;
    }

    public String getBetCredit() {
	return betCredit;
    }

    public void setBetCredit(String betCredit) {
	this.betCredit = betCredit;
    }

    public String getProfitLoss() {
	return profitLoss;
    }

    public void setProfitLoss(String profitLoss) {
	this.profitLoss = profitLoss;
    }

    public String getNickName() {
	return nickName;
    }

    public void setNickName(String nickName) {
	this.nickName = nickName;
    }

    public String getIsUpdateNickName() {
	return isUpdateNickName;
    }

    public void setIsUpdateNickName(String isUpdateNickName) {
	this.isUpdateNickName = isUpdateNickName;
    }

    public String getCurrencyType() {
	return currencyType;
    }

    public void setCurrencyType(String currencyType) {
	this.currencyType = currencyType;
    }
}
