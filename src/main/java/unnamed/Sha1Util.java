/*
 * Hashes a string's UTF-8 bytes with SHA-1 and returns 40 lowercase hex characters, two per byte
 * from %02x. Empty input, or any exception, returns null.
 */
package unnamed;

import com.torlebex.qmutil.TextUtil;

import java.security.MessageDigest;

public final class Sha1Util {

    public static String sha1(String content) {
        try {
            if (TextUtil.isEmpty(content)) {
                return null;
            }
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(content.getBytes("UTF-8"));
            byte[] digestBytes = digest.digest();

            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < digestBytes.length; i++) {
                builder.append(String.format("%02x", digestBytes[i]));
            }
            return builder.toString();
        } catch (Exception e) {
            return null;
        }
    }

}
