/*
 * Plain holder for one bet record: seven strings set in the constructor and returned unchanged by
 * the getters. Odds and stake therefore stay text, and a caller must parse them before any
 * arithmetic. Double.parseDouble on a blank value would throw NumberFormatException.
 */
package com.raltevio.cfbook.object;

/**
 * One placed bet of get_bet_info, values as the server sends them.
 */
public class BetRecordInfo {
    private String arenaCode;
    private String matchNo;
    private String oddsType;
    private String odds;
    private String stake;
    private String status;
    private String live;

    public BetRecordInfo(String arenaCode, String matchNo, String oddsType, String odds, String stake, String status, String live) {
        this.arenaCode = arenaCode;
        this.matchNo = matchNo;
        this.oddsType = oddsType;
        this.odds = odds;
        this.stake = stake;
        this.status = status;
        this.live = live;
    }

    public String getArenaCode() {
        return arenaCode;
    }

    public String getMatchNo() {
        return matchNo;
    }

    public String getOddsType() {
        return oddsType;
    }

    public String getOdds() {
        return odds;
    }

    public String getStake() {
        return stake;
    }

    public String getStatus() {
        return status;
    }

    public String getLive() {
        return live;
    }
}
