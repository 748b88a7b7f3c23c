/*
 * Groups images under one bucket name, with a count and a selection flag.
 */
package holdtime.xlxc.tools.multiphotopicker.model;

import java.util.List;

public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public boolean selected = false;
    public List<ImageItem> imageList;
}
