/*
 * Stand-in for the app's API server https://api.carapp.example/, a JDK-only program of its own, run by the
 * source launcher: java stubs/server/ApiServer.java <keystore.p12> <password> (key alias "api").
 * HTTPS on 127.0.0.1:443; the client finds it through stubs/server/hosts and trusts the same PKCS12 file.
 * Users, codes, cars, cards and move-car requests live in memory; the tables below stand for the service's
 * data. A text message (SMS) is a line on stdout.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ApiServer {
	static final String BASE = "https://api.carapp.example/";
	/**
	 * Image links point back at this server, which draws them on demand under /img/.
	 */
	static final String IMG = BASE + "img/";
	static final String WEB = "https://api.carservice.example/";

	// error codes, as the client's ReturnError names them
	static final int OK = 0, ER_invalid_phone_number = 10001, ER_phone_number_already_exists = 10003,
			ER_invalid_password = 10102, ER_Verification_code_error = 10105, ER_user_does_not_exist = 10201,
			ER_invalid_id = 10301, ER_this_id_has_been_bound = 10302, ER_invalid_user = 10303,
			ER_invalid_user2 = 10401;

	// city, weather, temperature (°C)
	static final String[][] CITIES = { { "北京", "晴", "6" }, { "上海", "多云", "15" }, { "福州", "小雨", "21" },
			{ "厦门", "晴", "23" }, { "广州", "阵雨", "26" }, { "深圳", "多云", "27" }, { "杭州", "阴", "14" },
			{ "南京", "大雨", "10" } };
	// shop_id, name, address, tel, latitude, longitude, beacon major, minor ("" = no beacon)
	static final String[][] SHOPS = {
			{ "1", "福州鼓楼汽车服务中心", "鼓楼区五四路88号", "0591-87654321", "26.0870", "119.3000", "10001", "1" },
			{ "2", "福州台江洗车美容店", "台江区工业路66号", "0591-83334444", "26.0600", "119.2960", "", "" },
			{ "3", "厦门思明汽车养护", "思明区湖滨南路200号", "0592-5556666", "24.4800", "118.0900", "10001", "2" },
			{ "4", "厦门湖里快修店", "湖里区嘉禾路300号", "0592-5201314", "24.5100", "118.1200", "", "" },
			{ "5", "北京朝阳汽车服务站", "朝阳区建国路100号", "010-65001234", "39.9080", "116.4600", "10002", "1" },
			{ "6", "北京海淀轮胎专营", "海淀区中关村大街1号", "010-62005678", "39.9830", "116.3160", "", "" } };
	// brand_id, initial, name, series group, series names
	static final String[][] BRANDS = { { "1", "A", "奥迪", "一汽奥迪", "A4L", "Q5L" },
			{ "2", "B", "宝马", "华晨宝马", "3系", "X5" }, { "3", "D", "大众", "上汽大众", "帕萨特", "途观L" },
			{ "4", "F", "丰田", "广汽丰田", "凯美瑞", "汉兰达" }, { "5", "J", "Jeep", "广汽菲克Jeep", "自由光", "牧马人" },
			{ "6", "M", "MINI", "MINI", "MINI COOPER", "MINI COUNTRYMAN" },
			{ "7", "B", "比亚迪", "比亚迪", "汉", "宋PLUS" }, { "8", "A", "阿尔法·罗密欧", "阿尔法·罗密欧", "Giulia", "Stelvio" } };
	/**
	 * Model year and name suffix; each series gets one model per row, which gives model_id endings
	 * 01 and 02.
	 */
	static final String[][] MODELS = { { "2023", "2023款 舒适型" }, { "2024", "2024款 豪华型" } };
	/**
	 * Icon key (used in the image name icon_<key>.png), button title, and page under WEB that gets
	 * ?u=<user_id> appended.
	 */
	static final String[][] BUTTONS = { { "wy", "维养记录", "wy.php" }, { "nc", "挪车记录", "nc.php" },
			{ "jiuyuan", "道路救援", "jiuyuan.php" }, { "youjia", "今日油价", "youjia.php" },
			{ "kajuan", "我的卡卷", "mycard.php" }, { "yuyue", "服务预约", "binding.php" } };
	// plate letters by province, "ABCDEF" for the others; 港 and 澳 plates carry none
	static final Map<String, String> LETTERS = Map.of("闽", "ABCDEFGHJK", "京", "ABCDEFGHJKLMNPQY", "港", "", "澳", "");

	// posted fields; a missing one reads as ""
	static class Form extends HashMap<String, String> {
		/**
		 * A missing field reads as "", so handlers can call equals, matches or isEmpty without
		 * null checks; containsKey still tells a missing field from an empty one.
		 */
		public String get(Object key) {
			return getOrDefault(key, "");
		}
	}

	static class User {
		String id, password, randomNum;
	}

	static class Car {
		String cardid;
		Form form; // model_id, buy_year, buy_month, chepaihao, chejiahao, fadongji as posted
		/**
		 * Set to the day of binding or modifying; nianshen counts the days since this date.
		 */
		LocalDate serviced;
	}

	static final SecureRandom RND = new SecureRandom();
	/**
	 * Both maps hold the same User objects: login and register look users up by tel, while geticon
	 * and binding look them up by id.
	 */
	static final Map<String, User> usersByTel = new HashMap<>(), usersById = new HashMap<>();
	static final Map<String, String> codes = new HashMap<>(); // tel -> code
	static final Map<String, String> cards = new HashMap<>(); // cardid -> owner user_id, "" when free
	static final Map<String, Car> cars = new HashMap<>(); // user_id -> car
	static final Set<String> reminds = new HashSet<>(); // user_ids with a waiting move-car request
	static final Map<String, byte[]> images = new HashMap<>();
	/**
	 * Registered users are numbered from 1001 upward; the seed user takes 1000 directly without
	 * touching this counter.
	 */
	static int nextUserId = 1001;

	public static void main(String[] args) throws Exception {
		System.setProperty("java.awt.headless", "true");
		seed();
		// args[1] unlocks both the PKCS12 store and its key, so the store and the key must share
		// one password.
		char[] pass = args[1].toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(args[0])) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ssl = SSLContext.getInstance("TLS");
		// With only key managers, the server shows its certificate and asks nothing of clients;
		// null selects the default trust and randomness.
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer server;
		try {
			// If the port is already held, main returns without serving. TestSupport.waitForServer
			// only checks that something accepts connections on 443, so it then talks to whatever
			// holds the port.
			server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		} catch (BindException e) {
			System.out.println("ApiServer: 127.0.0.1:443 is taken (" + e.getMessage() + "), not starting");
			return;
		}
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		// Every path reaches handle, and handle is synchronized, so requests run one at a time
		// over the shared static maps.
		server.createContext("/", ApiServer::handle);
		server.start();
		// it ends with the Maven run that started it, however that run ends
		ProcessHandle.current().parent().ifPresent(p -> p.onExit().thenRun(() -> System.exit(0)));
		System.out.println("ApiServer ready on " + BASE + " (127.0.0.1:443)");
	}

	// a seed user (tel 13900000001, password 123456, user_id 1000) whose car is bound to card NC100001
	static void seed() {
		// Cards NC100001 to NC100006 exist, and all start free ("").
		for (int i = 1; i <= 6; i++)
			cards.put("NC10000" + i, "");
		User u = addUser("1000", "13900000001", "123456");
		Car car = new Car();
		car.cardid = "NC100001";
		car.form = new Form();
		parseForm("model_id=1101&buy_year=2020&buy_month=3&chepaihao=闽A12345&chejiahao=LFV2A21K8E3123456"
				+ "&fadongji=CUH123456", car.form);
		// Set thirty days back, so nianshen reports 30 days since the last service for the seed
		// user.
		car.serviced = LocalDate.now().minusDays(30);
		cars.put(u.id, car);
		cards.put(car.cardid, u.id);
	}

	/**
	 * Builds a route key from the path, the first query key and the action field, then answers 404
	 * for unknown routes and 500 with an empty body on any exception.
	 */
	static synchronized void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath(), query = ex.getRequestURI().getRawQuery();
			if (path.startsWith("/img/") && path.endsWith(".png")) {
				// Strips "/img/" (5 characters) and ".png" (4 characters), so "/img/shop1.png"
				// gives "shop1"; names outside the pattern fall through to routing and get a 404.
				String name = path.substring(5, path.length() - 4);
				if (name.matches("[A-Za-z0-9_-]+")) {
					// Each image is drawn once and cached by name, so repeated requests get the
					// same bytes.
					reply(ex, 200, "image/png", images.computeIfAbsent(name, ApiServer::png));
					return;
				}
			}
			Form p = new Form();
			parseForm(query, p);
			// The first query key is taken raw, before decoding. For example,
			// "user&action=login&access_token=…" gives "user", and the route becomes
			// "/?user&login".
			String first = query == null ? "" : query.split("&")[0].split("=")[0];
			// Body fields are parsed after the query, so a body field overwrites a query field of
			// the same name; an action sent only in the body still routes.
			parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
			String route = path + "?" + first + (p.containsKey("action") ? "&" + p.get("action") : "");
			String json = route(route, p);
			if (json == null)
				reply(ex, 404, "text/plain; charset=utf-8", "not found\n".getBytes(StandardCharsets.UTF_8));
			else
				reply(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			try {
				reply(ex, 500, "text/plain", new byte[0]);
			} catch (Exception ignored) {
				// If the error reply itself fails, closing the exchange at least releases the
				// connection.
				ex.close();
			}
		}
	}

	/**
	 * Only exact keys match, so the path must be exactly "/", "/debug.php" or "/nc.php", and any
	 * other action gives null, which handle turns into a 404.
	 */
	static String route(String route, Form p) {
		String uid = p.get("user_id");
		switch (route) {
		case "/?user&get_verification_code": return sendCode(p.get("tel"));
		case "/?user&register": return register(p);
		case "/?user&login": return login(p);
		case "/?user&nianshen": return nianshen(uid);
		case "/debug.php?user&geticon": return geticon(uid, p.get("salt"));
		case "/?weather": return weather(p.get("city"));
		case "/?nearby": return nearby(p.get("coordinate_x"), p.get("coordinate_y"));
		case "/?shop": return shop(p.get("major"), p.get("minor"));
		case "/?mycar&get_brand": return brands();
		case "/?mycar&get_series": return series(p.get("brand_id"));
		case "/?mycar&get_model": return models(p.get("series_id"));
		case "/?mycar&get_letter": return letters(p.get("province"));
		case "/?mycar&binding": return binding(p);
		case "/?mycar&modify_car": return modifyCar(p);
		// The answer is "1" once moveCar has recorded a request against this user's card; reading
		// it leaves the set unchanged.
		case "/?mycar&get_remind": return obj("remind", reminds.contains(uid) ? "1" : "0");
		case "/?mycar&move_car": return moveCar(p.get("cardid"));
		// The scan link carries only id and no action, so its route key is "/nc.php?id".
		case "/nc.php?id": return scan(p.get("id"));
		}
		return null;
	}

	static String sendCode(String tel) {
		// The number must be exactly 11 digits, with no spaces or country prefix.
		if (!tel.matches("\\d{11}"))
			return msg(ER_invalid_phone_number, "手机号码无效");
		// The first digit is 1 to 9 and 3 to 5 more digits follow, giving a 4- to 6-digit code
		// with no leading zero; a new request replaces the earlier code for that tel.
		String code = random("123456789", 1) + random("0123456789", 3 + RND.nextInt(3));
		codes.put(tel, code);
		// TestSupport.smsCode finds this line and takes the last code printed for the tel.
		System.out.println("SMS to " + tel + ": code " + code);
		return msg(OK, "验证码已发送");
	}

	static String register(Form p) {
		String tel = p.get("tel");
		// A duplicate tel is refused before the code is checked, so the pending code stays usable.
		if (usersByTel.containsKey(tel))
			return loginReply(ER_phone_number_already_exists, "手机号码已注册", null);
		String code = codes.get(tel);
		if (code == null || !code.equals(p.get("checkcode")))
			return loginReply(ER_Verification_code_error, "验证码错误", null);
		// The code is removed once it succeeds, so it works only once.
		codes.remove(tel);
		// Post-increment: the first registration gets 1001 and the next gets 1002.
		return loginReply(OK, "注册成功", addUser(String.valueOf(nextUserId++), tel, p.get("password")));
	}

	static String login(Form p) {
		User u = usersByTel.get(p.get("tel"));
		if (u == null)
			return loginReply(ER_user_does_not_exist, "用户不存在", null);
		if (!u.password.equals(p.get("password")))
			return loginReply(ER_invalid_password, "密码错误", null);
		return loginReply(OK, "登录成功", u);
	}

	static String loginReply(int error, String message, User u) {
		// Failures still carry random_num and user_id, as empty strings, so clients can read both
		// fields either way.
		return obj("error", error, "message", message, "random_num", u == null ? "" : u.randomNum,
				"user_id", u == null ? "" : u.id);
	}

	static User addUser(String id, String tel, String password) {
		User u = new User();
		u.id = id;
		u.password = password;
		// This is the per-user salt that geticon checks; its alphabet leaves out l, o, 0 and 1.
		u.randomNum = random("abcdefghijkmnpqrstuvwxyz23456789", 8);
		usersByTel.put(tel, u);
		usersById.put(id, u);
		return u;
	}

	static String nianshen(String uid) {
		Car car = cars.get(uid);
		if (car == null)
			return "[]";
		// num keeps only the digits and falls back to 1, and the result is clamped to 1–12, so
		// "3月" gives 3 and "15" gives 12.
		int month = Math.max(1, Math.min(12, num(car.form.get("buy_month"), 1)));
		LocalDate today = LocalDate.now(), next = LocalDate.of(today.getYear(), month, 1);
		// The next inspection is the 1st of the purchase month this year, or next year once that
		// day has passed; on the day itself the distance is 0.
		if (next.isBefore(today))
			next = next.plusYears(1);
		return "[" + obj("nianshen", "距年审" + ChronoUnit.DAYS.between(today, next) + "天", "fuwu",
				"距上次服务" + ChronoUnit.DAYS.between(car.serviced, today) + "天") + "]";
	}

	static String geticon(String uid, String salt) {
		User u = usersById.get(uid);
		List<String> items = new ArrayList<>();
		// An unknown user or a wrong salt gives an empty array rather than an error code.
		if (u != null && u.randomNum.equals(salt))
			for (String[] b : BUTTONS)
				items.add(obj("img", IMG + "icon_" + b[0] + ".png", "title", b[1], "url", WEB + b[2] + "?u=" + uid));
		return arr(items);
	}

	static String weather(String city) {
		// A trailing 市 is dropped, so "福州市" matches the table's 福州.
		if (city.endsWith("市"))
			city = city.substring(0, city.length() - 1);
		for (String[] c : CITIES)
			if (c[0].equals(city)) {
				// Any weather containing 雨 counts as rain, 晴 counts as sunny, and everything else
				// is cloudy; for example, 小雨 picks weather_rain.png and 不宜洗车.
				String kind = c[1].contains("雨") ? "rain" : c[1].equals("晴") ? "sunny" : "cloudy";
				return "[" + obj("result", "ok", "temperature", c[2], "weather", c[1], "bgimg", IMG + "weather_" + kind
						+ ".png", "xiche", c[1].contains("雨") ? "不宜洗车" : "适宜洗车") + "]";
			}
		return "[]";
	}

	static String nearby(String lat, String lon) {
		double la, lo;
		try {
			la = Double.parseDouble(lat);
			lo = Double.parseDouble(lon);
		} catch (NumberFormatException e) {
			return "[]";
		}
		// The rows are copied because List.of gives an immutable list, which sort would reject.
		List<String[]> shops = new ArrayList<>(List.of(SHOPS));
		shops.sort((a, b) -> Long.compare(metres(la, lo, a), metres(la, lo, b)));
		List<String> items = new ArrayList<>();
		// The five nearest of the six shops are kept, in order of distance, each with its
		// whole-metre distance.
		for (String[] s : shops.subList(0, Math.min(5, shops.size())))
			items.add(obj("shop_id", s[0], "img", IMG + "shop" + s[0] + ".png", "shop_name", s[1], "shop_url",
					WEB + "shop.php?id=" + s[0], "distance", String.valueOf(metres(la, lo, s))));
		return arr(items);
	}

	// haversine distance in whole metres from (la, lo) to a shop
	static long metres(double la, double lo, String[] s) {
		double la2 = Double.parseDouble(s[4]), lo2 = Double.parseDouble(s[5]);
		double dLa = Math.toRadians(la2 - la), dLo = Math.toRadians(lo2 - lo);
		double h = Math.pow(Math.sin(dLa / 2), 2)
				+ Math.cos(Math.toRadians(la)) * Math.cos(Math.toRadians(la2)) * Math.pow(Math.sin(dLo / 2), 2);
		// 6371000 is the mean Earth radius in metres.
		return Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
	}

	static String shop(String major, String minor) {
		for (String[] s : SHOPS)
			if (!s[6].isEmpty() && num(s[6], -1) == num(major, -2) && num(s[7], -1) == num(minor, -2))
				return "[" + obj("img", IMG + "shop" + s[0] + ".png", "shop_name", s[1], "shop_url",
						WEB + "shop.php?id=" + s[0], "address", s[2], "tel", s[3], "coordinate", s[4] + "," + s[5]) + "]";
		return "[]";
	}

	static String brands() {
		List<String> items = new ArrayList<>();
		for (String[] b : BRANDS)
			items.add(obj("brand_id", b[0], "brand_initial", b[1], "brand_name", b[2], "logo",
					IMG + "brand" + b[0] + ".png", "_id", Integer.parseInt(b[0]), "localLogoUrl", ""));
		return arr(items);
	}

	// series_id = brand_id * 10 + n, n = 1..2
	static String series(String brandId) {
		List<String> items = new ArrayList<>();
		for (String[] b : BRANDS)
			if (b[0].equals(brandId))
				for (int n = 1; n <= 2; n++)
					items.add(obj("series_id", b[0] + n, "series_name", b[3 + n], "series_group_name", b[3],
							"img", IMG + "series" + b[0] + n + ".png"));
		return arr(items);
	}

	// model_id = series_id * 100 + n, n = 1..2
	static String models(String seriesId) {
		List<String> items = new ArrayList<>();
		for (String[] b : BRANDS)
			for (int n = 1; n <= 2; n++)
				if ((b[0] + n).equals(seriesId))
					for (int m = 0; m < MODELS.length; m++)
						items.add(obj("model_id", seriesId + "0" + (m + 1), "model_name", b[3 + n] + " " + MODELS[m][1],
								"model_year", MODELS[m][0]));
		return arr(items);
	}

	static String letters(String province) {
		List<String> items = new ArrayList<>();
		// An empty province gives []; an unknown one gets ABCDEF; 港 and 澳 map to "" and so also
		// give [].
		if (!province.isEmpty())
			for (char c : LETTERS.getOrDefault(province, "ABCDEF").toCharArray())
				items.add(obj("letter", String.valueOf(c)));
		return arr(items);
	}

	static int cardError(String cardid) {
		String owner = cards.get(cardid);
		// No entry means the card number is invalid, "" means the card is free (OK), and any other
		// value is the owner, so the card is already bound.
		return owner == null ? ER_invalid_id : owner.isEmpty() ? OK : ER_this_id_has_been_bound;
	}

	static String scan(String cardid) {
		int err = cardError(cardid);
		// Scanning only reports the card's state and binds nothing.
		return obj("cardid", cardid, "error", err, "message", cardMessage(err, "扫描成功"));
	}

	static String cardMessage(int err, String ok) {
		return err == ER_invalid_id ? "卡号无效" : err == ER_this_id_has_been_bound ? "该卡已被绑定" : ok;
	}

	static String binding(Form p) {
		String uid = p.get("user_id"), cardid = p.get("cardid");
		if (!usersById.containsKey(uid))
			return msg(ER_invalid_user, "用户无效");
		int err = cardError(cardid);
		if (err != OK)
			return msg(err, cardMessage(err, ""));
		Car car = new Car();
		car.cardid = cardid;
		// The whole posted form becomes the car's form, including user_id and cardid, and it
		// replaces any car the user had before.
		cars.put(uid, fill(car, p));
		cards.put(cardid, uid);
		return msg(OK, "绑定成功");
	}

	static String modifyCar(Form p) {
		Car car = cars.get(p.get("user_id"));
		if (car == null)
			return msg(ER_invalid_user2, "该用户没有绑定车辆");
		// The new post replaces the old form entirely rather than merging it, and it resets the
		// service date to today.
		fill(car, p);
		return msg(OK, "修改成功");
	}

	static Car fill(Car car, Form p) {
		car.form = p;
		car.serviced = LocalDate.now();
		return car;
	}

	static String moveCar(String cardid) {
		String owner = cards.get(cardid);
		// Both unknown cards and free cards are refused, because only a bound card has an owner to
		// remind.
		if (owner == null || owner.isEmpty())
			return msg(ER_invalid_id, "卡号无效");
		reminds.add(owner);
		return msg(OK, "已通知车主挪车");
	}

	// a 120x80 PNG: a filled circle in a colour derived from the name, on a dark contrasting background
	static byte[] png(String name) {
		try {
			// The hue comes from the low 16 bits of the name's hash; the background adds 0.5 to
			// it, the opposite side of the colour wheel.
			float hue = (name.hashCode() & 0xffff) / 65536f;
			BufferedImage img = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(Color.getHSBColor(hue + 0.5f, 0.4f, 0.25f));
			g.fillRect(0, 0, 120, 80);
			g.setColor(Color.getHSBColor(hue, 0.8f, 0.95f));
			g.fillOval(25, 5, 70, 70);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	static String random(String chars, int len) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++)
			sb.append(chars.charAt(RND.nextInt(chars.length())));
		return sb.toString();
	}

	static String msg(int error, String message) {
		return obj("error", error, "message", message);
	}

	// a JSON object from key, value pairs; String values are quoted, numbers are not
	static String obj(Object... kv) {
		StringBuilder sb = new StringBuilder("{");
		for (int i = 0; i < kv.length; i += 2) {
			// Keys are cast to String. String values are quoted, while anything else is written by
			// String.valueOf, so an Integer appears as a bare number.
			sb.append(i == 0 ? "" : ",").append(quote((String) kv[i])).append(':');
			sb.append(kv[i + 1] instanceof String ? quote((String) kv[i + 1]) : String.valueOf(kv[i + 1]));
		}
		return sb.append('}').toString();
	}

	static String arr(List<String> items) {
		return "[" + String.join(",", items) + "]";
	}

	static String quote(String s) {
		// Backslashes are escaped before quotes, so the added escapes are not doubled; control
		// characters become spaces instead of JSON escapes.
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replaceAll("[\\x00-\\x1f]", " ") + "\"";
	}

	static int num(String s, int dflt) {
		try {
			// All non-digits are dropped first, so a minus sign is lost. Empty or overflowing text
			// throws and gives dflt; for example, "闽A12345" gives 12345.
			return Integer.parseInt(s.replaceAll("\\D", ""));
		} catch (Exception e) {
			return dflt;
		}
	}

	static void parseForm(String form, Form p) {
		if (form == null || form.isEmpty())
			return;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			// A pair without '=' becomes a key with the value "". Values are trimmed and keys are
			// not, and a later duplicate overwrites the earlier one.
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			// URLDecoder also turns '+' into a space, as form encoding requires.
			p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8).trim());
		}
	}

	static void reply(HttpExchange ex, int status, String type, byte[] body) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		// A length of -1 tells HttpExchange there is no body, so the empty 500 reply sends headers
		// only.
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}
}
