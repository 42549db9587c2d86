/*
 * Holds a history result: a list of strings plus banker, player and draw strings. The list is
 * stored and returned by reference, so changes made through getBpdContent or by the original
 * caller alter this record.
 */
package com.raltevio.cfbook.object;

import java.util.List;

/**
 * Class : RecordInfo <br>
 * Description : the history result <br>
 */
public class RecordInfo {
    private List<String> bpdContent;
    /**
     * The three values are kept as text, so any count or total they carry must be parsed.
     */
    private String banker;
    private String player;
    private String draw;

    public RecordInfo(List<String> bpdContent, String banker, String player,
	              String draw) {
	this.bpdContent = bpdContent;
	this.banker = banker;
	this.player = player;
	this.draw = draw;
    }

    public List<String> getBpdContent() {
	return bpdContent;
    }

    public void setBpdContent(List<String> bpdContent) {
	this.bpdContent = bpdContent;
    }

    public String getBanker() {
	return banker;
    }

    public void setBanker(String banker) {
	this.banker = banker;
    }

    public String getPlayer() {
	return player;
    }

    public void setPlayer(String player) {
	this.player = player;
    }

    public String getDraw() {
	return draw;
    }

    public void setDraw(String draw) {
	this.draw = draw;
    }
}
