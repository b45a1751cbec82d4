/*
 * Enumerates the states an ad request can take, from REQUEST through FINISH.
 */
package unnamed;

/**
 * 广告请求状态
 */
public enum AdRequestState {
    REQUEST,
    NOAD,
    LOWAD,
    FLOORAD,
    SHOWING,
    FINISH
}
