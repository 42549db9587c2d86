/*
 * Plain holder for one arena's values, filled once through the constructor and handed back by the
 * getters without parsing. A caller testing a flag compares the text, for example
 * "true".equals(getIsBeted()), so any other spelling counts as not set.
 */
package com.raltevio.cfbook.object;

/**
 * One arena of get_total_info or matchArenas. Every value is the server's string; isBeted and
 * showInRunningIcon hold "true" or "false".
 */
public class ArenaInfo {
    private String id;
    private String code;
    private String status;
    private String liveStatus;
    /**
     * Kept as text: only an exact "true" reads as true when compared with equals.
     */
    private String isBeted;
    private String showInRunningIcon;

    public ArenaInfo(String id, String code, String status, String liveStatus, String isBeted, String showInRunningIcon) {
        this.id = id;
        this.code = code;
        this.status = status;
        this.liveStatus = liveStatus;
        this.isBeted = isBeted;
        this.showInRunningIcon = showInRunningIcon;
    }

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    public String getLiveStatus() {
        return liveStatus;
    }

    public String getIsBeted() {
        return isBeted;
    }

    public String getShowInRunningIcon() {
        return showInRunningIcon;
    }
}
