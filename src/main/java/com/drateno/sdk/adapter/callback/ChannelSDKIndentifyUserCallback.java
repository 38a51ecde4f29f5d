package com.drateno.sdk.adapter.callback;

/**
 * A channel's identification of the player: resultType 1 identified, 2 cancelled (guest), any
 * other value failed; remain is the channel's remaining play time.
 */
public interface ChannelSDKIndentifyUserCallback {

    class IndentifyUserInfo {
        public int age;
    }

    void onResult(int resultType, int remain, IndentifyUserInfo info);
}
