/*
 * Turns each incoming Firebase message into a broadcast for BroadcastNotificacion and, unless its
 * type is SolicitarUbicacion, a system notification that opens SplashActivity. Title and body come
 * from the message's notification payload, while identificador, tipoNotificacion and json come
 * from its data map. These values are forwarded as extras to the broadcast and to the activity.
 */
package com.ixdavex.marqapp.Recursos;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.SplashActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Every notification uses this same id, so a new one replaces the one already shown instead of
     * stacking.
     */
    private int ID_NOTIFICACION = 1;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        //Datos de la notificación.
        String titulo = remoteMessage.getNotification().getTitle();
        String cuerpo = remoteMessage.getNotification().getBody();
        //Tipo de notificaión que determina la notificación a Generar
        String identificador = String.valueOf(remoteMessage.getData().get("identificador"));
        String tipoNotificacion = String.valueOf(remoteMessage.getData().get("tipoNotificacion"));
        String json = String.valueOf(remoteMessage.getData().get("json"));

        //Aviso a BroadcastNotificacion (cerrar sesión, ubicación); el paquete lo hace llegar al receptor del manifiesto.
        Intent aviso = new Intent(BroadcastNotificacion.ACCION_NOTIFICACION);
        aviso.setPackage(getPackageName());
        aviso.putExtra("tipoNotificacion", tipoNotificacion);
        aviso.putExtra("json", json);
        sendBroadcast(aviso);

        Intent intent = new Intent(this, SplashActivity.class);
        intent.putExtra("identificador", identificador);
        intent.putExtra("tipoNotificacion",tipoNotificacion);
        intent.putExtra("mensaje",cuerpo);
        intent.putExtra("titulo",titulo);
        intent.putExtra("json",json);

        // With the fixed request code 0 and FLAG_UPDATE_CURRENT, the same pending intent is reused
        // and its extras are replaced by this message's, so a tap opens SplashActivity with the
        // latest data.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,0 /*Request code*/,intent,PendingIntent.FLAG_UPDATE_CURRENT);

        Uri notificacionSonido = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder mBuilder = new  NotificationCompat.Builder(this)
                .setContentTitle(titulo)
                .setContentText(cuerpo)
                .setSound(notificacionSonido)
                .setVibrate(new long[] {0,300,200})
                .setSmallIcon(R.drawable.icono_app_marquesada)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(cuerpo))
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only from Android 8.0 onward, and there a notification needs
        // a channel id to be shown. Creating a channel with an id that already exists updates its
        // name and description, which here come from the current message.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            String id = getString(R.string.default_notification_channel_id);
            NotificationChannel mChannel = new NotificationChannel(id,remoteMessage.getNotification().getTitle(), NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setDescription(remoteMessage.getNotification().getBody());
            notificationManager.createNotificationChannel(mChannel);
            mBuilder.setChannelId(id);
        }

        // Location requests reach the app only through the broadcast above and show no
        // notification.
        if (!tipoNotificacion.equals("SolicitarUbicacion")){
            notificationManager.notify(ID_NOTIFICACION, mBuilder.build());
        }
    }
}
