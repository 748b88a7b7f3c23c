/*
 * Plain school-entry bean: five String fields with matching getters and setters and no logic, so
 * numeric-looking values such as fans and distance stay strings and any parsing or formatting is
 * up to callers.
 */
package holdtime.xlxc.bean;

public class EnterSchool {

    private String image;
    private String title;
    private String fans;
    private String distance;
    private String bh;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFans() {
        return fans;
    }

    public void setFans(String fans) {
        this.fans = fans;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getBh() {
        return bh;
    }

    public void setBh(String bh) {
        this.bh = bh;
    }
}
