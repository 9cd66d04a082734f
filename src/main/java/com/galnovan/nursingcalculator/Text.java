package com.galnovan.nursingcalculator;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Reads the text of a raw resource, such as the disclaimer and the EULA shown in dialogs.
 */
public class Text {

    private static final String TAG = "Text";

    /**
     * Returns the whole text of the raw resource, read as UTF-8. If it cannot be read, the reason
     * goes to the log and the text read so far is returned.
     */
    public String readFile(Context context, int resourceId)
    {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        InputStream in = context.getResources().openRawResource(resourceId);
        byte[] buffer = new byte[4096];
        try {
            int count;
            while ((count = in.read(buffer)) != -1) {
                text.write(buffer, 0, count);
            }
            in.close();
        } catch (IOException e) {
            Log.e(TAG, "Cannot read raw resource " + resourceId, e);
        }
        return new String(text.toByteArray(), Charset.forName("UTF-8"));
    }
}
