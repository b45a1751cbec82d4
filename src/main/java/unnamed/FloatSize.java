package unnamed;

/**
 * 尺寸
 */
public class FloatSize {

    public float width;
    public float height;

    public FloatSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    /**
     * The default is 1x1, not 0x0.
     */
    public FloatSize() {
        this(1f, 1f);
    }

    /**
     * 判断是否相等
     * @param width  宽度
     * @param height 高度
     * @return true 相等； false 不等
     */
    public boolean matches(float width, float height) {
        // Exact float equality with no tolerance. 0.1f+0.2f will not match 0.3f, and NaN never
        // matches.
        return this.width == width && this.height == height;
    }

    /**
     * 获取宽度
     * @return 宽度
     */
    public float getWidth() {
        return width;
    }

    /**
     * 获取高度
     * @return 高度
     */
    public float getHeight() {
        return height;
    }

    @Override
    public String toString() {
        // For example, new FloatSize(2f, 3.5f) gives "2.0x3.5".
        return getWidth() + "x" + getHeight();
    }
}
