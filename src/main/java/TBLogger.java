/*
 * Keeps the run log for one working directory in log/rtfvalidation.log. The constructor deletes
 * any earlier log file. Until setLogs succeeds, output goes to standard output. setLogs creates
 * the log folder and swaps in a UTF-8 file writer with autoflush, so each println reaches the file
 * at once. closeLogs ends writing, and showLogFile closes the log, opens it with a Windows shell
 * command and then exits the JVM.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/*================================================================
 *
 * ログファイル出力用ユーティリティクラス
 *
 *===============================================================*/

public class TBLogger {    
    /** 実行フォルダ名 **/
    private String mCurrentDirPath = "";
    /** ログファイル名 **/    
    public File mLogFile = null;
    /** 出力ストリーム **/
    private PrintWriter mSystemLog = new PrintWriter(System.out);

    /**
     * コンストラクタ 
     * @param aCurrentDirPath 実行フォルダ名
     */
    public TBLogger(String aCurrentDirPath){                 
        // The path must be set before deleteLogs, because the log file name is built from it.
        mCurrentDirPath = aCurrentDirPath;        
        deleteLogs();
    }

    /**
     * ログファイル名取得 
     * @return ログファイル名
     */
    public String getLogFileName() {
        // For C:/work this yields C:/work/log/rtfvalidation.log.
        String lRet = getLogDirName() + "/rtfvalidation.log"; 
        return lRet;
    }

    /**
     * ログフォルダ名取得 
     * @return ログフォルダ名
     */
    private String getLogDirName() {
        String lPath = mCurrentDirPath + "/log"; 
        return lPath;
    }
    
    /**
     * ログファイルを置くフォルダを作成 
     * @return 作成結果(true:成功 false:失敗)
     */
    private boolean createDirs() {
        boolean lRet = true;
        File lLogDir = new File(getLogDirName());

        if (!lLogDir.exists()) {
            if (!lLogDir.mkdir()) {
                lRet = false;
                System.out.println("Log Dir creations failed");
            }
        }
        return lRet;
    }

    /**
     * 出力ストリームを設定 
     */
    public void setLogs() {
        createDirs();        
        File lLogFile = new File(getLogFileName());
        
        try{
            // If the file cannot be opened, the trace goes to standard error and logging stays on
            // standard output.
            mSystemLog = new PrintWriter(new OutputStreamWriter(new FileOutputStream(lLogFile), "UTF-8"), true);
        }catch(IOException e){
            e.printStackTrace(System.err);
        }
    }

    /**
     * オブジェクトを改行付で出力 
     * 
     * @param aObject 出力オブジェクト
     */
    public void println(Object aObject)
    {
        mSystemLog.println(aObject);
    }

    /**
     * 文字列を改行付で出力 
     * 
     * @param aString 出力文字列
     */
    public void println(String aString) {
        mSystemLog.println(aString);                    
    }
    
    /**
     * ログファイルを閉じる 
     */
    public void closeLogs() {
        // After this call the writer is closed, so later println output is lost.
        mSystemLog.close();
    }

    /**
     * ログファイルを削除 
     */
    private void deleteLogs() {
        File lLogf = new File(getLogFileName());
        if(lLogf.exists()){
            // The result of the delete is ignored; if it fails, the old log is simply overwritten
            // when setLogs opens the file.
            lLogf.delete();
        }
    }
    
    /**
     * ストリーム取得 
     * 
     * @return 出力ストリーム
     */
    public PrintWriter getLogWriter()
    {
        return mSystemLog;
    }

    /**
     * ログファイルを表示 
     */
    public void showLogFile()
    {
        // The log is closed first so that its contents are flushed before the file is opened.
        closeLogs();

        StringBuffer lCmd = new StringBuffer();
        lCmd.append("cmd.exe");
        lCmd.append(" /C FOR %a In (\"");
        lCmd.append(getLogFileName());
        // The FOR loop's %~sa gives the file's short path form, so START opens the log even if its
        // path contains spaces; START uses the program associated with .log files.
        lCmd.append("\") DO START %~sa");
                
        runCmd(lCmd.toString());
        // Ends the whole JVM, so nothing runs after this call.
        System.exit(0);
    }

    /**
     * コマンドを実行 
     * 
     * @param aCmd コマンド文字列
     */
    public void runCmd(String aCmd){
        try {

            // Exceptions are swallowed, and the call does not wait for the process to exit; it
            // only drains its standard output until the stream closes.
            Process p = Runtime.getRuntime().exec(aCmd);
            
            InputStream is = p.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String s;
            // 出力を読み捨てる
            while ((s = br.readLine()) != null) {
            }
        } catch(Exception ex) {
        }
    }    
}
