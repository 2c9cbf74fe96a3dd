/*
 * At process start, sets up the shared DatabaseManager with a ConfigDbHelper and requests its
 * database once. It then creates an App-cache directory, on external storage when that is mounted
 * and in the internal files directory otherwise.
 */
package cz.solvivel.roche;

import android.app.Application;
import android.content.res.Configuration;
import android.os.Environment;

import cz.solvivel.roche.db.ConfigDbHelper;
import cz.tordaren.uitoolkit.database.DatabaseManager;

import java.io.File;

public class RocheApplication extends Application {

	@Override
	public void onConfigurationChanged(Configuration paramConfiguration) {
		super.onConfigurationChanged(paramConfiguration);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// initializeInstance has to run before getInstance on the next line.
		DatabaseManager.initializeInstance(new ConfigDbHelper(getApplicationContext()));
		DatabaseManager.getInstance().getDatabase("RocheApplication");
		
		File cacheDir;
		
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			cacheDir = new File(Environment.getExternalStorageDirectory() + "/App-cache");
		} else {
			cacheDir = new File(getFilesDir() + "/App-cache");
		}
		
		cacheDir.mkdirs();
	}
}
