/*
 * Checks an RTF template by running it through the XDO RTFProcessor and reports the outcome in
 * files under the working directory. main takes the template path and the working directory from
 * its two arguments, sets up a TBLogger and a ReturnFile there, clears stale results, then creates
 * the log and tmp folders and copies the template to tmp. runRTFValidation sends XDO's own log to
 * validation.txt while the processor writes tmp.xsl. The pass or fail result reaches callers only
 * as the "0" or "1" that ReturnFile writes, because the process exit status does not carry it.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;

import oracle.xdo.common.log.Logger;
import oracle.xdo.common.log.XDOLogImpl;
import oracle.xdo.template.RTFProcessor;

public class RTFValidation {

    private int mCurrentLogLevel = 5;
    private TBLogger mLg;

    /**
     * Working directory given as the second argument; every other path is built by appending to
     * it.
     */
    public String mCurrentDirPath = "";
    public File mInTemplateFile = null;
    public File mTmpRTFFile = null;
    public File mTmpXSLFile = null;
    public File mOutFile = null; 
    
    /**
     * These suffixes are appended by string concatenation, so a working directory of C:/work gives
     * C:/work/tmp/validation.txt and C:/work/tmp/tmp.xsl.
     */
    private static String mLogDir = "/log/";
    private static String mTmpDir = "/tmp/";
    public static final String mOutTxtFileName = "validation.txt";
    public static final String mTmpRTFFileName = "tmp.rtf";
    public static final String mTmpXSLFileName = "tmp.xsl";

    /**
     * Writes the marker files whose "0" or "1" content tells the caller how the run ended.
     */
    protected ReturnFile mRf = null;

    /**
     * Needs at least two arguments, the template path and then the working directory; with fewer,
     * reading args fails before any result file is written.
     */
    public static void main(String[] args) {
        RTFValidation lRV = new RTFValidation();

        lRV.mInTemplateFile = new File(args[0]);

        lRV.mCurrentDirPath = args[1];

        lRV.mOutFile = new File(lRV.mCurrentDirPath + mTmpDir, mOutTxtFileName);
        lRV.mTmpRTFFile = new File(lRV.mCurrentDirPath + mTmpDir + mTmpRTFFileName);
        lRV.mTmpXSLFile = new File(lRV.mCurrentDirPath + mTmpDir, mTmpXSLFileName);

        
        // The logger is set up before createDirs because setLogs creates the log folder itself.
        lRV.mLg = new TBLogger(lRV.mCurrentDirPath);
        lRV.mLg.setLogs();
        
        lRV.mRf = new ReturnFile(lRV.mCurrentDirPath);
        // The _ret_e marker is written with "0" as soon as the run starts, and then any result
        // file left by an earlier run is removed so a stale "0" cannot be read as this run's
        // outcome.
        lRV.mRf.createReturnFileE();
        if (!lRV.mRf.deleteReturnFile()) {
            lRV.mLg.println("Return File delete failed.");
            lRV.mLg.closeLogs();
            lRV.mRf.createReturnFile(false);
            System.exit(1);
        }


        
        // If the old validation output cannot be removed, the run stops early and records failure.
        if (lRV.mOutFile.exists()) {
            if (!lRV.mOutFile.delete()) {
                lRV.mLg.println("Validation File delete failed.");
                lRV.mLg.closeLogs();
                lRV.mRf.createReturnFile(false);
                System.exit(1);                
            }
        }

        if (!lRV.createDirs()) {
            lRV.mLg.closeLogs();
            lRV.mRf.createReturnFile(false);
            System.exit(1);
        }

        // A failed copy is only printed to the log, and the run still goes on to validation.
        lRV.copyFiles(lRV.mInTemplateFile, lRV.mTmpRTFFile);
    

        boolean lRet = lRV.runRTFValidation();
        if(lRet){
            lRV.mRf.createReturnFile(true);
        }else{
            lRV.mRf.createReturnFile(false);
        }
        lRV.mLg.closeLogs();
        
        // The exit status is 0 whether validation passed or failed; only the early aborts above
        // exit with 1.
        System.exit(0);
    }

    /**
     * Returns true only if the processor finished without throwing; any exception's stack trace
     * goes to the run log, and the result is false.
     */
    private boolean runRTFValidation() {
        try {
            mLg.println("Run XDO Start");
            Date lDt = new Date();
            DateFormat lDf = DateFormat.getDateTimeInstance();
            mLg.println(lDf.format(lDt));
           
            XDOLogImpl lXdoLog = new XDOLogImpl();
            FileOutputStream lOs;
            lOs = new FileOutputStream(mOutFile);
            lXdoLog.setDestination(lOs);
            // Sends XDO library log output into validation.txt, so the processor's messages about
            // the template end up in that file.
            Logger.setLog(lXdoLog);
            
            // The processor reads the template at its original path and writes the generated
            // output to tmp.xsl.
            RTFProcessor lRP = new RTFProcessor(mInTemplateFile.getAbsolutePath());
            lRP.setOutput(mTmpXSLFile.getAbsolutePath());
            lRP.process();
            
            mLg.println("Run XDO end");
            lOs.flush();
            lOs.close();
        }catch(Exception e){
            e.printStackTrace(mLg.getLogWriter());
            return false;
        }
        return true;
    }

    
    /**
     * Tries to create both folders even if the first attempt fails, and returns false if either
     * one is missing and could not be made.
     */
    private boolean createDirs() {
        boolean lRet = true;
        File lLogDir = new File(mCurrentDirPath + mLogDir);
        File lTmpDir = new File(mCurrentDirPath + mTmpDir);

        if (!lLogDir.exists()) {
            if (!lLogDir.mkdir()) {
                lRet = false;
                System.out.println("Log Dir creations failed");
            }
        }

        if (!lTmpDir.exists()) {
            if (!lTmpDir.mkdir()) {
                lRet = false;
                System.out.println("Tmp Dir creations failed");
            }
        }
        return lRet;
    }

    /**
     * Copies byte by byte through a 256-byte buffer, writing only the count that each read
     * returned, so the last partial block is copied exactly.
     */
    private void copyFiles(File aSrcFile, File aDstFile) {
        try {
            FileInputStream lFIS = new FileInputStream(aSrcFile);
            FileOutputStream lFOS = new FileOutputStream(aDstFile);
            byte[] lBuf = new byte[256];
            int lReadSize = 0;
            
            while ((lReadSize = lFIS.read(lBuf)) != -1) {
                 lFOS.write(lBuf,0,lReadSize);
            }
            
            lFOS.flush();
            lFOS.close();
            lFIS.close();
        } catch (FileNotFoundException e) {
            // I/O errors are logged and not rethrown, so the caller cannot tell whether the copy
            // succeeded.
            e.printStackTrace(mLg.getLogWriter());
        } catch (IOException e) {
            e.printStackTrace(mLg.getLogWriter());
        }
    }
}
