/*
 * Holds three strings that are set once by the constructor.
 */
package com.dravorio.sdk;

/**
 * The game's language and versions, which the game hands to PZAppData.setGameInfo.
 */
public class PZGameInfo {

    private String gameLanguage;
    private String gameVersion;
    private String resVersion;

    /**
     * There are no setters, so an instance keeps these values for its whole life.
     */
    public PZGameInfo(String gameLanguage, String gameVersion, String resVersion) {
        this.gameLanguage = gameLanguage;
        this.gameVersion = gameVersion;
        this.resVersion = resVersion;
    }

    public String getGameLanguage() {
        return gameLanguage;
    }

    public String getGameVersion() {
        return gameVersion;
    }

    public String getResVersion() {
        return resVersion;
    }
}
