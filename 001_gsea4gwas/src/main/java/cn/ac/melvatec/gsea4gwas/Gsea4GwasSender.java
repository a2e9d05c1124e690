/*
 * Runs a job against the remote servlets in a fixed order: local validation, submission of the
 * serialized Gsea4Gwas object, polling until the server stops answering "n", then download of the
 * result. Submission, polling and download use separate connections linked only by the job id, so
 * the id must be set before gseaSender is called. Each network step catches and prints its own
 * exceptions, so a failure in one step does not stop the next from running. A validation failure
 * ends the whole program through System.exit.
 */
package cn.ac.melvatec.gsea4gwas;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class Gsea4GwasSender {
	
	/**
	 * resultFilePath is a directory prefix ending in a separator, and the download is written as
	 * gene_set.txt inside it.
	 */
	public void gseaSender(Gsea4Gwas g4g,String resultFilePath){
		// Validation must run first because it may add the default gene set to g4g before the
		// object is serialized.
		GseaObjectCertification(g4g);
		ArithmeticThreadStarter(g4g);
		FileGeneratorTester(g4g);
		ResultFileDownLoader(g4g,resultFilePath);
	}
	
	private void ArithmeticThreadStarter(Gsea4Gwas g4g) {
		try{
			URL url = new URL("http://gsea-server.example/GseaNetServlet");
			URLConnection con = url.openConnection();
			   con.setDoOutput(true);
			   con.setDoInput(true);
			   // A timeout of zero means no limit, so a silent server makes these calls wait
			   // indefinitely.
			   con.setReadTimeout(0);
			   con.setConnectTimeout(0);
			   con.connect();
			   ObjectOutputStream oos = new ObjectOutputStream(new BufferedOutputStream(con.getOutputStream()));
			   oos.writeObject(g4g);
			   oos.flush();
			   // Closing the stream completes the request body before the reply is read.
			   oos.close();
			   DataInputStream dis = new DataInputStream(new BufferedInputStream(con.getInputStream()));
			   // The reply must be in DataInput's length-prefixed UTF format, and it is printed as
			   // it arrives.
			   String trans = dis.readUTF();
		       System.out.println(trans);
		       dis.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	// Polls the server once a minute until the job is no longer reported as pending ("n").
	private void FileGeneratorTester(Gsea4Gwas g4g) {
		try {
			String status = "n";
			while("n".equals(status)){
				URL url = new URL("http://gsea-server.example/FileGenerateTest4NetServlet");
				URLConnection con = url.openConnection();
				con.setDoOutput(true);
				con.setDoInput(true);
				con.setReadTimeout(0);
				con.setConnectTimeout(0);
				con.connect();
				DataOutputStream testDOS = new DataOutputStream(new BufferedOutputStream(con.getOutputStream()));
				// Only the id is sent, in the same length-prefixed UTF form that the reply uses.
				testDOS.writeUTF(g4g.getId());
				testDOS.flush();
				testDOS.close();
				DataInputStream dis = new DataInputStream(
				new BufferedInputStream(con.getInputStream()));
				status = dis.readUTF();
				System.out.println("The job is still running...");
				dis.close();
				// The wait follows every reply, including the one that ends the loop, so the
				// download starts about a minute after the status changes.
				Thread.sleep(60000);
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	private void ResultFileDownLoader(Gsea4Gwas g4g,String resultFilePath) {
		try{
				URL url = new URL("http://gsea-server.example/ResultFileDownLoadServlet");
				URLConnection con = url.openConnection();
				con.setDoOutput(true);
				con.setDoInput(true);
				con.setReadTimeout(0);
				con.setConnectTimeout(0);
				con.connect();
				DataOutputStream testDOS = new DataOutputStream(new BufferedOutputStream(con.getOutputStream()));
				testDOS.writeUTF(g4g.getId());
				testDOS.flush();
				testDOS.close();
				// FileOutputStream replaces any existing gene_set.txt in that directory.
				try(InputStream inputStream = con.getInputStream();
				DataOutputStream fileOut = new DataOutputStream (
		        		new BufferedOutputStream(new FileOutputStream(resultFilePath+"gene_set.txt")))){
		        System.out.println("Receiving result ...");
			    int bufferSize = 8192;
			    byte[] buf = new byte[bufferSize];		    
				// Copies the body in chunks of up to 8192 bytes until read returns -1 at the end
				// of the stream, then closes the file. An exception while copying leaves the file
				// partly written, and both streams are closed on either path.
				while (true){
					int read = 0;
					if (inputStream != null){
						read = inputStream.read(buf);
					}
					if (read == -1){
						fileOut.close();
						System.out.println("Job finished.");
						return;
					}
					fileOut.write(buf, 0, read);
				}
				}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	private void GseaObjectCertification(Gsea4Gwas g4g) {

		String jobname =g4g.getJobname();
		if(jobname==null){
			System.out.println("Please set your job name.");
			System.exit(0);
		}
		HashMap<String,Float> variantHashMap = g4g.getVariantFileHashMap();
		if(variantHashMap==null){
			System.out.println("Please set your upload file path.");
			System.exit(0);
		}
		String annotation = g4g.getAnnotation();
		// The annotation must be exactly "putative", "5kb" or "500kb", and the match is
		// case-sensitive; a job without a mapping-type line has none.
		if(annotation==null||!(annotation.equals("putative")||annotation.equals("5kb")||annotation.equals("500kb"))){
			System.out.println("Please set the right annotation attribute,such as 'putative','5kb'or'500kb'");
			System.exit(0);
		}
		HashMap<String,ArrayList<String>> geneSetHashMap = g4g.getGeneSetHashMap();
		HashSet<String> genesetHashSet = g4g.getGeneset();
		// The default is added only when no collection was chosen and no gene-set file was read.
		// An empty but non-null uploaded map still counts as chosen.
		if(genesetHashSet.size()==0&&geneSetHashMap==null){
			g4g.setGeneset("pathway");
			System.out.println("You have used the default gene set 'pathway'.");
		}
		String mhc = g4g.getMhc();
		// mhc defaults to "no" in Gsea4Gwas, so a job without an MHC line passes this check.
		if(!(mhc =="maskMHC"||mhc =="maskxMHC"||mhc =="no")){
			System.out.println("Please set the right mhc attribute,such as 'maskMHC' or 'maskxMHC'.");
			System.exit(0);
		}
		String keywordlimitation = g4g.getKeywordLimitation();
		// A null limitation passes. That is the state when the configuration has no "Keywords
		// limitation" line.
		if(!(keywordlimitation =="include"||keywordlimitation =="exclude"||keywordlimitation ==null)){
			System.out.println("please set the right keyword limitation,such as 'include' or 'exclude'.");
			System.exit(0);
		}
		
	}
}
