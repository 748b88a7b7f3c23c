/*
 * Immutable pair of a city's display name and pinyin; the pinyin decides its sort position and
 * index letter.
 */
package holdtime.xlxc.tools.citylist.model;

public class City {
    private String name;
    private String pinyin;

    public City(String name, String pinyin) {
        this.name = name;
        this.pinyin = pinyin;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }
}
