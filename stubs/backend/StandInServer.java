// Stand-in for the app's backend server, which can't be had (see the class comment below).
package backend;

import com.google.gson.Gson;
import com.ixvoro.jcxiyi.message.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stands in for the app's backend, which can't be had. It answers the app's protocol (form field
 * msgRequest at /main.asmx/MainService, the app's own message classes on both sides) from its own
 * in-memory state, seeded from /backend/seed.json, and serves the pictures, pages and update package
 * its replies name. The shop's side is two operator calls: POST /operator/advance (order=...,
 * photo=1) and POST /operator/credit (czdh=...).
 */
public class StandInServer {
	/**
	 * Every user, order, voucher, recharge and log lives only in these static collections, which
	 * load() fills from the seed resource, so a restart loses all of it and brings back the seed
	 * state.
	 */
	static final Gson gson = new Gson();
	static final String[] ZTMS = {"", "已下单", "已支付", "已取件", "已收件", "已清洗", "已送件", "已完成", "", "", "退款审核中", "退款中", "已退款"};
	static final String[] ZTBZ = {"", "订单已提交，等待支付", "订单已支付，等待商家上门取件", "商家已上门取件", "商家已收件，等待清洗",
			"衣物已清洗完毕", "衣物已送回，请查收", "订单已完成，欢迎评价", "", "", "退款申请已提交，等待审核", "退款审核通过，正在退款", "退款已完成"};
	static HttpServer server;
	static Seed seed;
	static String host; // "http://" + Host header of the request being answered
	static int seq;
	static final Map<String, User> users = new LinkedHashMap<>();
	static final Map<String, String> codes = new HashMap<>(); // phone -> last SMS code sent
	static final List<shdzmodel> addresses = new ArrayList<>();
	static final Map<Integer, Product> products = new LinkedHashMap<>();
	static final Map<String, List<tclbmodel>> categories = new HashMap<>();
	static final List<Review> reviews = new ArrayList<>();
	static final Map<String, Voucher> vouchers = new LinkedHashMap<>();
	static final List<Order> orders = new ArrayList<>();
	static final Map<String, Recharge> recharges = new HashMap<>();
	static final List<wdxxmodel> notes = new ArrayList<>(); // hy_id "0": system messages
	static final List<jbmodel> balanceLog = new ArrayList<>();
	static final List<jfmodel> pointsLog = new ArrayList<>();
	static final List<Message_1501> feedback = new ArrayList<>();
	static final Map<String, byte[]> files = new HashMap<>(); // uploaded avatars and made pictures

	static class Seed {
		Message_1014 version;
		String share;
		Message_3002 recharge;
		Map<String, String> wxpay;
		List<Shop> shops;
		List<Cat> menu;
		List<Review> reviews;
		List<Message_1604> activities;
		List<Code> vouchers;
		List<wdxxmodel> messages;
		Map<String, String[]> pages;
	}
	static class Shop extends sysjmodel {
		double lat, lng;
		int photos = 2;
		String DZMS, YYSJQ = "08:00", YYSJZ = "21:00", SJSJQ = "09:00", SJSJZ = "20:00", SJJS;
		{ QSJ = "20"; SDS = "0"; }
	}
	static class Cat { String MC; List<tcmodel> items; }
	static class Product { tcmodel t; String shop; }
	static class Review extends pjmodel { String SJ_ID; }
	static class Code extends djqmodel { int n = 1; }
	static class Voucher { djqmodel m; String owner, order, used; }
	static class User {
		String id, sjh, pw, nc = "", xb = "先生", txdz = "";
		double jbs;
		int jfs;
		Set<String> fav = new LinkedHashSet<>(), read = new HashSet<>();
	}
	static class Order {
		Message_2310 d = new Message_2310();
		String user, shop, djq;
		int zsl;
		List<ddztmodel> steps = new ArrayList<>();
	}
	static class Recharge { String no, user, time; double je; boolean paid; }
	static class Refusal extends RuntimeException {
		int status;
		Refusal(String msg) { this(msg, 400); }
		Refusal(String msg, int status) { super(msg); this.status = status; }
	}

	// ------------------------------------------------------------------ starting

	/** Binds 127.0.0.1:port and serves on daemon threads; returns quietly if the port is taken. */
	public static synchronized void start(int port) {
		if (server != null) return;
		HttpServer s;
		try {
			s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (BindException e) {
			return; // another copy of this class (another sandbox) serves it
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		load();
		s.createContext("/", StandInServer::handle);
		s.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in-backend");
			t.setDaemon(true);
			return t;
		}));
		Thread t = new Thread(s::start); // the dispatcher thread inherits daemon from its starter
		t.setDaemon(true);
		t.start();
		try {
			t.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		server = s;
	}

