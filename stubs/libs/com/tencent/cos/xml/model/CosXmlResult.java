// Stand-in for com.tencent.cos.xml.model.CosXmlResult (Tencent COS XML SDK): the server's answer;
// accessUrl is the URL of the stored file.
package com.tencent.cos.xml.model;

public class CosXmlResult {
    public int httpCode;
    public String httpMessage;
    public String accessUrl;

    public String printResult() {
        return httpCode + " " + httpMessage + (accessUrl != null ? "\n" + accessUrl : "");
    }
}
