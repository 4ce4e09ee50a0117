package com.calvotro.common2;

import android.os.AsyncTask;

/**
 * doInBackground always throws, so running this task directly fails.
 */
class SetupAsyncTask extends AsyncTask<Void, Void, Boolean> {
    static class SetupAsyncTaskCreator {

    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Subclasses must override this to do the actual setup.
        throw new AbstractMethodError();
    }
}
