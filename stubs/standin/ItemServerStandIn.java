/*
 * Stand-in for the vendor's item server, which cannot be had. It is NOT the vendor's code: it is
 * our own, written from the calls the desktop client makes (ItemServerClient, WeebDataSource,
 * DesignerPro.fetchSessionId, ProjectSaveCallback.reportError, App.login, SaveContactAction,
 * App.exportDesignXml, FileDataSource, VersionFetchTask). It listens on localhost only, keeps what
 * it is sent under its data folder and answers from that data.
 *
 * Data folder: users.properties (user=password), designer.version.txt, optional service.xml and
 * palette.xml (bean XML); it writes items/, track/, orders/ and sessions/<id>/ there.
 *
 * Start: java stubs/standin/ItemServerStandIn.java [port] [data folder]   (defaults 8080, stubs/data)
 * Gateway URL for the settings: http://localhost:<port>/ ; for the update check start the program
 * with -Dhttp.proxyHost=localhost -Dhttp.proxyPort=<port>.
 */
package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class ItemServerStandIn {

	/** One published item: the posted itemTxo bean, with the server's id and the item name. */
	private static final class Item {
		long id;
		String owner, category, group, name, xml;
	}

	/** One HTTP request as read from the socket; the answer is collected in status/headers/out. */
	private static final class Exchange {
		String method;
		URI uri;
		final Map<String, String> headers = new HashMap<>();
		byte[] body;
		String extraHeaders = "";
		int status;
		byte[] out;
	}

	private final File dir;
	private final ServerSocket server;
	private final List<Item> items = new ArrayList<>();
	/** Listing cursor per session and category. */
	private final Map<String, Integer> cursors = new HashMap<>();
	/** Session id -> customer, from "?customer=". */
	private final Map<String, String> sessions = new HashMap<>();

	public ItemServerStandIn(int port, File dir) throws IOException {
		this.dir = dir;
		dir.mkdirs();
		File[] stored = new File(dir, "items").listFiles();
		if (stored != null) {
			for (File f : stored) {
				Element e = parse(Files.readAllBytes(f.toPath()));
				Item it = new Item();
				it.id = Long.parseLong(e.getAttribute("id"));
				it.owner = e.getAttribute("owner");
				it.category = e.getAttribute("category");
				it.group = e.getAttribute("group");
				it.name = e.getAttribute("name");
				it.xml = write(firstElement(e));
				items.add(it);
			}
		}
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(this::serve, "stand-in server");
		t.setDaemon(true);
		t.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public void stop() throws IOException {
		server.close();
	}

	/** HTTP/1.1 with one request per connection: request line, headers, a Content-Length body. */
	private void serve() {
		while (!server.isClosed()) {
			try (Socket s = server.accept()) {
				InputStream in = s.getInputStream();
				Exchange ex = new Exchange();
				String[] line = readLine(in).split(" ");
				ex.method = line[0];
				ex.uri = URI.create(line[1]);
				for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
					int colon = h.indexOf(':');
					ex.headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
				}
				// Only a body announced by Content-Length is read. A request sent with chunked
				// Transfer-Encoding, which HTTP/1.1 servers must accept, gets an empty body here.
				ex.body = in.readNBytes(Integer.parseInt(ex.headers.getOrDefault("content-length", "0")));
				handle(ex);
				OutputStream out = s.getOutputStream();
				out.write(("HTTP/1.1 " + ex.status + (ex.status == 200 ? " OK" : " Error") + "\r\nContent-Length: "
						+ ex.out.length + "\r\n" + ex.extraHeaders + "Connection: close\r\n\r\n")
								.getBytes(StandardCharsets.ISO_8859_1));
				out.write(ex.out);
				out.flush();
			} catch (IOException | RuntimeException e) {
				if (!server.isClosed()) {
					e.printStackTrace();
				}
			}
		}
	}

	private static String readLine(InputStream in) throws IOException {
		StringBuilder b = new StringBuilder();
		for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) {
			if (c != '\r') {
				b.append((char) c);
			}
		}
		return b.toString();
	}

	public static void main(String[] args) throws IOException, InterruptedException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		File dir = new File(args.length > 1 ? args[1] : "stubs/data");
		ItemServerStandIn s = new ItemServerStandIn(port, dir);
		System.out.println("Stand-in server on http://localhost:" + s.getPort() + "/ , data in " + dir);
		Thread.currentThread().join(); // the server thread is a daemon
	}

	private synchronized void handle(Exchange ex) {
		try {
			String path = ex.uri.getPath();
			String query = ex.uri.getRawQuery();
			String sid = cookie(ex);
			System.out.println(ex.method + " " + ex.uri + " session=" + sid + (sessions.containsKey(sid) ? " of customer " + sessions.get(sid) : ""));
			if (path.endsWith("/designer.version.txt")) {
				sendFile(ex, new File(dir, "designer.version.txt"));
			} else if (path.equals("/") && param(query, "customer") != null) {
				String id = UUID.randomUUID().toString().replace("-", "");
				sessions.put(id, param(query, "customer"));
				ex.extraHeaders = "Set-Cookie: JSESSIONID=" + id + "; Path=/\r\n";
				send(ex, 200, "OK\n".getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/api")) {
				api(ex, sid);
			} else if (path.equals("/upload.jsp")) {
				Part part = multipart(ex);
				File f = new File(sessionDir(sid), part.filename.replaceAll("[^\\w.]", "_"));
				Files.write(f.toPath(), part.xml);
				send(ex, 200, "OK\n".getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/file")) {
				fileServlet(ex, sid, query);
			} else if (path.startsWith("/sessions/") && !path.contains("..")) {
				sendFile(ex, new File(dir, URLDecoder.decode(path.substring(1), StandardCharsets.UTF_8)));
			} else {
				send(ex, 404, "not found\n".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	// ---- POST <gateway>api: one bean-XML file in a multipart body ----

	private void api(Exchange ex, String sid) throws Exception {
		Part part = multipart(ex);
		Element req = parse(part.xml);
		String reply;
		switch (part.filename) {
		case "items.xml":
			reply = items(req, sid);
			break;
		case "post.xml":
			reply = bean("resultBool", "de.talrolix.xml.result.ResultBoolean",
					"<BOOLEAN f=\"val\" v=\"" + checkUser(field(req, "u"), field(req, "p")) + "\"/>");
			break;
		case "track.xml":
			store("track", sid, part.xml);
			send(ex, 200, "OK\n".getBytes(StandardCharsets.UTF_8));
			return;
		case "contact.xml":
		case "order.xml":
			String number = store("orders", sid, part.xml);
			reply = bean("resultMessage", "de.talrolix.xml.result.ResultMessage",
					integer("resCode", 0) + string("resMsg", number));
			break;
		case "service.xml":
		case "palette.xml":
			File data = new File(dir, part.filename);
			if (!data.isFile()) {
				send(ex, 404, (part.filename + " is not in the data folder\n").getBytes(StandardCharsets.UTF_8));
				return;
			}
			reply = new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8);
			break;
		default:
			send(ex, 400, ("unknown request " + part.filename + "\n").getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(ex, 200, encode(reply, part.base64));
	}

	/** items.xml (RequestItem): delete, publish (rq=false) or list (rq=true). */
	private String items(Element req, String sid) throws IOException {
		String user = field(req, "u"), type = field(req, "type"), name = field(req, "parameter");
		int code = 0, total = 0;
		String message = null;
		String[] categories = null;
		List<Item> page = new ArrayList<>();
		if ("delete".equals(field(req, "command")) || !"true".equals(field(req, "rq"))) {
			if (!checkUser(user, field(req, "p"))) {
				return result(-1, 0, "wrong user name or password", null, page);
			}
			if ("delete".equals(field(req, "command"))) {
				code = 1;
				message = "no item " + name + " of " + user;
				for (Item it : new ArrayList<>(items)) {
					if (it.name.equals(name) && it.owner.equals(user)) {
						items.remove(it);
						new File(dir, "items/" + it.id + ".xml").delete();
						code = 0;
						message = "deleted " + name;
					}
				}
			} else {
				Element overlay = child(req, "itemTxo");
				if (overlay == null || name == null || type == null) {
					return result(-2, 0, "item, name and category are needed", null, page);
				}
				Item it = new Item();
				for (Item old : new ArrayList<>(items)) {
					if (old.name.equals(name) && old.category.equals(type) && old.owner.equals(user)) {
						items.remove(old);
					}
					it.id = Math.max(it.id, old.id);
				}
				it.id++;
				it.owner = user;
				it.category = type;
				it.group = field(req, "group") == null ? "" : field(req, "group");
				it.name = name;
				setField(overlay, "LONG", "id", null, String.valueOf(it.id));
				setField(overlay, "STRING", "name", name, null);
				it.xml = write(overlay);
				items.add(it);
				new File(dir, "items").mkdirs();
				Files.write(new File(dir, "items/" + it.id + ".xml").toPath(),
						("<item id=\"" + it.id + "\" owner=\"" + esc(it.owner) + "\" category=\"" + esc(it.category)
								+ "\" group=\"" + esc(it.group) + "\" name=\"" + esc(it.name) + "\">" + it.xml + "</item>")
										.getBytes(StandardCharsets.UTF_8));
				message = "published " + name;
			}
		} else {
			// Every listing carries the categories (the client's combo takes them from each answer).
			LinkedHashSet<String> names = new LinkedHashSet<>();
			for (Item it : items) {
				names.add(it.category);
			}
			categories = names.toArray(new String[0]);
			// A load of another category (or of the categories) ends the session's other listings.
			cursors.keySet().removeIf(k -> k.startsWith(sid + "\n") && !k.equals(sid + "\n" + type));
		}
		if (categories != null && type != null) {
			// One item per request; the client repeats the request until an answer has none.
			List<Item> inCategory = new ArrayList<>();
			for (Item it : items) {
				if (it.category.equals(type)) {
					inCategory.add(it);
				}
			}
			total = inCategory.size();
			String key = sid + "\n" + type;
			int at = cursors.getOrDefault(key, 0);
			if (at < total) {
				page.add(inCategory.get(at));
				cursors.put(key, at + 1);
			} else {
				cursors.remove(key);
			}
		}
		return result(code, total, message, categories, page);
	}

	private String result(int code, int total, String message, String[] categories, List<Item> page) {
		StringBuilder b = new StringBuilder(integer("resCode", code) + integer("total", total) + string("resMessage", message));
		if (categories != null) {
			b.append("<ARRAY f=\"categories\" c=\"STRING\" l=\"").append(categories.length).append("\">");
			for (String c : categories) {
				b.append("<E>").append(esc(c)).append("</E>");
			}
			b.append("</ARRAY>");
		}
		if (!page.isEmpty()) {
			b.append("<DATABEAN_LIST f=\"items\">");
			for (Item it : page) {
				b.append(it.xml);
			}
			b.append("</DATABEAN_LIST>");
		}
		return bean("resultPalette", "de.talrolix.xml.result.ResultItem", b.toString());
	}

	private boolean checkUser(String user, String password) throws IOException {
		Properties users = new Properties();
		File f = new File(dir, "users.properties");
		if (f.isFile()) {
			try (InputStream in = new FileInputStream(f)) {
				users.load(in);
			}
		}
		return user != null && password != null && password.equals(users.getProperty(user));
	}

	// ---- GET <gateway>file: the session's file tree ----

	private void fileServlet(Exchange ex, String sid, String query) throws Exception {
		String obj = param(query, "obj"), action = param(query, "action");
		File root = sessionDir(sid);
		String reply;
		if ("check".equals(action)) {
			File mark = new File(root, ".changed");
			reply = bool(mark.delete());
		} else if ("del".equals(action) && obj != null && !obj.contains("..")) {
			boolean done = new File(root, obj).delete();
			if (done) {
				new File(root, ".changed").createNewFile();
			}
			reply = bool(done);
		} else if (action == null && (obj == null || !obj.contains(".."))) {
			reply = directory(new File(root, obj == null ? "" : obj));
		} else {
			reply = bool(false);
		}
		send(ex, 200, encode(reply, true));
	}

	private String directory(File d) {
		StringBuilder subdirs = new StringBuilder(), files = new StringBuilder();
		File[] list = d.listFiles();
		for (File f : list == null ? new File[0] : list) {
			if (f.getName().startsWith(".")) {
				continue;
			}
			if (f.isDirectory()) {
				subdirs.append(directory(f));
			} else {
				files.append(bean("fileInfo", "de.talrolix.xml.filemanagement.FileInfo",
						string("name", f.getName()) + "<LONG f=\"size\" v=\"" + f.length() + "\"/>"));
			}
		}
		return bean("dirInfo", "de.talrolix.xml.filemanagement.DirectoryInfo", string("name", d.getName())
				+ (subdirs.length() > 0 ? "<DATABEAN_LIST f=\"subdirs\">" + subdirs + "</DATABEAN_LIST>" : "")
				+ (files.length() > 0 ? "<DATABEAN_LIST f=\"files\">" + files + "</DATABEAN_LIST>" : ""));
	}

	private File sessionDir(String sid) {
		File d = new File(dir, "sessions/" + (sid == null ? "none" : sid.replaceAll("\\W", "_")));
		new File(d, "thumbnails").mkdirs();
		new File(d, "uploads").mkdirs();
		new File(d, "fonts").mkdirs();
		return d;
	}

	/** Keeps a posted file under folder/<session>/ and returns its number. */
	private String store(String folder, String sid, byte[] xml) throws IOException {
		File d = new File(dir, folder + "/" + (sid == null ? "none" : sid.replaceAll("\\W", "_")));
		d.mkdirs();
		String number = String.valueOf(System.currentTimeMillis()) + "-" + (d.list().length + 1);
		Files.write(new File(d, number + ".xml").toPath(), xml);
		return number;
	}

	// ---- transport ----

	private static final class Part {
		String filename;
		boolean base64;
		byte[] xml;
	}

	/** The one file of a multipart/form-data body, decoded (Base64 of GZIP when sent as text/plain). */
	private static Part multipart(Exchange ex) throws IOException {
		String type = ex.headers.get("content-type");
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
		String body = new String(ex.body, StandardCharsets.ISO_8859_1);
		int start = body.indexOf(boundary) + boundary.length();
		int headEnd = body.indexOf("\r\n\r\n", start);
		String head = body.substring(start, headEnd);
		String data = body.substring(headEnd + 4, body.indexOf("\r\n" + boundary, headEnd));
		Part p = new Part();
		int fn = head.indexOf("filename=\"") + 10;
		p.filename = head.substring(fn, head.indexOf('"', fn));
		p.base64 = head.contains("text/plain");
		byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
		p.xml = p.base64 ? new GZIPInputStream(new ByteArrayInputStream(Base64.getMimeDecoder().decode(bytes))).readAllBytes()
				: bytes;
		return p;
	}

	private static byte[] encode(String xml, boolean base64) throws IOException {
		byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
		if (!base64) {
			return bytes;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (OutputStream gz = new GZIPOutputStream(out)) {
			gz.write(bytes);
		}
		return Base64.getMimeEncoder().encode(out.toByteArray());
	}

	private static void send(Exchange ex, int status, byte[] body) {
		ex.status = status;
		ex.out = body;
	}

	private static void sendFile(Exchange ex, File f) throws IOException {
		if (f.isFile()) {
			send(ex, 200, Files.readAllBytes(f.toPath()));
		} else {
			send(ex, 404, "not found\n".getBytes(StandardCharsets.UTF_8));
		}
	}

	private static String cookie(Exchange ex) {
		String c = ex.headers.get("cookie");
		if (c != null) {
			for (String kv : c.split(";")) {
				kv = kv.trim();
				if (kv.startsWith("JSESSIONID=") && kv.length() > 11) {
					return kv.substring(11);
				}
			}
		}
		return null;
	}

	/** The client does not encode every value (obj may hold raw spaces), so "+" is kept. */
	private static String param(String query, String name) {
		if (query != null) {
			for (String kv : query.split("&")) {
				if (kv.startsWith(name + "=")) {
					return URLDecoder.decode(kv.substring(name.length() + 1).replace("+", "%2B"), StandardCharsets.UTF_8);
				}
			}
		}
		return null;
	}

	// ---- bean XML (the client's format: CLASS f=tag c=class, fields tagged f=name) ----

	private static Element parse(byte[] xml) throws IOException {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml))
					.getDocumentElement();
		} catch (Exception e) {
			throw new IOException("not bean XML: " + e.getMessage(), e);
		}
	}

	private static Element fieldElement(Element bean, String name) {
		for (Node n = bean.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && name.equals(((Element) n).getAttribute("f"))) {
				return (Element) n;
			}
		}
		return null;
	}

	/** A scalar field: the v attribute or the text; null when absent or written empty. */
	private static String field(Element bean, String name) {
		Element e = fieldElement(bean, name);
		if (e == null) {
			return null;
		}
		if (e.hasAttribute("v")) {
			return e.getAttribute("v");
		}
		return e.hasChildNodes() ? e.getTextContent() : null;
	}

	/** The bean of a DATABEAN field. */
	private static Element child(Element bean, String name) {
		Element e = fieldElement(bean, name);
		return e == null ? null : firstElement(e);
	}

	private static Element firstElement(Element e) {
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}

	private static void setField(Element bean, String tag, String name, String text, String v) {
		Element e = fieldElement(bean, name);
		if (e == null) {
			e = bean.getOwnerDocument().createElement(tag);
			e.setAttribute("f", name);
			bean.insertBefore(e, bean.getFirstChild());
		}
		if (v != null) {
			e.setAttribute("v", v);
		} else {
			e.setTextContent(text);
		}
	}

	private static String write(Node n) {
		if (!(n instanceof Element)) {
			return n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE ? esc(n.getNodeValue())
					: "";
		}
		StringBuilder b = new StringBuilder("<").append(n.getNodeName());
		// The client's format has only these attributes, f first.
		for (String a : new String[] { "f", "c", "v", "l" }) {
			if (((Element) n).hasAttribute(a)) {
				b.append(' ').append(a).append("=\"").append(esc(((Element) n).getAttribute(a))).append('"');
			}
		}
		if (!n.hasChildNodes()) {
			return b.append("/>").toString();
		}
		b.append('>');
		for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
			b.append(write(c));
		}
		return b.append("</").append(n.getNodeName()).append('>').toString();
	}

	private static String bean(String tag, String clazz, String fields) {
		return "<CLASS f=\"" + tag + "\" c=\"" + clazz + "\">" + fields + "</CLASS>";
	}

	private static String bool(boolean v) {
		return bean("resultBool", "de.talrolix.xml.result.ResultBoolean", "<BOOLEAN f=\"val\" v=\"" + v + "\"/>");
	}

	private static String integer(String f, int v) {
		return "<INT f=\"" + f + "\" v=\"" + v + "\"/>";
	}

	private static String string(String f, String v) {
		return v == null ? "<STRING f=\"" + f + "\"/>" : "<STRING f=\"" + f + "\">" + esc(v) + "</STRING>";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
