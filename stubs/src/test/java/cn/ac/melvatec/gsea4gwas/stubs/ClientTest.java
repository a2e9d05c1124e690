/*
 * Runs the command-line client ConfigureFileManager as a child java process on a generated job
 * file, then inspects its combined output log. The client reaches AnalysisServerStub through the
 * HTTP proxy settings. The validation cases pass no proxy settings, so each must stop before
 * sending anything.
 */
package cn.ac.melvatec.gsea4gwas.stubs;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

// The client ends through System.exit, so it runs as its own java process.
class ClientTest {
	@TempDir
	Path tmp;

	String run(String config, String... props) throws Exception {
		// Three variant rows, so the stub reports "3 variants". The third row has an extra column.
		Files.write(tmp.resolve("snps.txt"), Arrays.asList("rs1\t0.01", "rs2\t0.5", "rs3\tchr1\t0.2"));
		Files.write(tmp.resolve("sets.txt"), Arrays.asList("CELL CYCLE\tcc\tCDK1\tCCNB1", "IMMUNE\tim\tIL2"));
		if (!config.isEmpty()) {
			// "$" becomes the temp folder path so job entries point at the fixture files. An empty
			// config writes no job file at all, which is the missing-file case.
			Files.write(tmp.resolve("job"), config.replace("$", tmp + "/").getBytes());
		}
		List<String> command = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path")));
		command.addAll(Arrays.asList(props));
		command.addAll(Arrays.asList("cn.ac.melvatec.gsea4gwas.ConfigureFileManager", tmp + "/job"));
		File log = tmp.resolve("log").toFile();
		// waitFor returns false after three minutes without exit, failing the test instead of
		// hanging.
		assertTrue(new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start().waitFor(3, TimeUnit.MINUTES));
		return new String(Files.readAllBytes(log.toPath()));
	}

	@Test
	void clientJob() throws Exception {
		// Binding to port 0 gets a free port from the OS; it is closed so the stub can bind it.
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		HttpServer server = AnalysisServerStub.start(port);
		String printed = run("Job Name [run1]\nUpload GWAS data file [$snps.txt]\nSelect SNPs->genes mapping type [putative]\n"
				+ "Upload gene set file [$sets.txt]\n", "-Dhttp.proxyHost=127.0.0.1", "-Dhttp.proxyPort=" + port);
		server.stop(0);
		// The stub echoes the job id, which ends in "_run1", and counts the uploaded sets.
		assertTrue(printed.contains("_run1 received: 3 variants, 2 uploaded") && printed.contains("Job finished."), printed);
		// The client saves the downloaded result as gene_set.txt next to the job file.
		String result = new String(Files.readAllBytes(tmp.resolve("gene_set.txt")));
		assertTrue(result.startsWith("//Statistics: 3 variants input; 0 variants used; 0 genes mapped; 2 gene sets selected\n")
				&& result.contains("\nCELL CYCLE\t\t1\t1\t0\t0\t2\nCDK1\tNo Variant\n") && result.contains("\nIMMUNE\t"), result);
	}

	@Test
	void clientValidation() throws Exception {
		String snps = "Job Name [run1]\nUpload GWAS data file [$snps.txt]\n";
		// A missing mapping type and the value "1mb" both give the annotation message.
		String[][] cases = {{"The configuration file does not exist.", ""},
				{"Please set your job name.", "# job\nJob Name []\n\nUpload GWAS data file [$snps.txt]\nSelect SNPs->genes mapping type [5kb]\n"},
				{"Your upload snp file is not exist.", "Job Name [run1]\nUpload GWAS data file [$none]\n"},
				{"Please set the right annotation attribute", snps + "Select SNPs->genes mapping type [1mb]\n"},
				{"Please set the right annotation attribute", snps},
				{"Your upload gene set file is not exist.", snps + "Upload gene set file [$none]\n"}};
		for (String[] c : cases) {
			String printed = run(c[1]);
			// a job that passed validation would reach the network and print an exception
			assertTrue(printed.contains(c[0]) && !printed.contains("Exception"), printed);
		}
	}
}
