/*
 * Holds one transaction record as a mutable bean: a boolean isTitle flag plus seventeen String
 * fields, all filled by one positional constructor call, each with a plain getter and setter. No
 * value is parsed, checked or derived here, so odds, stake, winLoss and the weights stay as
 * whatever text the caller passed, null included, and any arithmetic or formatting happens in the
 * code that reads them.
 */
package com.raltevio.cfbook.object;

@SuppressWarnings("unused")
public class TransactionInfo {
    /**
     * The only non-String field; its getter is isTitle() but its setter is setIsTitle(), so the
     * two do not form one JavaBeans property.
     */
    private boolean isTitle;
    private String date;
    private String time;
    private String arenaCode;
    private String matchNo;
    /**
     * ConstantValue has odds type strings "1" to "4" and JSON keys named like these fields, such
     * as odds_type and stake, but nothing here links them, so oddsType holds any string it is
     * given.
     */
    private String oddsType;
    /**
     * Odds, stake, winLoss and comm are text, so sorting or summing them needs parsing first; as
     * Strings, "10" sorts before "9".
     */
    private String odds;
    private String stake;
    private String winLoss;
    private String comm;
    private String id;
    private String ip;
    private String recordName;
    private String meronName;
    private String meronWeight;
    private String walaName;
    private String walaWeight;
    private String live;

    /**
     * Takes all eighteen values in field order with no checks; seventeen of the parameters are
     * Strings, so swapping two of them, say meronName and walaName, still compiles and stores each
     * under the other's field.
     */
    public TransactionInfo(boolean isTitle, String date, String time, String arenaCode, String matchNo, String oddsType,
                           String odds, String stake, String winLoss, String comm, String id, String ip,
                           String recordName, String meronName, String meronWeight, String walaName,
                           String walaWeight, String live) {
        this.isTitle = isTitle;
        this.date = date;
        this.time = time;
        this.arenaCode = arenaCode;
        this.matchNo = matchNo;
        this.oddsType = oddsType;
        this.odds = odds;
        this.stake = stake;
        this.winLoss = winLoss;
        this.comm = comm;
        this.id = id;
        this.ip = ip;
        this.recordName = recordName;
        this.meronName = meronName;
        this.meronWeight = meronWeight;
        this.walaName = walaName;
        this.walaWeight = walaWeight;
        this.live = live;

    }

    public boolean isTitle() {
        return isTitle;
    }

    public void setIsTitle(boolean isTitle) {
        this.isTitle = isTitle;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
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

    public String getOddsType() {
        return oddsType;
    }

    public void setOddsType(String oddsType) {
        this.oddsType = oddsType;
    }

    public String getOdds() {
        return odds;
    }

    public void setOdds(String odds) {
        this.odds = odds;
    }

    public String getStake() {
        return stake;
    }

    public void setStake(String stake) {
        this.stake = stake;
    }

    public String getWinLoss() {
        return winLoss;
    }

    public void setWinLoss(String winLoss) {
        this.winLoss = winLoss;
    }

    public String getComm() {
        return comm;
    }

    public void setComm(String comm) {
        this.comm = comm;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getRecordName() {
        return recordName;
    }

    public void setRecordName(String recordName) {
        this.recordName = recordName;
    }

    public String getMeronName() {
        return meronName;
    }

    public void setMeronName(String meronName) {
        this.meronName = meronName;
    }

    public String getMeronWeight() {
        return meronWeight;
    }

    public void setMeronWeight(String meronWeight) {
        this.meronWeight = meronWeight;
    }

    public String getWalaName() {
        return walaName;
    }

    public void setWalaName(String walaName) {
        this.walaName = walaName;
    }

    public String getWalaWeight() {
        return walaWeight;
    }

    public void setWalaWeight(String walaWeight) {
        this.walaWeight = walaWeight;
    }

    public String getLive() {
        return live;
    }

    public void setLive(String live) {
        this.live = live;
    }
}
