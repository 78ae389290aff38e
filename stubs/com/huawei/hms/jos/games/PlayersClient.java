// Stand-in for Huawei's PlayersClient (not the real SDK): a fixed stand-in player whose sign is the
// SHA-256 hex of id and time stamp; both calls succeed unless a test says otherwise.
package com.huawei.hms.jos.games;

import android.util.Log;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.hms.support.api.client.Status;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PlayersClient {
    private static final String PLAYER_ID = "100000001";
    private static final String OPEN_ID = "stub-open-100000001";

    // Set by tests; nothing in the main code sets it. 0 = getGamePlayer succeeds; else it fails with an
    // ApiException of this code.
    public static int gamePlayerFailureCode = 0;

    // Set by tests; nothing in the main code sets it. 0 = getPlayerExtraInfo succeeds; else it fails with
    // an ApiException of this code.
    public static int playerExtraInfoFailureCode = 0;

    public Task<Player> getGamePlayer(boolean isRequirePlayerId) {
        Log.d("hms-stub", "getGamePlayer failureCode = " + gamePlayerFailureCode);
        if (gamePlayerFailureCode != 0) {
            return Task.forException(new ApiException(new Status(gamePlayerFailureCode, "get player failed", null)));
        }
        String signTs = String.valueOf(System.currentTimeMillis());
        return Task.forResult(new Player(PLAYER_ID, OPEN_ID, signTs, sha256Hex(PLAYER_ID + signTs), 1));
    }

    public Task<PlayerExtraInfo> getPlayerExtraInfo(String transactionId) {
        Log.d("hms-stub", "getPlayerExtraInfo failureCode = " + playerExtraInfoFailureCode);
        if (playerExtraInfoFailureCode != 0) {
            return Task.forException(new ApiException(new Status(playerExtraInfoFailureCode, "get player extra info failed", null)));
        }
        return Task.forResult(new PlayerExtraInfo(true, true, OPEN_ID, 0));
    }

    private static String sha256Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
