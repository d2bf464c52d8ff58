/*
 * Holds a player's id, create time and server id.
 */
package com.dravorio.sdk;

/**
 * The game's player, which the game hands to PZAppData.setPlayer.
 */
public class PZPlayer {

    private String playerId;
    private long createTime;
    private String serverId;

    /**
     * The values are set only here, and no setter changes them afterwards.
     */
    public PZPlayer(String playerId, long createTime, String serverId) {
        this.playerId = playerId;
        this.createTime = createTime;
        this.serverId = serverId;
    }

    public String getPlayerId() {
        return playerId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getServerId() {
        return serverId;
    }
}
