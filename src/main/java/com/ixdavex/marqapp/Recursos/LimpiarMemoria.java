/*
 * Clears Glide's image caches: the disk cache first on a worker thread, then the memory cache in
 * onPostExecute on the main thread.
 */
package com.ixdavex.marqapp.Recursos;

import android.content.Context;
import android.os.AsyncTask;

import com.bumptech.glide.Glide;

public class LimpiarMemoria extends AsyncTask<Context, Void, Void> {
    private Context context;

    public LimpiarMemoria(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(Context... contexts) {
        // The context must be passed to execute, because contexts[0] is read here.
        Glide.get(contexts[0]).clearDiskCache();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        Glide.get(context).clearMemory();
    }
}
