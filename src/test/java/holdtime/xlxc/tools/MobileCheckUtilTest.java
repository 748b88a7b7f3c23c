package holdtime.xlxc.tools;

import static holdtime.xlxc.tools.MobileCheckUtil.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class MobileCheckUtilTest {

    @Test
    public void phonePattern() {
        assertTrue(isMobile("13900000001"));
        assertTrue(isMobile("19912345678"));
        assertFalse(isMobile("12900000001"));
        assertFalse(isMobile("1390000000"));
        assertFalse(isMobile("139000000012"));
        assertFalse(isMobile("1390000000a"));
        assertFalse(isMobile(null));
    }

    @Test
    public void idNumber() {
        assertTrue(personIdValidation("110101199001011237"));
        assertTrue(personIdValidation("11010519491231002X"));
        assertTrue(personIdValidation("11010519491231002x"));
        assertTrue(personIdValidation("110101900101123"));
        assertFalse(personIdValidation("110101199001011238"));
        assertFalse(personIdValidation("110101199002301236"));
        assertFalse(personIdValidation("110101299001011235"));
        assertFalse(personIdValidation("110101189001011238"));
        assertFalse(personIdValidation("110101901301123"));
        assertFalse(personIdValidation("11010119900101123"));
        assertFalse(personIdValidation(null));
    }
}
