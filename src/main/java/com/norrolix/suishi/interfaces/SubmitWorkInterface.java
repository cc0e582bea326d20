/*
 * Callback that submits a work, passing an int type.
 */
package com.norrolix.suishi.interfaces;

public interface SubmitWorkInterface {
    void submitWork(int type);
}
