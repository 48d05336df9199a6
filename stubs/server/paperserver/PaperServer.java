/*
 * Stand-in for the app's paper server, which can't be had here. It answers on the JDK's own HTTP
 * server and builds every answer from a folder of papers at the time of the request:
 *   /epaper/paperinfo?paper=KEY[&edition=KEY]  the paper info of the paper folder (and edition
 *       folder) whose name contains KEY, one section per sub-folder, one page per PDF file in it,
 *       dated today (UTC) as dd-MM-yyyy; page URLs point back at the host the request came in on;
 *   /pages/...                                 a page file of the folder;
 *   /server.html                               the note page, the folder's server.html.
 * Run it alone with: java stubs/server/paperserver/PaperServer.java [folder] [port]
 */
package paperserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class PaperServer {

	public static HttpServer start(int port, Path folder) throws IOException {
		Path papers = folder.toAbsolutePath().normalize();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			try {
				handle(exchange, papers);
			} catch (Exception e) {
				send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		Path papers = Paths.get(args.length > 0 ? args[0] : "stubs/papers");
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;
		start(port, papers);
		System.out.println("Paper server on port " + port + " serving " + papers.toAbsolutePath());
	}

	private static void handle(HttpExchange exchange, Path papers) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.equals("/epaper/paperinfo")) {
			Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
			String host = exchange.getRequestHeaders().getFirst("Host");
			String json = paperInfo(papers, query.get("paper"), query.get("edition"), host);
			if (json == null)
				send(exchange, 404, "text/plain", "no such paper".getBytes(StandardCharsets.UTF_8));
			else
				send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
			return;
		}
		Path file = path.equals("/server.html") ? papers.resolve("server.html")
				: path.startsWith("/pages/") ? papers.resolve(path.substring("/pages/".length())).normalize() : null;
		if (file == null || !file.startsWith(papers) || !Files.isRegularFile(file))
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		else
			send(exchange, 200, file.toString().endsWith(".pdf") ? "application/pdf" : "text/html; charset=utf-8",
					Files.readAllBytes(file));
	}

	/** The paper info answer, or null when no folder matches the paper or the edition. */
	static String paperInfo(Path papers, String paperKey, String editionKey, String host) throws IOException {
		File paper = find(papers.toFile(), paperKey);
		File dir = editionKey == null || paper == null ? paper : find(paper, editionKey);
		if (dir == null)
			return null;
		StringBuilder names = new StringBuilder();
		StringBuilder sections = new StringBuilder();
		for (File section : folders(dir)) {
			File[] pages = section.listFiles((d, name) -> name.endsWith(".pdf"));
			Arrays.sort(pages);
			StringBuilder list = new StringBuilder();
			for (int i = 0; i < pages.length; i++) {
				String url = "http://" + host + "/pages/" + encode(papers.relativize(pages[i].toPath()));
				list.append(i > 0 ? "," : "").append("{\"i\":").append(i + 1).append(",\"url\":").append(quote(url)).append('}');
			}
			names.append(names.length() > 0 ? "," : "").append(quote(section.getName()));
			sections.append(",").append(quote(section.getName())).append(":{\"count\":").append(pages.length)
					.append(",\"pages\":[").append(list).append("]}");
		}
		String date = LocalDate.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
		return "{\"paper_name\":" + quote(paper.getName()) + ",\"date\":" + quote(date) + ",\"edition\":"
				+ quote(dir == paper ? "" : dir.getName()) + ",\"sections\":[" + names + "]" + sections + "}";
	}

	private static File[] folders(File dir) {
		File[] folders = dir.listFiles(File::isDirectory);
		Arrays.sort(folders);
		return folders;
	}

	/** The first sub-folder whose lowercased name contains the key ("delhi" finds "New Delhi"). */
	private static File find(File dir, String key) {
		if (key != null && !key.isEmpty())
			for (File folder : folders(dir))
				if (folder.getName().toLowerCase().contains(key.toLowerCase()))
					return folder;
		return null;
	}

	private static Map<String, String> query(String rawQuery) {
		Map<String, String> query = new HashMap<>();
		if (rawQuery != null)
			for (String pair : rawQuery.split("&")) {
				String[] kv = pair.split("=", 2);
				query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		return query;
	}

	private static String encode(Path relative) {
		StringBuilder path = new StringBuilder();
		for (Path segment : relative)
			path.append(path.length() > 0 ? "/" : "")
					.append(URLEncoder.encode(segment.toString(), StandardCharsets.UTF_8).replace("+", "%20"));
		return path.toString();
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
