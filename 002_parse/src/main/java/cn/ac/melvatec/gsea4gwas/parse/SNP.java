/*
 * Holds one variant row: text identifiers and positions plus a float P value, each field with a
 * plain getter and setter and no checks.
 */
package cn.ac.melvatec.gsea4gwas.parse;

import java.io.Serializable;

public class SNP implements Serializable{

	private static final long serialVersionUID = 1L;
	String reference_id;
	/**
	 * Defaults to 0 until set; OutputParse treats it as the plotted and filtered value.
	 */
	float p_value;
	String associated_gene_name;
	String chromosome_name;
	String var_start;
	String var_end;
	/**
	 * For background variants OutputParse puts the variant's own start and end here rather than in
	 * var_start and var_end.
	 */
	String gene_start;
	String gene_end;
	String ensembl_gene_id;
	public String getReference_id() {
		return reference_id;
	}
	public void setReference_id(String reference_id) {
		this.reference_id = reference_id;
	}
	public float getP_value() {
		return p_value;
	}
	public void setP_value(float p_value) {
		this.p_value = p_value;
	}
	public String getAssociated_gene_name() {
		return associated_gene_name;
	}
	public void setAssociated_gene_name(String associated_gene_name) {
		this.associated_gene_name = associated_gene_name;
	}
	public String getChromosome_name() {
		return chromosome_name;
	}
	public void setChromosome_name(String chromosome_name) {
		this.chromosome_name = chromosome_name;
	}
	public String getGene_start() {
		return gene_start;
	}
	public void setGene_start(String gene_start) {
		this.gene_start = gene_start;
	}
	public String getGene_end() {
		return gene_end;
	}
	public void setGene_end(String gene_end) {
		this.gene_end = gene_end;
	}
	public String getEnsembl_gene_id() {
		return ensembl_gene_id;
	}
	public void setEnsembl_gene_id(String ensembl_gene_id) {
		this.ensembl_gene_id = ensembl_gene_id;
	}
	public String getVar_start() {
		return var_start;
	}
	public void setVar_start(String var_start) {
		this.var_start = var_start;
	}
	public String getVar_end() {
		return var_end;
	}
	public void setVar_end(String var_end) {
		this.var_end = var_end;
	}
	
}
