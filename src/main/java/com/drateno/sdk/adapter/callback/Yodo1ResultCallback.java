package com.drateno.sdk.adapter.callback;

/**
 * A result of the SDK: success, failure or a cancel by the player.
 */
public interface Yodo1ResultCallback {

    enum ResultCode {
        /**
         * Use value() for the numeric code; it matches ordinal() only while this order stays.
         */
        Failed(0), Success(1), Cancel(2);

        private final int value;

        ResultCode(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    void onResult(ResultCode resultCode, String msg);
}
