/*
 * Carries the current match as plain strings: identifiers (matchNo, matchId, eventId, arenaId,
 * arenaCode), a borderType, two sides named meron and wala each with a name, weight, image and
 * colour, and bet limits with three stakes for meron, bdd and wala. Every value is a String,
 * including weights, limits and stakes, so any numeric use must parse it and handle bad text.
 * Nothing is validated, and each field has a plain getter and setter.
 */
package com.raltevio.cfbook.object;

/**
 * Class : BattleInfo <br>
 * Description : the current battle info <br>
 */
public class BattleInfo {
    /**
     * matchNo and matchId are separate strings, and nothing here keeps them consistent with each
     * other.
     */
    private String matchNo;

    // matchId
    private String matchId;

    // eventId
    private String eventId;

    // arena
    private String arenaId;
    private String arenaCode;

    private String borderType;

    // meron
    private String meronName;
    /**
     * Weight is kept as text exactly as given, with no unit or number check.
     */
    private String meronWeight;
    private String meronImg;
    /**
     * Colour is set through the constructor after both images, not next to meronImg as the fields
     * are ordered.
     */
    private String meronColor;

    // wala
    private String walaName;
    private String walaWeight;
    private String walaImg;
    private String walaColor;

    /**
     * The limits are strings, so comparing them as text would order "100" before "20"; callers
     * must parse them before comparing.
     */
    private String maxBet;
    private String minBet;
    /**
     * The three stakes follow the constructor order meron, bdd, wala.
     */
    private String meronStake;
    private String bddStake;
    private String walaStake;

    /**
     * Takes nineteen Strings in a fixed order that differs from the field order: both images come
     * before both colours, and maxBet precedes minBet. Because every argument is a String,
     * swapping two of them still compiles and silently stores wrong values.
     */
    public BattleInfo(String matchNo, String matchId, String eventId,
	              String arenaId, String arenaCode, String borderType,
	              String meronName, String meronWeight, String meronImg,
	              String walaName, String walaWeight, String walaImg,
	              String meronColor, String walaColor, String maxBet,
	              String minBet, String meronStake, String bddStake,
	              String walaStake) {
	this.matchNo = matchNo;
	this.matchId = matchId;
	this.eventId = eventId;
	this.arenaId = arenaId;
	this.arenaCode = arenaCode;
	this.borderType = borderType;
	this.meronName = meronName;
	this.meronWeight = meronWeight;
	this.meronImg = meronImg;
	this.walaName = walaName;
	this.walaWeight = walaWeight;
	this.walaImg = walaImg;
	this.meronColor = meronColor;
	this.walaColor = walaColor;
	this.maxBet = maxBet;
	this.minBet = minBet;
	this.meronStake = meronStake;
	this.bddStake = bddStake;
	this.walaStake = walaStake;
    }

    public String getMatchNo() {
	return matchNo;
    }

    public void setMatchNo(String matchNo) {
	this.matchNo = matchNo;
    }

    public String getMatchId() {
	return matchId;
    }

    public void setMatchId(String matchId) {
	this.matchId = matchId;
    }

    public String getEventId() {
	return eventId;
    }

    public void setEventId(String eventId) {
	this.eventId = eventId;
    }

    public String getArenaId() {
	return arenaId;
    }

    public void setArenaId(String arenaId) {
	this.arenaId = arenaId;
    }

    public String getArenaCode() {
	return arenaCode;
    }

    public void setArenaCode(String arenaCode) {
	this.arenaCode = arenaCode;
    }

    public String getBorderType() {
	return borderType;
    }

    public void setBorderType(String borderType) {
	this.borderType = borderType;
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

    public String getMeronImg() {
	return meronImg;
    }

    public void setMeronImg(String meronImg) {
	this.meronImg = meronImg;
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

    public String getWalaImg() {
	return walaImg;
    }

    public void setWalaImg(String walaImg) {
	this.walaImg = walaImg;
    }

    public String getMeronColor() {
	return meronColor;
    }

    public void setMeronColor(String meronColor) {
	this.meronColor = meronColor;
    }

    public String getWalaColor() {
	return walaColor;
    }

    public void setWalaColor(String walaColor) {
	this.walaColor = walaColor;
    }

    public String getMaxBet() {
	return maxBet;
    }

    public void setMaxBet(String maxBet) {
	this.maxBet = maxBet;
    }

    public String getMinBet() {
	return minBet;
    }

    public void setMinBet(String minBet) {
	this.minBet = minBet;
    }

    public String getMeronStake() {
	return meronStake;
    }

    public void setMeronStake(String meronStake) {
	this.meronStake = meronStake;
    }

    public String getBddStake() {
	return bddStake;
    }

    public void setBddStake(String bddStake) {
	this.bddStake = bddStake;
    }

    public String getWalaStake() {
	return walaStake;
    }

    public void setWalaStake(String walaStake) {
	this.walaStake = walaStake;
    }
}
