/*
 * Maps each request under /v1/ to a handler and builds its reply from the shared Store. handle
 * takes the first path segment as the route name and checks it in order: an unknown name or a
 * wrong count of path parameters gives 404, a wrong method gives 405, and a route marked "key"
 * whose Authorization value (trimmed) matches no stored key gives 401. The key lookup and the
 * handler both run inside synchronized(store), so a handler reads and changes users, cuisines,
 * menu items and messages in place without other requests interleaving. Form fields are read
 * through Fields, which returns "" for an absent field, so handlers trim and compare without null
 * checks. Replies come from reply, ok and error, which write a Json value as UTF-8 with a JSON
 * content type, or from noContent, which gives a 204 with no type or body when there is nothing to
 * list. Mailboxes walk store.messages backwards, so the newest message comes first, and show
 * PAGE_SIZE (10) messages per page, starting from page_no 1.
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The endpoints of api.md (../shared/api.md) over the Store: handle(...) takes
 * one request and computes its Reply from the stored state, holding the
 * store's lock for the whole request.
 */
final class Api {

	/** One answer: status, content type and body (null for 204). */
	static final class Reply {
		final int status;
		final String type;
		final byte[] body;

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	/** name, method, number of path parameters, and "key" where a valid key is required. */
	private static final String[][] ROUTES = {
			{ "login", "POST", "0", "" },
			{ "register-owner", "POST", "0", "" },
			{ "register-seeker", "POST", "0", "" },
			{ "verification", "POST", "0", "key" },
			{ "resend_verification_code", "POST", "0", "key" },
			{ "forgot_password", "POST", "0", "" },
			{ "reset_password", "POST", "0", "" },
			{ "get_unread_msg_count", "GET", "0", "key" },
			{ "update-location", "POST", "0", "key" },
			{ "get_country_list", "GET", "0", "" },
			{ "get_business_type", "GET", "0", "" },
			{ "get-user-profile", "GET", "0", "key" },
			{ "update_user_profile", "POST", "0", "key" },
			{ "get-owner-settings", "GET", "0", "key" },
			{ "update_owner_settings", "POST", "0", "key" },
			{ "get-cuisine-type", "GET", "1", "" },
			{ "add-cuisine-type", "POST", "0", "key" },
			{ "edit_cuisine_type", "POST", "0", "key" },
			{ "delete_cuisine_type", "POST", "0", "key" },
			{ "add-menu-item", "POST", "0", "key" },
			{ "edit_menu_item", "POST", "0", "key" },
			{ "delete_menu_item", "POST", "0", "key" },
			{ "get-owner-menu-items", "GET", "2", "" },
			{ "get-menu-items", "GET", "2", "" },
			{ "get-nearby-trucks-info", "POST", "0", "" },
			{ "search_trucks", "POST", "0", "" },
			{ "get_favorite_trucks", "POST", "0", "key" },
			{ "add_to_favorite", "POST", "0", "key" },
			{ "remove_from_favorite", "POST", "0", "key" },
			{ "send-message", "POST", "0", "key" },
			{ "get-inbox-message", "POST", "0", "key" },
			{ "get-outbox-message", "POST", "0", "key" },
			{ "mark-as-read", "GET", "1", "key" } };

	/** Profile fields update_user_profile may change: form name, stored name. */
	private static final String[][] PROFILE_FIELDS = {
			{ "food_truck_name", "truck_name" }, { "full_name", "name" }, { "contact", "contact" },
			{ "address", "address" }, { "website", "website" }, { "twitter", "twitter" },
			{ "facebook", "facebook" }, { "instagram", "instagram" }, { "business_type_id", "business_type_id" },
			{ "country_calling_code", "country_calling_code" }, { "country_short_code", "country_short_code" } };

	private static final int PAGE_SIZE = 10;

	private final Store store;

	Api(Store store) {
		this.store = store;
	}

