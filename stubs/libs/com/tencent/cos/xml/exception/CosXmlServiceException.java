// Stand-in for com.tencent.cos.xml.exception.CosXmlServiceException (Tencent COS XML SDK): the
// storage server answered, but refused the request.
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {
    public CosXmlServiceException(String message) {
        super(message);
    }
}
