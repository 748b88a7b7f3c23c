package holdtime.xlxc.tools;

/** Turns the server's notice text (escaped or HTML line breaks) into display text. */
public class FormatStringUtil {

    public String convertString(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("\\r\\n", "\n").replace("\\n", "\n").replaceAll("(?i)<br\\s*/?>", "\n");
    }
}
