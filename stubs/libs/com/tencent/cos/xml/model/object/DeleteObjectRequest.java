// Stand-in for com.tencent.cos.xml.model.object.DeleteObjectRequest (Tencent COS XML SDK): removal
// of bucket/key from the storage server.
package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.model.CosXmlRequest;

public class DeleteObjectRequest extends CosXmlRequest {
    public DeleteObjectRequest(String bucket, String cosPath) {
        super(bucket, cosPath);
    }
}
