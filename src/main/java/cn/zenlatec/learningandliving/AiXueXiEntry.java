/*
 * Holds one entry read from the update XML as plain strings, exactly as read, with no parsing or
 * checks. Each field matches a child element of the same name, whose data attribute carries the
 * value. In the test data, a sentence entry's vision is the pack's cost in learning coins and its
 * visionName is the text encoding of the file it names.
 */
package cn.zenlatec.learningandliving;

/**
 * One entry of the update XML: a new version (lovelearning) or a sentence pack (sentence).
 */
public class AiXueXiEntry {
	/**
	 * Kept as text because version entries write it in bracketed groups such as [00][13], not as a
	 * bare number.
	 */
	private String vision;
	private String visionName;
	private String name;
	private String size;
	private String url;
	private String about;
	private String time;
	private String iconurl;

	public String getVision() {
		return vision;
	}

	public void setVision(String vision) {
		this.vision = vision;
	}

	public String getVisionName() {
		return visionName;
	}

	public void setVisionName(String visionName) {
		this.visionName = visionName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getAbout() {
		return about;
	}

	public void setAbout(String about) {
		this.about = about;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getIconurl() {
		return iconurl;
	}

	public void setIconurl(String iconurl) {
		this.iconurl = iconurl;
	}
}
