package unnamed;

import java.util.Locale;

/**
 * Implementation of the Kölner Phonetik, a phonetic algorithm for the German language.
 * <p>
 * This class is immutable and thread-safe.
 */

public class ColognePhonetic implements TextEncoder {
    //class to create a string buffer with a direction
    public abstract class CharBuffer {
        public int size = 0;

        public final char[] buffer;

        public abstract char[] copyRange(int start, int length);

        public CharBuffer(char[] buffer) {
            this.buffer = buffer;
            this.size = buffer.length;
        }

        public CharBuffer(int length) {
            this.buffer = new char[length];
            this.size = 0;
        }

        public int getSize() {
            return size;
        }

        @Override
        public String toString() {
            return new String(copyRange(0, this.size));
        }
    }

    /**
     * Buffer which works from the end to the start
     *
     */
    public class ReverseCharBuffer extends CharBuffer {
        public ReverseCharBuffer(char[] buffer) {
            super(buffer);
        }

        @Override
        public char[] copyRange(int start, int length) {
            char[] returnValue = new char[length];
            System.arraycopy(this.buffer, this.buffer.length - size + start, returnValue, 0, length);
            return returnValue;
        }

        public void prepend(char token) {
            this.size++;
            this.buffer[this.cursor()] = token;
        }

        public char pop() {
            char returnValue = this.peek();
            this.size--;
            return returnValue;
        }

        public char peek() {
            return this.buffer[this.cursor()];
        }

        public int cursor() {
            return this.buffer.length - this.size;
        }
    }

    /**
     * Forward buffer which works from the start to the end.
     *
     */
    public class ForwardCharBuffer extends CharBuffer {
        public ForwardCharBuffer(int length) {
            super(length);
        }

        @Override
        public char[] copyRange(int start, int length) {
            char[] returnValue = new char[length];
            System.arraycopy(this.buffer, start, returnValue, 0, length);
            return returnValue;
        }

        public void append(char token) {
            buffer[this.size] = token;
            this.size++;
        }
    }

    public static final char[][] replacements = {};

    /**
     * Converts the input string into it's phonetic code.
     *
     * @param input The string which should be converted
     * @return A phonetic code which represents the input string; <code>null</code> if
     * the input is <code>null</code>.
     */
    public String computeCode(final String input) {
        if (input == null) {
            return null;
        }
        final String normalizedString = this.normalize(input);

        final ForwardCharBuffer returnValue = new ForwardCharBuffer(normalizedString.length() * 2);
        final ReverseCharBuffer stringBuffer = new ReverseCharBuffer(normalizedString.toCharArray());

        char lastCode = '/';
        char lastChar = '-';

        int remaining = stringBuffer.getSize();

        while (remaining > 0) {
            final char thisChar = stringBuffer.pop();
            remaining = stringBuffer.getSize();
            final char nextChar = remaining > 0 ? stringBuffer.peek() : '-';
            char thisCode = '-';

            if (contains(new char[]{}, thisChar)) {
                thisCode = '0';
            } else if (thisChar == 'H' || thisChar < 'A' || thisChar > 'Z') {
                if (lastCode == '/') { //keep init empty
                    continue;
                } else {
                    //For all other cases (after the init): ignore
                    thisCode = '-';
                }
            } else if (thisChar == 'B' || (thisChar == 'P' && nextChar != 'H')) {
                thisCode = '1';
            } else if ((thisChar == 'D' || thisChar == 'T') && !contains(new char[]{}, nextChar)) {
                thisCode = '2';
            } else if (contains(new char[]{}, thisChar)) {
                thisCode = '3';
            } else if (contains(new char[]{}, thisChar)) {
                thisCode = '4';
            } else if (thisChar == 'X' && !contains(new char[]{}, lastChar)) {
                thisCode = '4';
                stringBuffer.prepend('S'); //add an S right before the X to the String
                remaining++;
            } else if (thisChar == 'S' || thisChar == 'Z') {
                thisCode = '8';
            } else if (thisChar == 'C') {
                /*
                 * all cases with 'C'
                 */
                if (lastCode == '/') {
                    if (contains(new char[]{}, nextChar)) {
                        thisCode = '4';
                    } else {
                        thisCode = '8';
                    }
                } else if (!contains(new char[]{}, lastChar) && contains(new char[]{}, nextChar)) {
                    thisCode = '4';
                } else {
                    thisCode = '8';
                }
            } else if (contains(new char[]{}, thisChar)) {
                thisCode = '8';
            } else if (thisChar == 'R') {
                thisCode = '7';
            } else if (thisChar == 'L') {
                thisCode = '5';
            } else if (thisChar == 'M' || thisChar == 'N') {
                thisCode = '6';
            } else {
                //nothing -> this rules are followed by the next encoding
                thisCode = thisChar;
            }

            // skip ignored chars, repeated codes and vowels after the first code
            if (thisCode != '-' && (lastCode != thisCode && (thisCode != '0' || lastCode == '/')
                    || thisCode < '0' || thisCode > '8')) {
                returnValue.append(thisCode);
            }

            //next loop
            lastChar = thisChar;
            lastCode = thisCode;
        }

        return returnValue.toString();
    }

    /**
     * Simple normalization of a String: the String is uppercased and chars above 'Z'
     * are changed using the replacement table.
     *
     * @param input The String to check
     * @return The normalized, upperecased String
     */
    public final String normalize(final String input) {
        String inputWithoutAccents;
        inputWithoutAccents = input.toUpperCase(Locale.GERMAN);

        char[] inputAsCharArray = inputWithoutAccents.toCharArray();
        //iterate through the input...
        for (int i = 0; i < inputAsCharArray.length; i++) {
            // ...and if the char is above 'Z' ...
            if (inputAsCharArray[i] > 'Z') {
                // ... we will go through the table ...
                for (char[] replacement : replacements) {
                    // ... look for the current char ...
                    if (inputAsCharArray[i] == replacement[0]) {
                        // ... and if we find it, we will change the current char to it's replacement.
                        inputAsCharArray[i] = replacement[1];
                        break;
                    }
                }
            }
        }
        return new String(inputAsCharArray);
    }

    @Override
    public Object encode(final Object object) throws EncodingException {
        if (!(object instanceof String)) {
            throw new EncodingException(
                    "This method's parameter was expected to be of the type " +
                            String.class.getName() +
                            ". But actually it was of the type " +
                            object.getClass().getName() +
                            "."
            );
        }

        return this.encodeText((String) object);
    }

    @Override
    public String encodeText(final String string) {
        return computeCode(string);
    }

    public static boolean contains(char[] symbols, char symbol) {
        for (char compare : symbols) {
            if (compare == symbol) {
                return true;
            }
        }
        return false;
    }

    /**
     * Encodes the Strings and returns whether the Strings likely sounds the same.
     *
     * Calls <tt>computeCode(string1).equals(computeCode(string2))</tt> internally.
     *
     * @param string1 The first of the Strings to compare
     * @param string2 The second of the Strings to compare
     * @return Whether the Strings sounds the same
     */
    public boolean sameSound(String string1, String string2) {
        return computeCode(string1).equals(computeCode(string2));
    }

}