	/**
	 * @param path the part after "/v1/", raw (still %-escaped)
	 * @param form the decoded body fields
	 * @param key the Authorization header, or null
	 */
	Reply handle(String method, String path, Map<String, String> form, String key) {
		String[] parts = path.split("/", -1);
		String[] route = null;
		for (String[] r : ROUTES) {
			if (r[0].equals(parts[0])) {
				route = r;
			}
		}
		if (route == null || parts.length - 1 != Integer.parseInt(route[2])) {
			return error(404, "no such endpoint: " + path);
		}
		if (!route[1].equalsIgnoreCase(method)) {
			return error(405, route[0] + " takes " + route[1]);
		}
		String[] params = new String[parts.length - 1];
		for (int i = 0; i < params.length; i++) {
			params[i] = Form.unescape(parts[i + 1], StandardCharsets.UTF_8, false);
		}
		Fields f = new Fields(form);
		synchronized (store) {
			Store.User caller = key == null ? null : store.keys.get(key.trim());
			if (route[3].equals("key") && caller == null) {
				return error(401, "missing or unknown key");
			}
			return call(route[0], params, f, caller);
		}
	}

	private Reply call(String name, String[] params, Fields f, Store.User caller) {
		if (name.equals("login")) {
			return login(f);
		} else if (name.equals("register-owner")) {
			return register(f, "2");
		} else if (name.equals("register-seeker")) {
			return register(f, "1");
		} else if (name.equals("verification")) {
			return verification(f, caller);
		} else if (name.equals("resend_verification_code")) {
			caller.verificationCode = store.issueCode(caller);
			return ok(Json.obj());
		} else if (name.equals("forgot_password")) {
			return forgotPassword(f);
		} else if (name.equals("reset_password")) {
			return resetPassword(f);
		} else if (name.equals("get_unread_msg_count")) {
			return ok(Json.obj("unread_msg_count", String.valueOf(unreadIds(caller).size())));
		} else if (name.equals("update-location")) {
			return updateLocation(f, caller);
		} else if (name.equals("get_country_list")) {
			List<Object> rows = new ArrayList<Object>();
			for (String[] row : store.countries) {
				rows.add(Arrays.asList(row));
			}
			return ok(Json.obj("countries", rows));
		} else if (name.equals("get_business_type")) {
			List<Object> rows = new ArrayList<Object>();
			for (String[] row : store.businessTypes) {
				rows.add(Json.obj("id", row[0], "name", row[1]));
			}
			return ok(Json.obj("business_types", rows));
		} else if (name.equals("get-user-profile")) {
			return ok(store.profile(caller));
		} else if (name.equals("update_user_profile")) {
			return updateProfile(f, caller);
		} else if (name.equals("get-owner-settings")) {
			return ok(caller.settings);
		} else if (name.equals("update_owner_settings")) {
			return updateSettings(f, caller);
		} else if (name.equals("get-cuisine-type")) {
			return cuisines(params[0]);
		} else if (name.equals("add-cuisine-type")) {
			return addCuisine(f, caller);
		} else if (name.equals("edit_cuisine_type")) {
			return editCuisine(f, caller);
		} else if (name.equals("delete_cuisine_type")) {
			Store.Cuisine cuisine = cuisineOf(caller, f.get("cuisine_type_id"));
			if (cuisine == null) {
				return error(404, "not your cuisine");
			}
			caller.cuisines.remove(cuisine);
			return ok(Json.obj());
		} else if (name.equals("add-menu-item") || name.equals("edit_menu_item")) {
			return saveMenuItem(f, caller, name.equals("add-menu-item"));
		} else if (name.equals("delete_menu_item")) {
			return deleteMenuItem(f, caller);
		} else if (name.equals("get-owner-menu-items") || name.equals("get-menu-items")) {
			return menu(params[0], params[1]);
		} else if (name.equals("get-nearby-trucks-info")) {
			return nearby(f);
		} else if (name.equals("search_trucks")) {
			return search(f);
		} else if (name.equals("get_favorite_trucks")) {
			return ok(Json.obj("favorite_trucks", favouriteList(caller)));
		} else if (name.equals("add_to_favorite")) {
			Store.User owner = store.owner(f.get("truck_id"));
			if (owner == null) {
				return error(404, "no such truck");
			}
			caller.favourites.add(owner.id);
			return ok(Json.obj("favorite_trucks", favouriteList(caller)));
		} else if (name.equals("remove_from_favorite")) {
			caller.favourites.remove(Store.parseId(f.get("truck_id")));
			return caller.favourites.isEmpty() ? noContent()
					: ok(Json.obj("favorite_trucks", favouriteList(caller)));
		} else if (name.equals("send-message")) {
			return sendMessage(f, caller);
		} else if (name.equals("get-inbox-message") || name.equals("get-outbox-message")) {
			return mailbox(f, caller, name.equals("get-inbox-message"));
		} else {
			return markAsRead(params[0], caller);
		}
	}

