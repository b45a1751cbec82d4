/*
 * Holds four lookup tables that turn a LeakTraceNode.Status into a case number. Each array is
 * indexed by the constant's ordinal and sized to the enum's constant count. The static block fills
 * them once when the class loads, and any Status constant not listed keeps Java's default of 0.
 */
package unnamed;

@ClassMetadata(bv = {1, 0, 3}, k = 3, mv = {1, 4, 1})
public final class LeakStateSwitchMap {
    public static final int[] $EnumSwitchMapping$0 = new int[LeakTraceNode.Status.values().length];
    public static final int[] $EnumSwitchMapping$1;
    public static final int[] $EnumSwitchMapping$2;
    public static final int[] $EnumSwitchMapping$3;

    static {
        LeakTraceNode.Status leaking = LeakTraceNode.Status.LEAKING;
        $EnumSwitchMapping$0[leaking.ordinal()] = 1;
        LeakTraceNode.Status unknown = LeakTraceNode.Status.UNKNOWN;
        $EnumSwitchMapping$0[unknown.ordinal()] = 2;
        LeakTraceNode.Status notLeaking = LeakTraceNode.Status.NOT_LEAKING;
        $EnumSwitchMapping$0[notLeaking.ordinal()] = 3;
        $EnumSwitchMapping$1 = new int[LeakTraceNode.Status.values().length];
        $EnumSwitchMapping$1[leaking.ordinal()] = 1;
        $EnumSwitchMapping$1[unknown.ordinal()] = 2;
        $EnumSwitchMapping$1[notLeaking.ordinal()] = 3;
        $EnumSwitchMapping$2 = new int[LeakTraceNode.Status.values().length];
        // Tables 0 and 1 number LEAKING, UNKNOWN and NOT_LEAKING as 1, 2 and 3. Table 2 puts
        // UNKNOWN first and LEAKING last, and table 3 puts UNKNOWN at 1 and LEAKING at 2.
        $EnumSwitchMapping$2[unknown.ordinal()] = 1;
        $EnumSwitchMapping$2[notLeaking.ordinal()] = 2;
        $EnumSwitchMapping$2[leaking.ordinal()] = 3;
        $EnumSwitchMapping$3 = new int[LeakTraceNode.Status.values().length];
        $EnumSwitchMapping$3[unknown.ordinal()] = 1;
        $EnumSwitchMapping$3[leaking.ordinal()] = 2;
        $EnumSwitchMapping$3[notLeaking.ordinal()] = 3;
    }
}
