package app.support.core.common;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * The app's own small helpers.
 */
public final class AppUtils {
    private AppUtils() {
    }

    /** A byte count as text: B, KB, MB or GB. */
    public static String formatSize(long size) {
        // Below 1024 the count is shown whole, e.g. 512 gives "512 B"; negative counts land here
        // too.
        if (size < 1024) {
            return size + " B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size / 1024.0;
        int unit = 0;
        // Divides until under 1024 or GB is reached, so 1536 gives "1.50 KB" and anything past GB
        // stays in GB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.US keeps the decimal separator a dot whatever the device locale.
        return String.format(Locale.US, "%.2f %s", value, units[unit]);
    }

    /** The hidden-string decoder is not provided here: it always refuses. */
    public static String decode(String text, String key) throws NoSuchAlgorithmException, InvalidKeySpecException,
            NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException {
        // Callers still have to handle every declared checked exception.
        throw new NoSuchAlgorithmException("decoder not provided");
    }
}