	// ----- accounts

	private Reply login(Fields f) {
		Store.User user = store.userByEmail(f.get("email"));
		if (user == null || !user.password.equals(f.get("password")) || !user.type.equals(f.get("user_type_id").trim())) {
			return error(401, "wrong email, password or user type");
		}
		if (f.has("parse_objectId")) {
			user.parseObjectId = f.get("parse_objectId");
		}
		Map<String, Object> out = Json.obj("user_id", String.valueOf(user.id), "user_type_id", user.type,
				"name", user.get("name"), "truck_name", user.get("truck_name"), "email", user.get("email"),
				"contact", user.get("contact"), "address", user.get("address"), "api_key", store.issueKey(user),
				"latitude", user.get("latitude"), "longitude", user.get("longitude"),
				"verified_flag", user.verifiedFlag, "currency_symbol", "$",
				"country_calling_code", user.get("country_calling_code"),
				"country_short_code", user.get("country_short_code"),
				"country_name", store.countryName(user.get("country_short_code")), "in_app_purchase_flag", "0");
		return ok(out);
	}

	private Reply register(Fields f, String type) {
		String email = f.get("email").trim();
		if (email.isEmpty() || f.get("password").isEmpty()) {
			return error(400, "email and password are required");
		}
		if (store.userByEmail(email) != null) {
			return error(409, "email already registered");
		}
		Store.User user = store.newUser(type);
		user.password = f.get("password");
		user.fields.put("name", f.get("full_name"));
		user.fields.put("truck_name", type.equals("2") ? f.get("food_truck_name") : "");
		user.fields.put("email", email);
		user.fields.put("contact", f.get("contact"));
		user.fields.put("address", f.get("address"));
		user.fields.put("latitude", Store.number(f.get("latitude")) == null ? "0.0" : f.get("latitude").trim());
		user.fields.put("longitude", Store.number(f.get("longitude")) == null ? "0.0" : f.get("longitude").trim());
		for (String field : new String[] { "website", "twitter", "facebook", "instagram", "business_type_id",
				"country_calling_code", "country_short_code" }) {
			user.fields.put(field, f.get(field));
		}
		user.parseObjectId = f.get("parse_objectId");
		user.verificationCode = store.issueCode(user);
		String key = store.issueKey(user);
		return reply(201, Json.obj("api_key", key, "user_id", String.valueOf(user.id), "currency_symbol", "$"));
	}

	private Reply verification(Fields f, Store.User caller) {
		if (caller.verificationCode == null || !caller.verificationCode.equals(f.get("verification_code").trim())) {
			return error(400, "wrong verification code");
		}
		caller.verificationCode = null;
		caller.verifiedFlag = 1;
		return ok(Json.obj("verified_flag", 1));
	}

