/*
 * Reads a tab-separated result text file into gene set records, per-set variant lists and a
 * background variant list, then writes filtered summaries and plots from them.
 * getGeneSetResultFromFile must run first, because it fills the shared lists and counters that
 * writeGeneSet, writeGeneSetwithSNP and generateManhattanPlots read. Each output step keeps only
 * gene sets whose FDR is at or below a given threshold. main reads the -i, -o and -q options and
 * builds output names from the input file name. It then calls the four steps in that order,
 * writing two text files and a folder of plot images.
 */
package cn.ac.melvatec.gsea4gwas.parse;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class OutputParse {
	/**
	 * Holds one entry per gene set block that ended with a "//" line, in file order.
	 */
	private ArrayList<GeneSet> geneSetResultList=new ArrayList<GeneSet>();
	/**
	 * Set from the "//Result URL: " line; it stays null if the file has no such line.
	 */
	private String resultURL;
	/**
	 * The four counters come from the "//Statistics: " line; each stays 0 when its phrase is
	 * absent or its number does not parse.
	 */
	private int all;
	private int snpFilterListSize;
	private int selectedGeneSize;
	private int selectedGeneSetSize;
	/**
	 * Background variants read after the marker line; their positions are stored in gene_start and
	 * gene_end.
	 */
	private ArrayList<SNP> snpFilterList=new ArrayList<SNP>();
	private InputParameters parameter=new InputParameters();

	public ArrayList<GeneSet> getGeneSetResultList() {
		return geneSetResultList;
	}

	public ArrayList<SNP> getSnpFilterList() {
		return snpFilterList;
	}

	public String getResultURL() {
		return resultURL;
	}

	public int getAll() {
		return all;
	}

	public int getSnpFilterListSize() {
		return snpFilterListSize;
	}

	public int getSelectedGeneSize() {
		return selectedGeneSize;
	}

	public int getSelectedGeneSetSize() {
		return selectedGeneSetSize;
	}

	public InputParameters getParameter() {
		return parameter;
	}
	
	/**
	 * Reads the file line by line as plain text, using two flags. geneSetTag is on between a "Gene
	 * Set Name" line and the closing "//" line. bgSNPTag, once on, stays on for the rest of the
	 * file. Any exception, including a bad number in a row, prints its message and ends the read,
	 * but records finished before that point are kept.
	 */
	public void getGeneSetResultFromFile(File filepath ){
		try (BufferedReader br_geneSet = new BufferedReader(
					new InputStreamReader(new FileInputStream(filepath)))) {
			String geneSetString=null;
			int geneSetTag=0;
			int bgSNPTag=0;
			// Placeholders replaced at each header line; a block only reaches geneSetResultList at
			// its "//" line, so a block followed directly by another header is dropped.
			GeneSet geneSetResult=new GeneSet();
			ArrayList<SNP> geneSetSNPList=new ArrayList<SNP>();
			ArrayList<String> nullGeneList=new ArrayList<String>();
			while((geneSetString=br_geneSet.readLine())!=null){
				if(geneSetString.startsWith("//Result URL: ")){
					// 14 is the length of the "//Result URL: " prefix, which is also true of
					// "//Statistics: " below.
					this.resultURL=geneSetString.substring(14, geneSetString.length());
					continue;
				}
				if(geneSetString.startsWith("//Statistics: ")){
					String numberline=geneSetString.substring(14, geneSetString.length());
					// Phrases are split on "; ", and each count is its phrase minus a fixed-length
					// suffix; e.g. " variants input" is 15 characters, so "1200 variants input"
					// gives "1200".
					String[] counts=numberline.split("; ");
					for(int i=0;i<counts.length;i++){
						String temp=counts[i];
						if(temp.contains(" variants input")){
							String allstring=temp.substring(0, temp.length()-15);
							try {
								this.all=Integer.parseInt(allstring);
							} catch (Exception e) {
								System.out.println("Integer parse int error for "+allstring);
							}
						}
						if(temp.contains(" variants used")){
							// 14 is the length of " variants used".
							String usedstring=temp.substring(0, temp.length()-14);
							try {
								this.snpFilterListSize=Integer.parseInt(usedstring);
							} catch (Exception e) {
								System.out.println("Integer parse int error for "+usedstring);
							}
						}
						if(temp.contains(" genes mapped")){
							// 13 is the length of " genes mapped".
							String mappedstring=temp.substring(0, temp.length()-13);
							try {
								this.selectedGeneSize=Integer.parseInt(mappedstring);
							} catch (Exception e) {
								System.out.println("Integer parse int error for "+mappedstring);
							}
						}
						if(temp.contains(" gene sets selected")){
							// 19 is the length of " gene sets selected".
							String selectedstring=temp.substring(0, temp.length()-19);
							try {
								this.selectedGeneSetSize=Integer.parseInt(selectedstring);
							} catch (Exception e) {
								System.out.println("Integer parse int error for "+selectedstring);
							}
						}
					}
					continue;
				}
				if(geneSetString.startsWith("Gene Set Name")){
					geneSetTag=1;
					geneSetResult=new GeneSet();
					geneSetSNPList=new ArrayList<SNP>();
					nullGeneList=new ArrayList<String>();
					continue;
				}
				// background variants follow this marker line
				if(geneSetString.startsWith(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>")){
					bgSNPTag=1;
					continue;
				}
				if(geneSetTag==1){
					String[] temp=geneSetString.split("\t");
					// A summary row has 7 or 8 fields: name, description, P value kept as text,
					// FDR, prominent, used and total gene counts, and an optional URL that
					// defaults to empty. If a block has several such rows, the last one wins.
					if((temp.length==8||temp.length==7)&&!geneSetString.startsWith("Gene Set Name")){
						String geneSetName=temp[0];
						String geneSetDescription=temp[1];
						String geneSetP=temp[2];
						String geneSetFDR=temp[3];
						String pro=temp[4];
						String selected=temp[5];
						String all=temp[6];
						String geneSetUrl;
						if(temp.length==8){
							geneSetUrl=temp[7];
						}else{
							geneSetUrl="";
						}
						geneSetResult.setGeneSetName(geneSetName);
						geneSetResult.setDescription(geneSetDescription);
						geneSetResult.setPvalue(geneSetP);
						geneSetResult.setFdrValue(Float.parseFloat(geneSetFDR));
						geneSetResult.setProminentGenesSize(Integer.valueOf(pro));
						geneSetResult.setUsedGenesSize(Integer.valueOf(selected));
						geneSetResult.setAllGenesSize(Integer.valueOf(all));
						geneSetResult.setUrl(geneSetUrl);
					}else if(temp.length==9&&!geneSetString.startsWith("Associated Gene Name")){
						String geneName=temp[0];
						String reference_id=temp[1];
						String variant_start=temp[2];
						String variant_end=temp[3];
						String ensembl_gene_id=temp[4];
						String p=temp[5];
						String chromosome_name=temp[6];
						String gene_start=temp[7];
						String gene_end=temp[8];
						SNP snp=new SNP();
						snp.setAssociated_gene_name(geneName);
						snp.setReference_id(reference_id);
						snp.setVar_start(variant_start);
						snp.setVar_end(variant_end);
						snp.setEnsembl_gene_id(ensembl_gene_id);
						snp.setChromosome_name(chromosome_name);
						snp.setP_value(Float.valueOf(p));
						snp.setGene_start(gene_start);
						snp.setGene_end(gene_end);
						geneSetSNPList.add(snp);
					}else if(temp.length==2&&geneSetString.contains("No Variant")){
						String geneName=temp[0];
						nullGeneList.add(geneName);
					}
					else if(geneSetString.equals("//")){
						geneSetTag=0;
						geneSetResult.setGeneSetSNPList(geneSetSNPList);
						geneSetResult.setNullGeneList(nullGeneList);
						this.geneSetResultList.add(geneSetResult);
					}
				}
				
				// Every line after the marker is read as chromosome, start, end and P value; a
				// line with fewer than four tab fields throws and ends the read.
				if(bgSNPTag==1){
					String[] temp=geneSetString.split("\t");
					String chr=temp[0];
					String start=temp[1];
					String end=temp[2];
					String pvalue=temp[3];
					SNP snp=new SNP();
					snp.setChromosome_name(chr);
					snp.setGene_start(start);
					snp.setGene_end(end);
					snp.setP_value(Float.parseFloat(pvalue));
					snpFilterList.add(snp);
				}
			} 
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}
	
	/**
	 * Writes a fixed header and then one row per stored set whose FDR is at or below fdrvalue;
	 * e.g. with 0.05, an FDR of 0.05 is written and 0.051 is not. If no set passes, the file holds
	 * just the header. Write errors only print a message, and the file is closed with the rows
	 * written so far.
	 */
	public void writeGeneSet(String outputFilePath,float fdrvalue){
		try (BufferedWriter bw_geneset = new BufferedWriter(
					new FileWriter(outputFilePath))) {
			bw_geneset.write("Gene Set Name");
			bw_geneset.write("\t");
			bw_geneset.write("Gene Set Description");
			bw_geneset.write("\t");
			bw_geneset.write("Gene Set P Value");
			bw_geneset.write("\t");
			bw_geneset.write("Gene Set FDR");
			bw_geneset.write("\t");
			bw_geneset.write("Significant gene number");
			bw_geneset.write("\t");
			bw_geneset.write("Selected gene number");
			bw_geneset.write("\t");
			bw_geneset.write("All gene number");
			bw_geneset.write("\t");
			bw_geneset.write("Gene Set URL");
			bw_geneset.newLine();
			for(int i=0;i<this.geneSetResultList.size();i++){
				GeneSet geneSetResult=this.geneSetResultList.get(i);
				float gsFDR=geneSetResult.getFdrValue();
				if(gsFDR<=fdrvalue){
				bw_geneset.write(geneSetResult.getGeneSetName());
				bw_geneset.write("\t");
				bw_geneset.write(geneSetResult.getDescription());
				bw_geneset.write("\t");
				bw_geneset.write(geneSetResult.getPvalue());
				bw_geneset.write("\t");
				bw_geneset.write(String.valueOf(geneSetResult.getFdrValue()));
				bw_geneset.write("\t");
				bw_geneset.write(String.valueOf(geneSetResult.getProminentGenesSize()));
				bw_geneset.write("\t");
				bw_geneset.write(String.valueOf(geneSetResult.getUsedGenesSize()));
				bw_geneset.write("\t");
				bw_geneset.write(String.valueOf(geneSetResult.getAllGenesSize()));
				bw_geneset.write("\t");
				bw_geneset.write(geneSetResult.getUrl());
				bw_geneset.newLine();
				}
			}
		} catch (Exception e) {
			System.out.println("write gene set file error!");
		}
	}
	
	/**
	 * For each passing set, writes a ">" line with its name, a column header, then its variants in
	 * stored order; a set without variants gets just those two lines. "No Variant" gene names are
	 * not written.
	 */
	public void writeGeneSetwithSNP(String outputFilePath,float fdrvalue){
		try (BufferedWriter bw_geneset = new BufferedWriter(
					new FileWriter(outputFilePath))) {
			for(int i=0;i<this.geneSetResultList.size();i++){
				GeneSet geneSetResult=this.geneSetResultList.get(i);
				float gsFDR=geneSetResult.getFdrValue();
				if(gsFDR<=fdrvalue){
				bw_geneset.write(">"+geneSetResult.getGeneSetName());
				bw_geneset.newLine();
				bw_geneset.write("Associated Gene Name");
				bw_geneset.write("\t");
				bw_geneset.write("Reference Id");
				bw_geneset.write("\t");
				bw_geneset.write("Variant Start");
				bw_geneset.write("\t");
				bw_geneset.write("Variant End");
				bw_geneset.write("\t");
				bw_geneset.write("Ensembl Gene Id");
				bw_geneset.write("\t");
				bw_geneset.write("Association Value");
				bw_geneset.write("\t");
				bw_geneset.write("Chromosome Name");
				bw_geneset.write("\t");
				bw_geneset.write("Gene Start");
				bw_geneset.write("\t");
				bw_geneset.write("Gene End");
				bw_geneset.newLine();
				
				ArrayList<SNP> geneSetSNPList=this.geneSetResultList.get(i).getGeneSetSNPList();
				for(int m=0;m<geneSetSNPList.size();m++){
					SNP snp=geneSetSNPList.get(m);
					String geneName=snp.getAssociated_gene_name();
					String reference_id=snp.getReference_id();
					String ensembl_gene_id=snp.getEnsembl_gene_id();
					float p=snp.getP_value();
					String gene_start=snp.getGene_start();
					String gene_end=snp.getGene_end();
					String chromosome_name=snp.getChromosome_name();
					String var_start=snp.getVar_start();
					String var_end=snp.getVar_end();
					bw_geneset.write(geneName);
					bw_geneset.write("\t");
					bw_geneset.write(reference_id);
					bw_geneset.write("\t");
					// Variant positions are written with a leading space inside their fields.
					bw_geneset.write(" "+var_start);
					bw_geneset.write("\t");
					bw_geneset.write(" "+var_end);
					bw_geneset.write("\t");
					bw_geneset.write(ensembl_gene_id);
					bw_geneset.write("\t");
					bw_geneset.write(String.valueOf(p));
					bw_geneset.write("\t");
					bw_geneset.write(chromosome_name);
					bw_geneset.write("\t");
					bw_geneset.write(gene_start);
					bw_geneset.write("\t");
					bw_geneset.write(gene_end);
					bw_geneset.newLine();
					}
				}
			}
		} catch (Exception e) {
			System.out.println("write gene set file error!");
		}
	}
	
	/**
	 * Draws one image per passing set into outputPath, which must already end with a separator
	 * because the file name is appended directly. The P value range starts from the background
	 * variants and is widened by each set's own variants, so maxP is never below the background
	 * maximum.
	 */
	public void generateManhattanPlots(String outputPath,float fdrvalue){
		
		// Start values that the first P value replaces; with no background variants they stay 0
		// and 1000.
		float bgmaxP=0;
		float bgminP=1000;
		for(int j=0;j<this.snpFilterList.size();j++){
			SNP snp=this.snpFilterList.get(j);
			float pvalue=snp.getP_value();
			if(pvalue>bgmaxP){
				bgmaxP=pvalue;
			}
			if (pvalue<bgminP){
				bgminP=pvalue;
			}
		}
		for(int i=0;i<this.geneSetResultList.size();i++){
			GeneSet geneSetResult=this.geneSetResultList.get(i);
			String geneSetName=geneSetResult.getGeneSetName();
			float gsFDR=geneSetResult.getFdrValue();
		if(gsFDR<=fdrvalue){
			ArrayList<SNP> geneSetSNPList=geneSetResult.getGeneSetSNPList();
			ManhattanPaint mp=new ManhattanPaint();
			// Spaces are removed from the set name, e.g. "CELL CYCLE" becomes "CELLCYCLE.jpg".
			String picfile=geneSetName.replaceAll(" ", "")+".jpg";
			String picpath=outputPath+picfile;
			// The scale factor is picked by bands below: maxP up to 5 gives 80, up to 10 gives 40,
			// up to 20 gives 20, up to 40 gives 10, above 40 gives 1. E.g. maxP 12.3 gives 20, and
			// a maxP of 0 or less leaves times at 0.
			int times=0;
			float maxP=bgmaxP;
			float minP=bgminP;
			for(int j=0;j<geneSetSNPList.size();j++){
				SNP snp=geneSetSNPList.get(j);
				float pvalue=snp.getP_value();
				if(pvalue>maxP){
					maxP=pvalue;
				}
				if (pvalue<minP){
					minP=pvalue;
				}
			}
			// scale factor for the plot, chosen by the largest value
			if(maxP>0&&maxP<=5){
				times=80;
			}
			if(maxP>5&&maxP<=10){
				times=40;
			}else if(maxP>10&&maxP<=20){
				times=20;
			}else if(maxP>20&&maxP<=40){
				times=10;
			}else if(maxP>40){
				times=1;
			}
			
			// The painter gets the whole background list along with this set, the factor and the
			// range maximum.
			mp.manhattanGraphicPaint(picpath, geneSetResult, this.snpFilterList, times,maxP);
		}
		}
		
	}
	
	/**
	 * Accepts "-i file", optionally followed by "-o path" and/or "-q threshold" in either order;
	 * any other count or flag placement prints usage and stops. Output defaults to the working
	 * directory and the threshold to 0.05.
	 */
	public static void main(String[] args){
		int errorTag=0;
		if(args.length!=2&&args.length!=4&&args.length!=6){
			errorTag=1;
		}else{
			if(args.length==2&&!"-i".equals(args[0])){
				errorTag=1;
			}
			if(args.length==4&&(!"-i".equals(args[0])||(!"-o".equals(args[2])&&!"-q".equals(args[2])))){
				errorTag=1;
			}
			if(args.length==6&&(!"-i".equals(args[0])||(!"-o".equals(args[2])&&!"-q".equals(args[2])||(!"-o".equals(args[4])&&!"-q".equals(args[4]))))){
				errorTag=1;
			}
		}
		if(errorTag==1){
			System.out.println("Parameters error!");
			System.out.println("Usage: java -Xmx500m -jar Gsea4Parse.jar -i gsea4gwasOutputFile -o parseOutputPath -q FDR_Value");
			System.out.println("gsea4gwasOutputFile is compulsory.");
			System.out.println("parseOutputPath is optional, current directory is default if outputPath is null.");
			System.out.println("FDR_Value is optional, range is [0, 0.25] and default is 0.05.");
		}else{
		try{
	    OutputParse op=new OutputParse();
		String geneSetFile="";
		if(args[0].equals("-i")){
			geneSetFile=args[1];
		}
		String outputPath=System.getProperty("user.dir");
		float fdrvalue=0.05f;
		if(args.length==4){
			if(args[2].equals("-o")){
				outputPath=args[3];
			}
			if(args[2].equals("-q")){
				fdrvalue=Float.parseFloat(args[3]);
			}
		}
		// If both flags given are the same, neither branch matches and both defaults stay.
		if(args.length==6){
			if(args[2].equals("-o")&&args[4].equals("-q")){
				outputPath=args[3];
				fdrvalue=Float.parseFloat(args[5]);
			}
			if(args[2].equals("-q")&&args[4].equals("-o")){
				outputPath=args[5];
				fdrvalue=Float.parseFloat(args[3]);
			}
		}
		// A trailing separator lets later file names be appended directly.
		if(!outputPath.endsWith(File.separator)){
			outputPath+=File.separator;
		}
		File dir=new File(outputPath);
		if(!dir.exists()){
			// mkdir creates only the final directory level.
			dir.mkdir();
		}
		// input file name without its directory and last extension
		String genesetFilePre = geneSetFile.substring(geneSetFile.lastIndexOf(File.separator) + 1, geneSetFile.lastIndexOf("."));
		
		// The prefix above names all outputs, e.g. "/data/run1.txt" gives "run1_list.txt",
		// "run1_snp_info.txt" and "run1_ManhattanPlots"; a name with no dot makes substring throw,
		// ending in the usage message below.
		File genesetfile=new File(geneSetFile);
		// Parsing must come first, since the writes and plots read the lists it fills.
		op.getGeneSetResultFromFile(genesetfile);
		String genesetFilename=genesetFilePre+"_list.txt";
		op.writeGeneSet(outputPath+genesetFilename,fdrvalue);
		String genesetsnpFilename=genesetFilePre+"_snp_info.txt";
		op.writeGeneSetwithSNP(outputPath+genesetsnpFilename,fdrvalue);
		String picOutputPath=outputPath+genesetFilePre+"_ManhattanPlots"+File.separator;
		File outputFile=new File(picOutputPath);
		if(!outputFile.exists()){
			outputFile.mkdir();
		}
		op.generateManhattanPlots(picOutputPath, fdrvalue);
		}catch (Exception e) {
			System.out.println("Error! Please make sure your parameters and files are correct.");
			System.out.println("Usage: java -Xmx500m -jar Gsea4Parse.jar -i gsea4gwasOutputFile -o parseOutputPath -q FDR_Value");
			System.out.println("gsea4gwasOutputFile is compulsory.");
			System.out.println("parseOutputPath is optional, current directory is default if outputPath is null.");
			System.out.println("FDR_Value is optional, range is [0, 0.25] and default is 0.05.");
		}
		}
		
	}
}
