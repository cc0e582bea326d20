package callback;

import com.norrolix.suishi.Json.ResponseDetails;

/**
 * Result of one GET /api/p/v1/{id}; called on OkHttp's thread.
 */
public interface DetailsResult {
    void success(ResponseDetails details);

    void failed();
}
