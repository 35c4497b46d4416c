package cn.com.ralvilix.ocr.imageSelector.bean;

/**
 * A picture of the media store; two items are the same picture when their paths are equal.
 */
public final class ImageItem {
    public final String path;
    public final String name;
    public final long time;

    public ImageItem(String path, String name, long time) {
        this.path = path;
        this.name = name;
        this.time = time;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageItem && path.equals(((ImageItem) o).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
