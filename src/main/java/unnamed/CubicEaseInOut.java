package unnamed;

public class CubicEaseInOut extends BaseEasing {
    public CubicEaseInOut(float progress) {
        super(progress);
    }

    @Override
    public Float interpolate(float time, float begin, float change, float duration) {
        if ((time /= duration / 2) < 1) return change / 2 * time * time * time + begin;
        return change / 2 * ((time -= 2) * time * time + 2) + begin;
    }

}
