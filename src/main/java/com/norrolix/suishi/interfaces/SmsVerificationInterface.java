/*
 * Callback reporting the boolean outcome of an SMS verification step.
 */
package com.norrolix.suishi.interfaces;

/**
 * 短信验证交互
 */
public interface SmsVerificationInterface {
    void CallbackSmsVResult(boolean result);
}
