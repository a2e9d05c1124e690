/*
 * Serializable value object for one gene-set result: its name, description, p-value kept as text,
 * FDR, three gene counts, a link, the SNPs in the set, a list of gene names and three picture or
 * map names. It only stores what its setters are given. ManhattanPaint reads the name, p-value,
 * FDR and SNP list to draw the set's plot.
 */
package cn.ac.melvatec.gsea4gwas.parse;

import java.io.Serializable;
import java.util.ArrayList;

public class GeneSet implements Serializable{

	/**
	 * Fixed at 1, so Java serialization treats streams written before and after field changes as
	 * the same class; fields absent from an older stream come back as null or zero.
	 */
	private static final long serialVersionUID = 1L;
	private String geneSetName;
	private String description;
	/**
	 * Kept as a String and printed verbatim in the plot header, so its formatting is whatever the
	 * setter supplied.
	 */
	private String pvalue;
	private float fdrValue;
	private int prominentGenesSize;
	private int usedGenesSize;
	private int allGenesSize;
	private String url;
	/**
	 * Stored and returned by reference, not copied, so changes made through the caller's list show
	 * up here; it must be non-null when the set is plotted, because pointPaint calls size() on it.
	 */
	private ArrayList<SNP> geneSetSNPList;
	private ArrayList<String> nullGeneList;
	private String picfile;
	private String mapjs;
	private String mapname;
	
	public String getGeneSetName() {
		return geneSetName;
	}
	public void setGeneSetName(String geneSetName) {
		this.geneSetName = geneSetName;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}

	public float getFdrValue() {
		return fdrValue;
	}
	public void setFdrValue(float fdrValue) {
		this.fdrValue = fdrValue;
	}

	public String getPicfile() {
		return picfile;
	}
	public void setPicfile(String picfile) {
		this.picfile = picfile;
	}
	public String getMapjs() {
		return mapjs;
	}
	public void setMapjs(String mapjs) {
		this.mapjs = mapjs;
	}
	
	public String getMapname() {
		return mapname;
	}
	public void setMapname(String mapname) {
		this.mapname = mapname;
	}

	public ArrayList<SNP> getGeneSetSNPList() {
		return geneSetSNPList;
	}
	public void setGeneSetSNPList(ArrayList<SNP> geneSetSNPList) {
		this.geneSetSNPList = geneSetSNPList;
	}
	public int getProminentGenesSize() {
		return prominentGenesSize;
	}
	public void setProminentGenesSize(int prominentGenesSize) {
		this.prominentGenesSize = prominentGenesSize;
	}
	public int getUsedGenesSize() {
		return usedGenesSize;
	}
	public void setUsedGenesSize(int usedGenesSize) {
		this.usedGenesSize = usedGenesSize;
	}
	public int getAllGenesSize() {
		return allGenesSize;
	}
	public void setAllGenesSize(int allGenesSize) {
		this.allGenesSize = allGenesSize;
	}
	public String getPvalue() {
		return pvalue;
	}
	public void setPvalue(String pvalue) {
		this.pvalue = pvalue;
	}
	public ArrayList<String> getNullGeneList() {
		return nullGeneList;
	}
	public void setNullGeneList(ArrayList<String> nullGeneList) {
		this.nullGeneList = nullGeneList;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
	
}
