package cn.com.ralvilix.model.watchlist;

/**
 * Run a moment after a sync was asked without a valid phone number: the uploader's listener hears
 * the same error that WatchlistUploader.upload gives in that case.
 */
public final class UploadDelayTask implements Runnable {

    private final WatchlistUploader uploader;

    public UploadDelayTask(WatchlistUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public void run() {
        if (uploader.listener != null) {
            uploader.listener.onError("手机号码不正确。");
        }
    }
}
