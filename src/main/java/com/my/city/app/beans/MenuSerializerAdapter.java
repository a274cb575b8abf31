/*
 * Builds a flat JSON object from a Menus entry for Gson, which calls serialize once this adapter
 * is registered for the Menus type. Each key is written by name, and its value comes from the
 * matching Menus getter, except the shortcut number, which is read straight from its public field.
 */
package com.my.city.app.beans;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class MenuSerializerAdapter implements JsonSerializer<Menus> {
	@Override
	public JsonElement serialize(Menus src, Type type,
			JsonSerializationContext context) {
		// Only the properties added below are written. Menus fields left out, such as the login
		// flags, the store links and the category display settings, never appear in the output, so
		// a new field needs its own addProperty line.
		JsonObject menujson = new JsonObject();
		menujson.addProperty("id", src.getId());
		menujson.addProperty("menu_item_id", src.getmenu_item_id());
		menujson.addProperty("menu_item_name", src.getmenu_item_name());
		menujson.addProperty("menu_item_icon", src.getmenu_item_icon());
		menujson.addProperty("menu_item_type", src.getmenu_item_type());
		menujson.addProperty("menu_item_subtype", src.getmenu_item_subtype());
		menujson.addProperty("menu_item_detail_id", src.getmenu_item_detail_id());
		menujson.addProperty("menu_item_parent_id", src.getmenu_item_parent_id());
		menujson.addProperty("menu_item_sort_order", src.getmenu_item_sort_order());
		menujson.addProperty("menu_item_details", src.getmenu_item_details());
		menujson.addProperty("menu_item_url", src.getMenu_item_url());
		menujson.addProperty("menu_item_data", src.getMenu_item_data());
		menujson.addProperty("show_alert", src.getShow_alert());
		menujson.addProperty("menu_webCatch", src.getMenu_webCatch());
		menujson.addProperty("menu_web_navigationType", src.getMenu_web_navigationType());
		menujson.addProperty("menu_web_openExternalBrowser", src.getMenu_web_openExternalBrowser());
		menujson.addProperty("dashboard_type", src.getDashboard_type());
		menujson.addProperty("sidemenu_icon", src.getSidemenu_icon());
		menujson.addProperty("menu_item_category_id", src.getMenu_item_category_id());
		menujson.addProperty("menu_item_displayOnMenu", src.getMenu_item_displayOnMenu());
		menujson.addProperty("menu_item_displayOnDashboard", src.getMenu_item_displayOnDashboard());
		menujson.addProperty("menu_HeaderName", src.getMenu_HeaderName());
		// The int is boxed and stored as a JSON number, so an entry whose shortcut was never
		// assigned is written as -1.
		menujson.addProperty("shortcutMenu_no", src.shortcutMenu_no);
		// setServer_id keeps null as given, so this value can be null, and Gson then writes the
		// key as a JSON null rather than an empty string.
		menujson.addProperty("server_id", src.getServer_id());
		return menujson;
	}
}
