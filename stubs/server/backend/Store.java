package backend;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in server's in-memory state: users with their keys and codes,
 * owner settings, cuisines and menu items, favourites and messages, plus the
 * reference lists read from reference.txt. Not thread safe by itself: callers
 * hold the store's monitor (synchronized (store)).
 */
final class Store {

	static final String[] MEALS = { "Breakfast", "Lunch", "Dinner" };
	static final String END_OF_DAY = "23:59:59";
	static final double EARTH_RADIUS_MILES = 3958.8;

	private static final Pattern TIME = Pattern.compile("([01][0-9]|2[0-3]):[0-5][0-9]:[0-5][0-9]");
	private static final Pattern LOOSE_TIME = Pattern.compile("([0-9]{1,2}):([0-5][0-9]):([0-5][0-9])");
	private static final Pattern DECIMAL = Pattern.compile("[-+]?([0-9]+(\\.[0-9]*)?|\\.[0-9]+)([eE][-+]?[0-9]+)?");

	/** A registered user; owners ("2") use settings, cuisines and menuItems, seekers ("1") favourites. */
	static final class User {
		int id;
		String type;
		String password;
		/** name, truck_name, email, contact, address, latitude, longitude, website, twitter, facebook,
		 * instagram, business_type_id, country_calling_code, country_short_code: the profile's order. */
		final Map<String, String> fields = new LinkedHashMap<String, String>();
		String parseObjectId = "";
		int verifiedFlag;
		String verificationCode;
		String resetCode;
		final Map<String, String> settings = defaultSettings();
		final List<Cuisine> cuisines = new ArrayList<Cuisine>();
		final List<MenuItem> menuItems = new ArrayList<MenuItem>();
		final Set<Integer> favourites = new LinkedHashSet<Integer>();

		String get(String field) {
			String value = fields.get(field);
			return value == null ? "" : value;
		}

		boolean isOwner() {
			return "2".equals(type);
		}
	}

	static final class Cuisine {
		int id;
		String name;
	}

	static final class MenuItem {
		int id;
		String name;
		String price;
		/** "1" or "0" for Breakfast, Lunch and Dinner, in the order of MEALS. */
		String[] flags = new String[3];
	}

	static final class Message {
		int id;
		User from;
		User to;
		String type;
		String text;
		/** For an order: {item_name, item_qty, item_price} per entry. */
		List<String[]> items;
		String totalPrice;
		String subject;
		long sentAt;
		boolean unread = true;
	}

	final List<User> users = new ArrayList<User>();
	final Map<String, User> keys = new LinkedHashMap<String, User>();
	final List<Message> messages = new ArrayList<Message>();
	/** Rows of [name, calling code, short code]. */
	final List<String[]> countries = new ArrayList<String[]>();
	/** Rows of [id, name]. */
	final List<String[]> businessTypes = new ArrayList<String[]>();
	private final SecureRandom random = new SecureRandom();
	private int nextUserId;
	private int nextCuisineId;
	private int nextItemId;
	private int nextMessageId;

	Store() {
		loadReference();
		clear();
	}

	/** Forgets every user, key and message; ids start again at 1, user ids at 2. */
	void clear() {
		users.clear();
		keys.clear();
		messages.clear();
		// The app reads a stored user id of "1" as a logged-in seeker, so no user gets id 1.
		nextUserId = 2;
		nextCuisineId = 1;
		nextItemId = 1;
		nextMessageId = 1;
	}

