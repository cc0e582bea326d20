package callback;

/**
 * An image inside a text was tapped; url is the image's address.
 */
public interface ClickImgListener {
    void clickImg(String url);
}
