package de.torrono.adressen._Allgemein;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Nimmt das Mikrofon als WAV-Datei auf (PCM 16 Bit, mono). Während der Aufnahme zeigt er einen
 * Dialog mit "Stop"; danach ist die Datei fertig geschrieben und der Handler bekommt eine
 * Nachricht (what 0), damit der Aufrufer die Datei als Anhang übernimmt.
 */
public class AudioRecorder {
    private static final int SAMPLE_RATE = 44100;   // die einzige Rate, die jedes Gerät kann
    private static final int HEADER_SIZE = 44;

    private Context context;
    private Handler finishHandler;
    private AudioRecord audioRecord;
    private Thread recordThread;
    private volatile boolean isRecording = false;
    private volatile boolean writeFailed = false;

    public AudioRecorder(Context context, Handler finishHandler) {
        this.context = context;
        this.finishHandler = finishHandler;
    }

    /**
     * Startet die Aufnahme in die Datei path (wird überschrieben). Kann das Mikrofon nicht
     * geöffnet werden, wirft AudioRecord eine IllegalStateException und es wird nichts angezeigt.
     */
    public void startRecord(final String path) {
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if (bufferSize < 4096) bufferSize = 4096;   // auch bei ERROR / ERROR_BAD_VALUE

        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        audioRecord.startRecording();
        isRecording = true;
        writeFailed = false;

        final byte[] buffer = new byte[bufferSize];
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                writeWav(path, buffer);
            }
        });
        recordThread.start();

        new AlertDialog.Builder(context)
                .setTitle("Sprachaufnahme")
                .setMessage("Die Aufnahme läuft ...")
                .setCancelable(false)
                .setPositiveButton("Stop", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        stopRecord();
                    }
                })
                .show();
    }

    // Aufnahme beenden, auf die fertige Datei warten, dann den Aufrufer benachrichtigen
    private void stopRecord() {
        isRecording = false;
        try {
            recordThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        audioRecord.stop();
        audioRecord.release();
        if (!writeFailed) finishHandler.sendEmptyMessage(0);
    }

    // Schreibt erst einen leeren Header, dann die Samples, zuletzt den Header mit den Längen
    private void writeWav(String path, byte[] buffer) {
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(path, "rw");
            file.setLength(0);
            file.write(new byte[HEADER_SIZE]);
            int dataLength = 0;
            while (isRecording) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                if (read < 0) break;
                file.write(buffer, 0, read);
                dataLength += read;
            }
            file.seek(0);
            file.write(wavHeader(dataLength));
        } catch (IOException e) {
            writeFailed = true;
            e.printStackTrace();
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // RIFF/WAVE-Header für PCM 16 Bit mono, Werte little endian
    private static byte[] wavHeader(int dataLength) {
        int byteRate = SAMPLE_RATE * 2;
        byte[] h = new byte[HEADER_SIZE];
        putAscii(h, 0, "RIFF");
        putInt(h, 4, 36 + dataLength);
        putAscii(h, 8, "WAVE");
        putAscii(h, 12, "fmt ");
        putInt(h, 16, 16);          // Länge des fmt-Blocks
        putShort(h, 20, 1);         // PCM
        putShort(h, 22, 1);         // mono
        putInt(h, 24, SAMPLE_RATE);
        putInt(h, 28, byteRate);
        putShort(h, 32, 2);         // Bytes je Sample
        putShort(h, 34, 16);        // Bits je Sample
        putAscii(h, 36, "data");
        putInt(h, 40, dataLength);
        return h;
    }

    private static void putAscii(byte[] b, int pos, String s) {
        for (int i = 0; i < s.length(); i++) b[pos + i] = (byte) s.charAt(i);
    }

    private static void putInt(byte[] b, int pos, int v) {
        for (int i = 0; i < 4; i++) b[pos + i] = (byte) (v >> (8 * i));
    }

    private static void putShort(byte[] b, int pos, int v) {
        b[pos] = (byte) v;
        b[pos + 1] = (byte) (v >> 8);
    }
}
