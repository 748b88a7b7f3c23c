/*
 * Maps a pinyin string to a group label taken from its first character, for an indexed list.
 */
package holdtime.xlxc.tools.citylist.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class PinyinUtils {
    public static String getFirstLetter(String pinyin){
        String letter;
        // Null or empty input gets the "定位" label before substring could throw.
        if(TextUtils.isEmpty(pinyin)){
            return "定位";
        }
        // 取拼音的首字符
        String chinese = pinyin.substring(0, 1);
        // Only a single ASCII letter matches, so "beijing" yields "B".
        Pattern pattern=Pattern.compile("^[A-Za-z]+$");
        if(pattern.matcher(chinese).matches()){
            // 转为大写
            letter = chinese.toUpperCase();
        }else if("0".equals(chinese)){
            letter = "定位";
        }else if("1".equals(chinese)){
            // A leading "1" picks the "热门" group; "0" and every other non-letter fall back to
            // "定位".
            letter = "热门";
        }else{
            letter = "定位";
        }
        return letter;
    }
}
