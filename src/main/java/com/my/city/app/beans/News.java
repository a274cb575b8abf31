package com.my.city.app.beans;

/**
 * Bean for one news item. Unlike Menus it is not Serializable. clone is shallow, which is enough
 * because every field is a String or a long.
 */
public class News implements Cloneable {

	private String server_id;
	private String id;
	private String news_id;
	private String news_menu_id;
	private String news_title;
	private String news_description;
	private String news_image;
	private String news_thumb_image;
	private String news_youtube_url;
	private String news_date;
	private String news_type;
	private String news_display_type;
	private String news_showImage;
	private String news_category;
	private String news_category_order;
	private String news_parent_id;
	private String news_subcategory_order;
	private String news_sort_order;
	private String sort_order;
	/**
	 * Kept apart from the news_date string; no setter here derives one from the other, so the two
	 * can disagree.
	 */
	private long news_date_timestamp;

	/**
	 * @return the news_date_timestamp
	 */
	public long getNewsDateTimestamp() {
		return news_date_timestamp;
	}

	/**
	 * @param news_date_timestamp
	 *            the news_date_timestamp to set
	 */
	public void setNewsDateTimestamp(long news_date_timestamp) {
		this.news_date_timestamp = news_date_timestamp;
	}

	/**
	 * @return the server_id
	 */
	public String getServer_id() {
		return server_id;
	}

	/**
	 * @param server_id
	 *            the server_id to set
	 */
	public void setServer_id(String server_id) {
		// The only setter in this class that stores null unchanged, so getServer_id can return
		// null.
		this.server_id = server_id;
	}

	/**
	 * @return the news_sort_order
	 */
	public String getNews_sort_order() {
		return news_sort_order;
	}

	/**
	 * @param news_sort_order
	 *            the news_sort_order to set
	 */
	public void setNews_sort_order(String news_sort_order) {
		this.news_sort_order = (news_sort_order == null ? "" : news_sort_order);
	}

	/**
	 * @return the news_showImage
	 */
	public String getNews_showImage() {
		return news_showImage;
	}

	/**
	 * @param news_showImage
	 *            the news_showImage to set
	 */
	public void setNews_showImage(String news_showImage) {
		this.news_showImage = (news_showImage == null ? "" : news_showImage);
	}

	/**
	 * @return the news_thumb_image
	 */
	public String getNews_thumb_image() {
		return news_thumb_image;
	}

	/**
	 * @param news_thumb_image
	 *            the news_thumb_image to set
	 */
	public void setNews_thumb_image(String news_thumb_image) {
		this.news_thumb_image = (news_thumb_image == null ? "" : news_thumb_image);
	}

	/**
	 * @return the news_youtube_url
	 */
	public String getNews_youtube_url() {
		return news_youtube_url;
	}

	/**
	 * @param news_youtube_url
	 *            the news_youtube_url to set
	 */
	public void setNews_youtube_url(String news_youtube_url) {
		this.news_youtube_url = (news_youtube_url == null ? "" : news_youtube_url);
	}

	/**
	 * @return the news_menu_id
	 */
	public String getNews_menu_id() {
		return news_menu_id;
	}

	/**
	 * @param news_menu_id
	 *            the news_menu_id to set
	 */
	public void setNews_menu_id(String news_menu_id) {
		this.news_menu_id = (news_menu_id == null ? "" : news_menu_id);
	}

	/**
	 * @return the news_id
	 */
	public String getNews_id() {
		return news_id;
	}

	/**
	 * @param news_id
	 *            the news_id to set
	 */
	public void setNews_id(String news_id) {
		this.news_id = (news_id == null ? "" : news_id);
	}

	/**
	 * @return the news_title
	 */
	public String getNews_title() {
		return news_title;
	}

	/**
	 * @param news_title
	 *            the news_title to set
	 */
	public void setNews_title(String news_title) {
		this.news_title = (news_title == null ? "" : news_title);
	}

	/**
	 * @return the news_description
	 */
	public String getNews_description() {
		return news_description;
	}

	/**
	 * @param news_description
	 *            the news_description to set
	 */
	public void setNews_description(String news_description) {
		// Every literal "<br>" becomes a newline when set; for example "a<br>b" is stored as
		// "a\nb". The match is case-sensitive, so "<BR>" and "<br/>" stay as they are. The pattern
		// has no regex metacharacters, so replaceAll acts like a plain text replace.
		this.news_description = (news_description == null ? "" : news_description.replaceAll("<br>", "\n"));
	}

	/**
	 * @return the news_display_type
	 */
	public String getNews_display_type() {
		return news_display_type;
	}

	/**
	 * @param display_type
	 *            the news_display_type to set
	 */
	public void setNews_display_type(String display_type) {
		this.news_display_type = (display_type == null ? "" : display_type);
	}

	/**
	 * @return the news_image
	 */
	public String getNews_image() {
		return news_image;
	}

	/**
	 * @param news_image
	 *            the news_image to set
	 */
	public void setNews_image(String news_image) {
		this.news_image = (news_image == null ? "" : news_image);
	}

	/**
	 * @return the news_date
	 */
	public String getNews_date() {
		return news_date;
	}

	/**
	 * @param news_date
	 *            the news_date to set
	 */
	public void setNews_date(String news_date) {
		this.news_date = (news_date == null ? "" : news_date);
	}

	/**
	 * @return the news_category
	 */
	public String getNews_category() {
		return news_category;
	}

	/**
	 * @param news_category
	 *            the news_category to set
	 */
	public void setNews_category(String news_category) {
		this.news_category = (news_category == null ? "" : news_category);
	}

	/**
	 * @return the news_category_order
	 */
	public String getNews_category_order() {
		return news_category_order;
	}

	/**
	 * @param news_category_order
	 *            the news_category_order to set
	 */
	public void setNews_category_order(String news_category_order) {
		this.news_category_order = (news_category_order == null ? "" : news_category_order);
	}

	/**
	 * @return the news_parent_id
	 */
	public String getNews_parent_id() {
		return news_parent_id;
	}

	/**
	 * @param news_parent_id
	 *            the news_parent_id to set
	 */
	public void setNews_parent_id(String news_parent_id) {
		this.news_parent_id = (news_parent_id == null ? "" : news_parent_id);
	}

	/**
	 * @return the news_subcategory_order
	 */
	public String getNews_subcategory_order() {
		return news_subcategory_order;
	}

	/**
	 * @param news_subcategory_order
	 *            the news_subcategory_order to set
	 */
	public void setNews_subcategory_order(String news_subcategory_order) {
		this.news_subcategory_order = (news_subcategory_order == null ? "" : news_subcategory_order);
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id) {
		this.id = (id == null ? "" : id);
	}

	/**
	 * @return the news_type
	 */
	public String getNews_type() {
		return news_type;
	}

	/**
	 * @param news_type
	 *            the news_type to set
	 */
	public void setNews_type(String news_type) {
		this.news_type = (news_type == null ? "" : news_type);
	}

	/**
	 * @return the sort_order
	 */
	public String getSort_order() {
		return sort_order;
	}

	/**
	 * @param sort_order
	 *            the sort_order to set
	 */
	public void setSort_order(String sort_order) {
		this.sort_order = (sort_order == null ? "" : sort_order);
	}

	/**
	 * Shallow copy through Object.clone; safe to share because every field is immutable.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
