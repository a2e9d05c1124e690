/*
 * Holds one job's settings and the parsed upload data, and the whole object is serialized and sent
 * to the server as the job request. setVariantFilePath and setGeneSetFilePath read tab-separated
 * files into maps as soon as they are called, so the parsed maps travel with the object and the
 * paths do not. Chosen gene-set collections accumulate in a set. Minimum, maximum and MHC start
 * with defaults that the configuration may overwrite.
 */
package cn.ac.melvatec.gsea4gwas;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class Gsea4Gwas implements Serializable{

	/**
	 * Deserialization fails if the receiving class declares a different value.
	 */
	private static final long serialVersionUID = 1L;
	private String jobname;
	private String datatype;
	private String annotation;
	private HashSet<String> geneset = new HashSet<String>();
	private String minGeneNumber = "20";
	private String maxGeneNumber = "200";
	private String mhc = "no";
	private String keywords;
	private String keywordLimitation;
	private String id;
	/**
	 * Null until setVariantFilePath runs; the sender treats null as no upload.
	 */
	private HashMap<String,Float> variantHashMap;
	/**
	 * Null until setGeneSetFilePath runs; the sender treats null as no gene-set file.
	 */
	private HashMap<String,ArrayList<String>> geneSetHashMap;
	public HashMap<String, ArrayList<String>> getGeneSetHashMap() {
		return geneSetHashMap;
	}
	public void setVariantFilePath(String variantFilePath) {
		HashMap<String,Float> variantHashMap = new HashMap<String,Float>();
		File variantFile = new File(variantFilePath);
		if(variantFile.exists()){
		try(BufferedReader br_variant = new BufferedReader(new InputStreamReader(new FileInputStream(variantFile)))){
			String br_string =null;
			while((br_string = br_variant.readLine())!=null){
				// The key is the first column and the value is the last, so "rs1\t0.03" and
				// "rs1\tchr1\t0.03" both map rs1 to 0.03. One-column lines and unparseable values,
				// such as a header, are skipped silently. A repeated key keeps the last line's
				// value.
				String[] temp = br_string.split("\t",-1);
				try{
					if(temp.length>1){
						variantHashMap.put(temp[0], Float.parseFloat(temp[temp.length-1]));
					}
				}catch(Exception e){
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		}
		else{
			System.out.println("Your upload snp file is not exist.");
			System.exit(0);
		}
		// Assigned even after a read error, so a partly filled map can be stored.
		this.variantHashMap = variantHashMap;
	}
	public HashMap<String, Float> getVariantFileHashMap() {
		return variantHashMap;
	}
	public void setGeneSetFilePath(String geneSetFilePath) {
		HashMap<String,ArrayList<String>> geneSetHashMap = new HashMap<String,ArrayList<String>>();
		File geneSetFile = new File(geneSetFilePath);
		if(geneSetFile.exists()){
			try(BufferedReader br_geneSet = new BufferedReader(new InputStreamReader(new FileInputStream(geneSetFile)))){
				String br_string = null;
				while((br_string = br_geneSet.readLine())!=null){
					String[] temp = br_string.split("\t",-1);
					ArrayList<String> genesList = new ArrayList<String>();
					// Column 1 is skipped, so "SET_A\tdesc\tG1\tG2" maps SET_A to [G1, G2].
					for(int i = 2;i<temp.length;i++){
						genesList.add(temp[i]);
					}
					geneSetHashMap.put(temp[0], genesList);
				}
					
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		// A missing file still stores an empty map. The sender counts that as an uploaded gene-set
		// file, so it does not add the default "pathway".
		this.geneSetHashMap = geneSetHashMap;
	}
	public String getDatatype() {
		return datatype;
	}
	public void setDatatype(String datatype) {
		this.datatype = datatype;
	}
	public String getAnnotation() {
		return annotation;
	}
	public void setAnnotation(String annotation) {
		this.annotation = annotation;
	}
	public HashSet<String> getGeneset() {
		return geneset;
	}
	/**
	 * Adds instead of replacing, so selections accumulate and duplicates collapse.
	 */
	public void setGeneset(String geneset) {
		this.geneset.add(geneset);
	}
	public String getMinGeneNumber() {
		return minGeneNumber;
	}
	public void setMinGeneNumber(String minGeneNumber) {
		this.minGeneNumber = minGeneNumber;
	}
	public String getMaxGeneNumber() {
		return maxGeneNumber;
	}
	public void setMaxGeneNumber(String maxGeneNumber) {
		this.maxGeneNumber = maxGeneNumber;
	}
	public String getMhc() {
		return mhc;
	}
	public void setMhc(String mhc) {
		this.mhc = mhc;
	}
	public String getKeywords() {
		return keywords;
	}
	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}
	public String getKeywordLimitation() {
		return keywordLimitation;
	}
	public void setKeywordLimitation(String keywordLimitation) {
		this.keywordLimitation = keywordLimitation;
	}
	public String getJobname() {
		return jobname;
	}
	public void setJobname(String jobname) {
		this.jobname = jobname;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
}
