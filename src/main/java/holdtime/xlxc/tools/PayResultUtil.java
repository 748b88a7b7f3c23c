/*
 * Pulls the text between key={ and the next }; out of a pay result string; when no }; follows, the
 * value runs to the last } instead.
 */
package holdtime.xlxc.tools;

/** Parses a pay result of the form resultStatus={..};result={..};memo={..} (memo is not kept). */
public class PayResultUtil {

    private String raw;
    private String resultStatus;

    public PayResultUtil(String raw) {
        this.raw = raw == null ? "" : raw;
    }

    /**
     * getResult also fills resultStatus, so getResultStatus returns null until getResult has been
     * called at least once.
     */
    public String getResult() {
        resultStatus = gather("resultStatus");
        return gather("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    private String gather(String key) {
        int start = raw.indexOf(key + "={");
        if (start < 0) {
            return null;
        }
        start += key.length() + 2;
        int end = raw.indexOf("};", start);
        if (end < 0) {
            end = raw.lastIndexOf('}');
        }
        return end < start ? null : raw.substring(start, end);
    }
}
