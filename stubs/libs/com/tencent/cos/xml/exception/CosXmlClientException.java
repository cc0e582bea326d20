// Stand-in for com.tencent.cos.xml.exception.CosXmlClientException (Tencent COS XML SDK): a failure
// on the client side, such as an unreadable file or no connection to the storage server.
package com.tencent.cos.xml.exception;

public class CosXmlClientException extends Exception {
    public CosXmlClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
