/*
 * Bundles one full snapshot: a list of ArenaInfo, the profile, odds, battle and record objects,
 * three strings, and a list of RealTimeResultInfo. Getters hand back the held objects themselves,
 * so changing a returned ProfileInfo or list changes this snapshot. Any field may be null if the
 * caller passed null, since nothing is checked.
 */
package com.raltevio.cfbook.object;

import java.util.List;

/**
 * Class : TotalInfo <br>
 * Description: the info of all <br>
 */
public class TotalInfo {
    private List<ArenaInfo> arenaInfoList;
    private ProfileInfo profileInfo;
    private OddsInfo oddsInfo;
    private BattleInfo battleInfo;
    private RecordInfo recordInfo;
    /**
     * Kept as a single String; nothing here splits or parses it.
     */
    private String rtmpInfo;
    /**
     * A String, not a CoinInfo object, despite the name; turning it into coins is left to the
     * caller.
     */
    private String coinInfo;
    /**
     * A String as well, so it must be parsed before numeric use.
     */
    private String betNumber;

    private List<RealTimeResultInfo> realTimeInfoList;

    /**
     * The parameters map by name. Lists are stored by reference, not copied, so later changes by
     * the caller show through here.
     */
    public TotalInfo(List<ArenaInfo> arenaInfoList, ProfileInfo profileInfo, OddsInfo oddsInfo,
                     BattleInfo battleInfo, RecordInfo recordInfo,
                     String rtmpInfo, String coinInfo, String betNumber,
                     List<RealTimeResultInfo> realTimeInfoList) {
        this.arenaInfoList = arenaInfoList;
        this.profileInfo = profileInfo;
        this.oddsInfo = oddsInfo;
        this.battleInfo = battleInfo;
        this.recordInfo = recordInfo;
        this.rtmpInfo = rtmpInfo;
        this.coinInfo = coinInfo;
        this.betNumber = betNumber;
        this.realTimeInfoList = realTimeInfoList;
    }

    /**
     * Returns the held list itself, so adding or removing through it changes this object.
     */
    public List<ArenaInfo> getArenaInfoList() {
        return arenaInfoList;
    }

    public void setArenaInfoList(List<ArenaInfo> arenaInfoList) {
        this.arenaInfoList = arenaInfoList;
    }

    public ProfileInfo getProfileInfo() {
        return profileInfo;
    }

    public void setProfileInfo(ProfileInfo profileInfo) {
        this.profileInfo = profileInfo;
    }

    public OddsInfo getOddsInfo() {
        return oddsInfo;
    }

    public void setOddsInfo(OddsInfo oddsInfo) {
        this.oddsInfo = oddsInfo;
    }

    public BattleInfo getBattleInfo() {
        return battleInfo;
    }

    public void setBattleInfo(BattleInfo battleInfo) {
        this.battleInfo = battleInfo;
    }

    public RecordInfo getRecordInfo() {
        return recordInfo;
    }

    public void setRecordInfo(RecordInfo recordInfo) {
        this.recordInfo = recordInfo;
    }

    public String getRtmpInfo() {
        return rtmpInfo;
    }

    public void setRtmpInfo(String rtmpInfo) {
        this.rtmpInfo = rtmpInfo;
    }

    public String getCoinInfo() {
        return coinInfo;
    }

    public void setCoinInfo(String coinInfo) {
        this.coinInfo = coinInfo;
    }

    public String getBetNumber() {
        return betNumber;
    }

    public void setBetNumber(String betNumber) {
        this.betNumber = betNumber;
    }

    /**
     * Returns the held list without copying, like getArenaInfoList.
     */
    public List<RealTimeResultInfo> getRealTimeInfoList() {
        return realTimeInfoList;
    }

    public void setRealTimeInfoList(List<RealTimeResultInfo> realTimeInfoList) {
        this.realTimeInfoList = realTimeInfoList;
    }
}
