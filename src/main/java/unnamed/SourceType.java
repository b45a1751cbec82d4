package unnamed;

public enum SourceType {
    GDT("2"),
    CSJ("3"),
    BD("4"),
    KS("10"),
    QM("11"),
    // The networks that have no advertiser id go by their partner code (AdConstant.PartnerCode).
    FENGLAN("55"),
    VIVO("72"),
    TANX("76"),
    ;

    /**
     * String id for each source, e.g. KS is "10". Codes 5 to 9 are not used.
     */
    public final String code;

    SourceType(String code) {
        this.code = code;
    }
}
