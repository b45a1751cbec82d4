package unnamed;

import org.apache.commons.codec.EncoderException;
import org.apache.commons.codec.StringEncoder;
import org.apache.commons.codec.language.bm.NameType;
import org.apache.commons.codec.language.bm.PhoneticEngine;
import org.apache.commons.codec.language.bm.RuleType;

/**
 * Adapts PhoneticEngine to StringEncoder. Each setter replaces the whole options object and
 * copies over the two settings it does not change.
 */
public class BeiderMorseEncoderAdapter implements StringEncoder {


    public PhoneticEngine encoderOptions;

    public BeiderMorseEncoderAdapter() {
        encoderOptions = new PhoneticEngine(NameType.GENERIC, RuleType.APPROX, true);
    }

    @Override
    public Object encode(Object source) throws EncoderException {

        // Any input that is not a String is rejected with EncoderException, including null, while
        // encode returns null for null.
        if (!(source instanceof String)) {
            throw new EncoderException("BeiderMorseEncoder encode parameter is not of type String");
        }
        else {
            return encode((String)source);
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
        encoderOptions = new PhoneticEngine(encoderOptions.getNameType(), encoderOptions.getRuleType(), concat);
    }

    @Override
    public String encode(String origin) throws EncoderException {
        // Null input returns null and is not encoded.
        if (origin == null) {
            return null;
        }
        return encoderOptions.encode(origin);
    }

    public void setNameType(NameType nameType) {
        encoderOptions = new PhoneticEngine(nameType, encoderOptions.getRuleType(), encoderOptions.isConcat());
    }

    public void setRuleType(RuleType ruleType) {
        encoderOptions = new PhoneticEngine(encoderOptions.getNameType(), ruleType, encoderOptions.isConcat());
    }
}
