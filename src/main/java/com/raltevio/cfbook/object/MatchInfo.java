/*
 * Holds one match's detail as six strings: match number, status, banker and player names, a result
 * odds type and a video name. The constructor takes them in field order, and every field has a
 * plain getter and setter with no checks.
 */
package com.raltevio.cfbook.object;

/**
 * Class : MatchInfo <br>
 * Description : the match detail info <br>
 */
public class MatchInfo {
    private String matchNo;
    /**
     * Status is free text; any meaning of its values is decided by whoever fills and reads it.
     */
    private String status;
    private String bankerName;
    private String playerName;
    /**
     * The result odds type is kept as a String, so comparisons must use equals on the exact text.
     */
    private String resultOddsType;

    /**
     * Only a name is stored here; nothing in this class builds a path or stream from it.
     */
    private String videoName;

    public MatchInfo(String matchNo, String status, String bankerName,
                     String playerName, String resultOddsType, String videoName) {
        this.matchNo = matchNo;
        this.status = status;
        this.bankerName = bankerName;
        this.playerName = playerName;
        this.resultOddsType = resultOddsType;
        this.videoName = videoName;
    }

    public String getMatchNo() {
        return matchNo;
    }

    public void setMatchNo(String matchNo) {
        this.matchNo = matchNo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBankerName() {
        return bankerName;
    }

    public void setBankerName(String bankerName) {
        this.bankerName = bankerName;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public String getResultOddsType() {
        return resultOddsType;
    }

    public void setResultOddsType(String resultOddsType) {
        this.resultOddsType = resultOddsType;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }
}
