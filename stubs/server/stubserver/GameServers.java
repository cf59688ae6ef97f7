/*
 * Stand-in for the game's servers, which can't be had here: one small HTTP server that plays the
 * high-score server (/highscore/fishing/top and /highscore/fishing/submit, rows kept in memory)
 * and the usage-log server (/ad, recorded and answered "ok"). It prints one line for each request.
 * Run it on its own with `java stubs/server/stubserver/GameServers.java PORT`; the game reaches it
 * through Java's proxy settings (http.proxyHost=127.0.0.1, http.proxyPort=PORT).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameServers {
	private static final int TOP_COUNT = 10;

	private final HttpServer mServer;
	/** Each row: modeText, level, score. */
	private final List<String[]> mRows = new ArrayList<>();
	private final List<String> mRequests = new ArrayList<>();

	public GameServers(final int pPort) throws IOException {
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", pPort), 0);
		mServer.createContext("/highscore/fishing/", this::onHighScore);
		mServer.createContext("/ad", exchange -> {
			record(exchange);
			answer(exchange, "ok");
		});
		mServer.start();
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	/** The requests received so far, one "METHOD URI" line each. */
	public synchronized List<String> getRequests() {
		return new ArrayList<>(mRequests);
	}

	public void stop() {
		mServer.stop(0);
	}

	private synchronized Map<String, String> record(final HttpExchange pExchange) {
		final String aLine = pExchange.getRequestMethod() + " " + pExchange.getRequestURI();
		System.out.println("servers: " + aLine);
		mRequests.add(aLine);
		final Map<String, String> aQuery = new HashMap<>();
		final String aRaw = pExchange.getRequestURI().getRawQuery();
		if (aRaw != null) {
			for (final String aPair : aRaw.split("&")) {
				final int aEq = aPair.indexOf('=');
				if (aEq > 0) {
					aQuery.put(aPair.substring(0, aEq),
							URLDecoder.decode(aPair.substring(aEq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return aQuery;
	}

	private void onHighScore(final HttpExchange pExchange) throws IOException {
		final Map<String, String> aQuery = record(pExchange);
		final String aPath = pExchange.getRequestURI().getPath();
		if (aPath.endsWith("/submit")) {
			try {
				final String[] aRow = { aQuery.get("modetext"), String.valueOf(Integer.parseInt(aQuery.get("level"))),
						String.valueOf(Integer.parseInt(aQuery.get("score"))) };
				synchronized (this) {
					mRows.add(aRow);
				}
			} catch (final RuntimeException e) {
				answer(pExchange, 400, "bad score\n");
				return;
			}
		} else if (!aPath.endsWith("/top")) {
			answer(pExchange, 404, "not found\n");
			return;
		}
		answer(pExchange, top());
	}

	private synchronized String top() {
		final List<String[]> aSorted = new ArrayList<>(mRows);
		aSorted.sort((a, b) -> Integer.parseInt(b[2]) - Integer.parseInt(a[2]));
		final StringBuilder aText = new StringBuilder();
		for (final String[] aRow : aSorted.subList(0, Math.min(TOP_COUNT, aSorted.size()))) {
			aText.append(aRow[0]).append('\t').append(aRow[1]).append('\t').append(aRow[2]).append('\n');
		}
		return aText.toString();
	}

	private static void answer(final HttpExchange pExchange, final String pBody) throws IOException {
		answer(pExchange, 200, pBody);
	}

	private static void answer(final HttpExchange pExchange, final int pStatus, final String pBody)
			throws IOException {
		final byte[] aBytes = pBody.getBytes(StandardCharsets.UTF_8);
		pExchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		pExchange.sendResponseHeaders(pStatus, aBytes.length);
		try (OutputStream aOut = pExchange.getResponseBody()) {
			aOut.write(aBytes);
		}
	}

	public static void main(final String[] pArgs) throws IOException {
		final GameServers aServers = new GameServers(Integer.parseInt(pArgs[0]));
		System.out.println("servers: listening on 127.0.0.1:" + aServers.getPort());
	}
}
