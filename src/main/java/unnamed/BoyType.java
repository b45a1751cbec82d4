/*
 * Channel variant labelled "boy" with the numeric code 106.
 */
package unnamed;

public class BoyType extends ChannelConfig {
    @Override
    public String getLabel() {
        return "boy";
    }

    @Override
    public int getCode() {
        return 106;
    }
}
