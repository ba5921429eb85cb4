/*
 * Reacts to phone-state broadcasts. When a call starts ringing, the user is logged in, caller
 * identification is not switched off and the SIM is ready, it looks up the incoming number among
 * the stored addresses. For any match it logs the call with cProtokoll and posts a notification
 * that opens MainActivity for that address, or for the number when several addresses match. A
 * static Handler re-posts that notification every two seconds, and the static notificationManager
 * is the loop's switch: set when a notification is built, cleared by any broadcast whose state is
 * not ringing. Any exception during handling is caught and dropped.
 */
package de.torrono.adressen._AnrufProtokoll;

import TorreMex.ContentProvider.cAdressen;
import TorreMex.ContentProvider.cProtokoll;
import TorreMex.ContentProvider.cSettings;
import TorreMex.ContentProvider.cUserSettings;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import de.torrono.adressen.MainActivity;
import de.torrono.adressen.R;
import de.torrono.adressen.Uses;
import de.torrono.adressen._Adressen.ObjAdressen;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CallReceiver extends BroadcastReceiver {

    /**
     * Broadcast and context of the current onReceive call, kept so that the helper methods can
     * read them.
     */
    private Intent mIntent;
    private Context mContext;
    private static Toast myToast;
    /**
     * Static so that the loop started for one ringing broadcast can be reached and stopped from
     * the next one.
     */
    public static Handler myHandler;
    /**
     * Non-null only from building a notification until the next non-ringing broadcast; the handler
     * checks it on every tick and stops re-posting once it is null.
     */
    private static NotificationManager notificationManager;
    private static Notification notification;

    @Override
    public void onReceive(Context context,
                          Intent intent) {
        try {
            mIntent = intent;
            mContext = context;
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {

                // Counts as logged in only when the stored value is exactly "1".
                String strLoggedIn = new cSettings(context).readSettings(cSettings.Settings_Fields.LoggedIN);
                boolean loggedin = strLoggedIn.equals("1");

                String strIDEnabled = new cUserSettings(context).readUserSettings(cUserSettings.UserSettings_Fields.ANRUFERERKENNUNG);
                // Identification counts as enabled for every stored value except "0".
                boolean idEnabled = !strIDEnabled.equals("0");

                boolean iSdualSIM = false;
                TelephonyManager telephony = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                // iSdualSIM is set only when a TelephonyManager is available and it reports
                // SIM_STATE_READY.
                if (telephony != null && telephony.getSimState()== TelephonyManager.SIM_STATE_READY) {
                    iSdualSIM = true;
                }

                if (iSdualSIM && loggedin && idEnabled) {
                    IdentifyPhoneCall();
                }
            } else {
                // Off-hook, idle or any other non-ringing state ends the notification loop,
                // because the handler's next tick sees null and stops.
                notificationManager = null;
            }
            if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
            }
            if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Builds and starts the ringing notification for the number in the broadcast's incoming_number
     * extra. With no matching address, the old loop is still cancelled and the handler replaced,
     * but nothing is logged and no notification is posted.
     */
    private void IdentifyPhoneCall() {
        String callNr = mIntent.getExtras().getString("incoming_number");
        List<ObjAdressen> adressenlist = getAdressenlist(callNr);
        // Re-posts the notification every two seconds while the phone is ringing
        if (myHandler != null) {
            // Removes pending ticks of a loop left from an earlier ringing call, so that the old
            // loop stops before a new handler takes over.
            myHandler.removeMessages(0);
        }
        myHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Each tick cancels and re-posts notification id 0 and schedules the next tick
                // 2000 ms later. The loop ends when notificationManager or notification is null,
                // or when removeMessages is called on this handler.
                if (notificationManager != null) {
                    try {
                        if (notification != null) {
                            notificationManager.cancel(0);
                            notificationManager.notify(0, notification);
                            myHandler.sendEmptyMessageDelayed(0, 2000);
                        }
                    } catch (Exception ex) {
                    }
                }
            }
        };


        if (adressenlist.size() > 0) {
            Intent newIntent = new Intent(mContext, MainActivity.class);
            // Carries all extras of the phone-state broadcast over to MainActivity, then adds
            // either CallAdressNr and CallAdressLfdNr of the single match or, for several matches,
            // CallPhoneNr with the called number.
            newIntent.putExtras(mIntent);
            if (adressenlist.size() == 1) {
                newIntent.putExtra("CallAdressNr",adressenlist.get(0).getAdressnr());
                newIntent.putExtra("CallAdressLfdNr",adressenlist.get(0).getLfdnr());
            } else {
                newIntent.putExtra("CallPhoneNr",callNr);
            }

            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            newIntent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT means each new call replaces the extras of
            // the pending intent left by the previous call.
            PendingIntent newPendingIntent = PendingIntent.getActivity(mContext, 0, newIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // The message starts with a space. With matches X and Y it becomes " 1. X" and "2. Y",
            // each line ended by \n\r; a single match gives " X" with no number.
            String MessageText = " ";

            for (int i = 0; i < adressenlist.size(); i++) {
                if (adressenlist.size() > 1) {
                    MessageText = MessageText + (i + 1) + ". " + adressenlist.get(i).getAnzeigename() + "\n\r";
                } else {
                    MessageText = MessageText + adressenlist.get(i).getAnzeigename() + "\n\r";
                }
            }

            cProtokoll myProtokoll = new cProtokoll(mContext);
            Date datum = new Date();
            String strDatum = new SimpleDateFormat("dd.MM.yyyy").format(datum);
            String strZeit = new SimpleDateFormat("HH:mm").format(datum);
            // Several matches are logged with empty address fields and a fixed label as display
            // name; AnrufProtokoll's click handler sends such entries to the address list for the
            // number instead of to a single address.
            if (adressenlist.size() == 1) {
                myProtokoll.writeTA_Protokoll(strDatum, strZeit, callNr, adressenlist.get(0).getAdressnr(), adressenlist.get(0).getLfdnr(), adressenlist.get(0).getAnzeigename());
            } else {
                myProtokoll.writeTA_Protokoll(strDatum, strZeit, callNr, "", "", "Mehrere passende Adressen");
            }


            notification = (new NotificationCompat.Builder(mContext)
                    .setSmallIcon(R.drawable.ico_appicon)
                    .setContentTitle(Uses.Is_ProVersion() ? "Example Address Book Plus" : "Example Address Book")
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(MessageText))
                    .setContentText(MessageText)
                    .setTicker("Ticker")
                    .setAutoCancel(true)
                    .setContentIntent(newPendingIntent)
                    .build());

            // Vibration and the default sound are OR-ed into the flags of the built notification.
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.tickerText = MessageText;

            // Setting the manager arms the loop, and the first message below starts it at once.
            notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

            myHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Maps every row the cursor returns for the number into an ObjAdressen, in cursor order,
     * reading ADRESSTYP as an int and all other columns as strings. A column missing from the
     * cursor makes getColumnIndexOrThrow throw, and the exception ends in onReceive's catch; the
     * cursor is closed in either case.
     */
    private List<ObjAdressen> getAdressenlist(String telNumber) {
        Cursor cursor = null;
        List<ObjAdressen> adressenList = new ArrayList<>();
        cAdressen myAdressen = new cAdressen(mContext);
        try {
            cursor = myAdressen.findAdressByTelnumber(telNumber);
            if (cursor.moveToFirst()) {
                do {
                    String adressNr = cursor.getString(cursor.getColumnIndexOrThrow("ADRESSNR"));
                    String lfdNr = cursor.getString(cursor.getColumnIndexOrThrow("LFDNR"));
                    String name1 = cursor.getString(cursor.getColumnIndexOrThrow("NAME1"));
                    String name2 = cursor.getString(cursor.getColumnIndexOrThrow("NAME2"));
                    String name3 = cursor.getString(cursor.getColumnIndexOrThrow("NAME3"));
                    String strasse = cursor.getString(cursor.getColumnIndexOrThrow("STRASSE"));
                    String land = cursor.getString(cursor.getColumnIndexOrThrow("LAND"));
                    String PLZ = cursor.getString(cursor.getColumnIndexOrThrow("PLZ"));
                    String Ort = cursor.getString(cursor.getColumnIndexOrThrow("ORT"));
                    String Telefon = cursor.getString(cursor.getColumnIndexOrThrow("TELEFON"));
                    String Handy = cursor.getString(cursor.getColumnIndexOrThrow("HANDY"));
                    String TelefaxNr = cursor.getString(cursor.getColumnIndexOrThrow("TELEFAX"));
                    String EMailAdresse = cursor.getString(cursor.getColumnIndexOrThrow("EMAIL"));
                    String Anrede = cursor.getString(cursor.getColumnIndexOrThrow("ANREDE"));
                    String Homepage = cursor.getString(cursor.getColumnIndexOrThrow("HOMEPAGE"));
                    String Geburtsdatum = cursor.getString(cursor.getColumnIndexOrThrow("GEBDATUM"));
                    String Vorname = cursor.getString(cursor.getColumnIndexOrThrow("VORNAME"));
                    String SuchName = cursor.getString(cursor.getColumnIndexOrThrow("SUCHNAME"));
                    String TelefonPrivat = cursor.getString(cursor.getColumnIndexOrThrow("TELPRIVAT"));
                    String SuchNummer = cursor.getString(cursor.getColumnIndexOrThrow("SUCHNUMMER"));
                    int AdressTyp = cursor.getInt(cursor.getColumnIndexOrThrow("ADRESSTYP"));
                    String Anzeigename = cursor.getString(cursor.getColumnIndexOrThrow("ANZEIGENAME"));
                    String AdrStatus = cursor.getString(cursor.getColumnIndexOrThrow("ADRSTATUS"));
                    String FunktionsName = cursor.getString(cursor.getColumnIndexOrThrow("FKTNAME"));
                    String FunktionsFarbe = cursor.getString(cursor.getColumnIndexOrThrow("FKTFARBE"));
                    String Name = cursor.getString(cursor.getColumnIndexOrThrow("NAME"));
                    String TelEFon2 = cursor.getString(cursor.getColumnIndexOrThrow("TELEFON2"));
                    String EMail2 = cursor.getString(cursor.getColumnIndexOrThrow("EMAIL2"));
                    String Abteilung = cursor.getString(cursor.getColumnIndexOrThrow("ABTEILUNG"));
                    String Funktion = cursor.getString(cursor.getColumnIndexOrThrow("FUNKTION"));
                    String Kategorie = cursor.getString(cursor.getColumnIndexOrThrow("KATEGORIE"));
                    String SynCDatum = cursor.getString(cursor.getColumnIndexOrThrow("SYNCDATUM"));
                    adressenList.add(new ObjAdressen(adressNr, lfdNr, name1, name2, name3, strasse, land, PLZ, Ort,
                            Telefon, Handy, TelefaxNr, EMailAdresse, Anrede,
                            Homepage, Geburtsdatum, Vorname,
                            SuchName, TelefonPrivat, SuchNummer,
                            AdressTyp, Anzeigename, AdrStatus,
                            FunktionsName, FunktionsFarbe, Name, TelEFon2, EMail2, Abteilung, Funktion, Kategorie, SynCDatum));
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }

        return adressenList;
    }
}