	public static void main(String[] args) throws InterruptedException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8008;
		start(port);
		if (server == null) {
			System.err.println("port " + port + " is already in use");
			System.exit(1);
		}
		System.out.println("Stand-in backend serving on http://127.0.0.1:" + port);
		Thread.currentThread().join();
	}

	/**
	 * The shops, menu, reviews, vouchers and system messages come from the bundled seed file
	 * rather than from a database, and product, category and voucher ids are computed here at each
	 * start, so they are the same every run.
	 */
	static void load() {
		seed = gson.fromJson(new InputStreamReader(StandInServer.class.getResourceAsStream("/backend/seed.json"),
				StandardCharsets.UTF_8), Seed.class);
		for (Shop s : seed.shops) {
			int sid = Integer.parseInt(s.id), n = 0;
			List<tclbmodel> cats = new ArrayList<>();
			for (int i = 0; i < seed.menu.size(); i++) {
				Cat c = seed.menu.get(i);
				tclbmodel lb = new tclbmodel();
				lb.id = "" + (sid * 10 + i + 1);
				lb.MC = c.MC;
				lb.PXH = "" + (i + 1);
				cats.add(lb);
				for (tcmodel item : c.items) {
					Product p = new Product();
					p.t = gson.fromJson(gson.toJson(item), tcmodel.class);
					p.t.id = "" + (sid * 100 + ++n);
					p.t.tC_LB_ID = lb.id;
					if (p.t.ZKBL == null) p.t.ZKBL = "";
					if (p.t.YJG == null) p.t.YJG = p.t.JG;
					p.shop = s.id;
					products.put(Integer.valueOf(p.t.id), p);
				}
			}
			categories.put(s.id, cats);
		}
		for (Review r : seed.reviews) {
			r.id = "" + ++seq;
			reviews.add(r);
		}
		for (Code c : seed.vouchers)
			for (int i = 0; i < c.n; i++) {
				Voucher v = new Voucher();
				v.m = gson.fromJson(gson.toJson(c), djqmodel.class);
				v.m.DJQHM = String.format("%012d", Long.parseLong(c.DJQHM) + i);
				v.m.ID = "" + ++seq;
				vouchers.put(v.m.DJQHM, v);
			}
		for (wdxxmodel w : seed.messages) {
			w.id = "" + ++seq;
			w.hy_id = "0";
			w.fsrid = "0";
			notes.add(w);
		}
	}

	// ------------------------------------------------------------------ HTTP

	static void handle(HttpExchange x) throws IOException {
		int status = 200;
		String type = "application/json; charset=utf-8";
		byte[] out;
		try {
			String path = x.getRequestURI().getPath(), h = x.getRequestHeaders().getFirst("Host");
			Map<String, String> f = form(x);
			synchronized (StandInServer.class) {
				host = "http://" + (h != null ? h : "127.0.0.1:" + server.getAddress().getPort());
				if (path.equals("/main.asmx/MainService")) {
					out = utf8(gson.toJson(protocol(f.get("msgRequest"))));
				} else if (path.equals("/operator/advance")) {
					out = utf8(gson.toJson(advance(f.get("order"), "1".equals(f.get("photo")))));
				} else if (path.equals("/operator/credit")) {
					out = utf8(gson.toJson(credit(f.get("czdh"))));
				} else if (path.startsWith("/img/") && path.endsWith(".png")) {
					type = "image/png";
					out = picture(path);
				} else if (files.containsKey(path)) {
					type = "image/jpeg";
					out = files.get(path);
				} else if (path.startsWith("/apk/")) {
					type = "application/vnd.android.package-archive";
					out = apk();
				} else if (seed.pages.containsKey(path)) {
					String[] p = seed.pages.get(path);
					type = "text/html; charset=utf-8";
					out = utf8("<html><head><meta charset=\"utf-8\"><title>" + p[0] + "</title></head><body><h3>" + p[0]
							+ "</h3>" + p[1] + "</body></html>");
				} else {
					throw new Refusal("not found", 404);
				}
			}
		} catch (Refusal e) {
			status = e.status;
			out = utf8(gson.toJson(Collections.singletonMap("error", e.getMessage())));
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			out = utf8(gson.toJson(Collections.singletonMap("error", String.valueOf(e))));
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(status, out.length);
		x.getResponseBody().write(out);
		x.close();
	}

	static Map<String, String> form(HttpExchange x) throws IOException {
		String q = x.getRequestURI().getRawQuery(), body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> f = new HashMap<>();
		for (String part : ((q == null ? "" : q) + "&" + body).split("&")) {
			int i = part.indexOf('=');
			if (i > 0)
				f.put(URLDecoder.decode(part.substring(0, i), "UTF-8"), URLDecoder.decode(part.substring(i + 1), "UTF-8"));
		}
		return f;
	}

	static MessageResponse protocol(String request) {
		MessageResponse rs = new MessageResponse();
		try {
			MessageRequest rq = gson.fromJson(request, MessageRequest.class);
			int id = Integer.parseInt(rq.MsgID.replaceAll("\\D", ""));
			rs.MsgID = "" + (id + 1);
			if (rq.MD5 != null && !rq.MD5.equalsIgnoreCase(md5(rq.MsgContent))) throw new Refusal("数据校验失败，请重试");
			rs.MsgContent = gson.toJson(answer(id, rq.MsgContent == null || rq.MsgContent.isEmpty() ? "{}" : rq.MsgContent));
			rs.ErrCode = "0";
		} catch (Refusal e) {
			rs.ErrCode = "1";
			rs.ErrMsg = e.getMessage();
		} catch (Exception e) {
			e.printStackTrace();
			rs.ErrCode = "2";
			rs.ErrMsg = "请求数据有误，请稍后重试";
		}
		rs.MD5 = md5(rs.MsgContent);
		rs.ServerTime = now();
		return rs;
	}

	// ------------------------------------------------------------------ the protocol

	static Object answer(int id, String c) {
		switch (id) {
		case 1001: {
			Message_1001 q = gson.fromJson(c, Message_1001.class);
			User u = byPhone(q.LoginName);
			if (u == null || !u.pw.equals(q.Password)) throw new Refusal("用户名或密码错误");
			return me(u);
		}
		case 1007: case 1005: {
			String phone = gson.fromJson(c, Message_1007.class).LoginName;
			if (phone == null || !phone.matches("1\\d{10}")) throw new Refusal("请输入正确的手机号码");
			if (id == 1007 && byPhone(phone) != null) throw new Refusal("该手机号已注册，请直接登录");
			if (id == 1005 && byPhone(phone) == null) throw new Refusal("该手机号尚未注册");
			// The code is printed to standard output and returned in the reply, and no SMS is sent
			// to the phone.
			String code = String.format(id == 1007 ? "%04d" : "%06d", new Random().nextInt(id == 1007 ? 10000 : 1000000));
			codes.put(phone, code);
			System.out.println("SMS to " + phone + ": " + code);
			Message_1008 r = new Message_1008();
			r.验证码 = code;
			if (id == 1007) return r;
			Message_1006 r6 = new Message_1006();
			r6.验证码 = code;
			return r6;
		}
		case 1015: {
			Message_1015 q = gson.fromJson(c, Message_1015.class);
			if (byPhone(q.LoginName) != null) throw new Refusal("该手机号已注册，请直接登录");
			if (!codes.containsKey(q.LoginName)) throw new Refusal("请先获取验证码");
			if (empty(q.Password)) throw new Refusal("密码不能为空");
			User ref = empty(q.TJRSJH) ? null : byPhone(q.TJRSJH);
			if (!empty(q.TJRSJH) && ref == null) throw new Refusal("推荐人手机号未注册");
			codes.remove(q.LoginName);
			User u = new User();
			u.id = "" + ++seq;
			u.sjh = q.LoginName;
			u.pw = q.Password;
			users.put(u.id, u);
			note(u, "系统消息", "欢迎注册！下单时可使用代金券，完成订单可获得积分。");
			if (ref != null) {
				points(ref, 10, u.sjh, "推荐奖励");
				note(ref, "积分消息", "您推荐的用户" + mask(u.sjh) + "已注册，奖励10积分。");
			}
			return state(new Message_1016());
		}
		case 1043: {
			Message_1043 q = gson.fromJson(c, Message_1043.class);
			User u = byPhone(q.LoginName);
			if (u == null) throw new Refusal("该手机号尚未注册");
			if (!codes.containsKey(q.LoginName)) throw new Refusal("请先获取验证码");
			if (empty(q.NewPassword)) throw new Refusal("新密码不能为空");
			codes.remove(q.LoginName);
			u.pw = q.NewPassword;
			return state(new Message_1044());
		}
		case 1003: {
			Message_1003 q = gson.fromJson(c, Message_1003.class);
			User u = byPhone(q.LoginName);
			if (u == null) throw new Refusal("用户不存在，请重新登录");
			if (!u.pw.equals(q.OldPassword)) throw new Refusal("原密码错误");
			if (empty(q.NewPassword)) throw new Refusal("新密码不能为空");
			u.pw = q.NewPassword;
			return state(new Message_1004());
		}
		case 1017: {
			Message_1017 q = gson.fromJson(c, Message_1017.class);
			User u = user(q.UserId);
			if (empty(q.nc)) throw new Refusal("昵称不能为空");
			u.nc = q.nc;
			if (!empty(q.xb)) u.xb = q.xb;
			return state(new Message_1018());
		}
		case 1029: {
			Message_1029 q = gson.fromJson(c, Message_1029.class);
			User u = user(q.UserId);
			byte[] jpg;
			try {
				jpg = Base64.getMimeDecoder().decode(q.tx);
			} catch (Exception e) {
				jpg = new byte[0];
			}
			if (jpg.length == 0) throw new Refusal("头像上传失败，请重试");
			u.txdz = "/tx/" + u.id + "_" + ++seq + ".jpg";
			// The uploaded avatar is kept only in the in-memory files map, so its URL stops
			// working once the process ends.
			files.put(u.txdz, jpg);
			Message_1030 r = new Message_1030();
			r.txdz = host + u.txdz;
			return r;
		}
		case 1301: {
			Message_1302 r = new Message_1302();
			r.jbs = money(user(gson.fromJson(c, Message_1301.class).UserId).jbs);
			return r;
		}
		case 1303: {
			Message_1303 q = gson.fromJson(c, Message_1303.class);
			String uid = user(q.UserId).id;
			return page(new Message_1304(), newest(balanceLog, j -> j.hy_id.equals(uid)), q.PageCount);
		}
		case 1403: {
			Message_1403 q = gson.fromJson(c, Message_1403.class);
			String uid = user(q.UserId).id;
			return page(new Message_1404(), newest(pointsLog, j -> j.hy_id.equals(uid)), q.PageCount);
		}
		case 1013: {
			Message_1013 q = gson.fromJson(c, Message_1013.class);
			Message_1014 r = new Message_1014(), v = seed.version;
			r.VersionNumber = r.UpdateLevel = r.Info = r.DownloadUrl = "";
			if (number(q.NowVersion) < number(v.VersionNumber)) {
				r.VersionNumber = v.VersionNumber;
				r.UpdateLevel = v.UpdateLevel;
				r.Info = v.Info;
				r.DownloadUrl = host + "/apk/laundry-" + v.VersionNumber + ".apk";
			}
			return r;
		}
		case 1045: {
			User u = users.get(gson.fromJson(c, Message_1045.class).UserId);
			Message_1046 r = new Message_1046();
			r.FXNR = seed.share + (u == null ? "" : " 注册时填写推荐人手机号" + u.sjh + "。");
			return r;
		}
		case 1501: {
			Message_1501 q = gson.fromJson(c, Message_1501.class);
			if (empty(q.fknr)) throw new Refusal("反馈内容不能为空");
			feedback.add(q);
			return state(new Message_1502());
		}
		case 1019: {
			User u = user(gson.fromJson(c, Message_1019.class).UserId);
			Message_1020 r = new Message_1020();
			r.list = addresses.stream().filter(a -> a.hy_id.equals(u.id))
					.sorted(Comparator.comparing(a -> !"1".equals(a.MRDZ))).collect(Collectors.toList());
			return r;
		}
		case 1023: case 1027: {
			Message_1027 q = gson.fromJson(c, Message_1027.class);
			User u = user(q.UserId);
			if (empty(q.xm) || empty(q.SJH)) throw new Refusal("联系人和手机号不能为空");
			shdzmodel a = id == 1023 ? new shdzmodel() : address(u, q.id);
			if (id == 1023) {
				a.id = "" + ++seq;
				a.hy_id = u.id;
				addresses.add(a);
			}
			a.xm = q.xm;
			a.xb = q.xb == null ? "" : q.xb;
			a.SJH = q.SJH;
			a.dz_wzms = q.dz_wzms == null ? "" : q.dz_wzms;
			a.dz_xxdz = q.dz_xxdz == null ? "" : q.dz_xxdz;
			a.dz_zb_lng = q.dz_zb_lng == null ? "" : q.dz_zb_lng;
			a.dz_zb_lat = q.dz_zb_lat == null ? "" : q.dz_zb_lat;
			a.pxh = q.pxh == null ? "" : q.pxh;
			a.MRDZ = "1".equals(q.MRDZ) ? "1" : "0";
			if (a.MRDZ.equals("1"))
				for (shdzmodel o : addresses)
					if (o.hy_id.equals(u.id) && o != a) o.MRDZ = "0";
			return id == 1023 ? state(new Message_1024()) : state(new Message_1028());
		}
		case 2001: {
			Message_2001 q = gson.fromJson(c, Message_2001.class);
			List<sysjmodel> l = shops(q.lat, q.lng, s -> true);
			if (!l.isEmpty() && !l.get(0).JL.isEmpty()) l.sort(Comparator.comparing(s -> Integer.valueOf(s.JL)));
			return page(new Message_2002(), l, q.PageCount);
		}
		case 2003: {
			Message_2003 q = gson.fromJson(c, Message_2003.class);
			List<sysjmodel> l = shops(q.lat, q.lng, s -> true);
			l.sort(Comparator.comparing(s -> -Integer.parseInt(s.SDS)));
			return page(new Message_2004(), l, q.PageCount);
		}
		case 2005: {
			Message_2005 q = gson.fromJson(c, Message_2005.class);
			String name = q.SJMC == null ? "" : q.SJMC.trim();
			return page(new Message_2006(), shops(q.lat, q.lng, s -> s.MC.contains(name)), q.PageCount);
		}
		case 1705: {
			Message_1705 q = gson.fromJson(c, Message_1705.class);
			User u = user(q.UserId);
			List<sysjmodel> l = shops(q.lat, q.lng, s -> u.fav.contains(s.id));
			return page(new Message_1706(), l, q.PageCount);
		}
		case 1701: case 1703: case 1707: {
			Message_1701 q = gson.fromJson(c, Message_1701.class);
			User u = user(q.UserId);
			String sid = shop(q.id).id;
			if (id == 1707) {
				Message_1708 r = new Message_1708();
				r.SFSC = u.fav.contains(sid) ? "1" : "0";
				return r;
			}
			if (id == 1701) u.fav.add(sid);
			else u.fav.remove(sid);
			Message_1702 r = new Message_1702();
			r.state = "1";
			return r;
		}
		case 2007: {
			Shop s = shop(gson.fromJson(c, Message_2007.class).id);
			Message_2008 r = new Message_2008();
			r.id = s.id;
			r.DZZB = s.lng + "," + s.lat;
			r.SJJS = s.SJJS != null ? s.SJJS : "<p>" + s.MC + "：专业洗护，上门取送，准时放心。</p>";
			r.YYSJQ = s.YYSJQ;
			r.YYSJZ = s.YYSJZ;
			r.SJSJQ = s.SJSJQ;
			r.SJSJZ = s.SJSJZ;
			r.DZMS = s.DZMS;
			for (int i = 1; i <= s.photos; i++) {
				sjtpmodel p = new sjtpmodel();
				p.id = s.id + "0" + i;
				p.tpdz = host + "/img/shop" + s.id + "_" + i + ".png";
				p.xh = "" + i;
				r.list.add(p);
			}
			return r;
		}
		case 2101: {
			Message_2102 r = new Message_2102();
			r.list = categories.get(shop(gson.fromJson(c, Message_2101.class).id).id);
			return r;
		}
		case 2103: {
			Message_2103 q = gson.fromJson(c, Message_2103.class);
			String sid = shop(q.id).id;
			Message_2104 r = new Message_2104();
			for (Product p : products.values())
				if (p.shop.equals(sid) && p.t.tC_LB_ID.equals(q.lbid)) {
					tcmodel t = gson.fromJson(gson.toJson(p.t), tcmodel.class);
					t.CJSL = "" + orders.stream().flatMap(o -> o.d.list.stream()).filter(l -> l.id.equals(t.id))
							.mapToInt(l -> Integer.parseInt(l.SL)).sum();
					r.list.add(t);
				}
			return r;
		}
		case 2201: {
			String sid = shop(gson.fromJson(c, Message_2201.class).id).id;
			String[] s = score(sid);
			Message_2202 r = new Message_2202();
			r.hpgs = s[0];
			r.zpgs = s[1];
			r.cpgs = s[2];
			r.xyzlpjz = s[3];
			r.psfwpjz = s[4];
			r.ztpjz = s[5];
			return r;
		}
		case 2203: {
			Message_2203 q = gson.fromJson(c, Message_2203.class);
			String sid = shop(q.id).id, kind = empty(q.lbid) ? "0" : q.lbid;
			List<pjmodel> l = new ArrayList<>();
			for (Review r : newest(reviews, r -> r.SJ_ID.equals(sid) && (kind.equals("0") || r.PFZ.equals(kind))))
				l.add(gson.fromJson(gson.toJson(r), pjmodel.class));
			return page(new Message_2204(), l, q.PageCount);
		}
		case 1601: {
			Message_1602 r = new Message_1602();
			for (Message_1604 a : seed.activities) {
				syhdmodel m = new syhdmodel();
				m.id = a.id;
				m.Title = a.Title;
				m.IMG = host + "/img/hd" + a.id + ".png";
				r.list.add(m);
			}
			return r;
		}
		case 1603: {
			String aid = gson.fromJson(c, Message_1603.class).id;
			for (Message_1604 a : seed.activities)
				if (a.id.equals(aid)) {
					Message_1604 r = gson.fromJson(gson.toJson(a), Message_1604.class);
					r.IMG = host + "/img/hd" + a.id + ".png";
					r.SJ_MC = shop(a.SJ_ID).MC;
					return r;
				}
			throw new Refusal("活动不存在或已结束");
		}
		case 1209: case 1201: {
			Message_1201 q = gson.fromJson(c, Message_1201.class);
			User u = user(q.UserId);
			String sid = empty(q.SJ_ID) ? "0" : q.SJ_ID;
			double je = number(q.ZJE);
			List<djqmodel> l = new ArrayList<>();
			for (Voucher v : vouchers.values())
				if (u.id.equals(v.owner) && v.order == null && v.m.YSJZ.compareTo(today()) >= 0)
					l.add(voucher(v, sid.equals("0") || usable(v, sid, je) ? "1" : "0", "0"));
			l.sort(Comparator.comparing(v -> v.SFKY.equals("0")));
			if (id == 1201) return page(new Message_1202(), l, q.PageCount);
			Message_1210 r = new Message_1210();
			r.KSYCount = "" + l.stream().filter(v -> v.SFKY.equals("1")).count();
			return r;
		}
		case 1203: {
			Message_1203 q = gson.fromJson(c, Message_1203.class);
			User u = user(q.UserId);
			List<djqmodel> l = new ArrayList<>();
			for (Voucher v : vouchers.values())
				if (u.id.equals(v.owner) && v.order == null && v.m.YSJZ.compareTo(today()) < 0) l.add(voucher(v, "0", "2"));
			return page(new Message_1204(), l, q.PageCount);
		}
		case 1205: {
			Message_1205 q = gson.fromJson(c, Message_1205.class);
			User u = user(q.UserId);
			List<djqysymodel> l = new ArrayList<>();
			for (Voucher v : vouchers.values())
				if (u.id.equals(v.owner) && v.order != null) {
					djqysymodel m = gson.fromJson(gson.toJson(v.m), djqysymodel.class);
					m.DJJHM = v.m.DJQHM;
					m.ZT = "1";
					m.SYSJ = v.used;
					m.OrderNumber = v.order;
					l.add(m);
				}
			return page(new Message_1206(), l, q.PageCount);
		}
		case 1211: {
			Message_1211 q = gson.fromJson(c, Message_1211.class);
			User u = user(q.UserId);
			Voucher v = vouchers.get(q.DJQHM == null ? "" : q.DJQHM.trim());
			if (v == null) throw new Refusal("代金券编码不存在");
			if (v.owner != null) throw new Refusal(v.owner.equals(u.id) ? "您已添加过该代金券" : "该代金券已被领取");
			v.owner = u.id;
			return state(new Message_1212());
		}
		case 2301: return place(gson.fromJson(c, Message_2301.class));
		case 2307: {
			Message_2307 q = gson.fromJson(c, Message_2307.class);
			String uid = user(q.UserId).id;
			List<ddshowmodel> l = new ArrayList<>();
			for (Order o : newest(orders, o -> o.user.equals(uid))) l.add(row(o));
			return page(new Message_2308(), l, q.PageCount);
		}
		case 2309: {
			Message_2309 q = gson.fromJson(c, Message_2309.class);
			return order(user(q.UserId), q.OrderNumber).d;
		}
		case 2305: {
			Message_2305 q = gson.fromJson(c, Message_2305.class);
			User u = user(q.UserId);
			Order o = order(u, q.OrderNumber);
			if (!o.d.ZT.equals("1") && !o.d.ZT.equals("2")) throw new Refusal("订单已在处理中，不能取消");
			for (Voucher v : vouchers.values())
				if (o.d.OrderNumber.equals(v.order)) v.order = v.used = null;
			double paid = number(o.d.ZJE);
			if (o.d.ZT.equals("1")) {
				// Because nothing was charged, the unpaid order is simply dropped, and its voucher
				// was released by the loop above.
				orders.remove(o); // never paid: nothing to keep
				note(u, "订单消息", "您的订单" + o.d.OrderNumber + "已取消。");
			} else if (o.d.ZFFS.equals("1") || paid == 0) {
				if (paid > 0) balance(u, paid, o.d.OrderNumber, "订单退款", null);
				step(o, 12, null);
				note(u, "订单消息", "您的订单" + o.d.OrderNumber + "已取消，" + (paid > 0 ? "款项已退回余额。" : "无需退款。"));
			} else {
				// A refund for a non-balance payment is only recorded as status 10, and no money
				// moves anywhere; it goes on to 11 and 12 only when /operator/advance is called.
				step(o, 10, null);
				note(u, "订单消息", "您的订单" + o.d.OrderNumber + "已取消，退款审核中。");
			}
			return state(new Message_2306());
		}
		case 2319: {
			Message_2319 q = gson.fromJson(c, Message_2319.class);
			Message_2320 r = new Message_2320();
			for (ddztmodel s : order(user(q.UserId), q.OrderNumber).steps) r.list.add(withUrls(s));
			return r;
		}
		case 2311: {
			Message_2311 q = gson.fromJson(c, Message_2311.class);
			User u = user(q.UserId);
			Order o = order(u, q.OrderNumber);
			if (!o.d.ZT.equals("7")) throw new Refusal("请在订单完成后再来评价");
			if ("1".equals(o.d.SFDP)) throw new Refusal("该订单已评价");
			if (!"1".equals(q.PFZ) && !"2".equals(q.PFZ) && !"3".equals(q.PFZ)) throw new Refusal("请选择好评、中评或差评");
			Review r = new Review();
			r.id = "" + ++seq;
			r.SJ_ID = o.shop;
			r.nc = empty(u.nc) ? mask(u.sjh) : u.nc;
			r.PFZ = q.PFZ;
			r.PSFWXS = "" + Math.max(0, Math.min(5, (int) number(q.PSFWXS)));
			r.XYZLXS = "" + Math.max(0, Math.min(5, (int) number(q.XYZLXS)));
			r.PJNR = q.PJNR == null ? "" : q.PJNR;
			r.PJSJ = now();
			reviews.add(r);
			o.d.SFDP = "1";
			return state(new Message_2312());
		}
		case 1041: {
			Message_1041 q = gson.fromJson(c, Message_1041.class);
			Order o = order(user(q.UserId), q.OrderNumber);
			if (!o.d.ZT.equals("1")) throw new Refusal("该订单无需支付");
			// These pay parameters are made up locally, as in wxpay(), and the order stays at
			// status 1 until /operator/advance moves it to 2.
			return gson.fromJson(gson.toJson(wxpay()), Message_1042.class);
		}
		case 3001: return seed.recharge;
		case 3003: {
			Message_3003 q = gson.fromJson(c, Message_3003.class);
			User u = user(q.UserId);
			if (!(q.CZJE > 0) || q.CZJE > 100000) throw new Refusal("请输入正确的充值金额");
			Recharge r = new Recharge();
			r.no = serial();
			r.user = u.id;
			r.je = q.CZJE;
			r.time = now();
			recharges.put(r.no, r);
			Message_3004 m = new Message_3004();
			m.CZDH = r.no;
			return m;
		}
		case 3007: {
			Message_3007 q = gson.fromJson(c, Message_3007.class);
			User u = user(q.UserId);
			Recharge r = recharges.get(q.CZDH);
			if (r == null || !r.user.equals(u.id)) throw new Refusal("充值单不存在");
			if (r.paid) throw new Refusal("该充值单已支付");
			// Handing out pay parameters does not mark the recharge paid; only /operator/credit
			// does that.
			return wxpay();
		}
		case 1101: {
			Message_1101 q = gson.fromJson(c, Message_1101.class);
			String uid = user(q.UserId).id;
			return page(new Message_1102(), newest(notes, n -> n.hy_id.equals(uid)), q.PageCount);
		}
		case 1103: {
			Message_1103 q = gson.fromJson(c, Message_1103.class);
			User u = users.get(q.UserId == null ? "" : q.UserId);
			List<wdxxmodel> l = new ArrayList<>();
			for (wdxxmodel n : newest(notes, n -> n.hy_id.equals("0"))) {
				wdxxmodel m = gson.fromJson(gson.toJson(n), wdxxmodel.class);
				m.sfyd = u != null && u.read.contains(n.id) ? "已读" : "未读";
				l.add(m);
			}
			return page(new Message_1104(), l, q.PageCount);
		}
		case 1105: {
			Message_1105 q = gson.fromJson(c, Message_1105.class);
			User u = user(q.UserId);
			wdxxmodel n = notes.stream().filter(m -> m.id.equals(q.id)).findFirst().orElse(null);
			if (n == null || !(n.hy_id.equals("0") || n.hy_id.equals(u.id))) throw new Refusal("消息不存在");
			if (n.hy_id.equals("0")) u.read.add(n.id);
			else n.sfyd = "已读";
			return state(new Message_1106());
		}
		default:
			throw new Refusal("暂不支持此功能");
		}
	}

	static Message_2302 place(Message_2301 q) {
		User u = user(q.UserId);
		Shop s = shop(q.SJ_ID);
		shdzmodel a = address(u, q.SHDZ_ID);
		if (q.tclist == null || q.tclist.isEmpty()) throw new Refusal("请选择要洗的衣物");
		if (q.ZFFS < 1 || q.ZFFS > 4) throw new Refusal("请选择支付方式");
		Order o = new Order();
		double total = 0;
		for (ddtcmodel t : q.tclist) {
			Product p = products.get(t.tc_id);
			if (p == null || !p.shop.equals(s.id) || t.sl <= 0) throw new Refusal("商品信息有误，请重新下单");
			double jg = number(p.t.JG);
			if (Math.abs(jg - t.dj) > 0.005) throw new Refusal("商品价格已变动，请重新下单");
			ddtcmodel1 l = new ddtcmodel1();
			l.id = p.t.id;
			l.BT = p.t.BT;
			l.DJ = p.t.JG;
			l.SL = "" + t.sl;
			l.JE = money(jg * t.sl);
			l.ZKBL = p.t.ZKBL;
			l.YJG = p.t.YJG;
			o.d.list.add(l);
			o.zsl += t.sl;
			total += jg * t.sl;
		}
		Voucher v = null;
		if (!empty(q.DJQHM)) {
			v = vouchers.get(q.DJQHM);
			if (v == null || !u.id.equals(v.owner) || !usable(v, s.id, total)) throw new Refusal("该代金券不可用");
			total -= number(v.m.JE);
		}
		double pay = Math.max(0, total);
		if (Math.abs(total - q.ZJE) > 0.011 && Math.abs(pay - q.ZJE) > 0.011) throw new Refusal("订单金额有误，请重新下单");
		if (q.ZFFS == 1 && u.jbs < pay - 0.001) throw new Refusal("余额不足");
		Message_2310 d = o.d;
		d.OrderNumber = serial();
		d.ID = "" + ++seq;
		d.ZJE = money(pay);
		d.ZFFS = "" + q.ZFFS;
		d.SFDP = "0";
		d.SJSJ = s.id;
		d.SDSJ = d.ZFSJ = d.WCSJ = "";
		d.TJSJ = now();
		d.QWSHSJ = q.QWSHSJ == null ? "" : q.QWSHSJ;
		d.SHDZ_XM = a.xm;
		d.SHDZ_XB = a.xb;
		d.SHDZ_SJH = a.SJH;
		d.SHDZ_WZMS = a.dz_wzms;
		d.SHDZ_XXDZ = a.dz_xxdz;
		d.SHDZ_ZB_lng = a.dz_zb_lng;
		d.SHDZ_ZB_lat = a.dz_zb_lat;
		d.BZ = q.BZ == null ? "" : q.BZ;
		o.user = u.id;
		o.shop = s.id;
		if (v != null) {
			v.order = d.OrderNumber;
			v.used = now();
		}
		step(o, 1, null);
		// Only balance payments and zero totals are settled at once; a WeChat or other payment is
		// never collected here, and the order waits at status 1 for /operator/advance.
		if (q.ZFFS == 1 || pay == 0) {
			if (pay > 0) balance(u, -pay, d.OrderNumber, "订单支付", null);
			step(o, 2, null);
			d.ZFSJ = now();
		}
		orders.add(o);
		note(u, "订单消息", "您在" + s.MC + "的订单" + d.OrderNumber + ZTBZ[Integer.parseInt(d.ZT)] + "。");
		Message_2302 r = new Message_2302();
		r.OrderNumber = d.OrderNumber;
		return r;
	}

	// ------------------------------------------------------------------ operator (the shop's side)

	static Map<String, Object> advance(String number, boolean photo) {
		Order o = orders.stream().filter(x -> x.d.OrderNumber.equals(number)).findFirst().orElse(null);
		if (o == null) throw new Refusal("no such order: " + number, 404);
		int zt = Integer.parseInt(o.d.ZT);
		if (zt == 7 || zt == 12) throw new Refusal("order " + number + " is finished (ZT " + zt + ")", 409);
		User u = users.get(o.user);
		zt++;
		List<String> photos = new ArrayList<>();
		if (photo)
			for (int i = 1; i <= 2; i++) photos.add("/img/zt" + o.d.ID + "_" + zt + "_" + i + ".png");
		step(o, zt, photos);
		if (zt == 2) o.d.ZFSJ = now();
		if (zt == 6) o.d.SDSJ = now();
		if (zt == 7) {
			o.d.WCSJ = now();
			int p = (int) number(o.d.ZJE);
			if (p > 0) points(u, p, o.d.OrderNumber, "订单完成");
		}
		note(u, "订单消息", "您的订单" + o.d.OrderNumber + "：" + ZTBZ[zt] + "。");
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("OrderNumber", o.d.OrderNumber);
		r.put("ZT", o.d.ZT);
		r.put("ZTMS", ZTMS[zt]);
		r.put("zttp", withUrls(o.steps.get(o.steps.size() - 1)).zttp);
		return r;
	}

	/**
	 * Takes the place of a payment notification: it credits the recharge, plus any bonus at the
	 * seed's threshold and rate, without checking that any money was received.
	 */
	static Map<String, Object> credit(String czdh) {
		Recharge r = recharges.get(czdh == null ? "" : czdh);
		if (r == null) throw new Refusal("no such recharge: " + czdh, 404);
		if (r.paid) throw new Refusal("recharge " + czdh + " is already credited", 409);
		r.paid = true;
		User u = users.get(r.user);
		double bonus = r.je >= number(seed.recharge.QSJ) ? r.je * number(seed.recharge.ZSBL) : 0;
		balance(u, r.je + bonus, r.no, "余额充值", "充值" + money(r.je) + "元" + (bonus > 0 ? "，赠送" + money(bonus) + "元" : ""));
		note(u, "充值消息", "您的充值" + money(r.je) + "元已到账" + (bonus > 0 ? "，赠送" + money(bonus) + "元" : "") + "。");
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("CZDH", r.no);
		m.put("ZT", "1");
		m.put("jbs", money(u.jbs));
		return m;
	}

	// ------------------------------------------------------------------ helpers

	static User user(String id) {
		User u = id == null ? null : users.get(id);
		if (u == null) throw new Refusal("请先登录");
		return u;
	}

	static User byPhone(String phone) {
		return users.values().stream().filter(u -> u.sjh.equals(phone)).findFirst().orElse(null);
	}

	static Shop shop(String id) {
		return seed.shops.stream().filter(s -> s.id.equals(id)).findFirst().orElseThrow(() -> new Refusal("商家不存在"));
	}

	static shdzmodel address(User u, String id) {
		shdzmodel a = addresses.stream().filter(x -> x.id.equals(id)).findFirst().orElseThrow(() -> new Refusal("收货地址不存在"));
		if (!a.hy_id.equals(u.id)) throw new Refusal("无权操作此收货地址");
		return a;
	}

	static Order order(User u, String number) {
		Order o = orders.stream().filter(x -> x.d.OrderNumber.equals(number)).findFirst().orElseThrow(() -> new Refusal("订单不存在"));
		if (!o.user.equals(u.id)) throw new Refusal("无权操作此订单");
		return o;
	}

	static Message_1002 me(User u) {
		Message_1002 r = new Message_1002();
		r.id = u.id;
		r.sjh = u.sjh;
		r.jbs = money(u.jbs);
		r.jfs = "" + u.jfs;
		r.txdz = u.txdz.isEmpty() ? "" : host + u.txdz;
		r.xb = u.xb;
		r.nc = u.nc;
		return r;
	}

	/** Shops passing the filter, as list rows; JL in metres when a position is given, else "". */
	static List<sysjmodel> shops(String lat, String lng, Predicate<Shop> keep) {
		List<sysjmodel> l = new ArrayList<>();
		for (Shop s : seed.shops)
			if (keep.test(s)) {
				sysjmodel r = new sysjmodel();
				r.id = s.id;
				r.MC = s.MC;
				r.LBTP = host + "/img/shop" + s.id + ".png";
				r.SDS = "" + (Integer.parseInt(s.SDS) + orders.stream().filter(o -> o.shop.equals(s.id)).count());
				r.ZTPJZ = score(s.id)[5];
				r.QSJ = s.QSJ;
				r.JL = "";
				try {
					double la = Math.toRadians(Double.parseDouble(lat)), lo = Math.toRadians(Double.parseDouble(lng));
					double sla = Math.toRadians(s.lat), dlo = Math.toRadians(s.lng) - lo;
					double h = Math.pow(Math.sin((sla - la) / 2), 2) + Math.cos(la) * Math.cos(sla) * Math.pow(Math.sin(dlo / 2), 2);
					r.JL = "" + Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
				} catch (Exception e) {
					// no position given
				}
				l.add(r);
			}
		return l;
	}

	/** good, middle, bad counts, then quality, delivery and overall averages of a shop's reviews. */
	static String[] score(String sid) {
		int[] n = new int[4];
		double xy = 0, ps = 0;
		for (Review r : reviews)
			if (r.SJ_ID.equals(sid)) {
				n[Integer.parseInt(r.PFZ)]++;
				n[0]++;
				xy += number(r.XYZLXS);
				ps += number(r.PSFWXS);
			}
		int c = Math.max(1, n[0]);
		return new String[] {"" + n[1], "" + n[2], "" + n[3], String.format(Locale.ROOT, "%.1f", xy / c), String.format(Locale.ROOT, "%.1f", ps / c),
				String.format(Locale.ROOT, "%.1f", (xy + ps) / 2 / c)};
	}

	static boolean usable(Voucher v, String sid, double total) {
		String t = today();
		return v.order == null && v.m.YSJQ.compareTo(t) <= 0 && v.m.YSJZ.compareTo(t) >= 0
				&& (v.m.SJ_ID.equals("0") || v.m.SJ_ID.equals(sid)) && total + 0.001 >= number(v.m.SYTJ);
	}

	static djqmodel voucher(Voucher v, String sfky, String zt) {
		djqmodel m = gson.fromJson(gson.toJson(v.m), djqmodel.class);
		m.SFKY = sfky;
		m.ZT = zt;
		return m;
	}

	static ddshowmodel row(Order o) {
		ddshowmodel r = new ddshowmodel();
		Message_2310 d = o.d;
		r.id = d.ID;
		r.ZFFS = d.ZFFS;
		r.SJ_ID = o.shop;
		r.SJ_MC = shop(o.shop).MC;
		r.SJ_LBTP = host + "/img/shop" + o.shop + ".png";
		r.ZT = d.ZT;
		r.ZTMS = ZTMS[Integer.parseInt(d.ZT)];
		r.OrderNumber = d.OrderNumber;
		r.TJSJ = d.TJSJ;
		r.SJSJ = d.SJSJ;
		r.ZJE = d.ZJE;
		r.ZSL = "" + o.zsl;
		r.SFDP = d.SFDP;
		r.ZFSJ = d.ZFSJ;
		r.SDSJ = d.SDSJ;
		return r;
	}

	static void step(Order o, int zt, List<String> photos) {
		o.d.ZT = "" + zt;
		ddztmodel s = new ddztmodel();
		s.ID = "" + ++seq;
		s.OrderNumber = o.d.OrderNumber;
		s.ZT = ZTMS[zt];
		s.BZ = ZTBZ[zt];
		s.CreateTime = now();
		if (photos != null) s.zttp.addAll(photos);
		o.steps.add(s);
	}

	static ddztmodel withUrls(ddztmodel s) {
		ddztmodel r = gson.fromJson(gson.toJson(s), ddztmodel.class);
		r.zttp.replaceAll(p -> host + p);
		return r;
	}

	static void balance(User u, double change, String doc, String kind, String bz) {
		u.jbs += change;
		jbmodel j = new jbmodel();
		j.id = "" + ++seq;
		j.hy_id = u.id;
		j.dj_id = doc;
		j.lx = kind;
		j.bdz = money(Math.abs(change));
		j.syz = money(u.jbs);
		j.bdsj = now();
		j.bz = bz != null ? bz : (change < 0 ? "支出" : "收入") + money(Math.abs(change)) + "元";
		balanceLog.add(j);
	}

	static void points(User u, int change, String doc, String kind) {
		u.jfs += change;
		jfmodel j = new jfmodel();
		j.id = "" + ++seq;
		j.hy_id = u.id;
		j.dj_id = doc;
		j.lx = kind;
		j.bdz = "" + change;
		j.syz = "" + u.jfs;
		j.bdsj = now();
		j.bz = kind + "获得" + change + "积分";
		pointsLog.add(j);
	}

	static void note(User u, String kind, String text) {
		wdxxmodel n = new wdxxmodel();
		n.id = "" + ++seq;
		n.hy_id = u.id;
		n.lx = kind;
		n.fssj = now();
		n.fsnr = text;
		n.fsrid = "0";
		n.fsrmc = "系统";
		n.sfyd = "未读";
		notes.add(n);
	}

	/** WeChat pay parameters for the app: generated ids and timestamp, signed as WeChat signs them. */
	static Message_3008 wxpay() {
		Message_3008 r = new Message_3008();
		r.appid = seed.wxpay.get("appid");
		r.partnerid = seed.wxpay.get("partnerid");
		// The prepay id is generated here and not issued by WeChat Pay, so WeChat's own client has
		// no such order to pay, even though the sign is computed the way WeChat computes it.
		r.prepayid = "wx" + serial();
		r.noncestr = md5(UUID.randomUUID().toString());
		r.timestamp = "" + System.currentTimeMillis() / 1000;
		r.sign = md5("appid=" + r.appid + "&noncestr=" + r.noncestr + "&package=" + r.Package + "&partnerid=" + r.partnerid
				+ "&prepayid=" + r.prepayid + "&timestamp=" + r.timestamp + "&key=" + seed.wxpay.get("key")).toUpperCase();
		return r;
	}

	/** Fills a paged reply (PageCount = number of pages, "0" for none) with page p of rows, 10 a page. */
	static <R> R page(R reply, List<?> rows, String p) {
		int n = rows.size(), cur = Math.max(1, (int) number(p));
		try {
			for (Field f : reply.getClass().getFields()) {
				if (f.getName().equals("PageCount")) f.set(reply, "" + (n + 9) / 10);
				if (f.getName().equals("CurrentPageNumber")) f.set(reply, "" + cur);
				if (f.getName().equals("RowCount")) f.set(reply, "" + n);
				if (f.getName().equals("list"))
					f.set(reply, new ArrayList<>(rows.subList(Math.min(n, (cur - 1) * 10), Math.min(n, cur * 10))));
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return reply;
	}

	static <T> List<T> newest(List<T> all, Predicate<T> keep) {
		List<T> l = all.stream().filter(keep).collect(Collectors.toList());
		Collections.reverse(l);
		return l;
	}

	static <T> T state(T reply) {
		try {
			reply.getClass().getField("State").set(reply, "1");
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		return reply;
	}

	/** A 96x96 PNG of one light colour taken from the path, written without AWT. */
	static byte[] picture(String path) throws IOException {
		byte[] png = files.get(path);
		if (png == null) {
			int rgb = 0x808080 | (path.hashCode() & 0x7f7f7f), w = 96;
			byte[] rows = new byte[w * (1 + 3 * w)];
			for (int i = 0; i < rows.length; i++) {
				int x = i % (1 + 3 * w);
				rows[i] = x == 0 ? 0 : (byte) (rgb >> (8 * (2 - (x - 1) % 3)));
			}
			ByteArrayOutputStream z = new ByteArrayOutputStream(), b = new ByteArrayOutputStream();
			try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
				d.write(rows);
			}
			b.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
			chunk(b, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(w).put(new byte[] {8, 2, 0, 0, 0}).array());
			chunk(b, "IDAT", z.toByteArray());
			chunk(b, "IEND", new byte[0]);
			files.put(path, png = b.toByteArray());
		}
		return png;
	}

	static void chunk(ByteArrayOutputStream b, String type, byte[] data) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StandardCharsets.US_ASCII));
		crc.update(data);
		b.write(ByteBuffer.allocate(4).putInt(data.length).array());
		b.write(type.getBytes(StandardCharsets.US_ASCII));
		b.write(data);
		b.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	/** The update package: a small zip, not an app signed as this one. */
	static byte[] apk() throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(b)) {
			z.putNextEntry(new ZipEntry("README.txt"));
			z.write(utf8("Update package " + seed.version.VersionNumber + " from the stand-in backend.\n"));
		}
		return b.toByteArray();
	}

	static String serial() {
		// The serial is the current second plus a 4-digit counter taken from seq, so numbers
		// repeat only if 10000 ids are handed out within one second.
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++seq % 10000);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String today() {
		return now().substring(0, 10);
	}

	static String money(double v) {
		return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	static double number(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	static String mask(String phone) {
		return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
	}

	static byte[] utf8(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	static String md5(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(utf8(s == null ? "" : s))) b.append(String.format("%02x", x));
			return b.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
