/*
 * Holds real-time totals for one match as four strings: arena code, match number, balance total
 * and bet total. The constructor takes them in field order, with no parsing or checks.
 */
package com.raltevio.cfbook.object;

/**
 * Class : RealTimeResultInfo <br>
 * Description : real time match info <br>
 */
public class RealTimeResultInfo {
    // arena
    private String arenaCode;

    private String matchNo;
    /**
     * The totals are text, so summing or comparing them requires parsing first.
     */
    private String balanceTotal;

    private String betTotal;

    public RealTimeResultInfo(String arenaCode, String matchNo,
	                      String balanceTotal, String betTotal) {
	this.arenaCode = arenaCode;
	this.matchNo = matchNo;
	this.balanceTotal = balanceTotal;
	this.betTotal = betTotal;
    }

    public String getArenaCode() {
	return arenaCode;
    }

    public void setArenaCode(String arenaCode) {
	this.arenaCode = arenaCode;
    }

    public String getMatchNo() {
	return matchNo;
    }

    public void setMatchNo(String matchNo) {
	this.matchNo = matchNo;
    }

    public String getBalanceTotal() {
	return balanceTotal;
    }

    public void setBalanceTotal(String balanceTotal) {
	this.balanceTotal = balanceTotal;
    }

    public String getBetTotal() {
	return betTotal;
    }

    public void setBetTotal(String betTotal) {
	this.betTotal = betTotal;
    }
}
