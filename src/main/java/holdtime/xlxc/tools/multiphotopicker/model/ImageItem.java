/*
 * Serializable record of one image: its id, thumbnail and source paths, and whether it is
 * selected.
 */
package holdtime.xlxc.tools.multiphotopicker.model;

import java.io.Serializable;

public class ImageItem implements Serializable {

	private static final long serialVersionUID = -7188270558443739436L;

	public String imageId; // itemid
	public String thumbnailPath;
	public String sourcePath;
	public boolean isSelected = false;
}
