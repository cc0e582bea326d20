// Stand-in for com.tencent.cos.xml.CosXmlServiceConfig (Tencent COS XML SDK): where the storage
// server is. The address is the replacement server, the app's one setting (CommonUtil.serverUrl).
package com.tencent.cos.xml;

import com.norrolix.suishi.util.CommonUtil;

public class CosXmlServiceConfig {
    private final String endpoint;

    private CosXmlServiceConfig() {
        endpoint = CommonUtil.serverUrl;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public static class Builder {
        /** The real service's region; the replacement server has none. */
        public Builder setRegion(String region) {
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig();
        }
    }
}
