// Stand-in for top.zibin.luban.OnCompressListener (Luban image compression library): per-file
// callbacks, delivered on the main thread.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
