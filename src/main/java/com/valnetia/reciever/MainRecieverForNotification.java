/*
 * Broadcast receiver whose onReceive shows a long toast. Its notify method compares the current
 * time, to the minute, with a fixed start time and, on a match, builds an Intent addressed to this
 * receiver carrying a boolean extra.
 */
package com.valnetia.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MainRecieverForNotification extends BroadcastReceiver {

      @Override
      public void onReceive(Context context, Intent intent) {
            Toast.makeText(context, "REciever", Toast.LENGTH_LONG).show();
      }

      public void notify(Context context) {
            // HH:mm parsing stops after the minutes, so "15:27:00" yields 15:27 on the base day.
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
            String starttime = "15:27:00";
            String endtime = "23:59:59";
            
            Date StartTime = null;
            try {
                  StartTime = dateFormat.parse(starttime);
                  dateFormat.parse(endtime);
            } catch (ParseException e) {
                  e.printStackTrace();
            }
            
            Date CurrentTime = null;
            try {
                  // Formatting then parsing keeps only hour and minute on that same base day: at
                  // 15:27:42 this gives 15:27, which equals StartTime.
                  CurrentTime = dateFormat.parse(dateFormat.format(new Date()));
            } catch (ParseException e) {
                  e.printStackTrace();
            }
            
            if(CurrentTime.equals(StartTime))
            {
                  Intent intent = new Intent(context, MainRecieverForNotification.class);
                  intent.putExtra("com.pycitup.BroadcastReceiver",false);
            }
      }

 }
