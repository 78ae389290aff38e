// Stand-in for Huawei's Player (not the real SDK): the signed-in player's ids, signature and level.
package com.huawei.hms.jos.games.player;

public class Player {
    private final String playerId;
    private final String openId;
    private final String signTs;
    private final String playerSign;
    private final int level;

    public Player(String playerId, String openId, String signTs, String playerSign, int level) {
        this.playerId = playerId;
        this.openId = openId;
        this.signTs = signTs;
        this.playerSign = playerSign;
        this.level = level;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getOpenId() {
        return openId;
    }

    public String getSignTs() {
        return signTs;
    }

    public String getPlayerSign() {
        return playerSign;
    }

    public int getLevel() {
        return level;
    }

    @Override
    public String toString() {
        return "Player{playerId=" + playerId + ", openId=" + openId + ", signTs=" + signTs
                + ", playerSign=" + playerSign + ", level=" + level + "}";
    }
}
