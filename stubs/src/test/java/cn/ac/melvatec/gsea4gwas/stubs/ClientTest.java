package cn.ac.melvatec.gsea4gwas.stubs;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import cn.ac.melvatec.gsea4gwas.ConfigureFileManager;

/**
 * Runs the real client as its own java process, since it ends through System.exit.
 */
class ClientTest {
	@TempDir
	Path tmp;

	String runClient(Path config, String... jvmArgs) throws Exception {
		List<String> command = new ArrayList<String>();
		command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
		command.addAll(Arrays.asList(jvmArgs));
		command.add("-cp");
		command.add(new File(ConfigureFileManager.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath());
		command.add(ConfigureFileManager.class.getName());
		command.add(config.toString());
		File printed = tmp.resolve("client.log").toFile();
		Process client = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(printed).start();
		assertTrue(client.waitFor(3, TimeUnit.MINUTES), "client did not end");
		return new String(Files.readAllBytes(printed.toPath()), "UTF-8");
	}

	Path config(String... lines) throws Exception {
		Files.write(tmp.resolve("snps.txt"), Arrays.asList("rs1\t0.01", "rs2\t0.5", "rs3\tchr1\t0.2"));
		Files.write(tmp.resolve("sets.txt"), Arrays.asList("CELL CYCLE\tcell cycle\tCDK1\tCCNB1", "IMMUNE\timmune\tIL2"));
		return Files.write(tmp.resolve("job.properties"), Arrays.asList(lines));
	}

	@Test
	void clientSubmitsWaitsAndDownloadsResult() throws Exception {
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		HttpServer server = AnalysisServerStub.start(port);
		try {
			String printed = runClient(config("Job Name [run1]", "Upload GWAS data file [" + tmp.resolve("snps.txt") + "]",
					"Select SNPs->genes mapping type [putative]", "Upload gene set file [" + tmp.resolve("sets.txt") + "]"),
					"-Dhttp.proxyHost=127.0.0.1", "-Dhttp.proxyPort=" + port);
			assertTrue(printed.contains("_run1 received: 3 variants, 2 uploaded gene sets"), printed);
			assertTrue(printed.contains("Job finished."), printed);
			String result = new String(Files.readAllBytes(tmp.resolve("gene_set.txt")), "UTF-8");
			assertTrue(result.startsWith("//Statistics: 3 variants input; 0 variants used; 0 genes mapped; 2 gene sets selected\n"), result);
			assertTrue(result.contains("\nCELL CYCLE\t\t1\t1\t0\t0\t2\n") && result.contains("\nIMMUNE\t\t1\t1\t0\t0\t1\n"), result);
			assertTrue(result.contains("\nCDK1\tNo Variant\n"), result);
		} finally {
			server.stop(0);
		}
	}

	@Test
	void clientRejectsBadConfiguration() throws Exception {
		String snps = "Upload GWAS data file [" + tmp.resolve("snps.txt") + "]";
		config();
		String[][] cases = {
				{"The configuration file does not exist."},
				{"Please set your job name.", "Job Name []", snps, "Select SNPs->genes mapping type [putative]"},
				{"Your upload snp file is not exist.", "Job Name [run1]", "Upload GWAS data file [" + tmp.resolve("none.txt") + "]"},
				{"Please set the right annotation attribute", "Job Name [run1]", snps, "Select SNPs->genes mapping type [1mb]"},
				{"Your upload gene set file is not exist.", "Job Name [run1]", snps, "Upload gene set file [" + tmp.resolve("none.txt") + "]"}};
		for (String[] c : cases) {
			Path config = c.length == 1 ? tmp.resolve("missing.properties") : config(Arrays.copyOfRange(c, 1, c.length));
			String printed = runClient(config);
			assertTrue(printed.contains(c[0]), printed);
			// the program ends before any network step, which would print an exception here
			assertFalse(printed.contains("Exception"), printed);
		}
	}
}