	private void loadReference() {
		InputStream in = StandInServer.class.getResourceAsStream("reference.txt");
		if (in == null) {
			throw new IllegalStateException("backend/reference.txt is not on the class path (put stubs/server on it)");
		}
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				String[] parts = line.split("\\|", -1);
				if (parts[0].equals("country") && parts.length == 4) {
					countries.add(new String[] { parts[1], parts[2], parts[3] });
				} else if (parts[0].equals("business") && parts.length == 3) {
					businessTypes.add(new String[] { parts[1], parts[2] });
				}
			}
			reader.close();
		} catch (IOException e) {
			throw new IllegalStateException("cannot read backend/reference.txt", e);
		}
	}

	// ----- users, keys and codes

	User newUser(String type) {
		User user = new User();
		user.id = nextUserId++;
		user.type = type;
		users.add(user);
		return user;
	}

	User userByEmail(String email) {
		if (email == null) {
			return null;
		}
		for (User user : users) {
			if (user.get("email").equalsIgnoreCase(email.trim())) {
				return user;
			}
		}
		return null;
	}

	User userById(String idText) {
		int id = parseId(idText);
		for (User user : users) {
			if (user.id == id) {
				return user;
			}
		}
		return null;
	}

	/** The owner with that user_id, or null. */
	User owner(String idText) {
		User user = userById(idText);
		return user != null && user.isOwner() ? user : null;
	}

	String issueKey(User user) {
		byte[] bytes = new byte[20];
		random.nextBytes(bytes);
		StringBuilder key = new StringBuilder();
		for (byte b : bytes) {
			key.append(String.format("%02x", b & 0xff));
		}
		keys.put(key.toString(), user);
		return key.toString();
	}

	/** A new 6-digit code, "sent" by printing it on the console. */
	String issueCode(User user) {
		String code = String.format("%06d", random.nextInt(1000000));
		System.out.println("code for " + user.get("email") + ": " + code);
		return code;
	}

	Message newMessage() {
		Message message = new Message();
		message.id = nextMessageId++;
		messages.add(message);
		return message;
	}

	Cuisine newCuisine(User owner, String name) {
		Cuisine cuisine = new Cuisine();
		cuisine.id = nextCuisineId++;
		cuisine.name = name;
		owner.cuisines.add(cuisine);
		return cuisine;
	}

	MenuItem newMenuItem(User owner) {
		MenuItem item = new MenuItem();
		item.id = nextItemId++;
		owner.menuItems.add(item);
		return item;
	}

	// ----- computed views

	String countryName(String shortCode) {
		for (String[] row : countries) {
			if (row[2].equalsIgnoreCase(shortCode)) {
				return row[0];
			}
		}
		return "";
	}

	/** The api.md #12 profile: every key present, every value a string. */
	Map<String, Object> profile(User user) {
		Map<String, Object> map = Json.obj("user_id", String.valueOf(user.id), "user_type_id", user.type);
		for (String field : new String[] { "name", "truck_name", "email", "contact", "address", "latitude",
				"longitude", "website", "twitter", "facebook", "instagram", "business_type_id",
				"country_calling_code", "country_short_code" }) {
			map.put(field, user.get(field));
		}
		map.put("country_name", countryName(user.get("country_short_code")));
		return map;
	}

	static Map<String, String> defaultSettings() {
		Map<String, String> s = new LinkedHashMap<String, String>();
		s.put("breakfast_availability_flag", "1");
		s.put("breakfast_start_time", "07:00:00");
		s.put("breakfast_end_time", "11:00:00");
		s.put("lunch_availability_flag", "1");
		s.put("lunch_start_time", "11:00:00");
		s.put("lunch_end_time", "15:00:00");
		s.put("dinner_availability_flag", "1");
		s.put("dinner_start_time", "17:00:00");
		s.put("dinner_end_time", "22:00:00");
		s.put("service_availability_flag", "1");
		s.put("availability_alert_flag", "1");
		s.put("receive_mobile_order_flag", "1");
		return s;
	}

	/** Whether the owner's window for the meal (e.g. "Lunch") contains the "HH:mm:ss" time. */
	static boolean inWindow(User owner, String meal, String time) {
		String start = owner.settings.get(meal.toLowerCase(Locale.ROOT) + "_start_time");
		String end = owner.settings.get(meal.toLowerCase(Locale.ROOT) + "_end_time");
		return start.compareTo(time) <= 0 && (time.compareTo(end) < 0 || end.equals(END_OF_DAY));
	}

	/** "Breakfast", "Lunch" or "Dinner" for the first window containing the time, else "". */
	static String mealCategory(User owner, String time) {
		if (!isTime(time)) {
			return "";
		}
		for (String meal : MEALS) {
			if (inWindow(owner, meal, time)) {
				return meal;
			}
		}
		return "";
	}

	// ----- small parsers and maths

	/** Strict "HH:mm:ss". */
	static boolean isTime(String text) {
		return text != null && TIME.matcher(text).matches();
	}

	/** "H:mm:ss" or "HH:mm:ss" zero-padded to "HH:mm:ss", or null when malformed. */
	static String padTime(String text) {
		Matcher m = LOOSE_TIME.matcher(text == null ? "" : text.trim());
		if (!m.matches() || Integer.parseInt(m.group(1)) > 23) {
			return null;
		}
		return String.format("%02d:%s:%s", Integer.parseInt(m.group(1)), m.group(2), m.group(3));
	}

	/** A plain decimal number, or null (no NaN, Infinity, hex or type suffixes). */
	static Double number(String text) {
		if (text == null || !DECIMAL.matcher(text.trim()).matches()) {
			return null;
		}
		double value = Double.parseDouble(text.trim());
		return Double.isInfinite(value) ? null : Double.valueOf(value);
	}

	/** A positive integer id, or -1. */
	static int parseId(String text) {
		if (text == null || !text.trim().matches("[0-9]{1,9}")) {
			return -1;
		}
		int id = Integer.parseInt(text.trim());
		return id > 0 ? id : -1;
	}

	/** Great-circle (haversine) distance in miles. */
	static double distanceMiles(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * EARTH_RADIUS_MILES * Math.asin(Math.min(1.0, Math.sqrt(a)));
	}
}
