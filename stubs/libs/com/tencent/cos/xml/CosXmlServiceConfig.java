// Stand-in for com.tencent.cos.xml.CosXmlServiceConfig (Tencent COS XML SDK): where the storage
// server is. The region is kept; the address is the replacement server, taken from the system
// property suishi.server (default http://127.0.0.1:8080).
package com.tencent.cos.xml;

public class CosXmlServiceConfig {
    private final String region;
    private final String endpoint;

    private CosXmlServiceConfig(Builder builder) {
        region = builder.region;
        endpoint = System.getProperty("suishi.server", "http://127.0.0.1:8080");
    }

    public String getRegion() {
        return region;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public static class Builder {
        private String region;

        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig(this);
        }
    }
}
