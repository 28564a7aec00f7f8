/*
 * Copies one stream into another through 2048-byte buffers, returns the number of bytes copied and
 * closes both streams when done.
 */
package app.launcher;

import android.util.Log;

import com.obnevo.dominosa.Game;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtil {
    public static final int BUFFER_SIZE = 2048;
    
    public static int copyStream(InputStream inputStream, OutputStream outputStream) throws Exception, IOException {
        int resultSize = 0;
        byte[] buffer = new byte[BUFFER_SIZE];
        BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream, BUFFER_SIZE);
        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(outputStream, BUFFER_SIZE);
        try {
            int byteCount;
            // read may return fewer bytes than requested, so only the count actually read is
            // written and added; e.g. a 5000-byte input may arrive as 2048, 2048 and 904,
            // returning 5000.
            while ((byteCount = bufferedInputStream.read(buffer, 0, BUFFER_SIZE)) != -1) {
                bufferedOutputStream.write(buffer, 0, byteCount);
                resultSize += byteCount;
            }
            bufferedOutputStream.flush();
        } finally {
            try {
                bufferedOutputStream.close();
            } catch (IOException e) {
                Log.e(Game.TAG, e.getMessage(), e);
            }
            try {
                bufferedInputStream.close();
            } catch (IOException e) {
                Log.e(Game.TAG, e.getMessage(), e);
            }
        }
        return resultSize;
    }
}
