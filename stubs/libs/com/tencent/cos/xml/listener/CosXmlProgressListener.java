// Stand-in for com.tencent.cos.xml.listener.CosXmlProgressListener (Tencent COS XML SDK): bytes sent
// so far out of the total, called on a background thread while an upload runs.
package com.tencent.cos.xml.listener;

public interface CosXmlProgressListener {
    void onProgress(long complete, long target);
}
