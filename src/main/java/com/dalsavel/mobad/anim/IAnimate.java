package com.dalsavel.mobad.anim;

/**
 * An ad view's animation that its owner starts, pauses, resumes and cancels.
 */
public interface IAnimate {

    void startAnim();

    void pauseAnim();

    void resumeAnim();

    void cancelAnim();
}
