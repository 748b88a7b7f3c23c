/*
 * Format checks for phone numbers and resident ID numbers. A phone number must be 11 digits,
 * starting with 1 and then a digit from 3 to 9. For either ID length the embedded birth date is
 * parsed strictly. That date must not lie in the future or before 1900.
 */
package holdtime.xlxc.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MobileCheckUtil {

    public static boolean isMobile(String mobile) {
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    /** Resident ID: 15 digits (old form), or 17 digits plus an ISO 7064 MOD 11-2 check character. */
    public static boolean personIdValidation(String id) {
        if (id == null) {
            return false;
        }
        if (id.matches("\\d{15}")) {
            // The 15-digit form keeps a two-digit year at indexes 6 to 11, read as 19xx; e.g.
            // 850312 becomes 19850312.
            return validDate("19" + id.substring(6, 12));
        }
        if (!id.matches("\\d{17}[\\dXx]") || !validDate(id.substring(6, 14))) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        // The weighted sum of the first 17 digits picks the expected check character by remainder,
        // e.g. sum 22 gives 22 % 11 = 0, which expects '1'.
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    private static boolean validDate(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Non-lenient parsing rejects dates like 19850230 instead of rolling them into March.
        format.setLenient(false);
        try {
            Date date = format.parse(yyyyMMdd);
            return !date.after(new Date()) && Integer.parseInt(yyyyMMdd.substring(0, 4)) >= 1900;
        } catch (ParseException e) {
            return false;
        }
    }
}
