/*
 * Broadcast receiver that shares files from the app's private files directory with another package
 * when asked. onReceive checks a fixed sign string and that the target package's signing
 * certificate matches this app's. extract_data then resolves each relative path through
 * extract_file, which rejects paths that escape the files directory and turns existing files into
 * FileProvider content URIs. Each URI gets a read grant for the target package, and all of them go
 * out in one broadcast together with this app's package name. If the request was sent as an
 * ordered broadcast, the sender gets back "Success", "Invalid sign" or the exception text as
 * result data.
 */
package com.sellevan.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class LogsExtractor extends BroadcastReceiver {


    private final static String TAG = "LogExtract";
    private final static String SIGN_KEY = "sign";
    private final static String FILES_LIST_KEY = "files";
    private final static String PACKAGE_KEY = "package";


    private void extract_data(Context context, String destination_package_id, ArrayList<String> files_to_extract){

        // send logs to extractor app
        Intent it = new Intent(Intent.ACTION_SEND_MULTIPLE);
        // This replaces the ACTION_SEND_MULTIPLE action given to the constructor, so the broadcast
        // goes out under the custom action.
        it.setAction("com.sellevan.log_extract.LOGS");
        ArrayList<Uri> files_uri = new ArrayList<>(files_to_extract.size());
        for(String file_name: files_to_extract){
            Log.i(TAG, "extract file " + file_name);
            Uri uri = extract_file(context, file_name);
            if (uri != null) {
                files_uri.add(uri);
                // Grants are made per URI and for the named package. Missing or rejected files are
                // skipped, so the list sent can be shorter than the one requested, or empty.
                context.grantUriPermission(destination_package_id, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
        it.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        it.putExtra(PACKAGE_KEY, context.getApplicationContext().getPackageName());
        it.putParcelableArrayListExtra(FILES_LIST_KEY, files_uri);
        context.getApplicationContext().sendBroadcast(it);
    }

    /**
     * Canonical paths resolve ".." and symlinks, so "../shared_prefs/x" ends up outside filesDir
     * and is rejected. The added separator stops a sibling directory such as "files2" from
     * matching base "files". An IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.equals(base) || path.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private Uri extract_file(Context context, String relative_path){
        File filesDir = context.getApplicationContext().getFilesDir();
        File internalFile = new File(filesDir, relative_path);
        if (!isInsideDir(filesDir, internalFile)) {
            Log.e(TAG, "file outside files dir " + relative_path);
            return null;
        }
        if (internalFile.exists()) {
            String packageName = context.getApplicationContext().getPackageName();
            // Makes the file readable by all users, in addition to sharing its content URI.
            internalFile.setReadable(true, false);
            // The authority must match a FileProvider declared for this app with a path covering
            // the file; otherwise getUriForFile throws and onReceive reports the exception text.
            return FileProvider.getUriForFile(
                    context.getApplicationContext(),
                    packageName + ".fileprovider",
                    internalFile);
        }
        else{
            Log.e(TAG, "file not exists " +  relative_path);
        }
        return null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "onReceive");
        try {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // A missing sign extra becomes "invalid" and fails the check. A missing package
                // extra makes toString throw, and a missing files list fails inside extract_data;
                // both end in the catch block below.
                CharSequence signature = extras.getCharSequence(SIGN_KEY, "invalid");
                // Files go only to an extractor app signed with this app's own key.
                if (signature != null && signature.equals("rbx.sign.valid")
                        && context.getPackageManager().checkSignatures(context.getPackageName(),
                                extras.getCharSequence(PACKAGE_KEY).toString()) == PackageManager.SIGNATURE_MATCH) {
                    extract_data(context,
                            extras.getCharSequence(PACKAGE_KEY).toString(),
                            extras.getStringArrayList(FILES_LIST_KEY));
                    setResultData("Success");
                } else {
                    Log.e(TAG, "invalid sign");
                    setResultData("Invalid sign");
                }
            }
            else{
                Log.e(TAG, "Extras are null");
            }
        }
        catch (Exception e){
            Log.e(TAG, "Exception: " + e.toString());
            setResultData(e.toString());
        }
    }


}
