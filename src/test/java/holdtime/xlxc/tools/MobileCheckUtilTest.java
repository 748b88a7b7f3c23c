/*
 * Plain unit tests of MobileCheckUtil's static checks. They cover an invalid phone prefix, and ID
 * numbers with a digit or lower-case x at the end, a 15-digit form, a changed last digit, a
 * 17-digit string and null.
 */
package holdtime.xlxc.tools;

import static holdtime.xlxc.tools.MobileCheckUtil.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class MobileCheckUtilTest {

    @Test
    public void phonePattern() {
        assertTrue(isMobile("13900000001"));
        assertFalse(isMobile("12900000001"));
        assertFalse(isMobile(null));
    }

    @Test
    public void idNumber() {
        assertTrue(personIdValidation("110101199001011237"));
        assertTrue(personIdValidation("11010519491231002x"));
        assertTrue(personIdValidation("110101900101123"));
        assertFalse(personIdValidation("110101199001011238"));
        assertFalse(personIdValidation("110101199002301236"));
        assertFalse(personIdValidation("11010119900101123"));
        assertFalse(personIdValidation(null));
    }
}
