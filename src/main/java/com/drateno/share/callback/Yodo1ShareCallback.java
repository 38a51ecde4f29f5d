/*
 * Receives the outcome of a single share: result code, error text and target platform, which may
 * be null.
 */
package com.drateno.share.callback;

import com.drateno.share.constants.Yodo1SNSType;

/**
 * 分享结果：1 成功，0 失败，2 没有可分享的平台
 */
public interface Yodo1ShareCallback {

    void onResult(int resultType, String errorMsg, Yodo1SNSType snsType);
}
