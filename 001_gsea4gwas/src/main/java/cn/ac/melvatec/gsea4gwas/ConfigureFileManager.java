/*
 * Reads a configuration file of "label [value]" lines into one Gsea4Gwas job and passes it to
 * Gsea4GwasSender, which validates it, submits it, waits for it and downloads the result. The file
 * path is the single command-line argument, or iGSEA_Configuration.properties in the working
 * directory when there is none. Labels are matched by substring, so any line whose label contains
 * a key phrase sets that field, and a later matching line overwrites an earlier one for
 * single-valued fields. The result is saved beside the configuration file.
 */
package cn.ac.melvatec.gsea4gwas;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Date;

public class ConfigureFileManager {
	public static void main(String[] args) {
		String configureFilePath = null;
		if(args.length<1){
			configureFilePath ="iGSEA_Configuration.properties";
		}
		else{
			configureFilePath = args[0];
		}
		Gsea4Gwas g4g = new Gsea4Gwas();
		File configureFile = new File(configureFilePath);
		if(!configureFile.exists()){
			System.out.println("The configuration file does not exist.");
			System.exit(0);
		}
		try(BufferedReader br_configureFile = new BufferedReader(new InputStreamReader(new FileInputStream(configureFile)))){
		String string = null;
		while((string = br_configureFile.readLine())!=null){
			// Each line has the form: label [value]
			String[] temp = string.split("\\[",-1);
			// A line with no "[", such as a blank or comment line, is skipped. For "Job Name [run1] x",
			// temp[0] is "Job Name " and property is "run1"; text after "]" is ignored.
			if(temp.length<2){
				continue;
			}
			String part2String = temp[1];
			String[] temp2 = part2String.split("\\]",-1);
			String property = temp2[0];
			
			
			if(temp[0].contains("Job Name")){
				if(!property.equals("")){
				g4g.setJobname(property);
				// The id is the current time in milliseconds, an underscore and the name, for
				// example "12345_run1". The sender polls for and fetches the result by this id,
				// and it is set only here, together with the job name.
				g4g.setId(new Date().getTime()+"_"+property);
				}
				else{
					System.out.println("Please set your job name.");
				}
			}
			if(temp[0].contains("Upload GWAS data file")){
				if(property.equals("")){
					System.out.println("Please set your upload data path.");
					System.exit(0);
				}
				else{
					g4g.setVariantFilePath(property);
				}
			}
			if(temp[0].contains("Select SNPs->genes mapping type")){
				g4g.setAnnotation(property);
			}
			// Each gene-set line answered "yes" adds to a set in Gsea4Gwas, so several collections
			// can be chosen together.
			if(temp[0].contains("canonical pathways") &&property.contains("yes")){
				g4g.setGeneset("pathway");
			}
			if(temp[0].contains("GO biological process") &&property.contains("yes")){
				g4g.setGeneset("gobg");
			}
			if(temp[0].contains("GO molecular function") &&property.contains("yes")){
				g4g.setGeneset("gomf");
			}
			if(temp[0].contains("GO cellular component") &&property.contains("yes")){
				g4g.setGeneset("gocc");
			}
			if(temp[0].contains("Upload gene set file")){
				if(property.equals("")){
					
				}
				else{
				// An empty value means no custom gene sets. A path that does not exist stops the
				// program here, before Gsea4Gwas would read it.
				File genesetUploadFile = new File(property);
				if(!genesetUploadFile.exists()){
					System.out.println("Your upload gene set file is not exist.");
					System.exit(0);
				}
				g4g.setGeneSetFilePath(property);
				}
			}
			if(temp[0].contains("Limit gene sets by keywords")){
				g4g.setKeywords(property);
				
			}
			if(temp[0].contains("Keywords limitation")){
				if(property.contains("include")){
					g4g.setKeywordLimitation("include");
				}
				else if(property.contains("exclude")){
					g4g.setKeywordLimitation("exclude");
				}
				else{
					g4g.setKeywordLimitation("include");
				}
			}
			if(temp[0].contains("MHC/xMHC region mask")){
				if(property.contains("maskMHC")){
					g4g.setMhc("maskMHC");
				}
				else if(property.contains("maskxMHC")){
					g4g.setMhc("maskxMHC");
				}
				else{
					g4g.setMhc("no");
				}
			}
			 // An empty value falls back to 20 here and 200 below, the same defaults Gsea4Gwas
			 // starts with. Other values are passed on as unchecked strings.
			 if(temp[0].contains("Minimum")){
				 if(property.equals("")){
					 System.out.println("You have used the default minimum number of genes :20");
					g4g.setMinGeneNumber("20");
				 }
				 else{
					g4g.setMinGeneNumber( property);
				 }
			}
			if(temp[0].contains("Maximum")){
				if(property.equals("")){
					 System.out.println("You have used the default maxmum number of genes :200");
					 g4g.setMaxGeneNumber("200");
				}
				else{
					 g4g.setMaxGeneNumber(property);
				}
			}
		
		}
		Gsea4GwasSender gs = new Gsea4GwasSender();
		System.out.println("Has connected to the GSEA4GWAS web server.");
		// The result directory is the configuration file's absolute path cut after its last
		// separator, so "/data/run/cfg.properties" gives "/data/run/".
		gs.gseaSender(g4g,configureFile.getAbsolutePath().substring(0, configureFile.getAbsolutePath().lastIndexOf(File.separator) + 1));
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
	}
}
