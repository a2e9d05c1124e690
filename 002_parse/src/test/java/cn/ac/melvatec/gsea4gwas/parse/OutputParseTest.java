/*
 * Tests OutputParse end to end by writing one fixed result file into a temporary folder and
 * running OutputParse.main on it with the given options while stdout is captured. The assertions
 * then read back the list, SNP info and Manhattan plot files it writes, along with the fields its
 * getters expose. One test also draws a single large value straight through ManhattanPaint.
 */
package cn.ac.melvatec.gsea4gwas.parse;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.file.*;
import java.util.*;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OutputParseTest {
	static final String CC = "CELL CYCLE\tcc\t0.001\t0.05\t2\t3\t10\thttp://x/cc";

	@TempDir
	Path tmp;

	String parse(String... args) throws Exception {
		// The fixture holds two gene sets, a non-numeric gene count ("x genes mapped") and a block
		// of plot rows after the ">>>" line. Both parse calls in a test rewrite it.
		Files.write(tmp.resolve("run1.txt"), Arrays.asList("//Result URL: http://r/1",
				"//Statistics: 1200 variants input; 800 variants used; x genes mapped; 2 gene sets selected",
				"Gene Set Name", CC, "Associated Gene Name", "CDK1\trs1\t100\t101\tENSG1\t3.5\t1\t1000\t2000",
				"CCNB1\trs2\t200\t201\tENSG2\t2.0\tX\t3000\t4000", "TP53\tNo Variant", "//",
				"Gene Set Name", "IMMUNE\tim\t0.5\t0.6\t0\t1\t5", "//",
				">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>", "1\t1000000\t1000001\t1.5", "X\t2000000\t2000001\t0.5"));
		// Stdout is swapped for a buffer so the printed messages can be checked; restoring it in
		// finally keeps a throwing main from leaving later tests writing into the buffer.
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

	List<String> lines(String name) throws IOException {
		return Files.readAllLines(tmp.resolve(name));
	}

	@Test
	void parseJob() throws Exception {
		// Output names come from the input's base name: run1_list.txt, run1_snp_info.txt and the
		// run1_ManhattanPlots folder.
		parse("-i", tmp + "/run1.txt", "-o", tmp + "/o", "-q", "0.05");
		// A header plus only CELL CYCLE: at -q 0.05 IMMUNE is left out, while at -q 0.6 it makes
		// three lines.
		assertEquals(2, lines("o/run1_list.txt").size());
		assertEquals(CC, lines("o/run1_list.txt").get(1));
		List<String> snps = lines("o/run1_snp_info.txt");
		assertEquals(4, snps.size());
		assertEquals(">CELL CYCLE", snps.get(0));
		// The CCNB1 row is copied except that its two position fields get a leading space.
		assertEquals("CCNB1\trs2\t 200\t 201\tENSG2\t2.0\tX\t3000\t4000", snps.get(3));
		// Only the listed set is plotted, and its file name drops the space in "CELL CYCLE".
		assertArrayEquals(new String[] {"CELLCYCLE.jpg"}, tmp.resolve("o/run1_ManhattanPlots").toFile().list());
		BufferedImage plot = ImageIO.read(tmp.resolve("o/run1_ManhattanPlots/CELLCYCLE.jpg").toFile());
		assertEquals(1000, plot.getWidth());
		assertEquals(600, plot.getHeight());
	}

	@Test
	void parserRules() throws Exception {
		String printed = parse("-i", tmp + "/run1.txt", "-q", "0.6", "-o", tmp + "/q");
		// a count that does not parse stays 0
		assertTrue(printed.contains("Integer parse int error for x"), printed);
		assertEquals(3, lines("q/run1_list.txt").size());
		OutputParse op = new OutputParse();
		op.getGeneSetResultFromFile(tmp.resolve("run1.txt").toFile());
		assertEquals("http://r/1", op.getResultURL());
		assertEquals(Arrays.asList(1200, 800, 0, 2),
				Arrays.asList(op.getAll(), op.getSnpFilterListSize(), op.getSelectedGeneSize(), op.getSelectedGeneSetSize()));
		// The "TP53\tNo Variant" row goes to the set's null gene list, not its SNP rows.
		assertEquals(Arrays.asList("TP53"), op.getGeneSetResultList().get(0).getNullGeneList());
		// A missing option value and each unknown option must print the usage text instead of
		// parsing.
		for (String bad : new String[] {"-i", "-x a.txt", "-i a.txt -z o", "-i a.txt -o o -z 1"}) {
			printed = parse(bad.split(" "));
			assertTrue(printed.startsWith("Parameters error!") && printed.contains("Usage: java"), printed);
		}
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
		// over 40 the scale is log base 1000^0.025, so 100 is drawn at y 254, not off the plot
		new ManhattanPaint().manhattanGraphicPaint(pic.getPath(), set, new ArrayList<SNP>(), 1, 1000);
		// JPEG is lossy, so the pixel near the point is checked against colour bounds rather than
		// an exact value.
		Color point = new Color(ImageIO.read(pic).getRGB(62, 256));
		assertTrue(point.getBlue() > 180 && point.getRed() < 80, point.toString());
	}
}
