package unnamed;

public enum SourceType {
    GDT("2"),
    CSJ("3"),
    BD("4"),
    KS("10"),
    QM("11"),


    ;

    /**
     * String id for each source, e.g. KS is "10". Codes 5 to 9 are not used.
     */
    public final String code;

    SourceType(String code) {
        this.code = code;
    }
}
