package unnamed;

// SKELETON-CORE-D: to be filled
public abstract class PaintContext  {
}
