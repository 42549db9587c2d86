/*
 * Holds one match's details as nine mutable String properties: an id and number, then a name,
 * colour and weight for each of the meron and wala sides, and a result. The constructor sets every
 * field at once, and each getter or setter reads or replaces one field with no checks, so null or
 * empty values pass through unchanged.
 */
package com.raltevio.cfbook.object;

public class FakeMatchInfo {

	private String matchId;
	private String matchNo;
	private String meronName;
	private String meronColor;
	/**
	 * Weights are kept as text, so any numeric use must parse them first; no format is enforced
	 * here.
	 */
	private String meronWeight;
	private String walaName;
	private String walaColor;
	private String walaWeight;
	/**
	 * The result is free text; nothing here limits it to a fixed set of values.
	 */
	private String matchResult;

	/**
	 * All nine arguments are Strings taken by position, so swapping two of them still compiles.
	 */
	public FakeMatchInfo(String matchId, String matchNo, String meronName,
			String meronColor, String meronWeight, String walaName,
			String walaColor, String walaWeight, String matchResult) {
		this.matchId = matchId;
		this.matchNo = matchNo;
		this.meronName = meronName;
		this.meronColor = meronColor;
		this.meronWeight = meronWeight;
		this.walaName = walaName;
		this.walaColor = walaColor;
		this.walaWeight = walaWeight;
		this.matchResult = matchResult;
	}

	public String getMatchId() {
		return matchId;
	}

	public void setMatchId(String matchId) {
		this.matchId = matchId;
	}

	public String getMatchNo() {
		return matchNo;
	}

	public void setMatchNo(String matchNo) {
		this.matchNo = matchNo;
	}

	public String getMeronName() {
		return meronName;
	}

	public void setMeronName(String meronName) {
		this.meronName = meronName;
	}

	public String getMeronColor() {
		return meronColor;
	}

	public void setMeronColor(String meronColor) {
		this.meronColor = meronColor;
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

	public String getWalaColor() {
		return walaColor;
	}

	public void setWalaColor(String walaColor) {
		this.walaColor = walaColor;
	}

	public String getWalaWeight() {
		return walaWeight;
	}

	public void setWalaWeight(String walaWeight) {
		this.walaWeight = walaWeight;
	}

	public String getMatchResult() {
		return matchResult;
	}

	public void setMatchResult(String matchResult) {
		this.matchResult = matchResult;
	}

}
