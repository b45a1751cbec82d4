package unnamed;

/**
 * Adapts EncoderOptions to StringResolver. Each setter replaces the whole options object and
 * copies over the two settings it does not change.
 */
public class BeiderMorseEncoderAdapter implements StringResolver {


    public EncoderOptions encoderOptions;

    public BeiderMorseEncoderAdapter() {
        encoderOptions = new EncoderOptions(NameType.GENERIC, RuleType.APPROX, true);
    }

    @Override
    public Object encode(Object source) throws EncoderException {

        // Any input that is not a String is rejected with EncoderException, including null, while
        // resolveString returns null for null.
        if (!(source instanceof String)) {
            throw new EncoderException("BeiderMorseEncoder encode parameter is not of type String");
        }
        else {
            return resolveString((String)source);
        }
    }

    public NameType getNameType() {
        return encoderOptions.getNameType();
    }

    public RuleType getRuleType() {
        return encoderOptions.getRuleType();
    }

    public boolean isConcat() {
        return encoderOptions.isConcat();
    }

    public void setConcat(boolean concat) {
        encoderOptions = new EncoderOptions(encoderOptions.getNameType(), encoderOptions.getRuleType(), concat);
    }

    @Override
    public String resolveString(String origin) throws EncoderException {
        // Null input returns null and is not encoded.
        if (origin == null) {
            return null;
        }
        return encoderOptions.encode(origin);
    }

    public void setNameType(NameType nameType) {
        encoderOptions = new EncoderOptions(nameType, encoderOptions.getRuleType(), encoderOptions.isConcat());
    }

    public void setRuleType(RuleType ruleType) {
        encoderOptions = new EncoderOptions(encoderOptions.getNameType(), ruleType, encoderOptions.isConcat());
    }
}
