package com.torlebex.qmbook;

/**
 * The screens drop a tap that comes too soon after the last one (ClickUtil); the last tap's time
 * is kept across tests while each test's clock starts again, so each test clears it first.
 */
public final class BookTestClock {

    private BookTestClock() {
    }

    public static void resetTapClock() {
        try {
            java.lang.reflect.Field last = unnamed.ClickUtil.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
