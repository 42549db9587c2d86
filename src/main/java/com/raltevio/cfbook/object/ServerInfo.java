/*
 * Holds a server list, the index of the current entry and a flag saying whether to change servers.
 * The index is not checked against the list, so a negative value or one past the end is stored and
 * returned as given. The list is shared by reference.
 */
package com.raltevio.cfbook.object;

import java.util.List;

/**
 * Class : ServerInfo <br>
 * Description : current server value or list <br>
 */
public class ServerInfo {
    private int serverIndex;
    private List<String> serverList;
    private boolean isNeedChange;

    public ServerInfo(int index, List<String> serverList, boolean isNeedChange) {
        this.serverIndex = index;
        this.serverList = serverList;
        this.isNeedChange = isNeedChange;
    }

    public int getServerIndex() {
        return serverIndex;
    }

    public void setServerIndex(int serverIndex) {
        this.serverIndex = serverIndex;
    }

    public List<String> getServerList() {
        return serverList;
    }

    public void setServerList(List<String> serverList) {
        this.serverList = serverList;
    }

    public boolean isNeedChange() {
        return isNeedChange;
    }

    /**
     * The setter name drops the "is" prefix used by the field and the getter.
     */
    public void setNeedChange(boolean needChange) {
        isNeedChange = needChange;
    }
}
