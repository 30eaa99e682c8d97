/*
 * Keeps a list of scheduled Video programs in a bound service and counts each one's remaining
 * seconds down once per second. It posts a reminder notification and an on-air notification, and
 * broadcasts the updated list after each tick. A client binds through LocalBinder and calls
 * scheduleProgram. FetchTimeTask then fetches the server time in the background, subtracts it from
 * the program's remaining seconds, adds the program to the list and starts the Timer if none is
 * running. TickTask runs on the Timer thread but posts its work to the Handler, so the list is
 * changed on the thread that created the service; a tick that finds the list empty stops the
 * service.
 */
package com.solroTec.HDIndonesiaTVLengkap.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.solroTec.HDIndonesiaTVLengkap.R;
import com.solroTec.HDIndonesiaTVLengkap.activity.Main2Activity;
import com.solroTec.HDIndonesiaTVLengkap.bussiness.ApiParser;
import com.solroTec.HDIndonesiaTVLengkap.model.Video;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class TimerService extends Service {
	private static final String logTag = TimerService.class.getSimpleName();
	
	public static String mainAction = "com.solroTec.HDIndonesiaTVLengkap.services.main";
	public static String receiverAction = "com.solroTec.HDIndonesiaTVLengkap.receiver";
	private ArrayList<Video> programs = new ArrayList<>();
	/**
	 * Holds the program between scheduleProgram and FetchTimeTask.onPostExecute, and is cleared
	 * once that program has been added to the list.
	 */
	private Video pendingProgram = null;
	
	private Handler handler = new Handler();
	private Timer timer = null;
	private IBinder binder = new LocalBinder();
	/**
	 * Created in onCreate and reused for every broadcast; broadcastPrograms depends on it being
	 * set.
	 */
	Intent broadcastIntent;
	
	/**
	 * Puts the live list under the key "onTimerAcara", replacing the previous tick's extra on the
	 * shared intent.
	 */
	private void broadcastPrograms() {
		Bundle extra = new Bundle();
		extra.putSerializable("onTimerAcara", 
				programs);
		broadcastIntent.putExtras(extra);
		sendBroadcast(broadcastIntent);
	}

	/**
	 * Bind a new client.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		if (Log.isLoggable(logTag, Log.VERBOSE))
			Log.v(logTag, "Binding service");
		
		return binder;
	}

	/**
	 * Returning true makes the system call onRebind, not onBind, when clients bind again after all
	 * have unbound.
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		//Allow clients to rebind
		return true;
	}
	
	/**
	 * Does network I/O, so it is called from doInBackground. It returns 0 when there is no
	 * connection, the download throws, the response has two characters or fewer, or the JSON lacks
	 * "time_server".
	 */
	public int fetchServerTime() {
		int seconds = 0;
		ApiParser apiParser = new ApiParser(this);
		
		if(ApiParser.isNetworkConnected(this)) {
			String serverTimeUrl = getString(R.string.server_url) + getString(R.string.data_app_php) + "?time_server_int=1";
			
			String textHasil = null;
			try {
				textHasil = apiParser.downloadText(serverTimeUrl);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			if (textHasil != null) {
				if(textHasil.length() > 2) {
			    	JSONObject JSONhasil;
			    	try {
	                    JSONhasil = new JSONObject(textHasil);
		            	if(JSONhasil != null) {
		                	String timeServer = JSONhasil.getString("time_server");
		                	if(timeServer != null) {
		                		seconds = parseTimeToSeconds(timeServer);
		                	}
		            	}
				    } catch (JSONException e) {
						e.printStackTrace();
					}
			    }
			}
			
		}
		return seconds;
	}
	
	/**
	 * Parses a time like "HH:MM WIB" into seconds since midnight, or 0 if it cannot be parsed.
	 */
	public int parseTimeToSeconds(String time) {
		// For example, "20:15 WIB" becomes "20:15", which gives 20*3600 + 15*60 = 72900. Text
		// without a colon, or with non-numeric parts, gives 0.
		int seconds = 0;
		int hasilInt, hasilInt2;

		time = time.replaceAll(" WIB", "");
		time = time.replaceAll(" ", "");

    	int hasil = time.indexOf(":");
        if(hasil != -1) {
          String hasilString = time.substring(0, hasil);
          String hasilString2;
          try {
        	  hasilInt = Integer.parseInt(hasilString);
            
        	  hasilString2 = time.substring(hasil + 1);
        	  hasilInt2 = Integer.parseInt(hasilString2);
        	  seconds = hasilInt * 3600 + hasilInt2 * 60;
          } catch(Exception e) { }
        }
        
        return seconds;
	}
	/**
	 * Called when The service is no longer used and is being destroyed
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if(timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Called when The service is started.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	/**
	 * Starting the service again, so there are new clients
	 */
	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}
	
	

	/**
	 * On each tick, every program loses one second; it is announced when it reaches 300 and again
	 * at 4 or below.
	 */
	class TickTask extends TimerTask {

		@Override
		public void run() {
			handler.post(new Runnable() {
				public void run() {
					if(programs != null && programs.size() > 0) {
						for(int i = 0; i < programs.size(); i++) {
							long remaining = programs.get(i).getRemainingSeconds() - 1;
							// The reminder fires only when the count lands exactly on 300, so a
							// program scheduled with 300 or fewer seconds left never gets it.
							if(remaining > 4) {
								programs.get(i).setRemainingSeconds(remaining);
								if(remaining == 300) {
									//5 minute reminder
									showNotification("Lima menit lagi..", programs.get(i).getTime());
								}
							} else {
								/*
								 * Timer is almost at an end
								 */
								programs.get(i).setRemainingSeconds(remaining);
								// Status 2 marks a program that was already announced, so it is
								// dropped here. The i-- keeps the element that shifts into slot i
								// from being skipped.
								if (programs.get(i).getStatus() == 2){
									programs.remove(i);
									i--;
									continue;
								}
								showNotification("Sedang tayang sekarang..", programs.get(i).getTime());
								// A status at or below 0 becomes 2 after the first announcement,
								// so the program is removed on the next tick.
								if(programs.get(i).getStatus() <= 0)
									//setelah dinotifikasi, maka dianggap sudah menjalankan
									programs.get(i).setStatus(2);
								
							}
						}
						// When the last program was just removed, nothing is broadcast; the next
						// tick finds the list empty and shuts down.
						if(programs.size() > 0)
							broadcastPrograms();
					} else {
						shutdown();
					}
				}
			});
		}
	}
	
	/**
	 * Removes only the first program whose id matches.
	 */
	public void removeProgram(long id) {
		for(int i = 0; i < programs.size(); i++) {
			if (programs.get(i).getId() == id) {
				programs.remove(i);
				break;
			}
		}
	}
	
	public void scheduleProgram(Video program) {
		/*
		 * Grab the time from the server, then schedule the program
		 */
		pendingProgram = program;
		new FetchTimeTask().execute();
	}
	
	/**
	 * Every notification uses id 11554, so each one replaces the previous one. Tapping it opens
	 * Main2Activity in a new, cleared task.
	 */
	public void showNotification(String title, String body) {
		
		Intent openAppIntent = new Intent(this, Main2Activity.class);
		openAppIntent.setAction(mainAction);
		openAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		
		PendingIntent contentIntent = 
		          PendingIntent.getActivity(this, 0, openAppIntent, 
		          0);
		
		Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
		    .setSmallIcon(R.drawable.ic_tvs)
		    .setContentTitle(title)
		    .setContentText(body)
		    .setContentIntent(contentIntent)
		    .setVibrate(new long[] { 1000 })
		    .setSound(alarmSound);
		
		Notification n = builder.build();
		n.defaults |= Notification.DEFAULT_VIBRATE;
		n.defaults |= Notification.DEFAULT_SOUND;
		
		NotificationManager notificationManager =
			    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		notificationManager.notify(11554, n);
		
	}
	
	/**
	 * Returns the list the ticks modify, not a copy, so callers should change it only on the
	 * service's main thread.
	 */
	public ArrayList<Video> getPrograms() {
		return programs;
	}
	
	/**
	 * Cancels any running Timer so that only one TickTask runs. The first tick comes after 5 ms
	 * and later ticks every 1000 ms.
	 */
	public void startTimer() {
		if(timer != null) {
			timer.cancel();
			timer = null;
		}
			
		timer = new Timer();
		timer.scheduleAtFixedRate(new TickTask(), 5, 1000);
	}
	
	public void shutdown() {
		if(timer != null)
			timer.cancel();
		timer = null;
		
		stopSelf();
	}
	
	@Override
	public void onCreate() {
		if (Log.isLoggable(logTag, Log.VERBOSE))
			Log.v(logTag, "Creating service");
		
		broadcastIntent = new Intent(receiverAction);
	}
	
	/**
	 * Gives clients in the same process a direct reference to this service.
	 */
	public class LocalBinder extends Binder {
		public TimerService getService() {
			return TimerService.this;
		}
	}

	private class FetchTimeTask extends AsyncTask<String, Void, Integer> {
        protected Integer doInBackground(String... params) {
            return fetchServerTime();
        }
        
        protected void onPostExecute(Integer result) {
            if(pendingProgram != null) {
            	// Subtract the time expired on the server from the program to be scheduled
            	pendingProgram.setRemainingSeconds(pendingProgram.getRemainingSeconds() - result);
            	programs.add(pendingProgram);
            	
            	// Adding a program to a running countdown must not restart it.
            	if (timer == null)
            		startTimer();
            	
            	pendingProgram = null;
            }
            
        }
	}
}
