package cn.ac.melvatec.gsea4gwas.parse;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OutputParseTest {
	static final String HEADER = "Gene Set Name\tGene Set Description\tGene Set P Value\tGene Set FDR\tSignificant gene number\tSelected gene number\tAll gene number\tGene Set URL";
	static final String SNP_HEADER = "Associated Gene Name\tReference Id\tVariant Start\tVariant End\tEnsembl Gene Id\tAssociation Value\tChromosome Name\tGene Start\tGene End";

	@TempDir
	Path tmp;

	File resultFile() throws Exception {
		Path file = tmp.resolve("run1.txt");
		Files.write(file, Arrays.asList(
				"//Result URL: http://gsea-server.example/result/run1",
				"//Statistics: 1200 variants input; 800 variants used; 300 genes mapped; 2 gene sets selected",
				HEADER,
				"CELL CYCLE\tcell cycle genes\t0.001\t0.05\t2\t3\t10\thttp://x/cc",
				SNP_HEADER,
				"CDK1\trs1\t100\t101\tENSG1\t3.5\t1\t1000\t2000",
				"CCNB1\trs2\t200\t201\tENSG2\t2.0\tX\t3000\t4000",
				"TP53\tNo Variant",
				"//",
				HEADER,
				"IMMUNE RESPONSE\timmune genes\t0.5\t0.6\t0\t1\t5",
				SNP_HEADER,
				"IL2\trs3\t300\t301\tENSG3\t1.0\t2\t5000\t6000",
				"//",
				">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>",
				"1\t1000000\t1000001\t1.5",
				"X\t2000000\t2000001\t0.5"));
		return file.toFile();
	}

	String mainOutput(String... args) {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try {
			OutputParse.main(args);
		} finally {
			System.setOut(out);
		}
		return bytes.toString();
	}

	@Test
	void parseJobWritesPassingSetListSnpTableAndPlot() throws Exception {
		File out = tmp.resolve("out").toFile();
		mainOutput("-i", resultFile().getPath(), "-o", out.getPath(), "-q", "0.05");

		assertEquals(Arrays.asList(HEADER, "CELL CYCLE\tcell cycle genes\t0.001\t0.05\t2\t3\t10\thttp://x/cc"),
				Files.readAllLines(new File(out, "run1_list.txt").toPath()));
		assertEquals(Arrays.asList(">CELL CYCLE", SNP_HEADER,
				"CDK1\trs1\t 100\t 101\tENSG1\t3.5\t1\t1000\t2000",
				"CCNB1\trs2\t 200\t 201\tENSG2\t2.0\tX\t3000\t4000"),
				Files.readAllLines(new File(out, "run1_snp_info.txt").toPath()));
		File plots = new File(out, "run1_ManhattanPlots");
		assertArrayEquals(new String[] {"CELLCYCLE.jpg"}, plots.list());
		BufferedImage plot = ImageIO.read(new File(plots, "CELLCYCLE.jpg"));
		assertEquals(1000, plot.getWidth());
		assertEquals(600, plot.getHeight());
	}

	@Test
	void statisticsAndResultUrlAreRead() throws Exception {
		OutputParse op = new OutputParse();
		op.getGeneSetResultFromGzFile(resultFile());
		assertEquals("http://gsea-server.example/result/run1", op.getResultURL());
		assertEquals(1200, op.getAll());
		assertEquals(800, op.getSnpFilterListSize());
		assertEquals(300, op.getSelectedGeneSize());
		assertEquals(2, op.getSelectedGeneSetSize());
		assertEquals(2, op.getGeneSetResultList().size());
		assertEquals(Arrays.asList("TP53"), op.getGeneSetResultList().get(0).getNullGeneList());
		assertEquals(2, op.getSnpFilterList().size());

		// a count that does not parse stays 0, the others are still read
		Path bad = tmp.resolve("bad.txt");
		Files.write(bad, Arrays.asList("//Statistics: many variants input; 7 gene sets selected"));
		OutputParse badOp = new OutputParse();
		badOp.getGeneSetResultFromGzFile(bad.toFile());
		assertEquals(0, badOp.getAll());
		assertEquals(7, badOp.getSelectedGeneSetSize());
		assertEquals(null, badOp.getResultURL());
	}

	@Test
	void badArgumentsPrintUsage() {
		List<String[]> bad = new ArrayList<String[]>();
		bad.add(new String[] {"-i"});
		bad.add(new String[] {"-x", "run1.txt"});
		bad.add(new String[] {"-i", "run1.txt", "-z", "out"});
		bad.add(new String[] {"-i", "run1.txt", "-o", "out", "-z", "1"});
		for (String[] args : bad) {
			String printed = mainOutput(args);
			assertTrue(printed.startsWith("Parameters error!"), printed);
			assertTrue(printed.contains("Usage: java -Xmx500m -jar Gsea4Parse.jar -i gsea4gwasOutputFile"), printed);
		}
	}

	@Test
	void thresholdBeforeOutputIsHonoured() throws Exception {
		File out = tmp.resolve("q_first").toFile();
		mainOutput("-i", resultFile().getPath(), "-q", "0.6", "-o", out.getPath());
		assertEquals(3, Files.readAllLines(new File(out, "run1_list.txt").toPath()).size());
		assertEquals(2, new File(out, "run1_ManhattanPlots").list().length);
	}

	@Test
	void largeValuesArePlottedOnLogScale() throws Exception {
		SNP snp = new SNP();
		snp.setChromosome_name("1");
		snp.setGene_start("0");
		snp.setP_value(100);
		GeneSet set = new GeneSet();
		set.setGeneSetName("BIG");
		set.setPvalue("1E-9");
		set.setGeneSetSNPList(new ArrayList<SNP>(Arrays.asList(snp)));
		File pic = tmp.resolve("big.jpg").toFile();
		// maxP over 40 gives times 1: log_e is 1000^0.025, so 100 maps to 26.67 units, y 254
		new ManhattanPaint().manhattanGraphicPaint(pic.getPath(), set, new ArrayList<SNP>(), 1, 1000);
		Color point = new Color(ImageIO.read(pic).getRGB(62, 256));
		assertTrue(point.getBlue() > 180 && point.getRed() < 80, point.toString());
	}
}
