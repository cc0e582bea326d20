package com.norrolix.suishi.ui.common;

/**
 * 此接口用于实现窗口的安全功能：
 *  1、Activity 状态安全
 */
public interface ISafeWindow {
    /**
     * 关闭当前的window
     */
    void close();
}
