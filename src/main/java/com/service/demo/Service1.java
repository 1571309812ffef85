/*
 * Runs a background loop that keeps asking a server for a reminder for one user id and surfaces
 * any reminder found, while also restarting a companion service, Service2, whenever its process is
 * gone. onStartCommand records the user id from the starting intent and starts one polling thread.
 * That thread posts each request to the main thread, and the reply callback sets the shared fields
 * wait, hasRemindMag and remindStr, which the thread then reads. A reminder is broadcast to the
 * app when the app's package is in front, or shown as a notification otherwise. Service2 is
 * checked on creation and on memory-trim callbacks, and the binder returned by onBind can start
 * and stop it.
 */
package com.service.demo;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.jalrevex.nc.app.MainActivity;
import com.jalrevex.nc.app.R;
import com.jalrevex.nc.jsonobj.RemindObj;
import com.jalrevex.nc.util.HttpJalreVex;

import java.util.List;

public class Service1 extends Service
{
	 private static final String TAG="Service1";
	 /**
	  * Static, so the user id outlives one Service1 instance within the same process; null or
	  * empty means no request is sent.
	  */
	 private static String mRestMsg = null;
	 
	 
	 private static String 		KEY_REST_MSG = "KEY_REST_MSG"; 
	 private Thread mThread;
	 
	 /**
	  * Set true before each request and false by the reply callback; it starts true, so the first
	  * pass waits even without a user id.
	  */
	 boolean wait=true;
	 /**
	  * Result of the latest reply; it keeps its value until another reply arrives, so a timed-out
	  * wait reuses the last answer.
	  */
	 boolean hasRemindMag=false;
	 
	 /**
	  * Process name that keepService2 looks for through Utils.isProessRunning.
	  */
	 private String Process_Name="com.jalrevex.nc.app:service2";
	 
	 private String remindStr=null;
	 /**
	  * Number of requests posted so far; it is only logged.
	  */
	 public int count=0;
	 
	 @Override
		public void onCreate() {
		 keepService2();
		
		 count=0;
		 
			super.onCreate();
		}
		
		  public void pollRemind()
			{
			  
		        // The outer loop resumes polling after an interrupt, so the thread never ends on
		        // its own.
		        while (true)
		        {
		        	try {
		        		while (true)
		        		{
		        			// times is 1 when the wait loop starts, and each pass adds one before
		        			// sleeping 100 ms, so the break at 50 comes after 49 sleeps, about 4.9
		        			// seconds.
		        			int times=0;
		        			if (!"".equals(mRestMsg) && mRestMsg!=null)
		        			{
		        				Log.e("sendHeartbeatPackage", count+"");	
		        				// pollRemind runs on mThread; the request is sent from the main thread,
		        				// whose Looper delivers the reply
		        				wait=true;
		        				final String userId = mRestMsg;
		        				new Handler(Looper.getMainLooper()).post(new Runnable() {
		        					@Override
		        					public void run() {
		        						sendHeartbeatPackage(userId);
		        					}
		        				});
		        				count++; 
		        			} 
		        			
		        			times++;
		        			// wait up to about five seconds for the remind reply
		        			while(wait){
		        				
		        				times++;
		        				Thread.sleep(100);
		        				if(times==50){
		        					break;
		        				}	
		        			}
		        			
		        			// With no reminder, one cycle lasts the wait, up to about 4.9 s, plus
		        			// 3 s before the next request.
		        			if(!hasRemindMag)
		        			{
		        				Log.i("!hasRemindMag", "continue =" + count);
		        				Thread.sleep(3000);
		        			}else{
		        				
		        				ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		        				List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
		        				for(ActivityManager.RunningTaskInfo ra:list)
		        				{
		        					// Only the foreground task is listed: the app in front gets the
		        					// broadcast, otherwise a notification is shown.
		        					if(ra.topActivity.getPackageName().equals("com.jalrevex.nc.app"))
		        					{
		        						Intent intent = new Intent("com.jalrevex.nc.app");
		        						intent.putExtra("msg", true);
		        						intent.putExtra("remindStr", remindStr);
		        						
		        						sendBroadcast(intent);
		        					}else{
		        						showCustomizeNotification();
		        					}
		        				}
		        				Log.i("sleep", "10miao");
		        				// After a reminder the loop pauses for 100 sleeps of 100 ms, about
		        				// ten seconds, and a reminder is delivered again each cycle until
		        				// a reply clears hasRemindMag.
		        				for(int i=0;i<100;i++){
		        					Thread.sleep(100);
		        				}
		        				
		        			}
		        		}
		        	} catch (InterruptedException e) {
		        		e.printStackTrace();
		        	}
		        }
			}
		    
