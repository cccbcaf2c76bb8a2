/*
 * A singleton receiver, created eagerly, that listens for one custom screen-lock broadcast. It
 * forwards the broadcast's screen_locked boolean extra to each listener in the order they were
 * added. register has to be called with a context before any broadcast can arrive, and addListener
 * skips null and duplicate listeners.
 */
package cn.belrotor.launcher2.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ScreenLockReceiver extends BroadcastReceiver {
  private static ScreenLockReceiver instance = new ScreenLockReceiver();
  
  private final String action="mobil.ralvoto.launcher.screenlocker.SCREENLOCK";
  private final String extraKey="screen_locked";
  private Context context;
  private IntentFilter filter;
  
  private List listeners;
  private ScreenLockReceiver() {
    listeners=new ArrayList();
    filter=new IntentFilter(action);
  }
  
  public static ScreenLockReceiver getInstance() {    
    return instance;
  }
  
  public void register(Context appContext){
    context=appContext;
    context.registerReceiver(this, filter);
  }
  
  public void addListener(ScreenLockListener listener){    
    if(listener!=null&&!listeners.contains(listener))      
      listeners.add(listener);      
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // Ignores a null intent and any other action.
    if(intent==null||!action.equals(intent.getAction()))
      return;
    
    // A missing extra counts as unlocked.
    boolean isScreenLocked=intent.getBooleanExtra(extraKey, false);    
    
    for(Iterator it=listeners.iterator();it.hasNext();){
      ScreenLockListener listener=(ScreenLockListener)it.next();
      listener.onScreenLocked(isScreenLocked);
    }
  }
}
