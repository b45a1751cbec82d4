/*
 * Maps each KVariance ordinal to a case number (INVARIANT 1, IN 2, OUT 3); the array is sized to
 * all constants, and any others stay 0.
 */
package unnamed;

import kotlin.Metadata;
import kotlin.reflect.KVariance;

@Metadata(bv = {1, 0, 3}, k = 3, mv = {1, 4, 0})
public final class TypeVarianceSwitchMap {
    public static final int[] $SwitchMap$unnamed$TypeVariance = new int[KVariance.values().length];

    static {
        $SwitchMap$unnamed$TypeVariance[KVariance.INVARIANT.ordinal()] = 1;
        $SwitchMap$unnamed$TypeVariance[KVariance.IN.ordinal()] = 2;
        $SwitchMap$unnamed$TypeVariance[KVariance.OUT.ordinal()] = 3;
    }
}