		    /**
		     * Sends one reminder request for the given user id; the callback parses the reply into
		     * a RemindObj, clears wait, then stores the reminder text and flag.
		     */
		    private void sendHeartbeatPackage(String msg)
		    {
		    	this.wait=true;
		         HttpJalreVex.get_remind(msg, new HttpJalreVex.OnResultListener() {
						
						@Override
						public void onResult(int ResultCode, String ResultStr) {
			              RemindObj rtnObj = new RemindObj();
			              rtnObj.ParseJson(ResultStr);
			              wait=false;
			              // A missing reminder, or one shorter than five characters, counts as
			              // none; for example, a three-character string clears remindStr.
			              if(rtnObj.remind == null || rtnObj.remind.length()<5){
			                  remindStr=null;
			                  hasRemindMag=false;
			              }else {
			            	  remindStr=rtnObj.remind;
			            	  Toast.makeText(getBaseContext(), "挪车提醒: "+ rtnObj.remind, Toast.LENGTH_SHORT).show();
			            	  hasRemindMag=true;
			            	  
			              }
						}
			  });
		    	
		     }
		    
		    /**
		     * Builds a notification with sound, vibration and lights that opens MainActivity and
		     * cancels itself when tapped; the fixed id 100 makes each call replace the previous
		     * notification.
		     */
		    void showCustomizeNotification() {
				// Define the Notification's expanded message and Intent:
				int id = 100;
				Notification mNotification = new Notification();
				mNotification.icon = R.drawable.app;
				mNotification.tickerText = "挪车通知";
				mNotification.when = System.currentTimeMillis();
				mNotification.defaults |= Notification.DEFAULT_SOUND;
				mNotification.defaults |= Notification.DEFAULT_VIBRATE;
				mNotification.defaults |= Notification.DEFAULT_LIGHTS;
				mNotification.flags = Notification.FLAG_AUTO_CANCEL;

				Intent intent = new Intent(getBaseContext(), MainActivity.class);

				// FLAG_CANCEL_CURRENT drops any earlier matching PendingIntent before creating
				// this one.
				PendingIntent pendingMainIntent = PendingIntent.getActivity(getBaseContext(), 0, intent,
						PendingIntent.FLAG_CANCEL_CURRENT);

				mNotification.setLatestEventInfo(getBaseContext(), "挪车提醒", "您有挪车请求等待处理", pendingMainIntent);

				NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				mNotificationManager.notify(id, mNotification);
			}
		   
		  /**
		   * Every memory-trim callback, at any level, is used to check Service2 again.
		   */
		  @Override  
		    public void onTrimMemory(int level) {  
		        keepService2();  
		    }  
		  
		    // binder that starts and stops Service2
		    private StrongService startS2 = new StrongService.Stub() {  
		  
		        @Override  
		        public void stopService() throws RemoteException {  
		            Intent intent = new Intent(getBaseContext(), Service2.class);  
		            getBaseContext().stopService(intent);  
		        }  
		  
		        @Override  
		        public void startService() throws RemoteException {  
		            Intent intent = new Intent(getBaseContext(), Service2.class);  
		            getBaseContext().startService(intent);  
		        }  
		    };  
		  
		    // restart Service2 when its process is not running
		    private void keepService2() {  
		        boolean isRun = Utils.isProessRunning(this, Process_Name);  
		        if (!isRun) {  
		            try {  
		                startS2.startService();  
		            } catch (RemoteException e) {  
		                e.printStackTrace();  
		            }  
		        }  
		    }  
	
	@Override
	 public IBinder onBind(Intent intent) {
	     Log.i("@qi", "service onBind");
	     // The AIDL stub is itself a Binder, so a client that binds gets startS2 and can start or
	     // stop Service2.
	     return (IBinder) startS2;
	 }

	 @Override
	 public int onStartCommand(Intent intent, int flags, int startId) {
		 Log.i(TAG, " Service  onStartCommand");
		 
		    // The user id is read only while none is stored, so later starts keep the first id; a
		    // restart of the sticky service brings a null intent.
		    if((mRestMsg==null || "".equals(mRestMsg)) && intent != null)
	        {
			  	mRestMsg = intent.getStringExtra("UserID");
	        }
		    // Later start commands reuse the running thread, so pollRemind runs once per service
		    // instance.
		    if (mThread == null) {
		        mThread = new Thread(new Runnable() {
		            @Override
		            public void run() {
		                pollRemind();
		            }
		        });
		        mThread.start();
		    }

	     return super.onStartCommand(intent, flags, startId);
	 }

	 @Override
	 public void onStart(Intent intent, int startId) {
	     Log.i("@qi", "service onStart");
	     super.onStart(intent, startId);
	 }

	 
	 /**
	  * Returns the stored value, or an empty string when none was saved, from the private
	  * settings.data preferences that setRestMsg writes.
	  */
	 public String getRestMsg()
		{
			SharedPreferences prefer = getSharedPreferences("settings.data",Context.MODE_PRIVATE);
			
			Log.i("@qi", "getRestMsg() "+  prefer.getString(KEY_REST_MSG, "")); 
			
			return prefer.getString(KEY_REST_MSG, "");
		}
		
		public void setRestMsg(String restMsg)
		{
			SharedPreferences prefer = getSharedPreferences("settings.data",Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefer.edit();	
	    	editor.putString(KEY_REST_MSG,restMsg);
	    	// commit writes synchronously and returns only after the value is saved.
	    	editor.commit();
		}

}
