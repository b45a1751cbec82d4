/*
 * Channel configuration that returns sex type 107 and the name "girl".
 */
package unnamed;

public class GirlSexConfig extends ChannelConfig {
    @Override
    public int getSexType() {
        return 107;
    }

    @Override
    public String getSexName() {
        return "girl";
    }
}
