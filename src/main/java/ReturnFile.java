/*
 * Writes one-line marker files in the working directory's tmp folder so that an outside caller can
 * read the result of a run. createReturnFileE and createReturnFile both go through createFile,
 * which first makes sure the tmp folder exists. It writes "0" for success or "1" for failure in
 * UTF-8. deleteReturnFile removes an earlier result file so that only the current run's result can
 * be found.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

public class ReturnFile {
    private static final String mReturnFileName = "RunRTFValidation_ret.txt";
    private static final String mReturnFileNameE = "RunRTFValidation_ret_e.txt";
    
    private String mCurrentDirPath = "";
    public File mReturnFile = null;
    
    public ReturnFile(String aCurrentDirPath) {
        mCurrentDirPath = aCurrentDirPath; 
    }

    /**
     * Returns true when the result file is absent or was deleted, and false only when a file
     * exists but could not be removed.
     */
    public boolean deleteReturnFile() {
        File lFile = new File(getReturnFilePath(mReturnFileName));
        if (lFile.exists()) {
            if (!lFile.delete()) {
                return false;
            }
        }
        
        return true;
        
    }
    
    private String getReturnFilePath(String aFileName) {
        // For a working directory of C:/work this gives C:/work/tmp/RunRTFValidation_ret.txt.
        String lRet = getTmpDirName() + aFileName;  
        return lRet;
    }

    private String getTmpDirName() {
        String lPath = mCurrentDirPath + "/tmp/"; 
        return lPath;
    }

    private boolean createDirs() {
        boolean lRet = true;
        File lTmpDir = new File(getTmpDirName());

        if (!lTmpDir.exists()) {
            if (!lTmpDir.mkdir()) {
                lRet = false;
            }
        }

        return lRet;
    }
    
    public void createReturnFileE() {
        createFile(mReturnFileNameE, true);
    }

    public void createReturnFile(boolean aRet) {
        createFile(mReturnFileName, aRet);
    }
    
    /**
     * Opening the stream replaces any existing file of that name, so each call leaves a single
     * line. A failure to create the folder is not checked here; opening the file then fails, and
     * the stack trace goes to standard error.
     */
    private void createFile(String aFileName, boolean aRet) {
        createDirs();
        File lFile = new File(getReturnFilePath(aFileName));
        
        try {
            PrintWriter lPw;
            lPw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(lFile), "UTF-8"), true);
            if (aRet) {
                lPw.println("0");    
            } else {
                lPw.println("1");
            }
            
            lPw.close();
        } catch (IOException e) {
            e.printStackTrace(System.err);        
        }
    }
            

}
