/*
 * Mutable holder for one job's input settings: ten string fields and two int bounds, each with a
 * plain getter and setter that store the value as given, with no checks, trimming or defaults.
 */
package cn.ac.melvatec.gsea4gwas.parse;

public class InputParameters {
	private String jobName;
	private String snpfile;
	private String genesetFile;
	private String datatype;
	private String annotation;
	private String keywordslimited;
	private String keywords;
	private String geneset;
	private String mhc;
	private String email;
	/**
	 * Both default to 0 until set; nothing here keeps minGeneNumber at or below maxGeneNumber, so
	 * any such check belongs to the code that reads them.
	 */
	private int minGeneNumber;
	private int maxGeneNumber;
	
	public String getJobName() {
		return jobName;
	}
	public String getSnpfile() {
		return snpfile;
	}
	public String getGenesetFile() {
		return genesetFile;
	}
	public String getDatatype() {
		return datatype;
	}
	public String getAnnotation() {
		return annotation;
	}
	public String getKeywordslimited() {
		return keywordslimited;
	}

	public String getKeywords() {
		return keywords;
	}
	public String getGeneset() {
		return geneset;
	}
	public String getMhc() {
		return mhc;
	}
	public String getEmail() {
		return email;
	}
	public int getMinGeneNumber() {
		return minGeneNumber;
	}
	public int getMaxGeneNumber() {
		return maxGeneNumber;
	}
	
	/**
	 * Setters accept null and empty strings unchanged; getters return null for any string field
	 * never set.
	 */
	public void setJobName(String jobname) {
		this.jobName = jobname;
	}
	public void setSnpfile(String snpfile) {
		this.snpfile = snpfile;
	}
	public void setGenesetFile(String genesetFile) {
		this.genesetFile = genesetFile;
	}
	public void setDatatype(String datatype) {
		this.datatype = datatype;
	}
	public void setAnnotation(String annotation) {
		this.annotation = annotation;
	}
	public void setKeywordslimited(String keywordslimited) {
		this.keywordslimited = keywordslimited;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}
	public void setGeneset(String geneset) {
		this.geneset = geneset;
	}
	public void setMhc(String mhc) {
		this.mhc = mhc;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setMinGeneNumber(int mingenenumber) {
		this.minGeneNumber = mingenenumber;
	}
	public void setMaxGeneNumber(int maxgenenumber) {
		this.maxGeneNumber = maxgenenumber;
	}
	
}