	private Reply forgotPassword(Fields f) {
		Store.User user = store.userByEmail(f.get("email"));
		if (user == null || !user.type.equals(f.get("user_type_id").trim())) {
			return error(404, "no such account");
		}
		user.resetCode = store.issueCode(user);
		return ok(Json.obj());
	}

	private Reply resetPassword(Fields f) {
		Store.User user = store.userByEmail(f.get("email"));
		if (user == null || user.resetCode == null || !user.resetCode.equals(f.get("reset_code").trim())) {
			return error(400, "wrong reset code");
		}
		if (f.get("password").isEmpty()) {
			return error(400, "password is required");
		}
		user.password = f.get("password");
		user.resetCode = null;
		return ok(Json.obj());
	}

	private Reply updateLocation(Fields f, Store.User caller) {
		if (Store.number(f.get("latitude")) == null || Store.number(f.get("longitude")) == null) {
			return error(400, "latitude and longitude must be numbers");
		}
		caller.fields.put("latitude", f.get("latitude").trim());
		caller.fields.put("longitude", f.get("longitude").trim());
		return ok(Json.obj());
	}

	// ----- profile and settings

	private Reply updateProfile(Fields f, Store.User caller) {
		for (String[] field : PROFILE_FIELDS) {
			if (f.has(field[0]) && !(field[1].equals("truck_name") && !caller.isOwner())) {
				caller.fields.put(field[1], f.get(field[0]));
			}
		}
		for (String field : new String[] { "latitude", "longitude" }) {
			if (Store.number(f.get(field)) != null) {
				caller.fields.put(field, f.get(field).trim());
			}
		}
		return ok(store.profile(caller));
	}

	private Reply updateSettings(Fields f, Store.User caller) {
		Map<String, String> settings = Store.defaultSettings();
		for (Map.Entry<String, String> e : settings.entrySet()) {
			String value = f.get(e.getKey()).trim();
			if (e.getKey().endsWith("_flag")) {
				if (!value.equals("0") && !value.equals("1")) {
					return error(400, e.getKey() + " must be 0 or 1");
				}
			} else {
				value = Store.padTime(value);
				if (value == null) {
					return error(400, e.getKey() + " must be H:mm:ss");
				}
			}
			e.setValue(value);
		}
		caller.settings.putAll(settings);
		return ok(caller.settings);
	}

	// ----- cuisines and menu items

	private Reply cuisines(String ownerId) {
		Store.User owner = store.owner(ownerId);
		if (owner == null || owner.cuisines.isEmpty()) {
			return noContent();
		}
		List<Object> rows = new ArrayList<Object>();
		for (Store.Cuisine c : owner.cuisines) {
			rows.add(Json.obj("cuisine_type_id", String.valueOf(c.id), "cuisine_type_name", c.name));
		}
		return ok(Json.obj("cuisine_type", rows));
	}

	private Store.Cuisine cuisineOf(Store.User caller, String idText) {
		int id = Store.parseId(idText);
		for (Store.Cuisine c : caller.cuisines) {
			if (c.id == id) {
				return c;
			}
		}
		return null;
	}

