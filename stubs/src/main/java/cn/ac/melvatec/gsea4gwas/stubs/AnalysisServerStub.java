/*
 * A plain stand-in for the remote analysis server, so that the client can be run here; it runs no
 * analysis. It serves the three paths that Gsea4GwasSender uses, in the sender's wire forms, and
 * makes each job's result when the job arrives, from the job's own data, in the format that
 * OutputParse reads: the statistics line and one block for each uploaded gene set. With no genome
 * annotation no variant maps to a gene, so every gene is a "No Variant" row and no set is enriched.
 * The client reaches it through -Dhttp.proxyHost and -Dhttp.proxyPort; the port is the argument.
 */
package cn.ac.melvatec.gsea4gwas.stubs;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import cn.ac.melvatec.gsea4gwas.Gsea4Gwas;

public class AnalysisServerStub {
	/**
	 * Result text by job id, filled when a job is received.
	 */
	private static Map<String,String> results = new ConcurrentHashMap<String,String>();

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
		System.out.println("Stand-in analysis server listening on 127.0.0.1:"+args[0]);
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
			results.put(g4g.getId(), result(g4g));
			int uploaded = g4g.getGeneSetHashMap() == null ? 0 : g4g.getGeneSetHashMap().size();
			reply(exchange, utf("Job "+g4g.getId()+" received: "+g4g.getVariantFileHashMap().size()
					+" variants, "+uploaded+" uploaded gene sets, collections "+g4g.getGeneset()
					+", annotation "+g4g.getAnnotation()+"."));
		});
		// The result is made on receipt, so a known job is ready at once; an unknown id is not
		// answered "n", so the client stops polling.
		server.createContext("/FileGenerateTest4NetServlet", exchange -> {
			String id = new DataInputStream(exchange.getRequestBody()).readUTF();
			reply(exchange, utf(results.containsKey(id) ? "y" : "unknown"));
		});
		server.createContext("/ResultFileDownLoadServlet", exchange -> {
			String result = results.get(new DataInputStream(exchange.getRequestBody()).readUTF());
			if (result == null) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			reply(exchange, result.getBytes("UTF-8"));
		});
		server.start();
		return server;
	}

	static String result(Gsea4Gwas g4g) {
		Map<String,ArrayList<String>> geneSets = new TreeMap<String,ArrayList<String>>();
		if (g4g.getGeneSetHashMap() != null) {
			geneSets.putAll(g4g.getGeneSetHashMap());
		}
		StringBuilder sb = new StringBuilder("//Statistics: ").append(g4g.getVariantFileHashMap().size())
				.append(" variants input; 0 variants used; 0 genes mapped; ").append(geneSets.size())
				.append(" gene sets selected\n");
		for (Map.Entry<String,ArrayList<String>> set : geneSets.entrySet()) {
			sb.append("Gene Set Name\tGene Set Description\tGene Set P Value\tGene Set FDR\tSignificant gene number\tSelected gene number\tAll gene number\n");
			sb.append(set.getKey()).append("\t\t1\t1\t0\t0\t").append(set.getValue().size()).append('\n');
			sb.append("Associated Gene Name\tReference Id\tVariant Start\tVariant End\tEnsembl Gene Id\tAssociation Value\tChromosome Name\tGene Start\tGene End\n");
			for (String gene : set.getValue()) {
				sb.append(gene).append("\tNo Variant\n");
			}
			sb.append("//\n");
		}
		return sb.append(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n").toString();
	}

	private static byte[] utf(String message) throws IOException {
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		new DataOutputStream(bytes).writeUTF(message);
		return bytes.toByteArray();
	}

	private static void reply(HttpExchange exchange, byte[] body) throws IOException {
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
