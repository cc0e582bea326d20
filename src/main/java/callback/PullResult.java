package callback;

/**
 * End of a pull of comments.
 */
public interface PullResult {
    void success();

    void failed();
}
