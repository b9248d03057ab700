/*
 * Runs the loader's command as a process on a background thread, reads its standard output line by
 * line into one string while logging each line, and then posts a finish runnable to the loader's
 * handler.
 */
package com.braroto.sdk.log;

import com.lecloud.common.base.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

class FetchLogThread extends Thread {
	final FetchLogLoader loader;

	FetchLogThread(FetchLogLoader loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		Process process = null;
		try {
			Logger.e("fetchLog","start fetch log....");
			process = Runtime.getRuntime().exec(loader.command);
			BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String result = "";
			String line = null;
			while ((line = in.readLine()) != null) {
				result = result + line + "\n";
				Logger.e("fetchLog", "line:" + line);
			}
			Logger.e("fetchLog", "result:" + result);
			// Reached only after the output ends; an IOException skips this post, so the finish
			// runnable never runs.
			loader.handler.post(new FetchLogFinishRunnable(this));
		} catch (IOException e) {
			Logger.e("fetchLog","fetch log error");
			e.printStackTrace();
		} finally {
			// Ends the process and closes its streams, the one the reader reads among them.
			if (process != null) {
				process.destroy();
			}
		}
	}
}
