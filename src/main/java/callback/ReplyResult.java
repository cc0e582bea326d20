package callback;

import com.norrolix.suishi.ui.details.CommentDetailBean;

/**
 * One reply of a comment was loaded.
 */
public interface ReplyResult {
    void success(CommentDetailBean comment);

    void failed();
}