	private boolean cuisineNameTaken(Store.User caller, String name, Store.Cuisine except) {
		for (Store.Cuisine c : caller.cuisines) {
			if (c != except && c.name.equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}

	private Reply addCuisine(Fields f, Store.User caller) {
		String name = f.get("cuisine_name").trim();
		if (name.isEmpty()) {
			return error(400, "cuisine_name is required");
		}
		if (cuisineNameTaken(caller, name, null)) {
			return error(409, "cuisine already exists");
		}
		return reply(201, Json.obj("cuisine_type_id", String.valueOf(store.newCuisine(caller, name).id)));
	}

	private Reply editCuisine(Fields f, Store.User caller) {
		String name = f.get("cuisine_type_name").trim();
		if (name.isEmpty()) {
			return error(400, "cuisine_type_name is required");
		}
		Store.Cuisine cuisine = cuisineOf(caller, f.get("cuisine_type_id"));
		if (cuisine == null) {
			return error(404, "not your cuisine");
		}
		if (cuisineNameTaken(caller, name, cuisine)) {
			return error(409, "cuisine already exists");
		}
		cuisine.name = name;
		return ok(Json.obj());
	}

	private Store.MenuItem itemOf(Store.User caller, String idText) {
		int id = Store.parseId(idText);
		for (Store.MenuItem item : caller.menuItems) {
			if (item.id == id) {
				return item;
			}
		}
		return null;
	}

	/** add-menu-item (201 {"id"}) and edit_menu_item (200 {}). */
	private Reply saveMenuItem(Fields f, Store.User caller, boolean add) {
		String name = f.get("menu_item_name").trim();
		String price = f.get("menu_price").trim();
		String[] flags = { f.get("breakfast").trim(), f.get("lunch").trim(), f.get("dinner").trim() };
		if (name.isEmpty() || price.isEmpty()) {
			return error(400, "menu_item_name and menu_price are required");
		}
		for (String flag : flags) {
			if (!flag.equals("0") && !flag.equals("1")) {
				return error(400, "breakfast, lunch and dinner must be 0 or 1");
			}
		}
		if (!Arrays.asList(flags).contains("1")) {
			return error(400, "an item needs at least one meal");
		}
		Store.MenuItem item = null;
		if (!add) {
			item = itemOf(caller, f.get("menu_item_id"));
			if (item == null) {
				return error(404, "not your menu item");
			}
		}
		for (Store.MenuItem other : caller.menuItems) {
			if (other != item && other.name.equalsIgnoreCase(name)) {
				return error(409, "menu item already exists");
			}
		}
		if (add) {
			item = store.newMenuItem(caller);
		}
		item.name = name;
		item.price = price;
		item.flags = flags;
		return add ? reply(201, Json.obj("id", String.valueOf(item.id))) : ok(Json.obj());
	}

	private Reply deleteMenuItem(Fields f, Store.User caller) {
		Store.MenuItem item = itemOf(caller, f.get("menu_item_id"));
		if (item == null) {
			return error(404, "not your menu item");
		}
		int meal = Arrays.asList("breakfast", "lunch", "dinner").indexOf(f.get("field_name").trim());
		if (meal < 0) {
			return error(400, "field_name must be breakfast, lunch or dinner");
		}
		item.flags[meal] = "0";
		if (!Arrays.asList(item.flags).contains("1")) {
			caller.menuItems.remove(item);
		}
		return ok(Json.obj());
	}

	private Reply menu(String ownerId, String time) {
		if (!Store.isTime(time)) {
			return error(400, "time must be HH:mm:ss");
		}
		Store.User owner = store.owner(ownerId);
		if (owner == null || owner.menuItems.isEmpty()) {
			return noContent();
		}
		Map<String, String> s = owner.settings;
		Map<String, Object> available = Json.obj();
		for (String meal : Store.MEALS) {
			String m = meal.toLowerCase(Locale.ROOT);
			boolean open = s.get(m + "_availability_flag").equals("1") && Store.inWindow(owner, meal, time);
			available.put(m + "_available", open ? "1" : "0");
		}
		for (String meal : Store.MEALS) {
			String m = meal.toLowerCase(Locale.ROOT);
			available.put(m + "_start_time", s.get(m + "_start_time"));
			available.put(m + "_end_time", s.get(m + "_end_time"));
		}
		available.put("accept_mobile_order", s.get("receive_mobile_order_flag"));
		Map<String, Object> element = Json.obj("available", available);
		for (int i = 0; i < Store.MEALS.length; i++) {
			List<Object> rows = new ArrayList<Object>();
			for (Store.MenuItem item : owner.menuItems) {
				if (item.flags[i].equals("1")) {
					rows.add(Json.obj("id", String.valueOf(item.id), "name", item.name, "price", item.price,
							"currency_symbol", "$"));
				}
			}
			if (!rows.isEmpty()) {
				element.put(Store.MEALS[i], rows);
			}
		}
		return ok(Json.obj("menu_items", Collections.singletonList(element)));
	}

	// ----- map and favourites

	private Reply nearby(Fields f) {
		final Double lat = Store.number(f.get("current_latitude"));
		final Double lon = Store.number(f.get("current_longitude"));
		Double distance = Store.number(f.get("distance"));
		String time = f.get("current_time").trim();
		if (lat == null || lon == null || distance == null || !Store.isTime(time)) {
			return error(400, "current_latitude, current_longitude, distance and current_time are required");
		}
		List<Object[]> found = new ArrayList<Object[]>();
		for (Store.User owner : store.users) {
			if (owner.isOwner()) {
				double d = Store.distanceMiles(lat, lon, Store.number(owner.get("latitude")),
						Store.number(owner.get("longitude")));
				if (d <= distance) {
					found.add(new Object[] { d, owner });
				}
			}
		}
		if (found.isEmpty()) {
			return noContent();
		}
		Collections.sort(found, new Comparator<Object[]>() {
			public int compare(Object[] a, Object[] b) {
				return Double.compare((Double) a[0], (Double) b[0]);
			}
		});
		List<Object> rows = new ArrayList<Object>();
		for (Object[] hit : found) {
			Map<String, Object> row = truckRow((Store.User) hit[1], time);
			row.put("distance", String.format(Locale.US, "%.2f", (Double) hit[0]));
			rows.add(row);
		}
		return ok(Json.obj("trucks_info", rows));
	}

	private Reply search(Fields f) {
		String needle = f.get("search_string").trim().toLowerCase(Locale.ROOT);
		List<Object> rows = new ArrayList<Object>();
		for (Store.User owner : store.users) {
			if (owner.isOwner() && (owner.get("truck_name").toLowerCase(Locale.ROOT).contains(needle)
					|| owner.get("address").toLowerCase(Locale.ROOT).contains(needle))) {
				rows.add(truckRow(owner, f.get("current_time").trim()));
			}
		}
		return rows.isEmpty() ? noContent() : ok(Json.obj("trucks_info", rows));
	}

	private Map<String, Object> truckRow(Store.User owner, String time) {
		return Json.obj("food_truck_name", owner.get("truck_name"), "meal_category", Store.mealCategory(owner, time),
				"owner_id", String.valueOf(owner.id), "latitude", owner.get("latitude"),
				"longitude", owner.get("longitude"));
	}

	private List<Object> favouriteList(Store.User caller) {
		String now = new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date());
		List<Object> rows = new ArrayList<Object>();
		for (Integer id : caller.favourites) {
			Store.User owner = store.owner(String.valueOf(id));
			if (owner != null) {
				rows.add(Json.obj("truck_id", owner.id, "meal_category", Store.mealCategory(owner, now),
						"latitude", Store.number(owner.get("latitude")), "longitude", Store.number(owner.get("longitude")),
						"truck_name", owner.get("truck_name")));
			}
		}
		return rows;
	}

	// ----- messages

	private Reply sendMessage(Fields f, Store.User caller) {
		String type = f.get("msg_type_id").trim();
		String text = f.get("message");
		if (!type.equals("1") && !type.equals("2")) {
			return error(400, "msg_type_id must be 1 or 2");
		}
		if (text.trim().isEmpty()) {
			return error(400, "message is required");
		}
		List<String[]> items = null;
		if (type.equals("1")) {
			items = new ArrayList<String[]>();
			for (String entry : text.split(",", -1)) {
				String[] parts = entry.split("\\|", -1);
				if (parts.length != 3) {
					return error(400, "an order entry must be name|qty|price");
				}
				items.add(parts);
			}
		}
		Store.User to = store.userById(f.get("send_to"));
		if (to == null) {
			return error(404, "no such recipient");
		}
		Store.Message message = store.newMessage();
		message.from = caller;
		message.to = to;
		message.type = type;
		message.text = text;
		message.items = items;
		message.totalPrice = type.equals("1") ? f.get("total_price") : null;
		String sender = caller.isOwner() ? caller.get("truck_name") : caller.get("name");
		message.subject = (type.equals("1") ? "Order from " : "Message from ") + sender;
		message.sentAt = System.currentTimeMillis();
		return ok(Json.obj("msg_id", String.valueOf(message.id)));
	}

	/** Ids of the unread messages to the user, ascending. */
	private List<Integer> unreadIds(Store.User user) {
		List<Integer> ids = new ArrayList<Integer>();
		for (Store.Message m : store.messages) {
			if (m.to == user && m.unread) {
				ids.add(m.id);
			}
		}
		return ids;
	}

	private Reply mailbox(Fields f, Store.User caller, boolean inbox) {
		int page = Store.parseId(f.get("page_no"));
		if (page < 0) {
			return error(400, "page_no must be a positive integer");
		}
		List<Store.Message> box = new ArrayList<Store.Message>();
		for (int i = store.messages.size() - 1; i >= 0; i--) {
			Store.Message m = store.messages.get(i);
			if ((inbox ? m.to : m.from) == caller) {
				box.add(m);
			}
		}
		int from = (page - 1) * PAGE_SIZE;
		if (from >= box.size()) {
			return noContent();
		}
		SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.ENGLISH);
		format.setTimeZone(TimeZone.getTimeZone(f.get("time_zone").trim()));
		List<Object> rows = new ArrayList<Object>();
		for (Store.Message m : box.subList(from, Math.min(from + PAGE_SIZE, box.size()))) {
			Map<String, Object> row = Json.obj("msg_id", String.valueOf(m.id), "msg_type_id", m.type,
					"subject", m.subject, "date", format.format(new Date(m.sentAt)));
			row.put(inbox ? "sender_id" : "receiver_id", String.valueOf(inbox ? m.from.id : m.to.id));
			if (m.items == null) {
				row.put("content", m.text);
			} else {
				List<Object> content = new ArrayList<Object>();
				for (String[] item : m.items) {
					content.add(Json.obj("item_name", item[0], "item_qty", item[1], "item_price", item[2]));
				}
				row.put("content", content);
				row.put("total_price", m.totalPrice);
			}
			rows.add(row);
		}
		Map<String, Object> out = Json.obj();
		if (inbox) {
			StringBuilder unread = new StringBuilder();
			for (Integer id : unreadIds(caller)) {
				unread.append(id).append(',');
			}
			out.put("unread_messages", unread.toString());
		}
		out.put("next_page", String.valueOf(box.size() > from + PAGE_SIZE));
		out.put("messages", rows);
		return ok(out);
	}

	private Reply markAsRead(String idText, Store.User caller) {
		int id = Store.parseId(idText);
		for (Store.Message m : store.messages) {
			if (m.id == id && m.to == caller) {
				m.unread = false;
				return ok(Json.obj());
			}
		}
		return error(404, "no such message to you");
	}

	// ----- replies

	static Reply reply(int status, Object json) {
		return new Reply(status, "application/json; charset=UTF-8", Json.write(json).getBytes(StandardCharsets.UTF_8));
	}

	static Reply ok(Object json) {
		return reply(200, json);
	}

	static Reply error(int status, String text) {
		return reply(status, Json.obj("error", text));
	}

	static Reply noContent() {
		return new Reply(204, null, null);
	}

	/** The form fields; an absent field reads as "". */
	private static final class Fields {
		private final Map<String, String> form;

		Fields(Map<String, String> form) {
			this.form = form;
		}

		String get(String name) {
			String value = form.get(name);
			return value == null ? "" : value;
		}

		boolean has(String name) {
			return form.containsKey(name);
		}
	}
}
