/*
 * Broadcast receiver that shows a short "Hola" toast when the intent's "action" extra equals
 * "hola". It then asks the system to close its dialogs, which collapses the notification shade.
 */
package com.ixdavex.marqapp.Recursos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class ReceiveNotificacion extends BroadcastReceiver {


    private Context contexto;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Kept so performAction1 can build the toast.
        contexto=context;
        if (intent.getStringExtra("action").equals("hola")) {
            performAction1();
        }
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

    }


    public void performAction1(){
        Toast.makeText(contexto, "Hola", Toast.LENGTH_SHORT).show();
    }

}
