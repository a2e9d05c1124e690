/*
 * Draws a Manhattan-style scatter plot of SNP values per chromosome and saves it as a 1000 by 600
 * pixel JPEG. manhattanGraphicPaint makes the canvas and calls coordinationPaint for the frame,
 * axes and titles, then backgroundPaint for the filtered SNP list in pale colours, then pointPaint
 * for the gene set's own SNPs in strong blue and red, so the set's points are drawn on top. Each
 * SNP's x comes from scaling its start position into a fixed pixel band for its chromosome, and
 * its y from its value times a scale factor. When times is 1 or less, both point methods switch to
 * a logarithmic y scale derived from maxP.
 */
package cn.ac.melvatec.gsea4gwas.parse;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

public class ManhattanPaint {

	/**
	 * The canvas is 1000 pixels wide and 600 tall.
	 */
	private static int width = 1000;
	private static int height = 600;
	/**
	 * Pixel width of each chromosome band, with indexes 0 to 21 for chromosomes 1 to 22, 22 for X
	 * and 23 for Y; each start plus its width gives the next start, and the last band ends at x
	 * 960, the right edge of the frame.
	 */
	int chr_len[] = { 72, 71, 58, 56, 53, 50, 46, 43, 41, 39, 39, 39, 33, 31, 30, 26, 24, 23, 17, 18, 14, 15,
	45, 17 };
	/**
	 * Left pixel x of each band, beginning at the frame's left edge, x 60.
	 */
	int chr_start[] = { 60, 132, 203, 261, 317, 370, 420, 466, 509, 550, 589, 628, 667, 700, 731, 761, 787,
	811, 834, 851, 869, 883, 898, 943 };
	/**
	 * Per-chromosome position span used as the divisor when scaling a gene start into its band;
	 * for example, a chromosome-1 start of 124625310, about half the first entry, lands at 60 + 36
	 * = 96.
	 */
	int chr[] = { 249250621, 243199373, 198022430, 191154276, 180915260, 171115067, 159138663, 146364022,
	141213431, 135534747, 135006516, 133851895, 115169878, 107349540, 102531392, 90354753, 81195210,
	78077248, 59128983, 63025520, 48129895, 51304566, 155270560, 59373566 };
	/**
	 * Diameter in pixels of every plotted point.
	 */
	int circle = 5;
	/**
	 * Draws the static parts: the frame from (60,130) to (960,530), a tick and label under each
	 * chromosome band, five y ticks every 100 pixels, the rotated y-axis label, the header with
	 * gene set name, p-value and FDR, and the main title.
	 */
	public void coordinationPaint(Graphics2D g2, int times, String geneSetName, String pvalue, String fdr){

		g2.setColor(Color.black);
		
		//make the frame
		g2.drawRect(60,130,900,400);
		Font f = new Font("Arial",Font.PLAIN,10);
		g2.setFont(f);	
		// Each label goes at its band's midpoint, chr_len/2 right of the start, shifted 2 pixels
		// left to roughly centre the digits.
		for(int i=1;i<=22;i++){
			int x1=chr_start[i-1];int y1=533;
			int x2=chr_start[i-1];int y2=530;
			g2.drawLine(x1,y1,x2,y2);
			g2.drawString(String.valueOf(i), x1+chr_len[i-1]/2-2, y2+20);
		}
		//x
		int x1=chr_start[22];int y1=533;
		int x2=chr_start[22];int y2=530;
		g2.drawLine(x1,y1,x2,y2);
		g2.drawString("X", x1+chr_len[22]/2-2, y2+20);
		//y
		x1=chr_start[23];y1=533;
		x2=chr_start[23];y2=530;
		g2.drawLine(x1,y1,x2,y2);
		g2.drawString("Y", x1+chr_len[23]/2-2, y2+20);
		
		//closing tick after the last chromosome
		x1=chr_start[23]+chr_len[23];y1=533;
		x2=chr_start[23]+chr_len[23];y2=530;
		g2.drawLine(x1,y1,x2,y2);
		
		//y-axis ticks
		g2.drawLine(57, 530, 60, 530);
		g2.drawLine(57, 430, 60, 430);
		g2.drawLine(57, 330, 60, 330);
		g2.drawLine(57, 230, 60, 230);
		g2.drawLine(57, 130, 60, 130);
		
		g2.setColor(Color.BLACK);
		Font f2 = new Font("Arial",Font.BOLD,12);
		g2.setFont(f2);
		// Rotating 270 degrees about (10,400) makes text run bottom to top; the label is drawn in
		// three pieces so that only the P is italic, with the fixed offsets 10, 43 and 50 placing
		// the pieces end to end along the rotated line.
		g2.rotate(Math.toRadians(270), 10,400);
		g2.drawString("-log(", 10, 400);
		
		f2 = new Font("Arial",Font.BOLD|Font.ITALIC,12);
		g2.setFont(f2);
		g2.drawString("P", 43, 400);
		
		f2 = new Font("Arial",Font.BOLD,12);
		g2.setFont(f2);
		g2.drawString("-value) / statistics / odds ratio", 50, 400);
		// Rotating back by 90 completes a full turn and restores normal orientation; without it,
		// the axis title and header below would be drawn sideways.
		g2.rotate(Math.toRadians(90), 10,400);
		g2.drawString("chromosomal location", 450, 570);
		
		g2.drawString("Pathway/Gene Set Name: "+geneSetName, 32, 30);		
		g2.drawString("Pathway/Gene Set ", 20, 55);
		f2 = new Font("Arial",Font.BOLD|Font.ITALIC,12);
		g2.setFont(f2);
		g2.drawString("P", 134, 55);
		f2 = new Font("Arial",Font.BOLD,12);
		g2.setFont(f2);
		g2.drawString("-value: "+pvalue, 142, 55);
		g2.drawString("Pathway/Gene Set FDR: "+fdr, 6, 80);
		
		f2 = new Font("Arial",Font.BOLD,14);
		g2.setFont(f2);
		// Metrics are read after switching to the 14-point bold font, so the measured width
		// matches the drawn title; subtracting half of it from 510, the frame's horizontal
		// midpoint, centres the title.
		FontMetrics fm = g2.getFontMetrics();
		String maintitle="Manhattan Plots for Gene Set "+geneSetName;
		int maintitle_width = fm.stringWidth(maintitle);
		int sx = 510-maintitle_width/2;
		g2.drawString(maintitle, sx, 120);

	}
	/**
	 * Draws the y-axis value labels and plots the filtered SNPs as pale dots: pale blue for odd
	 * chromosomes and X, pale pink for even chromosomes and Y. With times above 1, a value p maps
	 * to y = 530 - (int)(p*times) - 10, clamped to 130..535; for times 10 and p 2.45 that gives
	 * 530 - 24 - 10 = 496. Chromosome names must be exactly "1" to "22", "X" or "Y"; other names
	 * are skipped, a null name throws NullPointerException, and a non-numeric gene start throws
	 * NumberFormatException.
	 */
	public void backgroundPaint(Graphics2D g2,ArrayList<SNP>snpFilterList, int times, float maxP){
	
		g2.setColor(Color.black);
		Font f = new Font("Arial",Font.BOLD,10);
		g2.setFont(f);	
			
		if(times>1){
			// The frame is 400 pixels high, so the top label is 400/times: 40 for times 10, 20 for
			// 20, 10 for 40 and 5 for 80; any other times above 1 plots points with no y labels.
			if(times==10){
				g2.drawString("0", 40, 535);
				g2.drawString("10", 35, 435);
				g2.drawString("20", 35, 335);
				g2.drawString("30", 35, 235);
				g2.drawString("40", 35, 135);
			}else if(times==20){
				g2.drawString("0", 40, 535);
				g2.drawString("5", 40, 435);
				g2.drawString("10", 35, 335);
				g2.drawString("15", 35, 235);
				g2.drawString("20", 35, 135);
			}else if(times==40){
				g2.drawString("0", 40, 535);
				g2.drawString("2.5", 35, 435);
				g2.drawString("5", 40, 335);
				g2.drawString("7.5", 30, 235);
				g2.drawString("10", 35, 135);
			}else if(times==80){
				g2.drawString("0", 40, 535);
				g2.drawString("1.25", 30, 435);
				g2.drawString("2.5", 35, 335);
				g2.drawString("3.75", 30, 235);
				g2.drawString("5", 40, 135);
			}			
			for(int i=0;i<snpFilterList.size();i++){
				SNP snp = snpFilterList.get(i);
				float p = snp.getP_value();
				String chromosome_name = snp.getChromosome_name();
				for(int c=1;c<=22;c++){
					String ch = String.valueOf(c);
					if(chromosome_name.equals(ch)){
						// Scales the start into the band as start / span * band width + band
						// start; the cap at the next band's start keeps a point out of its
						// neighbour, and for chromosome 22 that next start is the X band.
						int x1 = (int) (Double.parseDouble(snp.getGene_start())/chr[c-1]*(chr_len[c-1]))+chr_start[c-1];
						if(x1>chr_start[c]){
							x1=chr_start[c];
						}							
						int y1 = (530-(int)(p*times))-10;
						
						// Values above the top of the frame are pinned at 130, and large negative
						// products at 535, so no point leaves the plot's vertical range.
						if(y1<130){
							y1=130;
						}
						if(y1>535){
							y1=535;
						}
						if(c%2==1){
							g2.setColor(new Color(159, 182, 229));
						}else{
							g2.setColor(new Color(247,175,175));
						}
						g2.fillOval(x1, y1, circle , circle);
					}
			   }
				if(chromosome_name.equals("X")){
					int x1 = (int) (Double.parseDouble(snp.getGene_start())/chr[22]*(chr_len[22]))+chr_start[22];
					if(x1>chr_start[23]){
						x1=chr_start[23];
					}
						
					int y1 = 530-(int)(p*times)-10;
					if(y1<130){
						y1=130;
					}
					if(y1>535){
						y1=535;
					}
					g2.setColor(new Color(159, 182, 229));
					g2.fillOval(x1, y1, circle , circle);
				}else if(chromosome_name.equals("Y")){
					int x1 = (int) (Double.parseDouble(snp.getGene_start())/chr[23]*(chr_len[23]))+chr_start[23];
					// Y is the last band, so its cap is the frame's right edge, 960, rather than a
					// following band start.
					if(x1>960){
						x1=960;
					}
					
						
					int y1 = 530-(int)(p*times)-10;
					if(y1<130){
						y1=130;
					}
					if(y1>535){
						y1=535;
					}
					g2.setColor(new Color(247,175,175));
					g2.fillOval(x1, y1, circle , circle);
				}
			}
		}else{
			
			// log_base is the 40th root of maxP, so its 10th, 20th, 30th and 40th powers are maxP
			// raised to 0.25, 0.5, 0.75 and 1, truncated to int, and serve as labels at 100-pixel
			// steps; for maxP 10000, log_base is about 1.2589 and the labels are about 10, 100,
			// 1000 and 10000.
			double log_base = Math.pow(maxP, 0.025);
			System.out.println("log e: "+log_base);
			int cn1 = (int) Math.pow(log_base, 10);
			int cn2 = (int) Math.pow(log_base, 20);
			int cn3 = (int) Math.pow(log_base, 30);
			int cn4 = (int) Math.pow(log_base, 40);
			
			g2.drawString("0", 40, 535);
			g2.drawString(cn1+"", 30, 435);
			g2.drawString(cn2+"", 30, 335);
			g2.drawString(cn3+"", 30, 235);
			g2.drawString(cn4+"", 30, 135);
			g2.drawString("The y value is logarithm transformed", 780, 150);
			
			for(int i=0;i<snpFilterList.size();i++){
				SNP snp = snpFilterList.get(i);
				float p = snp.getP_value();
				// Values at or above log_base become their logarithm to base log_base, so maxP maps
				// to 40; smaller values are divided by log_base, giving 0 up to 1, so both pieces
				// meet at 1. For maxP 10000 and p 100, this gives 20 and then y = 530 - 200 - 10 =
				// 320, beside the 100 label. It assumes maxP above 1, so that log(log_base) is
				// positive.
				if(p>=log_base){
					p = (float) (Math.log(p)/Math.log(log_base));
				}else{
					p = (float) (p/log_base);
				}
				// The transformed value always uses 10 pixels per unit, which matches labels
				// placed at 0, 10, 20, 30 and 40 units; the caller's times is overwritten here.
				times=10;
				String chromosome_name = snp.getChromosome_name();
				for(int c=1;c<=22;c++){
					String ch = String.valueOf(c);
					if(chromosome_name.equals(ch)){
						int x1 = (int) (Double.parseDouble(snp.getGene_start())/chr[c-1]*(chr_len[c-1]))+chr_start[c-1];
						if(x1>chr_start[c]){
							x1=chr_start[c];
						}				
						int y1 = (530-(int)(p*times))-10;
						if(y1<130){
							y1=130;
						}
						if(y1>535){
							y1=535;
						}
						if(c%2==1){
							g2.setColor(new Color(159, 182, 229));
						}else{
							g2.setColor(new Color(247,175,175));
						}
						g2.fillOval(x1, y1, circle , circle);
					}
			   }
				if(chromosome_name.equals("X")){
					int x1 = (int) (Double.parseDouble(snp.getGene_start())/chr[22]*(chr_len[22]))+chr_start[22];
					if(x1>chr_start[23]){
						x1=chr_start[23];
					}	
					int y1 = 530-(int)(p*times)-10;
					if(y1<130){
						y1=130;
					}
					if(y1>535){
						y1=535;
					}
					g2.setColor(new Color(159, 182, 229));
					g2.fillOval(x1, y1, circle , circle);
				}else if(chromosome_name.equals("Y")){
					int x1 = (int) (Double.parseDouble(snp.getGene_start())/chr[23]*(chr_len[23]))+chr_start[23];
					if(x1>960){
						x1=960;
					}					
					int y1 = 530-(int)(p*times)-10;
					if(y1<130){
						y1=130;
					}
					if(y1>535){
						y1=535;
					}
					g2.setColor(new Color(247,175,175));
					g2.fillOval(x1, y1, circle , circle);
				}
			}
		}
		
		
	}
	/**
	 * Overlays the gene set's SNPs as saturated dots, blue for odd chromosomes and X and red for
	 * even chromosomes and Y. It uses the same x scaling, y formula, clamping and log transform as
	 * backgroundPaint but draws no labels, and it must run after backgroundPaint so its dots cover
	 * the pale ones.
	 */
	public void pointPaint(Graphics2D g2,ArrayList<SNP>snpResultList, int times, float maxP){
		
		
		if(times>1){

			for(int i=0;i<snpResultList.size();i++){
				SNP snp = snpResultList.get(i);
				float p = snp.getP_value();
				String chromosome_name = snp.getChromosome_name();
				for(int c=1;c<=22;c++){
					String ch = String.valueOf(c);
					if(chromosome_name.equals(ch)){
						int x1 = (int) (Double.parseDouble(snp.getGene_start())/chr[c-1]*(chr_len[c-1]))+chr_start[c-1];
						if(x1>chr_start[c]){
							x1=chr_start[c];
						}				
						if(c%2==1){
							g2.setColor(Color.BLUE);
						}else{
							g2.setColor(Color.RED);
						}
						int y1 = (530-(int)(p*times))-10;
						if(y1<130){
							y1=130;
						}
						if(y1>535){
							y1=535;
						}
						g2.fillOval(x1, y1, circle , circle);
					}
			   }
				if(chromosome_name.equals("X")){
					int x1 = (int) (Double.parseDouble(snp.getGene_start())/chr[22]*(chr_len[22]))+chr_start[22];
					if(x1>chr_start[23]){
						x1=chr_start[23];
					}			
					int y1 = 530-(int)(p*times)-10;
					if(y1<130){
						y1=130;
					}
					if(y1>535){
						y1=535;
					}
					g2.setColor(Color.BLUE);	
					g2.fillOval(x1, y1, circle,circle);
				}else if(chromosome_name.equals("Y")){
					int x1 = (int) (Double.parseDouble(snp.getGene_start())/chr[23]*(chr_len[23]))+chr_start[23];
					if(x1>960){
						x1=960;
					}				
					int y1 = 530-(int)(p*times)-10;
					if(y1<130){
						y1=130;
					}
					if(y1>535){
						y1=535;
					}
					g2.setColor(Color.red);
					g2.fillOval(x1, y1, circle, circle);
				}
			}
		}else{
			// Recomputes log_base from maxP, so passing the same maxP as given to backgroundPaint
			// keeps both point sets on one scale.
			double log_base = Math.pow(maxP, 0.025);
			for(int i=0;i<snpResultList.size();i++){
				SNP snp = snpResultList.get(i);
				float p = snp.getP_value();
				if(p>=log_base){
					p = (float) (Math.log(p)/Math.log(log_base));
				}else{
					p = (float) (p/log_base);
				}
				times=10;
				String chromosome_name = snp.getChromosome_name();
				for(int c=1;c<=22;c++){
					String ch = String.valueOf(c);
					if(chromosome_name.equals(ch)){
						int x1 = (int) (Double.parseDouble(snp.getGene_start())/chr[c-1]*(chr_len[c-1]))+chr_start[c-1];
						if(x1>chr_start[c]){
							x1=chr_start[c];
						}				
						if(c%2==1){
							g2.setColor(Color.BLUE);
						}else{
							g2.setColor(Color.RED);
						}
						int y1 = (530-(int)(p*times))-10;
						if(y1<130){
							y1=130;
						}
						if(y1>535){
							y1=535;
						}
						g2.fillOval(x1, y1, circle, circle);
					}
			   }
				if(chromosome_name.equals("X")){
					int x1 = (int) (Double.parseDouble(snp.getGene_start())/chr[22]*(chr_len[22]))+chr_start[22];
					if(x1>chr_start[23]){
						x1=chr_start[23];
					}			
					int y1 = 530-(int)(p*times)-10;
					if(y1<130){
						y1=130;
					}
					if(y1>535){
						y1=535;
					}
					g2.setColor(Color.BLUE);	
					g2.fillOval(x1, y1, circle, circle);
				}else if(chromosome_name.equals("Y")){
					int x1 = (int) (Double.parseDouble(snp.getGene_start())/chr[23]*(chr_len[23]))+chr_start[23];
					if(x1>960){
						x1=960;
					}				
					int y1 = 530-(int)(p*times)-10;
					if(y1<130){
						y1=130;
					}
					if(y1>535){
						y1=535;
					}
					g2.setColor(Color.red);
					g2.fillOval(x1, y1, circle, circle);
				}
			}
		}
	}
	/**
	 * Renders one gene set's plot to a JPEG file at picpath, drawing the set's own SNP list over
	 * snpFilterList; times and maxP go unchanged to both point methods, so the two lists share one
	 * y scale.
	 */
	public void manhattanGraphicPaint(String picpath,GeneSet curGeneSetResult,ArrayList<SNP>snpFilterList, int times, float maxP){
	
			File picfile = new File(picpath);
	
			//Create the image
			BufferedImage bi = new BufferedImage(width, height,BufferedImage.TYPE_INT_RGB);
			Graphics2D g2 = (Graphics2D) bi.getGraphics();
	
			//Set background color
			g2.setBackground(Color.WHITE);
			g2.clearRect(0, 0, width, height);
					
			//Coordination paint		
			String geneSetName = curGeneSetResult.getGeneSetName();
			String pvalue = curGeneSetResult.getPvalue();
			// The float FDR is turned into text with String.valueOf, so the header shows Java's
			// float form, such as 0.01 or 1.0E-4.
			String fdr = String.valueOf(curGeneSetResult.getFdrValue());
			coordinationPaint(g2,times,geneSetName,pvalue,fdr);
				
			backgroundPaint(g2, snpFilterList, times, maxP);
			ArrayList<SNP> snpResultList = curGeneSetResult.getGeneSetSNPList();
			//Point Paint
			pointPaint(g2, snpResultList, times, maxP);
			// Write failures are printed and swallowed, and the caller is not told.
			try {
				ImageIO.write(bi, "jpg", picfile);
			} catch (Exception e) {
				e.printStackTrace();
			}

		// Releases the graphics context after the image is written; the BufferedImage stays
		// usable.
		g2.dispose();
		
	}
	/**
	 * Demo run: draws the frame for a sample set, plots five sample SNPs as background with times
	 * 1 and maxP 5260 so the log scale is used, highlights two of them, and writes the JPEG to a
	 * fixed path.
	 */
	public static void main(String[] args){
		
		File file = new File("E:\\a.jpg");
		BufferedImage bi = new BufferedImage(width, height,BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = (Graphics2D) bi.getGraphics();
		g2.setBackground(Color.WHITE);
		g2.clearRect(0, 0, width, height);
		ManhattanPaint mp = new ManhattanPaint();
		mp.coordinationPaint(g2,10,"AAAAA","0.01","0.01");
		
		
		SNP snp1 = new SNP();
		snp1.setChromosome_name("X");
		snp1.setP_value(0.123f);
		snp1.setGene_start("123456");
		snp1.setGene_end("123567");
		
		SNP snp2 = new SNP();
		snp2.setChromosome_name("3");
		snp2.setP_value(1234f);
		snp2.setGene_start("234567");
		snp2.setGene_end("234678");
		
		SNP snp3 = new SNP();
		snp3.setChromosome_name("4");
		snp3.setP_value(110f);
		snp3.setGene_start("234567");
		snp3.setGene_end("234678");
		
		SNP snp4 = new SNP();
		snp4.setChromosome_name("5");
		snp4.setP_value(5260f);
		snp4.setGene_start("234567");
		snp4.setGene_end("234678");
		
		SNP snp5 = new SNP();
		snp5.setChromosome_name("6");
		snp5.setP_value(2.45f);
		snp5.setGene_start("234567");
		snp5.setGene_end("234678");
		
		ArrayList<SNP> snpResultList = new ArrayList<SNP>();
		snpResultList.add(snp1);
		snpResultList.add(snp2);
		snpResultList.add(snp3);
		snpResultList.add(snp4);
		snpResultList.add(snp5);
		
		
		mp.backgroundPaint(g2 , snpResultList, 1, 5260f);
		
		

		ArrayList<SNP> genesetResultList = new ArrayList<SNP>();
		genesetResultList.add(snp1);
		genesetResultList.add(snp2);
		mp.pointPaint(g2, genesetResultList, 1, 5260f);
		
		try {
			ImageIO.write(bi, "jpg", file);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		g2.dispose();
	}
}
