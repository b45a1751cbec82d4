package unnamed;

/**
 * Gives the ad module the holder of its requests' common parameters.
 */
public class ParamProvider {

    private final ParamHolder paramHolder = new ParamHolder();

    public ParamHolder getParamHolder() {
        return paramHolder;
    }
}
