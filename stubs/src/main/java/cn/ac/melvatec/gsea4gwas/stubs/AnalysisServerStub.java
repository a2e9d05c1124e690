/*
 * A plain stand-in for the remote analysis server; it runs no analysis. It serves the three paths
 * of Gsea4GwasSender in their wire forms and makes each job's result on receipt from the job's own
 * data, in the format OutputParse reads. With no annotation every gene is a "No Variant" row.
 */
package cn.ac.melvatec.gsea4gwas.stubs;

import java.io.*;
import java.net.InetSocketAddress;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import cn.ac.melvatec.gsea4gwas.Gsea4Gwas;

public class AnalysisServerStub {
	private static Map<String,String> results = new ConcurrentHashMap<String,String>();

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
	}

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/GseaNetServlet", exchange -> {
			Gsea4Gwas g4g;
			try {
				g4g = (Gsea4Gwas) new ObjectInputStream(exchange.getRequestBody()).readObject();
			} catch (ClassNotFoundException e) {
				throw new IOException(e);
			}
			Map<String,ArrayList<String>> sets = new TreeMap<String,ArrayList<String>>();
			if (g4g.getGeneSetHashMap() != null) {
				sets.putAll(g4g.getGeneSetHashMap());
			}
			int variants = g4g.getVariantFileHashMap().size();
			StringBuilder sb = new StringBuilder("//Statistics: " + variants
					+ " variants input; 0 variants used; 0 genes mapped; " + sets.size() + " gene sets selected\n");
			for (Map.Entry<String,ArrayList<String>> set : sets.entrySet()) {
				sb.append("Gene Set Name\n" + set.getKey() + "\t\t1\t1\t0\t0\t" + set.getValue().size() + "\n");
				for (String gene : set.getValue()) {
					sb.append(gene + "\tNo Variant\n");
				}
				sb.append("//\n");
			}
			results.put(g4g.getId(), sb.toString());
			reply(exchange, "Job " + g4g.getId() + " received: " + variants + " variants, " + sets.size()
					+ " uploaded gene sets, collections " + g4g.getGeneset() + ".", true);
		});
		// The result is ready on receipt; an unknown id is not answered "n", so polling ends.
		server.createContext("/FileGenerateTest4NetServlet", exchange ->
				reply(exchange, results.containsKey(id(exchange)) ? "y" : "unknown", true));
		server.createContext("/ResultFileDownLoadServlet", exchange ->
				reply(exchange, String.valueOf(results.get(id(exchange))), false));
		server.start();
		return server;
	}

	private static String id(HttpExchange exchange) throws IOException {
		return new DataInputStream(exchange.getRequestBody()).readUTF();
	}

	private static void reply(HttpExchange exchange, String text, boolean utf) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (utf) {
			new DataOutputStream(body).writeUTF(text);
		} else {
			body.write(text.getBytes("UTF-8"));
		}
		exchange.sendResponseHeaders(200, body.size());
		body.writeTo(exchange.getResponseBody());
		exchange.close();
	}
}
